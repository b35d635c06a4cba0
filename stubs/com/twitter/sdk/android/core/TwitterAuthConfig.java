// Stand-in for Twitter Kit (see Twitter): the app's consumer key and secret, which no server checks.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
