// Stand-in for the Firebase Realtime Database client and its server, which can't be reached here:
// one in-process tree shared by every getInstance() caller, seeded on first use from seed.json
// beside this file (the server's content that the app reads).
package com.google.firebase.database;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase sInstance;

    final Map<String, Object> mRoot;

    private FirebaseDatabase() {
        Reader seed = new InputStreamReader(FirebaseDatabase.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8);
        mRoot = (Map<String, Object>) DatabaseReference.toNode(new Gson().fromJson(seed, Map.class));
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseDatabase();
        }
        return sInstance;
    }

    /** The tree already lives as long as the process, so there is no disk cache to switch on. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }
}
