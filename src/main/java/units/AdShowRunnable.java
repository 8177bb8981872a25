/*
 * Runnable run on the UI thread that shows the wrapper's interstitial, marks it as shown and sends
 * an analytics event recording the display.
 */
package units;

import com.google.android.gms.analytics.HitBuilders;

class AdShowRunnable implements Runnable {
    final InterstitialAdWrapper manager;

    AdShowRunnable(InterstitialAdWrapper manager){
        this.manager = manager;
    }

    public void run(){
        this.manager.interstitialAd.show();
        // Stays true until the wrapper's load() resets it.
        manager.adShown = true;
        manager.tracker.send(new HitBuilders.EventBuilder()
                .setCategory("adverts")
                .setAction("main_menu_interstitial_shown")
                .setLabel("interstitial_ad")
                .setValue(0L)
                .build());
    }
}
