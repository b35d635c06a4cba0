// Stand-in for Firebase Authentication (see FirebaseAuth): a weak password is one kind of
// invalid credential.
package com.google.firebase.auth;

public class FirebaseAuthWeakPasswordException extends FirebaseAuthInvalidCredentialsException {
    public FirebaseAuthWeakPasswordException(String message) {
        super(message);
    }
}
