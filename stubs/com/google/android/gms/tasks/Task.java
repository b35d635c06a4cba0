// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which is served only as
// an AAR. The Firebase stand-ins finish their work before handing out a Task, so it is created
// complete, failed by an exception or successful without one; listeners run on the main thread.
// No caller reads a result, so none is kept.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final Exception mException;

    public Task(Exception exception) {
        mException = exception;
    }

    public boolean isSuccessful() {
        return mException == null;
    }

    public Exception getException() {
        return mException;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** Like addOnCompleteListener, but the call is dropped once the activity is destroyed. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        return addOnCompleteListener(new OnCompleteListener<TResult>() {
            @Override
            public void onComplete(Task<TResult> task) {
                if (!activity.isDestroyed()) {
                    listener.onComplete(task);
                }
            }
        });
    }
}
