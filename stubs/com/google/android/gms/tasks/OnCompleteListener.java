// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), which is served only as
// an AAR: the listener a Task calls once it is complete.
package com.google.android.gms.tasks;

import android.support.annotation.NonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@NonNull Task<TResult> task);
}
