/*
 * Performs one countdown step on its timer: decrements remaining, reports the new value, then
 * reposts itself after one interval while above zero, or reports onFinished(true) at exactly zero.
 */
package units;

class CountdownTick
        implements Runnable {
    final CountdownTimer owner;
    final CountdownTimer timer;

    CountdownTick(CountdownTimer owner, CountdownTimer timer) {
        this.owner = owner;
        this.timer = timer;
    }

    @Override
    public void run() {
        this.timer.remaining = Integer.valueOf(this.timer.remaining.intValue() - 1);
        this.timer.listener.onTick(this.timer.remaining.intValue());
        if (this.timer.remaining.intValue() > 0) {
            this.timer.handler.postDelayed(this, this.timer.interval.intValue());
            return;
        }
        // A count that goes below zero, such as a timer made with 0 seconds that ticks to -1,
        // neither reposts nor reports finishing.
        if (this.timer.remaining.intValue() == 0) {
            this.timer.listener.onFinished(true);
            return;
        }
    }
}
