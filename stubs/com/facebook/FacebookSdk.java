// Stand-in for the Facebook SDK, a sign-in service that can't be reached here: there is no app id
// to check and no server to reach, so setting it up needs nothing.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
