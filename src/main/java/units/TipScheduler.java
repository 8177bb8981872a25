/*
 * Background loop that, every two seconds, posts a TipDisplayTask to the tips layout. Once the
 * shared tip index passes 5, it sets the dialog's canDismiss and returns.
 */
package units;

class TipScheduler implements Runnable {
    final TipsDialog dialog;
    int tipIndex;
    private int delayMs;

    TipScheduler(TipsDialog dialog) {
        this.dialog = dialog;
        tipIndex = 0;
        delayMs = 2000;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(this.delayMs);
            }
            catch (InterruptedException interruptedException) {
                // An interrupt is only logged, and the loop carries on to the next check.
                interruptedException.printStackTrace();
            }
            if (this.tipIndex > 5) {
                this.dialog.canDismiss = true;
                return;
            }
            this.dialog.tipsLayout.post(new TipDisplayTask(this));
        }
    }
}
