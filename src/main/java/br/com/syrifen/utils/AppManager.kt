/*
 * The Application class. At start-up it turns on disk persistence for Firebase Realtime Database
 * and stores itself in a static field. It also hands out one Volley request queue, created the
 * first time it is asked for.
 */
package br.com.syrifen.utils

import android.app.Application
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.firebase.database.FirebaseDatabase

class AppManager : Application() {

    private var requestQueue: RequestQueue? = null

    override fun onCreate() {
        super.onCreate()

        // Database offline
        val firebaseDatabase = FirebaseDatabase.getInstance()
        // Persistence must be enabled before any other use of the database, so this runs first in
        // onCreate.
        firebaseDatabase.setPersistenceEnabled(true)

        instance = this

    }

    fun getRequestQueue(): RequestQueue {
        // Created from the application context on the first call, then cached in requestQueue and
        // reused.
        return requestQueue ?: Volley.newRequestQueue(applicationContext).also { requestQueue = it }
    }

    companion object {

        private var instance: AppManager? = null

        private fun setInstance(instance: AppManager?) {
            AppManager.instance = instance
        }

        @Synchronized
        fun getInstance(): AppManager? {
            return instance
        }
    }
}
