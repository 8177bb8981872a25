// Makes the store/billing stand-in (Amazon form) for an activity; the activity is its host if it implements MarketHost.
package app.market;

import android.app.Activity;

public final class MarketFactory {
    private MarketFactory() {
    }

    public static Market createMarket(Activity activity) {
        MarketHost host = activity instanceof MarketHost ? (MarketHost) activity : null;
        return new Market(activity, host);
    }
}
