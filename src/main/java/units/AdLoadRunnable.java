package units;

import com.google.android.gms.ads.AdRequest;

/**
 * Starts loading the manager's current ad on the thread it is posted to.
 */
class AdLoadRunnable implements Runnable {
    final InterstitialAdManager2 manager;
    final AdRequest request;

    AdLoadRunnable(InterstitialAdManager2 manager, AdRequest request){
        this.manager = manager;
        this.request = request;
    }

    public void run(){
        manager.interstitialAd.loadAd(this.request);
    }
}
