/*
 * Counts down on the thread whose Looper built the Handler. start posts the first tick after one
 * interval, each tick reposts itself, and stop removes any pending tick and reports
 * onFinished(false).
 */
package units;

import android.os.Handler;

public class CountdownTimer {
    CountdownListener listener;
    Integer interval;
    Integer remaining;
    Handler handler;
    private Runnable tick;

    public CountdownTimer(CountdownListener listener, int intervalMS, int seconds) {
        this.listener = listener;
        interval = intervalMS;
        remaining = seconds;
        handler = new Handler();
        tick = new CountdownTick(this, this);
    }

    public final void start() {
        handler.postDelayed(tick, interval);
    }

    public final void stop() {
        handler.removeCallbacks(tick);
        listener.onFinished(false);
    }

}
