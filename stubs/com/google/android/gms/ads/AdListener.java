// Stand-in for the Google Mobile Ads listener: the callback is empty; subclasses override it.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
