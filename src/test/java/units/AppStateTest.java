/*
 * Checks AppState's unlock rules and its loading of each category's pictures against the data that
 * Host.prepare sets up. Unlock checks compare a category's stored keys with the key that
 * getProductKey builds from the "hash" setting. The tests therefore rewrite that setting or the
 * categories table directly and watch isUnlocked and isUnlockedSimple diverge. Loading tests
 * compare the ordered picture names of each category with and without the "upgrade" flag and the
 * buy placeholder.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.babydrawing.cn.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The unlock rules and the loading of each category's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
	private static final String FREE = "finger.pen.free_sample";
	private static final String ANIMALS = "itss.fingerpen.animals";

	/**
	 * Reduces a list to its picture names, so order and membership are compared in one assertion.
	 */
	private static List<String> names(List<ProjectDescriptor> projects) {
		List<String> names = new ArrayList<String>();
		for (ProjectDescriptor p : projects)
			names.add(p.getName());
		return names;
	}

	@Test
	public void aCategoryUnlocksOnlyByTheKeyOfTheCurrentHash() throws Exception {
		Host.prepare();
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferences settings = c.getSharedPreferences("settings", 0);
		settings.edit().putString("hash", "abc").commit();
		CategoryDatabase db = new CategoryDatabase(c);

		// The free sample's key is the fixed "true"; other keys are the hash, "1" and the sku,
		// e.g. "abc1itss.fingerpen.animals" for hash "abc".
		assertEquals("true", AppState.getProductKey(c, FREE));
		assertTrue(AppState.isUnlocked(c, FREE) && AppState.isUnlockedSimple(c, FREE));

		assertEquals("abc1" + ANIMALS, AppState.getProductKey(c, ANIMALS));
		assertFalse(AppState.isUnlocked(c, ANIMALS) || AppState.isUnlockedSimple(c, ANIMALS));
		// updatePurchased stores the current product key, which is why getKey then equals the
		// "abc1" form.
		db.updatePurchased(ANIMALS);
		assertEquals("abc1" + ANIMALS, db.getCategoryBySku(ANIMALS).getKey());
		assertTrue(AppState.isUnlocked(c, ANIMALS) && AppState.isUnlockedSimple(c, ANIMALS));

		// Another install's hash no longer matches the stored key.
		settings.edit().putString("hash", "xyz").commit();
		// With hash "xyz" the computed key becomes "xyz1…", so the stored "abc1…" value no longer
		// matches either check.
		assertFalse(AppState.isUnlocked(c, ANIMALS) || AppState.isUnlockedSimple(c, ANIMALS));

		// The alternate key counts for isUnlocked only.
		SQLiteDatabase w = db.getWritableDatabase();
		// purchased_by_upgrade holds the alternate key; writing the current key there satisfies
		// isUnlocked, while isUnlockedSimple stays false.
		w.execSQL("UPDATE categories SET purchased_by_upgrade = ? WHERE sku = ?", new Object[] {"xyz1" + ANIMALS, ANIMALS});
		w.close();
		assertTrue(AppState.isUnlocked(c, ANIMALS));
		assertFalse(AppState.isUnlockedSimple(c, ANIMALS));

		String unknown = "itss.fingerpen.unknown";
		// An unknown sku has no row, and both checks answer false for it.
		assertNull(db.getCategoryBySku(unknown));
		assertFalse(AppState.isUnlocked(c, unknown) || AppState.isUnlockedSimple(c, unknown));
	}

	@Test
	public void freeSampleSkipsOldPictureNamesUnlessUpgradedAndEachListIsByPriority() throws Exception {
		Host.prepare();
		Context c = RuntimeEnvironment.getApplication();
		AppState.loadCategories(c);
		// Lists come in priority order; without the upgrade flag the free sample leaves out
		// "drzewo".
		assertEquals(List.of("sun", "house", "hill"), names(AppState.getCategoryProjects("free_sample", true, true)));
		assertEquals(List.of("dog", "cat"), names(AppState.getCategoryProjects("animals", true, true)));
		// The same fragment elsewhere loads.
		assertEquals(List.of("rakieta"), names(AppState.getCategoryProjects("space", true, true)));

		c.getSharedPreferences("settings", 0).edit().putBoolean("upgrade", true).commit();
		// State is prepared and loaded again after setting the flag, and the rebuilt free sample
		// list now starts with drzewo.
		Host.prepare();
		AppState.loadCategories(c);
		assertEquals(List.of("drzewo", "sun", "house", "hill"), names(AppState.getCategoryProjects("free_sample", true, true)));
		assertEquals("free_sample", AppState.findProject("free_sample", "drzewo").getCategory());
	}

	@Test
	public void categoryProjectsStartWithTheBuyPlaceholderUnlessSkipped() throws Exception {
		Host.prepare();
		AppState.loadCategories(RuntimeEnvironment.getApplication());
		// With both flags false the list starts with the "buyThisCategory" placeholder, and the
		// first flag drops it. dinosaurs has only the placeholder, and water_animals with the
		// first flag set gives null.
		assertEquals(List.of("buyThisCategory", "dog", "cat"), names(AppState.getCategoryProjects("animals", false, false)));
		assertEquals(List.of("dog", "cat"), names(AppState.getCategoryProjects("animals", true, false)));
		assertEquals(List.of("buyThisCategory"), names(AppState.getCategoryProjects("dinosaurs", false, false)));
		assertNull(AppState.getCategoryProjects("water_animals", true, false));
	}

	@Test
	public void applyLocaleKeepsAnOfferedDeviceLanguageElseEnglishThenTheStoredChoice() throws Exception {
		Host.prepare();
		Application app = RuntimeEnvironment.getApplication();
		SharedPreferences settings = app.getSharedPreferences("settings", 0);

		// There are three cases: an offered device language (pl) is kept and stored; an unoffered
		// one (German) becomes English, in the stored value and the default Locale; a stored
		// choice wins over the device language.
		Locale.setDefault(new Locale("pl"));
		AppState.applyLocale(app);
		assertEquals("pl", settings.getString("locale", null));
		assertEquals("Galeria", app.getString(R.string.cGALLERY));

		// Clearing the settings removes the stored locale, so the device language decides again.
		settings.edit().clear().commit();
		Locale.setDefault(Locale.GERMAN);
		AppState.applyLocale(app);
		assertEquals("en", settings.getString("locale", null));
		assertEquals("en", Locale.getDefault().getLanguage());
		assertEquals("Gallery", app.getString(R.string.cGALLERY));

		settings.edit().putString("locale", "pl").commit();
		Locale.setDefault(Locale.GERMAN);
		AppState.applyLocale(app);
		assertEquals("pl", settings.getString("locale", null));
		assertEquals("pl", Locale.getDefault().getLanguage());
		assertEquals("Galeria", app.getString(R.string.cGALLERY));
	}
}
