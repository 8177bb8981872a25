/*
 * Treats a cancelled promo dialog, such as one dismissed with the back key, like a close, so the
 * show still counts.
 */
package units;

import android.content.DialogInterface;
import android.util.Log;

class PromoCancelListener implements DialogInterface.OnCancelListener {

    final PromoPopup popup;

    PromoCancelListener(PromoPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(PromoPopup.TAG, "popup cancelled");
        popup.onPopupClosed();
    }
}
