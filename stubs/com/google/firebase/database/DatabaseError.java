// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase). The in-process tree
// refuses no read, so no DatabaseError is ever handed out.
package com.google.firebase.database;

public class DatabaseError {
}
