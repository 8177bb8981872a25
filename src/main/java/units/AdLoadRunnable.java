/*
 * Runnable posted to the UI thread that asks the wrapper's interstitial ad to load with a prepared
 * request.
 */
package units;

import com.google.android.gms.ads.AdRequest;

class AdLoadRunnable implements Runnable {
    final InterstitialAdWrapper manager;
    final AdRequest request;

    AdLoadRunnable(InterstitialAdWrapper manager, AdRequest request){
        this.manager = manager;
        this.request = request;
    }

    public void run(){
        manager.interstitialAd.loadAd(this.request);
    }
}
