// Stand-in for Firebase Authentication (see FirebaseAuth): the result type of a sign-in Task,
// which the app never reads; FirebaseAuth.getCurrentUser() gives the account.
package com.google.firebase.auth;

public class AuthResult {
}
