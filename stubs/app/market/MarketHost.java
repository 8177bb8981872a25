// The activity side of the store/billing stand-in: it is told how a purchase or restore ended.
package app.market;

public interface MarketHost {
    /** 100 paid, 101 not paid. */
    void onPurchaseResult(int result);
}
