// Stand-in for Firebase Authentication (see FirebaseAuth).
package com.google.firebase.auth;

public class TwitterAuthProvider {
    public static AuthCredential getCredential(String token, String secret) {
        return new AuthCredential("twitter", token + ":" + secret);
    }
}
