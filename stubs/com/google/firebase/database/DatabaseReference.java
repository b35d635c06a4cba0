// Stand-in for the Firebase Realtime Database client (see FirebaseDatabase): a path in the shared
// tree. Nodes are sorted maps, so children come in key order; values are strings, numbers and
// booleans, and a bean is stored as its non-null getter properties.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference {

    private final FirebaseDatabase mDatabase;
    private final List<String> mPath;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        mDatabase = database;
        mPath = path;
    }

    public DatabaseReference child(String key) {
        List<String> path = new ArrayList<>(mPath);
        path.add(key);
        return new DatabaseReference(mDatabase, path);
    }

    /** Stores value at this path (null removes the node) and hands back a successful Task. */
    public Task<Void> setValue(Object value) {
        Object node = toNode(value);
        synchronized (mDatabase) {
            Map<String, Object> parent = mDatabase.mRoot;
            for (String key : mPath.subList(0, mPath.size() - 1)) {
                if (!(parent.get(key) instanceof Map)) {
                    parent.put(key, new TreeMap<String, Object>());
                }
                parent = (Map<String, Object>) parent.get(key);
            }
            String last = mPath.get(mPath.size() - 1);
            if (node == null) {
                parent.remove(last);
            } else {
                parent.put(last, node);
            }
        }
        return new Task<>(null);
    }

    /** Reads the node as it is now and hands it to the listener on the main thread. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        Object node = mDatabase.mRoot;
        synchronized (mDatabase) {
            for (String key : mPath) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
            node = toNode(node);
        }
        final DataSnapshot snapshot = new DataSnapshot(node);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** A fresh copy of value as the tree keeps it; null for nothing or an empty map. */
    static Object toNode(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putNode(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else {
            for (Method getter : value.getClass().getMethods()) {
                String name = getter.getName();
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    try {
                        putNode(node, Character.toLowerCase(name.charAt(3)) + name.substring(4), getter.invoke(value));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalArgumentException(e);
                    }
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putNode(Map<String, Object> node, String key, Object value) {
        Object child = toNode(value);
        if (child != null) {
            node.put(key, child);
        }
    }
}
