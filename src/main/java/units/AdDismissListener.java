/*
 * Clears the manager's adDialog field when the ad dialog is dismissed, so the manager stops
 * holding it.
 */
package units;

import android.content.DialogInterface;

class AdDismissListener implements DialogInterface.OnDismissListener {

    final InterstitialAdManager host;

    AdDismissListener(final InterstitialAdManager host) {
        this.host = host;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.adDialog = null;
    }
}
