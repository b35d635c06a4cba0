// Stand-in for Twitter Kit (see Twitter).
package com.twitter.sdk.android.core;

/**
 * Holds only the token, not the user id and name of Twitter Kit's session.
 */
public class TwitterSession {

    private final TwitterAuthToken mAuthToken;

    public TwitterSession(TwitterAuthToken authToken) {
        mAuthToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return mAuthToken;
    }
}
