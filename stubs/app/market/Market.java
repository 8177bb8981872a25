// Store/billing stand-in: Amazon-form store links; billing never grants anything by itself (only Market.setOwned, test-only).
package app.market;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import units.PurchaseHandler;

public class Market {
    static final String STORE_URL = "amzn://apps/android?";
    static final String WEB_URL = "http://www.amazon.com/gp/mas/dl/android?";

    private static final Set<String> owned = new LinkedHashSet<String>();

    private final Context context;
    private final MarketHost host;

    public Market(Context context, MarketHost host) {
        this.context = context;
        this.host = host;
    }

    /** Test-only: marks sku as owned by the user. No main code calls this. */
    public static void setOwned(String sku) {
        synchronized (owned) {
            owned.add(sku);
        }
    }

    /** Test-only: forgets every sku marked with setOwned. */
    public static void clearOwned() {
        synchronized (owned) {
            owned.clear();
        }
    }

    private static boolean isOwned(String sku) {
        synchronized (owned) {
            return owned.contains(sku);
        }
    }

    public String getStoreName() {
        return "amazon";
    }

    /** Store page of an app; id is a package name when byPackage, else an Amazon ASIN. */
    public String getDetailsUrl(String appId, boolean byPackage) {
        return STORE_URL + query(appId, byPackage);
    }

    /** Web page of an app; id is a package name when byPackage, else an Amazon ASIN. */
    public String getWebUrl(String appId, boolean byPackage) {
        return WEB_URL + query(appId, byPackage);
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
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label + " " + getAppWebUrl();
    }

    /** Unpaid (101) unless sku is owned; an owned sku goes to PurchaseHandler and answers 100. */
    public void purchase(String sku) {
        if (sku != null && isOwned(sku)) {
            new PurchaseHandler(context).handlePurchase(sku);
            answer(host, MarketHost.PURCHASE_OK);
        } else {
            answer(host, MarketHost.PURCHASE_FAILED);
        }
    }

    /**
     * Hands every owned sku to PurchaseHandler, then answers 100 (something restored) or 101
     * (nothing) to listener, or to this market's host when listener is null.
     */
    public void restore(MarketHost listener) {
        List<String> skus;
        synchronized (owned) {
            skus = new ArrayList<String>(owned);
        }
        PurchaseHandler handler = new PurchaseHandler(context);
        for (String sku : skus) {
            handler.handlePurchase(sku);
        }
        answer(listener != null ? listener : host,
                skus.isEmpty() ? MarketHost.PURCHASE_FAILED : MarketHost.PURCHASE_OK);
    }

    private static String query(String appId, boolean byPackage) {
        return (byPackage ? "p=" : "asin=") + appId;
    }

    private static void answer(MarketHost to, int result) {
        if (to != null) {
            to.onPurchaseResult(result);
        }
    }
}
