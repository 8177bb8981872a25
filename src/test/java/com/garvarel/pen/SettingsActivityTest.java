/*
 * Drives the settings screen the way a user reaches it: each test opens the main menu, taps its
 * settings button and builds the SettingsActivity that the menu started. It then taps preference
 * rows through clickPreference and checks the intents, dialogs, toasts and AppState values that
 * follow. The helpers next and nextSettings turn the latest started intent into a built activity.
 * A screen that restarts itself, as after a language or music change, is followed by building its
 * successor from that intent. MainMenuTest.idle is called after taps so posted work has run before
 * assertions.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.market.Market;
import units.AppState;
import units.Host;
import units.MusicPlayer;

/**
 * The settings screen, opened from the main menu's settings button: language, music, picture sound,
 * purchase lock, translate, restore purchases and the about dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	/** Taps the preference's row in the screen's list, as a finger does. */
	static void clickPreference(SettingsActivity settings, String key) {
		// Walks the adapter instead of searching for a view, so a row is found only by its
		// preference key. performItemClick gets a null view, and the position and id select the
		// row.
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				list.performItemClick(null, i, adapter.getItemId(i));
				MainMenuTest.idle();
				return;
			}
		// A missing key fails the test outright instead of doing nothing; for example, the
		// translate row is absent once the language is Polish.
		throw new AssertionError("no row " + key);
	}

	static SettingsActivity openSettings() {
		ColoringBookActivity menu = MainMenuTest.openMenu();
		menu.findViewById(R.id.btnSettings).performClick();
		// Opening settings finishes the menu, which is asserted before the settings screen is
		// built from the menu's intent.
		assertTrue(menu.isFinishing());
		return nextSettings(menu);
	}

	/** Builds the activity the given one started. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the recorded intent off the shadow's list, so each call to
		// next moves on to the following start.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup drives the new activity to a resumed, visible state, so its views and preferences
		// can be read at once.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Builds the settings screen the given activity started, settled. */
	static SettingsActivity nextSettings(Activity from) {
		SettingsActivity settings = next(from, SettingsActivity.class);
		MainMenuTest.idle();
		return settings;
	}

	@Test
	public void choosingPolishRestartsSettingsAndTheMenuInPolish() throws Exception {
		Host.prepare();
		SettingsActivity settings = openSettings();
		Host.screenshot(settings, "settings");
		ListPreference language = (ListPreference) settings.findPreference("language");
		// The entries come in this order, so item 1 picked below is Polski.
		assertArrayEquals(new CharSequence[] {"English", "Polski"}, language.getEntries());
		assertEquals("English", language.getSummary());

		clickPreference(settings, "language");
		// Picking item 1 in the list dialog selects Polski; after idling, the old screen must be
		// finishing because it restarts itself.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		MainMenuTest.idle();
		assertTrue(settings.isFinishing());

		// The restarted screen is built from the intent that the finished one started, so its
		// titles and summaries already use the new locale.
		settings = nextSettings(settings);
		assertEquals("Polski", settings.findPreference("language").getSummary());
		assertEquals("Muzyka w tle", settings.findPreference("backgroundMusic").getTitle());
		assertNull(settings.findPreference("translate"));

		settings.onBackPressed();
		// Back from settings starts the menu rather than only finishing, and that menu already
		// shows Polish labels.
		ColoringBookActivity menu = next(settings, ColoringBookActivity.class);
		assertEquals("Galeria", ((TextView) menu.findViewById(R.id.btnGallery)).getText().toString());
	}

	@Test
	public void musicSwitchStopsTheMusicAndRestartsTheScreenWithIt() throws Exception {
		Host.prepare();
		SettingsActivity settings = openSettings();
		// Music is expected to be playing once settings are open, before the switch is touched.
		assertTrue(MusicPlayer.player.isPlaying());

		clickPreference(settings, "backgroundMusic");
		// Switching off clears the static player entirely instead of pausing it.
		assertNull(MusicPlayer.player);
		assertFalse(AppState.isBackgroundMusicOn());

		// Switching back on restarts the settings screen, and the successor finds a player that is
		// playing again.
		clickPreference(settings, "backgroundMusic");
		assertTrue(settings.isFinishing());
		nextSettings(settings);
		assertTrue(MusicPlayer.player.isPlaying());
	}

	@Test
	public void pictureSoundAndPurchaseLockSwitchWhatDrawingAndBuyingRead() throws Exception {
		Host.prepare();
		SettingsActivity settings = openSettings();
		assertTrue(AppState.isPictureSoundOn(settings));
		clickPreference(settings, "pictureSound");
		assertFalse(AppState.isPictureSoundOn(settings));

		// The lock is checked from the menu: the plus button shows exactly one toast, with the
		// lock message formatted with the app name.
		clickPreference(settings, "lockpurchase");
		assertTrue(AppState.isPurchaseLocked());
		settings.onBackPressed();
		ColoringBookActivity menu = next(settings, ColoringBookActivity.class);
		menu.findViewById(R.id.plus).performClick();
		MainMenuTest.idle();
		assertEquals(menu.getString(R.string.lockPurcharseAlert, menu.getString(R.string.app_name)),
				ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void translateSendsAMailToSupportThroughAChooser() throws Exception {
		Host.prepare();
		SettingsActivity settings = openSettings();
		clickPreference(settings, "translate");

		// The mail is wrapped in a chooser, so the SEND intent is unpacked from the chooser's
		// EXTRA_INTENT before its recipient and subject are checked.
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {settings.getString(R.string.support_mail)},
				mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals(settings.getString(R.string.translatesubject, "Coloring Book"),
				mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void restoreRecordsOnlyOwnedProductsAndTheirCategoryOpensUnlocked() throws Exception {
		Host.prepare();
		SettingsActivity settings = openSettings();
		// Restoring with nothing owned leaves the category locked; a second restore after
		// Market.setOwned records it.
		clickPreference(settings, "restore");
		assertFalse(AppState.isUnlocked(settings, "itss.fingerpen.animals"));

		Market.setOwned("itss.fingerpen.animals");
		clickPreference(settings, "restore");
		// The animals list is built directly with a category extra. Its hidden info view, and a
		// tap on the first cell that starts DrawingActivity, show that the category now counts as
		// unlocked.
		ProjectListActivity pictures = Robolectric.buildActivity(ProjectListActivity.class,
				new Intent(settings, ProjectListActivity.class).putExtra("category", "animals")).setup().get();
		MainMenuTest.idle();
		assertEquals(View.GONE, pictures.findViewById(R.id.info).getVisibility());
		GridView grid = pictures.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(0), 0, grid.getItemIdAtPosition(0));
		assertEquals(DrawingActivity.class.getName(),
				shadowOf(pictures).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aboutShowsTheVersionAndSharesRatesAndListsGames() throws Exception {
		Host.prepare();
		SettingsActivity settings = openSettings();
		clickPreference(settings, "about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		Host.screenshot(about.getWindow().getDecorView(), "about_dialog");
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.textView3)).getText().toString());

		// The positive button shares the market's text; the negative opens the store page, and the
		// neutral opens the same address with "&showAll=1".
		click(about, AlertDialog.BUTTON_POSITIVE);
		Intent share = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(settings.market.getShareText(), share.getStringExtra(Intent.EXTRA_TEXT));

		click(about, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainMenuTest.STORE, MainMenuTest.nextUrl(settings));
		click(about, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MainMenuTest.STORE + "&showAll=1", MainMenuTest.nextUrl(settings));
	}

	@Test
	public void aboutLinksFallBackToWebPagesWhenNoStoreAppIsInstalled() throws Exception {
		Host.prepare();
		// With only a browser installed, the same two buttons open the web form of the page
		// instead.
		MainMenuTest.installOnlyABrowser();
		SettingsActivity settings = openSettings();
		clickPreference(settings, "about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();

		click(about, AlertDialog.BUTTON_NEGATIVE);
		assertEquals(MainMenuTest.WEB, MainMenuTest.nextUrl(settings));
		click(about, AlertDialog.BUTTON_NEUTRAL);
		assertEquals(MainMenuTest.WEB + "&showAll=1", MainMenuTest.nextUrl(settings));
	}

	/**
	 * Presses a dialog button chosen by its BUTTON_* constant, then idles so the started intent is
	 * recorded before the caller reads it.
	 */
	static void click(AlertDialog dialog, int which) {
		Button button = dialog.getButton(which);
		button.performClick();
		MainMenuTest.idle();
	}
}
