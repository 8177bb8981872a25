/*
 * Handles the close button: it records a close and a show through PromoPopup, then dismisses the
 * dialog.
 */
package units;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class PromoCloseClickListener implements View.OnClickListener {

    final PromoPopup popup;
    final Dialog dialog;

    PromoCloseClickListener(PromoPopup popup, Dialog d) {
        this.popup = popup;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        Log.d(PromoPopup.TAG, "popup closed");

        popup.onPopupClosed();

        // dismiss does not fire the cancel listener, so the show is recorded only once.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
