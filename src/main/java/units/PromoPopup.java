/*
 * Decides when to show a promotional dialog for another app, shows it, and records the outcome in
 * per-promo preferences and analytics. shouldShow reads a last-show time and a show count. The
 * close, cancel and background listeners call back into onPopupClosed or onPopupClicked, which
 * raise the count and reset the time. The first check only stamps the time, so the popup can
 * appear only on a later check.
 */
package units;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.babydrawing.cn.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Date;

public class PromoPopup {

    /**
     * Shared log tag, also used by the three listener classes.
     */
    static final String TAG = PromoPopup.class.getSimpleName();

    private Activity activity;
    private Tracker analytics;

    private String promoId;
    private String packageName;

    private SharedPreferences preferences;

    public PromoPopup(Activity activity, Tracker analytics, String promoId, String packageName) {
        this.activity = activity;
        this.analytics = analytics;
        this.promoId = promoId;
        this.packageName = packageName;

        this.preferences = activity.getSharedPreferences("promo_popup", Context.MODE_PRIVATE);
    }

    public boolean shouldShow() {
        boolean result = false;

        String dateKey = prefKey("promo_last_show_date");
        // -1 marks that no time has been stored for this promo yet.
        long firstRun = preferences.getLong(dateKey, -1);
        Date runDate = new Date();

        // The first check stamps the current time and returns false, which starts the wait before
        // the first showing.
        if (firstRun == -1) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong(dateKey, runDate.getTime());
            editor.apply();

        } else {
            String countKey = prefKey("promo_show_count");
            int count = preferences.getInt(countKey, 0);
            boolean initialShow = (count == 0);
            // Before any recorded show the wait is 172800000 ms (48 hours), and afterwards
            // 864000000 ms (240 hours), counted from the last stored time.
            long interval = ((initialShow) ? 172800000 : 864000000);
            Log.d(TAG, "check: [" + runDate.getTime() + ", " + firstRun + ", " + interval + ", " + count + ", " + 5 + "]");
            // Showing stops after five recorded shows. E.g. stamped at T, a check at T plus
            // 100000000 ms with count 0 fails, because 100000000 is not over 172800000.
            result = ((runDate.getTime() - firstRun) > interval) && (count < 5);
            Log.d(TAG, "result: " + result);
        }

        return result;
    }

    /**
     * Showing records nothing by itself; the count and time change only when the user closes,
     * cancels or taps the popup.
     */
    public void showPopup() {
        Log.d(TAG, "show");

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.promo_popup);

        ImageView background = (ImageView) dialog.findViewById(R.id.promo_popup_bg);
        ImageView close = (ImageView) dialog.findViewById(R.id.promo_popup_close);

        background.setOnClickListener(new PromoBackgroundClickListener(this, dialog));
        close.setOnClickListener(new PromoCloseClickListener(this, dialog));

        dialog.setOnCancelListener(new PromoCancelListener(this));
        dialog.show();

        analytics.send(new HitBuilders.EventBuilder()
                .setCategory("Adverts")
                .setAction("Show")
                .setLabel("popupbanner_showed")
                .build());
    }

    public boolean showIfDue() {
        boolean show = shouldShow();
        if (show) {
            showPopup();
        }

        return show;
    }

    /**
     * A tap counts as both a click and a show, so it also delays the next showing.
     */
    protected void onPopupClicked() {
        openStore();

        String countKey = prefKey("promo_click_count");
        int count = preferences.getInt(countKey, 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(countKey, count + 1);
        editor.apply();

        analytics.send(new HitBuilders.EventBuilder()
                .setCategory("Adverts")
                .setAction("Click")
                .setLabel("popupbanner_clicked")
                .build());

        recordShow();
    }

    protected void onPopupClosed() {
        analytics.send(new HitBuilders.EventBuilder()
                .setCategory("Adverts")
                .setAction("Click")
                .setLabel("popupbanner_closed")
                .build());

        recordShow();
    }

    private void recordShow() {
        String countKey = prefKey("promo_show_count");
        int count = preferences.getInt(countKey, 0);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(countKey, count + 1);
        editor.putLong(prefKey("promo_last_show_date"), new Date().getTime());
        editor.apply();
    }

    /**
     * Tries the https store link first and the market scheme second; if neither has a handler, the
     * tap opens nothing.
     */
    private void openStore() {
        String storeUri = storeUrl();
        try {
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri));
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                String marketUri = marketUrl();
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
                activity.startActivity(goToMarket);
            } catch (ActivityNotFoundException ex) { }
        }
    }

    /**
     * Suffixes the key with the promo id so each promotion keeps its own counters; e.g. promo "a"
     * gives "promo_show_count_a".
     */
    private String prefKey(String popupKey) {
        String result = new StringBuilder(25)
            .append(popupKey)
            .append('_')
            .append(promoId).toString();

        return result;
    }

    private String storeUrl() {
        StringBuilder sb = new StringBuilder(250);
        sb.append("https://play.google.com/store/apps/details?id=");
        sb.append(packageName);
        appendReferrer(sb);
        String result = sb.toString();

        return result;
    }

    private String marketUrl() {
        StringBuilder sb = new StringBuilder(250);
        sb.append("market://details?id=");
        sb.append(packageName);
        appendReferrer(sb);
        String result = sb.toString();

        return result;
    }

    /**
     * The referrer value is percent-encoded (%3D for '=', %26 for '&') so the whole campaign
     * string stays one query parameter, with this app's package as its source.
     */
    private StringBuilder appendReferrer(StringBuilder sb) {
        sb.append("&referrer=utm_source%3D");
        sb.append(activity.getPackageName());
        sb.append("%26utm_medium%3DAppOwnBanner%26utm_content%3DBannerLink%26utm_campaign%3DOwnInAppCampaign");

        return sb;
    }
}
