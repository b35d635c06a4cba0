// Stand-in for Firebase Authentication (see FirebaseAuth): a provider's token to sign in with.
package com.google.firebase.auth;

public class AuthCredential {

    final String mProvider;
    final String mToken;

    AuthCredential(String provider, String token) {
        mProvider = provider;
        mToken = token;
    }
}
