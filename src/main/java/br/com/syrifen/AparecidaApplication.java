/*
 * Turns on Firebase Realtime Database disk persistence at process start, before any screen obtains
 * a database reference.
 */
package br.com.syrifen;

import android.app.Application;

import com.google.firebase.database.FirebaseDatabase;

public class AparecidaApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }
}
