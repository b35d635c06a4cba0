// Stand-in for Twitter Kit, a sign-in service that can't be reached here: no server checks the
// app's keys, so setting it up needs nothing.
package com.twitter.sdk.android.core;

public class Twitter {
    public static void initialize(TwitterConfig config) {
    }
}
