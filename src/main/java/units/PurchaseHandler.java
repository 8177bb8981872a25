/*
 * Applies a purchase by product id. The no-ads id turns ads off directly; any other id is first
 * marked as purchased in the category database, then ads are turned off too. Turning ads off
 * writes false under the show-ads key in secure preferences and counts the purchase.
 */
package units;

import android.content.Context;

import com.babydrawing.cn.R;

public final class PurchaseHandler {
    private Context context;

    public PurchaseHandler(Context context) {
        this.context = context;
    }

    public boolean handlePurchase(String productId) {
        if (productId != null) {
            if (productId.equals("itss.fingerpen.noads")) {
                disableAds();
            } else if (recordPurchase(productId)) {
                disableAds();
            }
        }

        // Returns false in every case, including a null id, which changes nothing.
        return false;
    }

    private boolean disableAds() {
        SecurePreferences securePreferences = new SecurePreferences(context, context.getString(R.string.secPreference), "SECURE_PREFERENCES_KEY_PLACEHOLDER", true);
        securePreferences.putBooleanById(R.string.coloringbook_key_show_ads, false);
        AppState.countPurchases(context);
        return true;
    }

    private boolean recordPurchase(String productId) {
        CategoryDatabase database = new CategoryDatabase(context);
        database.updatePurchased(productId);
        return true;
    }
}
