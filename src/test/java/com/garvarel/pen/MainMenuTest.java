/*
 * Exercises the main menu's extras in Robolectric. These are the shared MusicPlayer's music while
 * the menu is resumed, the ExitDialog opened by Back with its rate, full-version and exit buttons,
 * and the like and plus buttons. nextUrl() pops the next started intent, so each link check
 * consumes one start. installOnlyABrowser() makes intents that resolve to nothing fail, so the
 * fallback to web pages can be observed.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import app.market.Market;
import units.Host;
import units.MusicPlayer;

/**
 * The main menu's extras: background music, the exit dialog (Back), like and plus.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	/**
	 * STORE is the store-scheme link for this app's package and WEB is its web page; WEB is
	 * expected when no activity handles the store scheme.
	 */
	static final String STORE = "amzn://apps/android?p=com.babydrawing.cn";
	static final String WEB = "http://www.amazon.com/gp/mas/dl/android?p=com.babydrawing.cn";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ColoringBookActivity openMenu() {
		return Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
	}

	/**
	 * The looper is idled after Back so that any posted work has run before the latest dialog is
	 * checked and cast.
	 */
	static ExitDialog pressBack(ColoringBookActivity menu) {
		menu.onBackPressed();
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return (ExitDialog) dialog;
	}

	static String nextUrl(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/** Joins the thread each pause starts to stop the music after its grace period. */
	static void joinMusicStoppers() throws InterruptedException {
		// getAllStackTraces() lists only live threads, so stoppers that have already ended are
		// skipped and join() waits out those still in their grace period.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (thread.getClass().getName().equals("units.MusicStopper"))
				thread.join();
	}

	/** Only a browser is installed: store links (amzn://) have no handler. */
	static void installOnlyABrowser() {
		// checkActivities(true) makes startActivity fail when nothing resolves the intent. The
		// single browser accepts only ACTION_VIEW with http data, so store-scheme links find no
		// handler.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName browser = new ComponentName("browser.example", "browser.example.Browser");
		ActivityInfo info = new ActivityInfo();
		info.packageName = browser.getPackageName();
		info.name = browser.getClassName();
		pm.addOrUpdateActivity(info);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("http");
		pm.addIntentFilterForActivity(browser, filter);
	}

	@Test
	public void musicLoopsWhileTheMenuIsInFrontAndPausesWithIt() throws Exception {
		Host.prepare();
		ActivityController<ColoringBookActivity> controller =
				Robolectric.buildActivity(ColoringBookActivity.class).setup();
		// Setup must start the shared player looping. A pause stops it only after the stopper
		// thread's grace period, hence the join before the check.
		assertTrue(MusicPlayer.player.isPlaying());
		assertTrue(MusicPlayer.player.isLooping());

		controller.pause();
		joinMusicStoppers();
		assertFalse(MusicPlayer.player.isPlaying());

		controller.resume();
		assertTrue(MusicPlayer.player.isPlaying());
	}

	@Test
	public void backOpensTheExitDialogWhoseButtonsRateOfferTheFullVersionAndExit() throws Exception {
		Host.prepare();
		ColoringBookActivity menu = openMenu();
		Host.screenshot(pressBack(menu).getWindow().getDecorView(), "exit_dialog");

		pressBack(menu).findViewById(R.id.buy_button_yes).performClick();
		// Rate stores CLICK_RATE in the ExitDialog preferences and opens the store page.
		assertTrue(menu.getSharedPreferences("ExitDialog", 0).getBoolean("CLICK_RATE", false));
		assertEquals(STORE, nextUrl(menu));

		ExitDialog dialog = pressBack(menu);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.buy_button_no).getVisibility());
		dialog.findViewById(R.id.buy_button_no).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("amzn://apps/android?p=com.garvarel.pen.full", nextUrl(menu));

		pressBack(menu).findViewById(R.id.buy_button_cancel).performClick();
		assertTrue(menu.isFinishing());
		// Cancel exits: the menu finishes and the shared player is released to null.
		assertNull(MusicPlayer.player);
	}

	@Test
	public void likeOpensTheStorePageAndPlusTriesTheNoAdsPurchase() throws Exception {
		Host.prepare();
		ColoringBookActivity menu = openMenu();

		menu.findViewById(R.id.like).performClick();
		assertEquals(STORE, nextUrl(menu));

		menu.findViewById(R.id.plus).performClick();
		idle();
		// With no owned product set up by this test, plus shows the purchase-failed toast and the
		// menu stays open.
		assertEquals(menu.getString(R.string.cPURCHASE_FAILED), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
	}

	@Test
	public void storeLinksFallBackToWebPagesWhenNoStoreAppIsInstalled() throws Exception {
		Host.prepare();
		installOnlyABrowser();
		ColoringBookActivity menu = openMenu();

		pressBack(menu).findViewById(R.id.buy_button_yes).performClick();
		// With only the browser installed, rate and like switch to the web page; the full-version
		// link is checked only for its web prefix.
		assertEquals(WEB, nextUrl(menu));
		pressBack(menu).findViewById(R.id.buy_button_no).performClick();
		assertTrue(nextUrl(menu).startsWith("http://www.amazon.com/"));
		menu.findViewById(R.id.like).performClick();
		assertEquals(WEB, nextUrl(menu));
	}

	@Test
	public void fullVersionIsHiddenOnceASecondPurchaseIsCounted() throws Exception {
		Host.prepare();
		// Owning the animals product and running restore in settings counts a purchase; after
		// that, the exit dialog must hide its full-version button.
		Market.setOwned("itss.fingerpen.animals");
		SettingsActivity settings = SettingsActivityTest.openSettings();
		SettingsActivityTest.clickPreference(settings, "restore");
		settings.onBackPressed();

		ColoringBookActivity menu = SettingsActivityTest.next(settings, ColoringBookActivity.class);
		assertEquals(View.GONE, pressBack(menu).findViewById(R.id.buy_button_no).getVisibility());
	}
}
