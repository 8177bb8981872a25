/*
 * Non-cancelable, untitled dialog that holds back an interstitial ad behind a short countdown and
 * offers a no-ads purchase button. onCreate inflates the layout, applies an asset font to the
 * label when it loads, wires the purchase listener and starts a CountdownTimer whose
 * AdTimerListener later dismisses the dialog and shows the ad. activeDialog and adTimerDone are
 * shared with both listeners, and the timer listener acts only while activeDialog is set and the
 * dialog is showing.
 */
package units;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.market.Market;

import com.babydrawing.cn.R;

public class AdsDialog extends Dialog {

        InterstitialAdWrapper adManager;
        Market purchaseHelper;
        CountdownTimer countdown;
        /**
         * Points at this dialog once onCreate runs; cleared on detach unless the countdown
         * succeeded.
         */
        AdsDialog activeDialog;
        boolean adTimerDone;
        Context context;

        public AdsDialog(Context context, InterstitialAdWrapper adManager, Market purchaseHelper) {
            super(context);
            setCancelable(false);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.context = context;
            this.purchaseHelper = purchaseHelper;
            this.adManager = adManager;
            this.activeDialog = null;
            this.adTimerDone = false;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            Log.d("AdsDialog","onCreate showAdsDialog");
            setContentView(R.layout.ads);

            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // A font that fails to load is ignored and the label keeps its default typeface.
            Typeface myTypeface = null;
            try {
                myTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/segoeprb.ttf");
            } catch (Exception e) {
            }

            TextView buy_noads = (TextView) findViewById(R.id.buy_noads);

            if (myTypeface != null) buy_noads.setTypeface(myTypeface);

            Button button_noads = (Button) findViewById(R.id.button_noads);
            button_noads.setText(R.string.cNO_ADS);


            activeDialog = this;

            button_noads.setOnClickListener(new NoAdsClickListener(this));

            TextView adTimer = (TextView) findViewById(R.id.ad_timer);
            // Preset so a digit is visible before the first tick arrives.
            adTimer.setText("3");
            adTimerDone=false;
            countdown = new CountdownTimer(new AdTimerListener(this, adTimer), 1000, 3);
            countdown.start();


        }

        @Override
        public void onDetachedFromWindow() {
            // onFinished sets adTimerDone before it dismisses the dialog, so the detach caused by
            // that dismissal keeps activeDialog, which onFinished then needs in order to reach
            // adManager; any other detach clears it.
            if (!adTimerDone)
                activeDialog = null;
        }
    }
