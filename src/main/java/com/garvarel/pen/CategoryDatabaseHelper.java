/*
 * Keeps a SQLite table of purchasable drawing categories and reads or updates rows by name or SKU.
 * The table is seeded with fixed rows whose purchased value depends on AppConfig.screenType.
 * onUpgrade snapshots the old rows, rebuilds and reseeds the table through onCreate, then copies
 * the saved purchase state back by SKU. Each query method opens the database, builds Category
 * objects from the name, purchased, sku and purchased_by_upgrade columns, then closes it.
 * getAllCategories also returns the rows in a fixed display order.
 */
package com.garvarel.pen;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import units.AppConfig;
import units.AppState;
import units.Category;

public class CategoryDatabaseHelper extends SQLiteOpenHelper {
	protected Context context;

	public CategoryDatabaseHelper(Context context) {
		// The database is named ColorItDB at schema version 22; raising the version makes
		// SQLiteOpenHelper call onUpgrade on installs that already have it.
		super(context, "ColorItDB", null, 22);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("BaseDatabaseHelper", "onCreate");
		// The table is dropped first so onCreate can also rebuild it from scratch when onUpgrade
		// calls it.
		db.execSQL("DROP TABLE IF EXISTS categories;");
		db.execSQL("CREATE TABLE IF NOT EXISTS categories (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, sku TEXT, purchased TEXT, purchased_by_upgrade TEXT, purchase_time TIMESTAMP) ");
		ContentValues values = new ContentValues();
		// The free_sample row is always seeded with purchased set to "true".
		values.put("name", "free_sample");
		values.put("purchased", "true");
		values.put("sku", "finger.pen.free_sample");
		db.insert("categories", null, values);
		// One ContentValues is reused for every row. Each row overwrites name, purchased and sku
		// before its insert, and purchased_by_upgrade is never set, so it stays null.
		values.put("name", "animals");

		// For screenType 1, purchased is seeded from AppState.getProductKey for the row's SKU;
		// otherwise it is the empty string.
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context, "itss.fingerpen.animals"));
			values.put("sku", "itss.fingerpen.animals");
		} else {
			if (AppConfig.debugMode) {
			}
			values.put("purchased", "");
			values.put("sku", "itss.fingerpen.animals");
		}

		db.insert("categories", null, values);
		values.put("name", "numbers_and_letters");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context,
							"itss.fingerpen.numbersletters"));
		} else {
			values.put("purchased", "");
		}
		values.put("sku", "itss.fingerpen.numbersletters");
		db.insert("categories", null, values);
		values.put("name", "for_kids");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context, "itss.fingerpen.4kids"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.4kids");
		db.insert("categories", null, values);
		values.put("name", "for_boys");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context, "itss.fingerpen.4boys"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.4boys");
		db.insert("categories", null, values);
		values.put("name", "for_girls");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context, "itss.fingerpen.4girls"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.4girls");
		db.insert("categories", null, values);
		values.put("name", "shapes");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context, "itss.fingerpen.shapes"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.shapes");
		db.insert("categories", null, values);
		values.put("name", "space");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context, "itss.fingerpen.space"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.space");
		db.insert("categories", null, values);
		values.put("name", "christmas");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context,
							"itss.fingerpen.christmas"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.christmas");
		db.insert("categories", null, values);
		values.put("name", "halloween");
		if (AppConfig.screenType == 1) {
			values.put("purchased",
					AppState.getProductKey(context,
							"itss.fingerpen.halloween"));
		} else
			values.put("purchased", "");
		values.put("sku", "itss.fingerpen.halloween");
		db.insert("categories", null, values);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		if (newVersion > oldVersion) {
			Log.e("DB", "on upgarde");
			// The old rows are queried before onCreate drops the table so their purchase values
			// can be restored afterwards.
			Cursor cursor = db.rawQuery("Select * FROM categories",
					new String[] {});
			cursor.moveToFirst();
			// Upgrading from a version between 3 and 6 to version 7 or later stores an "upgrade"
			// flag in the settings preferences.
			if (newVersion >= 7 && oldVersion <= 6 && oldVersion >= 3) {
				SharedPreferences sharedPref = context.getSharedPreferences(
						"settings", Context.MODE_PRIVATE);
				Editor editor = sharedPref.edit();
				editor.putBoolean("upgrade", true);
				editor.commit();
			}
			// Rebuilding resets every row to its seeded values; the loop below then writes the
			// saved values back to the rows with the matching SKU.
			onCreate(db);
			while (!cursor.isAfterLast()) {
				// Only an upgrade from version 7 also fills purchased_by_upgrade with the product
				// key. String.valueOf turns a null column into the text "null", and that text is
				// what gets stored.
				if (oldVersion != 7) {
					db.execSQL("UPDATE categories SET purchased = ? WHERE sku = ?",
							new Object[] {
									String.valueOf(cursor.getString(cursor.getColumnIndex("purchased"))),
									String.valueOf(cursor.getString(cursor.getColumnIndex("sku"))) });
				} else {
					db.execSQL("UPDATE categories SET purchased_by_upgrade = ? WHERE sku = ?",
							new Object[] {
									String.valueOf(AppState.getProductKey(context, cursor.getString(cursor.getColumnIndex("sku")))),
									String.valueOf(cursor.getString(cursor.getColumnIndex("sku"))) });
					db.execSQL("UPDATE categories SET purchased = ? WHERE sku = ?",
							new Object[] {
									String.valueOf(cursor.getString(cursor.getColumnIndex("purchased"))),
									String.valueOf(cursor.getString(cursor.getColumnIndex("sku"))) });
				}
				cursor.moveToNext();
			}
			cursor.close();
		}
	}

	/**
	 * Needs at least 8 rows or get(i) throws IndexOutOfBoundsException. Example with 10 rows,
	 * indexes 0 to 9: the result order is 0, 9, 8, 1, 2, 3, 4, 5, 6, 7.
	 */
	public ArrayList<Category> getAllCategories() {
		SQLiteDatabase db = this.getReadableDatabase();
		ArrayList<Category> categories = new ArrayList<Category>();
		Cursor cursor = db.rawQuery("SELECT * FROM categories", new String[] {});
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			Category category = new Category(cursor.getString(cursor
					.getColumnIndex("name")), cursor.getString(cursor
					.getColumnIndex("purchased")), cursor.getString(cursor
					.getColumnIndex("sku")), cursor.getString(cursor
					.getColumnIndex("purchased_by_upgrade")));
			categories.add(category);
			cursor.moveToNext();
		}

		ArrayList<Category> result = new ArrayList<Category>();
		result.add(categories.get(0));

		for (int i = categories.size() - 1; i > 7; i--) {
			result.add(categories.get(i));
		}

		for (int i = 1; i <= 7; i++) {
			result.add(categories.get(i));
		}

		cursor.close();
		db.close();
		return result;
	}

	/**
	 * Sets purchased to the product key AppState derives for this SKU; if no row has that SKU,
	 * nothing changes.
	 */
	public void updatePurchased(String sku) {
		String productKey = AppState.getProductKey(context, sku);
		Log.d("PURCHASE", "UPDATE sku: " + sku);
		String query = "UPDATE categories SET purchased = ? WHERE sku = ?";
		SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(query, new Object[] { String.valueOf(productKey), String.valueOf(sku) });
		db.close();
	}

	public Category getCategoryByName(String name) {
		String query = "SELECT * FROM categories WHERE categories.name = ? LIMIT 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(name) });
		// If no row matches the name, moveToFirst returns false and the getString calls below
		// throw CursorIndexOutOfBoundsException, which is not caught here.
		cursor.moveToFirst();
		Log.d("DB", "cursor length " + cursor.getCount());

		Category category = new Category(cursor.getString(cursor
				.getColumnIndex("name")), cursor.getString(cursor
				.getColumnIndex("purchased")), cursor.getString(cursor
				.getColumnIndex("sku")), cursor.getString(cursor
				.getColumnIndex("purchased_by_upgrade")));
		cursor.close();
		db.close();
		return category;

	}

	public Category getCategoryBySku(String sku) {
		String query = "SELECT * FROM categories WHERE categories.sku = ? LIMIT 1";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, new String[] { String.valueOf(sku) });
		cursor.moveToFirst();
		Log.d("DB", "cursor length " + cursor.getCount());
		Category category = null;
		// getColumnCount counts columns, not rows, so the check passes even with no match; an
		// empty result reaches the catch instead, and the method returns null.
		if (cursor.getColumnCount() != 0) {
			try {
				category = new Category(cursor.getString(cursor
						.getColumnIndex("name")), cursor.getString(cursor
						.getColumnIndex("purchased")), cursor.getString(cursor
						.getColumnIndex("sku")), cursor.getString(cursor
						.getColumnIndex("purchased_by_upgrade")));
				cursor.close();
				db.close();
			} catch (CursorIndexOutOfBoundsException e) {
				e.printStackTrace();
			}
		}
		return category;

	}
}
