// Stand-in for the Facebook SDK (see FacebookSdk): the token a Facebook login hands back.
package com.facebook;

public class AccessToken {

    private final String mToken;

    public AccessToken(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
