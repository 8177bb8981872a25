/*
 * Checks the categories table that CategoryDatabase provides: the order getAllCategories returns,
 * and what opening an older database carries over. oldDatabase writes a bare table at a chosen
 * version under the database name the class opens. Building a CategoryDatabase afterwards upgrades
 * that file, and the test reads keys and the "upgrade" setting.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The categories table: its display order and what an upgrade carries over from an old database.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryDatabaseTest {
	private static final String ANIMALS = "itss.fingerpen.animals";

	@Test
	public void allCategoriesListTheFreeSampleThenRowsAboveSevenBackwardsThenTheRest() throws Exception {
		Host.prepare();
		List<String> names = new ArrayList<String>();
		for (Category category : new CategoryDatabase(RuntimeEnvironment.getApplication()).getAllCategories())
			names.add(category.getName());
		// Twelve names in total, the same count expected after an upgrade below.
		assertEquals(List.of("free_sample", "princesses", "dinosaurs", "halloween", "christmas", "animals",
				"numbers_and_letters", "for_kids", "for_boys", "for_girls", "shapes", "space"), names);
	}

	/** Writes a database of an old version holding the free sample and a bought animals row. */
	private static void oldDatabase(Context c, int version) {
		// Deleting first gives each call an empty file, so the version 7 rows never mix with the
		// version 5 rows.
		c.deleteDatabase("ColorItDB");
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(c.getDatabasePath("ColorItDB"), null);
		// Only the old columns: there is no purchased_by_upgrade column here for the alternate
		// key.
		old.execSQL("CREATE TABLE categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sku TEXT, purchased TEXT)");
		old.execSQL("INSERT INTO categories (name, sku, purchased) VALUES (?, ?, ?)", new Object[] {"free_sample", "finger.pen.free_sample", "true"});
		old.execSQL("INSERT INTO categories (name, sku, purchased) VALUES (?, ?, ?)", new Object[] {"animals", ANIMALS, "old1" + ANIMALS});
		// The stored version is what the upgrade reads to choose its path.
		old.setVersion(version);
		old.close();
	}

	@Test
	public void anUpgradeCarriesPurchasedValuesAndFromVersionSevenAddsTheAlternateKey() throws Exception {
		Host.prepare();
		Context c = RuntimeEnvironment.getApplication();
		SharedPreferences settings = c.getSharedPreferences("settings", 0);
		settings.edit().putString("hash", "new").commit();

		// From version 5, the old purchased value survives and no alternate key is added. space,
		// missing from the old rows, gets an empty key, all 12 rows exist and the "upgrade" flag
		// is set.
		oldDatabase(c, 5);
		Category animals = new CategoryDatabase(c).getCategoryBySku(ANIMALS);
		assertEquals("old1" + ANIMALS, animals.getKey());
		assertNull(animals.getAltKey());
		assertEquals("", new CategoryDatabase(c).getCategoryBySku("itss.fingerpen.space").getKey());
		assertEquals(12, new CategoryDatabase(c).getAllCategories().size());
		assertTrue(settings.getBoolean("upgrade", false));

		settings.edit().remove("upgrade").commit();
		// From version 7, the old key survives and animals' alternate key becomes the current
		// product key, while space's stays null and the flag stays unset. So animals opens by
		// isUnlocked only.
		oldDatabase(c, 7);
		animals = new CategoryDatabase(c).getCategoryBySku(ANIMALS);
		assertEquals("old1" + ANIMALS, animals.getKey());
		assertEquals(AppState.getProductKey(c, ANIMALS), animals.getAltKey());
		assertNull(new CategoryDatabase(c).getCategoryBySku("itss.fingerpen.space").getAltKey());
		assertFalse(settings.getBoolean("upgrade", false));
		assertTrue(AppState.isUnlocked(c, ANIMALS));
		assertFalse(AppState.isUnlockedSimple(c, ANIMALS));
	}
}
