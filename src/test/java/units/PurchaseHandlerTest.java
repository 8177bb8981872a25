/*
 * Feeds two product ids to PurchaseHandler.handlePurchase and checks what each one records. The
 * no-ads id turns the show-ads flag off in the secure store named by R.string.secPreference; a
 * category id unlocks that category and stores its product key. AppState.purchaseCount goes up by
 * one on each handled purchase.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHandlerTest {

	@Test
	public void noAdsSwitchesTheAdsFlagOffAndACategorySkuRecordsItsKey() throws Exception {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		// The store ColoringBookActivity reads showAds from.
		SecurePreferences menuPrefs = new SecurePreferences(app, app.getString(R.string.secPreference),
				"SECURE_PREFERENCES_KEY_PLACEHOLDER", true);
		PurchaseHandler handler = new PurchaseHandler(app);

		handler.handlePurchase("itss.fingerpen.noads");
		// A default of true here means the false read must have been written by the handler.
		assertFalse(menuPrefs.getBooleanById(R.string.coloringbook_key_show_ads, true));
		assertEquals(1, AppState.purchaseCount);

		String sku = "itss.fingerpen.shapes";
		assertFalse(AppState.isUnlocked(app, sku));
		handler.handlePurchase(sku);
		// The stored product key equals the key CategoryDatabase holds for the category with this
		// sku.
		assertEquals(AppState.getProductKey(app, sku), new CategoryDatabase(app).getCategoryBySku(sku).getKey());
		assertTrue(AppState.isUnlocked(app, sku));
		assertEquals(2, AppState.purchaseCount);
	}
}
