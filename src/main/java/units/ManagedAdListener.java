/*
 * Abstract AdListener type that InterstitialAdManager accepts and attaches to its interstitial ad.
 */
package units;

import com.google.android.gms.ads.AdListener;

public abstract class ManagedAdListener extends AdListener {

    public ManagedAdListener()
    {
        super();
    }
}
