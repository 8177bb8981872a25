/*
 * Decides when to show a full-screen interstitial ad and shows it inside an AdsDialog. createAd
 * must run before loadAd, setAdListener, shouldShowAd or showAd, since each of them uses the
 * static interstitial. shouldShowAd records a chance in AdCounter on every call and combines the
 * count with two elapsed-time checks, whether an ad is loaded, and a stored show-ads setting. The
 * open dialog is kept in adDialog until AdDismissListener clears it.
 */
package units;

import android.app.Activity;
import android.util.Log;

import app.market.Market;
import com.babydrawing.cn.R;

/**
 * All instances share one static InterstitialAdWrapper, so a later manager reuses the ad created
 * by an earlier one.
 */
public class InterstitialAdManager {

    private static InterstitialAdWrapper interstitial = null;
    private Activity activity;
    private Market market;
    private boolean showAds;
    private ManagedAdListener adListener;

    AdsDialog adDialog;

    public InterstitialAdManager(Activity activity, Market market)
    {
        this.activity = activity;
        this.market = market;
        this.adListener = null;
        SecurePreferences p = new SecurePreferences(activity, activity.getString(R.string.secPreference), "SECURE_PREFERENCES_KEY", true);
        // The show-ads flag comes from secure preferences and falls back to AppConfig.isLandscape
        // when it is not stored.
        this.showAds = p.getBooleanById(R.string.coloringbook_key_show_ads, AppConfig.isLandscape);
    }

    public void createAd()
    {
        if (interstitial == null)
        {
            interstitial = new InterstitialAdWrapper(this.activity);
        }
    }

    public void loadAd()
    {
       // A new ad is requested only when none is loaded or the loaded one was already shown, so an
       // unshown ad is kept; the saved listener is attached again after each load.
       if (!interstitial.isLoaded() || interstitial.isAdShown())
       {
           interstitial.load();
           if (adListener != null) {
               interstitial.interstitialAd.setAdListener(this.adListener);
           }
       }
    }

    public void setAdListener(ManagedAdListener l)
    {
        this.adListener = l;
        interstitial.interstitialAd.setAdListener(this.adListener);
    }

    public boolean shouldShowAd()
    {
        // Every call counts as one chance, even when it returns false; resetAdCounter sets the
        // count back to zero and the last-ad time to now.
        AdCounter.incrementCounter();
        long timeDelta = System.currentTimeMillis() - AdCounter.getLastAdTime();
        long startDelta = System.currentTimeMillis() - AdCounter.getStartTime();
        Log.d("InterstitialAdManager", "counter = " + AdCounter.getCounter());
        Log.d("InterstitialAdManager", "time delta: " + timeDelta);
        Log.d("InterstitialAdManager", "start time delta: " + startDelta);
        Log.d("InterstitialAdManager", "ad loaded: " + interstitial.isLoaded());
        Log.d("InterstitialAdManager", "show ads: " + this.showAds);


        boolean checkCounter = (AdCounter.getCounter() >= AppConfig.minAdChances);
        boolean checkTimeDelta = timeDelta > AppConfig.minMsBetweenAds;
        boolean checkStartDelta = startDelta > AppConfig.minMsAfterStart;
        boolean checkLoaded = interstitial.isLoaded();

        // All five must hold: counter at least minAdChances, more than minMsBetweenAds since the
        // last ad, more than minMsAfterStart since start, an ad loaded, and ads enabled.
        boolean checkShowAd = checkCounter && checkTimeDelta && checkStartDelta && checkLoaded && showAds;

        if (checkShowAd)
        {
            Log.d("InterstitialAdManager", "checkShowAd = true");
            return true;
        }
        else
        {
            Log.d("InterstitialAdManager", "checkShowAd = false");
            return false;
        }
    }

    public void showAd()
    {
        Log.d("InterstitialAdManager", "showAd");
        adDialog = new AdsDialog(this.activity, interstitial, market);
        // Because the dismiss listener clears adDialog, a non-null adDialog means the dialog has
        // not yet been dismissed.
        adDialog.setOnDismissListener(new AdDismissListener(this));
        adDialog.show();
    }

    public static void resetAdCounter() {
        AdCounter.resetCounter();
    }
}
