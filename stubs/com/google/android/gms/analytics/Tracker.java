// Stand-in for the Google Analytics v4 tracker: a hit is logged with android.util.Log, nothing is sent.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private final String trackingId;
    private String screenName;
    private boolean exceptionReporting;
    private boolean autoActivityTracking;

    public Tracker() {
        this(null);
    }

    public Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void enableExceptionReporting(boolean enable) {
        exceptionReporting = enable;
    }

    public void enableAutoActivityTracking(boolean enable) {
        autoActivityTracking = enable;
    }

    /** Logs the hit (with the current screen name, as "&cd") and sends nothing. */
    public void send(Map<String, String> hit) {
        Map<String, String> logged = new HashMap<String, String>();
        if (hit != null) {
            logged.putAll(hit);
        }
        if (screenName != null && !logged.containsKey("&cd")) {
            logged.put("&cd", screenName);
        }
        Log.d(TAG, "hit (not sent) tid=" + trackingId + " exceptionReporting=" + exceptionReporting
                + " autoActivityTracking=" + autoActivityTracking + " " + logged);
    }
}
