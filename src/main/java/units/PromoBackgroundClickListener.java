/*
 * Handles a tap on the promo image. PromoPopup opens the store and records a click and a show,
 * then the dialog is dismissed if it is still showing.
 */
package units;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

class PromoBackgroundClickListener implements View.OnClickListener {

    final PromoPopup popup;
    final Dialog dialog;

    PromoBackgroundClickListener(PromoPopup popup, Dialog d) {
        this.popup = popup;
        dialog = d;
    }

    @Override
    public void onClick(View view) {
        Log.d(PromoPopup.TAG, "popup clicked");

        popup.onPopupClicked();

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
