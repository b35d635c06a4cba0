// Stand-in for the Facebook SDK (see FacebookSdk): takes the Facebook login screen's result, whose
// data carries the token under EXTRA_TOKEN, and hands it to the callback that LoginButton
// registered: onSuccess for RESULT_OK with a token, onCancel for RESULT_CANCELED, else onError.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {

    public static final int REQUEST_CODE = 64206;
    public static final String EXTRA_TOKEN = "com.facebook.access_token";

    private FacebookCallback<LoginResult> mCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            mCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else if (resultCode == Activity.RESULT_CANCELED) {
            mCallback.onCancel();
        } else {
            mCallback.onError(new FacebookException("Falha no login do Facebook"));
        }
        return true;
    }
}
