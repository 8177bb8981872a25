/*
 * Builds and refills an SQLite table of drawing categories, one row per category keyed by a store
 * SKU, with a text marker saying whether it is purchased. The constructor reads an unlock flag
 * once through SecurePreferences. onCreate drops and recreates the table, then inserts a row for
 * each category. Each row's purchased value is either empty (locked) or a product key from
 * AppState. onUpgrade reads the old rows, rebuilds the table through onCreate, then copies the old
 * purchase markers back onto the new rows that have the same SKU.
 */
package units;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.babydrawing.cn.R;
import com.garvarel.pen.CategoryDatabaseHelper;

/**
 * Uses the context field inherited from CategoryDatabaseHelper, so that field must already be set
 * once super(context) returns.
 */
public class CategoryDatabase extends CategoryDatabaseHelper {
    /**
     * Read only in the constructor. When true, onCreate gives every category a product key and
     * onUpgrade copies nothing back from the old rows.
     */
    boolean unlocked;
    public CategoryDatabase(Context context) {
        super(context);
        // The preference file name comes from resources, and false is passed as the fallback for
        // the unlock entry.
        SecurePreferences secprefs = new SecurePreferences(this.context, this.context.getString(R.string.secPreference), "YOUR_SECURE_PREFERENCES_KEY", true);
        unlocked = secprefs.getBooleanById(R.string.app_key_christmas_categories_unlocked, false);
        Log.d("DatabaseHelper", "odblokowanie kategorii w database" + unlocked);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        android.util.Log.d("DatabaseHelper", "onCreate");
        // Dropping first lets onCreate also serve as a full reset when onUpgrade calls it, so the
        // CREATE below always builds an empty table.
        db.execSQL("DROP TABLE IF EXISTS categories;");


        // All purchase state is stored as text. purchased_by_upgrade is written only by onUpgrade,
        // and purchase_time is never written here.
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "name TEXT, " +
                "sku TEXT, " +
                "purchased TEXT, " +
                "purchased_by_upgrade TEXT, " +
                "purchase_time TIMESTAMP) ");
        // One ContentValues is reused for every insert, and name, purchased and sku are
        // overwritten before each insert. Columns never put, such as purchase_time, stay null in
        // every row.
        ContentValues cv = new ContentValues();

        // The free sample is always marked purchased, whatever the unlock flag or screen type.
        cv.put("name", "free_sample");
        cv.put("purchased", "true");
        cv.put("sku", "finger.pen.free_sample");
        db.insert("categories", null, cv);

        cv.put("name", "animals");

        // A category is locked only when screenType is not 1 and the unlock flag is false. For
        // example, screenType 1 with unlocked false still takes the else branch and stores
        // AppState's product key for the SKU.
        if(AppConfig.screenType != 1 && !unlocked){
            if(AppConfig.debugMode) {}
            android.util.Log.d("DatabaseHelper", "animals nie sa odblokowane");
            cv.put("purchased", "");
            cv.put("sku", "itss.fingerpen.animals");
        }
        else{
            android.util.Log.d("DatabaseHelper", "animals odblokowane");
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.animals"));
            cv.put("sku", "itss.fingerpen.animals");
        }
        db.insert("categories", null, cv);

        // The remaining categories repeat the same lock rule. Only the name and SKU change, and
        // the SKU is put after the branch instead of inside it.
        cv.put("name", "numbers_and_letters");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.numbersletters"));
        }
        cv.put("sku", "itss.fingerpen.numbersletters");
        db.insert("categories", null, cv);

        cv.put("name", "for_kids");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.4kids"));
        }
        cv.put("sku", "itss.fingerpen.4kids");
        db.insert("categories", null, cv);

        cv.put("name", "for_boys");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else{
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.4boys"));
        }
        cv.put("sku", "itss.fingerpen.4boys");
        db.insert("categories", null, cv);

        cv.put("name", "for_girls");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.4girls"));
        }
        cv.put("sku", "itss.fingerpen.4girls");
        db.insert("categories", null, cv);

        cv.put("name", "shapes");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.shapes"));
        }
        cv.put("sku", "itss.fingerpen.shapes");
        db.insert("categories", null, cv);

        cv.put("name", "space");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.space"));
        }
        cv.put("sku", "itss.fingerpen.space");
        db.insert("categories", null, cv);

        cv.put("name", "christmas");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.christmas"));
        }
        cv.put("sku", "itss.fingerpen.christmas");
        db.insert("categories", null, cv);

        cv.put("name", "halloween");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.halloween"));
        }
        cv.put("sku", "itss.fingerpen.halloween");
        db.insert("categories", null, cv);

        cv.put("name", "dinosaurs");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.dinosaurs"));
        }
        cv.put("sku", "itss.fingerpen.dinosaurs");
        db.insert("categories", null, cv);

        cv.put("name", "princesses");
        if(AppConfig.screenType != 1 && !unlocked)
            cv.put("purchased", "");
        else {
            cv.put("purchased", AppState.getProductKey(context, "itss.fingerpen.princesses"));
        }
        cv.put("sku", "itss.fingerpen.princesses");
        db.insert("categories", null, cv);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Equal or lower versions leave the table untouched.
        if(newVersion <= oldVersion)
            return;

        Log.e("DB", "on upgarde");
        // The query runs before onCreate drops the table. The loop below then reads the old
        // purchased and sku values from this cursor.
        Cursor cursor = db.rawQuery("Select * FROM categories", new String[]{});
        cursor.moveToFirst();
        // Only upgrades that start at version 3 through 6 and end at 7 or later commit the
        // "upgrade" flag. For example, 5 to 8 sets it, while 2 to 8 does not.
        if(newVersion >= 7 && oldVersion <= 6 && oldVersion >=3) {
            SharedPreferences.Editor editor = context.getSharedPreferences("settings", Context.MODE_PRIVATE).edit();
            editor.putBoolean("upgrade", true).commit();
        }

        // Rebuilds the table with default rows, whose purchased values depend on the current
        // unlock flag and screen type.
        onCreate(db);
        while(!cursor.isAfterLast())
        {
            // Skipped because onCreate has already written product keys into every row.
            if(unlocked) {
                Log.d("DatabaseHelper standard", "unlock");
                // nothing to do
            }
            else{
                // Writes each old purchased value onto the new row with the same SKU. An old SKU
                // that is missing from the new table updates nothing. String.valueOf turns a null
                // column into the text "null".
                if(oldVersion != 7){
                    Log.d("DatabaseHelper", "weszlo w if");
                    db.execSQL("UPDATE categories SET purchased = ? WHERE sku = ?", new Object[]{String.valueOf(cursor.getString(cursor.getColumnIndex("purchased"))), String.valueOf(cursor.getString(cursor.getColumnIndex("sku")))});
                }
                else{
                    Log.d("DatabaseHelper", "weszlo w else");
                    // From version 7, the row also gets AppState's product key for its SKU in
                    // purchased_by_upgrade, before purchased is restored the same way as in the
                    // other branch.
                    db.execSQL("UPDATE categories SET purchased_by_upgrade = ? WHERE sku = ?", new Object[]{String.valueOf(AppState.getProductKey(context, cursor.getString(cursor.getColumnIndex("sku")))), String.valueOf(cursor.getString(cursor.getColumnIndex("sku")))});

                    db.execSQL("UPDATE categories SET purchased = ? WHERE sku = ?", new Object[]{String.valueOf(cursor.getString(cursor.getColumnIndex("purchased"))), String.valueOf(cursor.getString(cursor.getColumnIndex("sku")))});
                }
            }
            cursor.moveToNext();
        }
        cursor.close();
    }


}
