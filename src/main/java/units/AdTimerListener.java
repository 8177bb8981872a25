/*
 * Countdown callbacks for the ads dialog. Each tick writes the remaining count into the timer
 * text. On finish the listener records the outcome, clears the text and dismisses the dialog if it
 * is still showing, and it launches the interstitial only when the countdown succeeded.
 */
package units;

import android.util.Log;
import android.widget.TextView;

class AdTimerListener implements CountdownListener {
    final AdsDialog dialog;
    final TextView timerText;

    AdTimerListener(AdsDialog dialog, TextView timerText){
        this.dialog = dialog;
        this.timerText = timerText;
    }

    public void onTick(int count){
        Log.d("AdsDialog","timer onStep " + count);
        // Only positive counts are written; a count of 0 or less leaves the text as it was.
        if (count>0) {
            timerText.setText("" + count);
        }
    }

    public void onFinished(boolean success){
        Log.d("AdsDialog","Ad timer done status=" + success);

        dialog.adTimerDone = success;
        timerText.setText("");
        // activeDialog is cleared when the dialog detaches before a successful finish, so a dialog
        // that was already closed triggers nothing here.
        if (dialog.activeDialog!=null && dialog.activeDialog.isShowing()) {
            dialog.activeDialog.dismiss();
            // reset the ad counter, then show the interstitial
            if (success) {
                AdCounter.setCounter(0);
                AdCounter.setLastAdTime(System.currentTimeMillis());
                dialog.activeDialog.adManager.show();
            }
        }
    }
}
