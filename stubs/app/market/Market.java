// Store/billing stand-in: Amazon-form store links; billing answers unpaid and grants nothing by
// itself. Only a test's own call to setOwned marks a product owned.
package app.market;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

import units.PurchaseHandler;

public class Market {
    private static final Set<String> owned = new LinkedHashSet<String>();

    private final Context context;
    private final MarketHost host;

    public Market(Context context, MarketHost host) {
        this.context = context;
        this.host = host;
    }

    /** Test-only: marks sku as owned by the user, or forgets every owned sku with null. */
    public static synchronized void setOwned(String sku) {
        if (sku == null)
            owned.clear();
        else
            owned.add(sku);
    }

    public String getStoreName() {
        return "amazon";
    }

    public String getDetailsUrl(String appId, boolean byPackage) {
        return "amzn://apps/android?p=" + appId;
    }

    public String getWebUrl(String appId, boolean byPackage) {
        return "http://www.amazon.com/gp/mas/dl/android?p=" + appId;
    }

    public String getAppUrl() {
        return getDetailsUrl(context.getPackageName(), true);
    }

    public String getAppWebUrl() {
        return getWebUrl(context.getPackageName(), true);
    }

    /** Store list of all apps by this app's developer. */
    public String getStoreUrl() {
        return getAppUrl() + "&showAll=1";
    }

    /** Web list of all apps by this app's developer. */
    public String getDeveloperUrl() {
        return getAppWebUrl() + "&showAll=1";
    }

    public String getShareText() {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()) + " " + getAppWebUrl();
    }

    /** Unpaid (101) unless sku is owned; an owned sku goes to PurchaseHandler and answers 100. */
    public void purchase(String sku) {
        boolean paid;
        synchronized (Market.class) {
            paid = owned.contains(sku);
        }
        if (paid)
            new PurchaseHandler(context).handlePurchase(sku);
        answer(host, paid ? 100 : 101);
    }

    /** Hands every owned sku to PurchaseHandler, then answers listener, or this market's host. */
    public void restore(MarketHost listener) {
        Set<String> skus;
        synchronized (Market.class) {
            skus = new LinkedHashSet<String>(owned);
        }
        for (String sku : skus)
            new PurchaseHandler(context).handlePurchase(sku);
        answer(listener != null ? listener : host, skus.isEmpty() ? 101 : 100);
    }

    private static void answer(MarketHost to, int result) {
        if (to != null)
            to.onPurchaseResult(result);
    }
}
