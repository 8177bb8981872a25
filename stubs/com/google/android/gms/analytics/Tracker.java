// Stand-in for the Google Analytics v4 tracker: a hit is logged with android.util.Log, nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private String screenName;

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    /** Logs the hit with the current screen name and sends nothing. */
    public void send(Map<String, String> hit) {
        Log.d("Tracker", "hit (not sent) screen=" + screenName + " " + hit);
    }
}
