// The activity side of the store/billing stand-in: it is told how a purchase or restore ended.
package app.market;

public interface MarketHost {
    int PURCHASE_OK = 100;
    int PURCHASE_FAILED = 101;

    /** 100 (PURCHASE_OK) paid, 101 (PURCHASE_FAILED) not paid. */
    void onPurchaseResult(int result);
}
