// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): a Button whose click asks its
// Activity for the Facebook login screen; the result comes back through CallbackManager.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";

    private String[] mPermissions = new String[0];

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the SDK, which opens its own login activity or a browser tab, this stub
                // fires a bare action carrying the permissions.
                Intent intent = new Intent(ACTION_LOGIN).putExtra("permissions", mPermissions);
                ((Activity) getContext()).startActivityForResult(intent, CallbackManager.REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        mPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setCallback(callback);
    }
}
