/*
 * Holds one interstitial ad for an activity. load fetches the analytics tracker, creates the ad
 * and posts an AdLoadRunnable to the UI thread. show posts an AdShowRunnable only when
 * ColoringBookActivity.showAds is set. load must run before show, because the show runnable uses
 * both the ad and the tracker that load sets.
 */
package units;

import android.app.Activity;
import android.util.Log;

import com.garvarel.pen.ColoringBook;
import com.garvarel.pen.ColoringBookActivity;
import com.garvarel.pen.TrackerType;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.Tracker;

public class InterstitialAdWrapper {
    private Activity activity;
    public InterstitialAd interstitialAd;
    /**
     * Set by AdShowRunnable and reset by load.
     */
    boolean adShown;
    Tracker tracker;


    public InterstitialAdWrapper(Activity activity) {
        Log.d("AdsFull","__construct");
        this.activity = activity;
        adShown = false;
        interstitialAd = null;
    }

    public void load() {
        ColoringBook application = (ColoringBook) activity.getApplication();
        tracker = application.getTracker(TrackerType.APP_TRACKER);

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        adShown = false;
        final AdRequest adRequest = new AdRequest.Builder().build();
        Log.d("adsfull","create");
        activity.runOnUiThread(new AdLoadRunnable(this, adRequest));    }

    public void show(){
        if (ColoringBookActivity.showAds)
            activity.runOnUiThread(new AdShowRunnable(this));
    }

    public boolean isAdShown() {
        return adShown;
    }

    public boolean isLoaded() {
        // False before load has created the ad.
        if (interstitialAd != null)
            return interstitialAd.isLoaded();
        return false;
    }

}
