/*
 * Sets AdCounter's try count, last-ad time and start time, then asks
 * InterstitialAdManager.shouldShowAd. With 2 tries, 31 s since the last ad and 61 s since the
 * start it answers yes, while 1 try, 29 s or 59 s each give no. It also gives no once the show-ads
 * flag is off in SecurePreferences, or when the static interstitial reports no loaded ad.
 */
package units;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.market.Market;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdManagerTest {

	@Test
	public void adShowsOnlyAfterEnoughTriesTimeAndALoadedAdWithAdsOn() throws Exception {
		Host.prepare();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		InterstitialAdManager manager = new InterstitialAdManager(activity, new Market(activity, null));
		// The ad service never fills; an ad that says it is loaded stands for a filled one.
		InterstitialAdWrapper loaded = new InterstitialAdWrapper(activity) {
			@Override
			public boolean isLoaded() {
				return true;
			}
		};
		// Replaces the manager's static ad by reflection; Host.prepare sets it back to null before
		// the next test.
		ReflectionHelpers.setStaticField(InterstitialAdManager.class, "interstitial", loaded);
		try {
			assertTrue(ask(manager, 2, 31, 61));
			assertFalse(ask(manager, 1, 31, 61));
			assertFalse(ask(manager, 2, 29, 61));
			assertFalse(ask(manager, 2, 31, 59));

			new SecurePreferences(activity, activity.getString(R.string.secPreference), "SECURE_PREFERENCES_KEY", true)
					.putBooleanById(R.string.coloringbook_key_show_ads, false);
			// The check uses a manager built after the flag was written.
			assertFalse(ask(new InterstitialAdManager(activity, new Market(activity, null)), 2, 31, 61));

			// A wrapper without the override stands for an ad that has not loaded.
			ReflectionHelpers.setStaticField(InterstitialAdManager.class, "interstitial", new InterstitialAdWrapper(activity));
			assertFalse(ask(manager, 2, 31, 61));
		} finally {
			// AdCounter's statics outlive the test, so the finally block puts back a zero count
			// and a start time of now.
			AdCounter.resetCounter();
			AdCounter.startTime = System.currentTimeMillis();
		}
	}

	/** shouldShowAd after counter earlier tries, the last ad and the start that many seconds ago. */
	private static boolean ask(InterstitialAdManager manager, int counter, int sinceLastAd, int sinceStart) {
		// For example sinceLastAd 31 sets the last ad time to now minus 31000 ms.
		long now = System.currentTimeMillis();
		AdCounter.setCounter(counter);
		AdCounter.setLastAdTime(now - sinceLastAd * 1000L);
		AdCounter.startTime = now - sinceStart * 1000L;
		return manager.shouldShowAd();
	}
}
