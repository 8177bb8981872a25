/*
 * Click handler for the ads dialog's no-ads button. While purchases are locked it shows a toast
 * naming the app; otherwise it stops the dialog's countdown and starts the no-ads purchase through
 * the dialog's Market helper.
 */
package units;

import android.view.View;
import android.widget.Toast;

import app.market.Market;

import com.babydrawing.cn.R;

class NoAdsClickListener implements View.OnClickListener{
    final AdsDialog dialog;

    NoAdsClickListener(AdsDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        if (AppState.isPurchaseLocked()) {
            String subject  =dialog.context.getResources().getString(R.string.app_name);
            Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.lockPurcharseAlert,subject),Toast.LENGTH_SHORT).show();
        } else {
            // activeDialog is set in onCreate before this listener is attached.
            Market helper = dialog.activeDialog.purchaseHelper;
            dialog.countdown.stop();
            helper.purchase("itss.fingerpen.noads");
        }
    }
}
