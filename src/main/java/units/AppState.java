/*
 * Process-wide static state and helpers for the app. initialize caches preferences, install time,
 * screen size in pixels and dp, and the version code once per process. loadCategories fills
 * categories and the parallel categoryProjects list from the category database and the projects
 * asset folders. The unlock checks compare a category's stored key with the per-install hash from
 * the "settings" preferences plus "1" plus the SKU. Several methods read prefs directly, so
 * initialize has to run before them, and getCategoryProjects and findProject rely on
 * loadCategories having filled both lists in the same order.
 */
package units;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.babydrawing.cn.R;
import com.garvarel.pen.ColoringBookActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParserException;

public class AppState {
	private static final String TAG = AppState.class.getSimpleName();

	/**
	 * Null until initialize runs, and it also serves as initialize's run-once flag.
	 */
	static SharedPreferences prefs = null;

	/**
	 * Stays 0 when the install time can't be read.
	 */
	static long firstInstallTime = 0;
	
	/**
	 * Overwritten by countPurchases with the number of categories that pass isUnlockedSimple.
	 */
	public static int purchaseCount = 1;
	
	public static int screenWidthPx = 0;
	public static int screenHeightPx = 0;
	/**
	 * Screen size in density-independent pixels: pixels divided by density, rounded.
	 */
	public static int widthDp = 0;
	public static int heightDp = 0;
	public static int versionCode = 0;
	
	
	public static ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Parallel to categories: entry i holds the sorted projects of category i.
	 */
	public static ArrayList<ArrayList<ProjectDescriptor>> categoryProjects = new ArrayList<ArrayList<ProjectDescriptor>>();
    public static HashMap<String, String> cache = new HashMap<String, String>();
    /**
     * Endpoint and form key used by ReportTask's POST.
     */
    static String reportUrl = "http://reports.example/report.php";
    static String reportKey = "REPORT_KEY_PLACEHOLDER";


    @SuppressLint("NewApi")
	public static void initialize(Context context) {
		
		// Runs once per process; later calls do nothing because prefs is no longer null.
		if (prefs == null) {
            SecurePreferences s = new SecurePreferences(context, context.getString(R.string.secPreference), "SECURE_PREFERENCES_KEY_PLACEHOLDER", true);
            s.putBooleanById(R.string.app_key_christmas_categories_unlocked,true);

            // PackageInfo.firstInstallTime exists from API 9; on older versions firstInstallTime
            // stays 0.
            if (Build.VERSION.SDK_INT >= 9) {
                PackageManager pkgManager = context.getPackageManager();
                long installed = 0;
                try {
                    installed = pkgManager.getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                    AppState.firstInstallTime = installed;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

            }

			prefs = PreferenceManager.getDefaultSharedPreferences(context);

			DisplayMetrics metrics = new DisplayMetrics(); 
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			AppState.screenWidthPx = metrics.widthPixels; 
			AppState.screenHeightPx = metrics.heightPixels;
			
			
			
			// Example: 1080 px at density 3.0 gives 360 dp; the float division is rounded to the
			// nearest int.
			widthDp=  Math.round(AppState.screenWidthPx/context.getResources().getDisplayMetrics().density);
			heightDp=  Math.round(AppState.screenHeightPx/context.getResources().getDisplayMetrics().density);
			try {
				AppState.versionCode = context.getPackageManager().getPackageInfo(
				        context.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} 
			Log.d("APP","dispWidthDp " +  AppState.widthDp);
		}
	}

	public static boolean isBackgroundMusicOn() {
		if (prefs != null)
			return prefs.getBoolean("backgroundMusic", true);
		return false;
	}

	public static boolean isDemoMode() {
		return false;
	}

	/**
	 * Returns true at most once, because the first call with time at or after the install time
	 * stores informationShowed. Since the offset is 0, any time not earlier than firstInstallTime
	 * qualifies, which includes any time at all when firstInstallTime stayed 0.
	 */
	public static boolean shouldShowInformation(long time) {
		
		if (prefs.getBoolean("informationShowed", false)) return false;
        if (time>=AppState.firstInstallTime+0) {
		setBooleanPref("informationShowed", true);
		return true;
        }
		return false;
	}


	/**
	 * Lines are joined with no separator, so line breaks are dropped ("a\nb" becomes "ab"). Text
	 * is decoded with the platform default charset, and the stream is closed before returning.
	 */
	public static String readStream(InputStream is) throws IOException {
	    BufferedReader in = new BufferedReader(new InputStreamReader(is));
	    StringBuilder responce = new StringBuilder();
	    String line = "";

		while( (line = in.readLine()) != null ){

	        responce.append(line);
	    }

	    is.close();

	    return responce.toString();
	}
	
	/**
	 * When DEBUG == 1 every SKU is unlocked. Otherwise the free sample SKU is always unlocked, and
	 * any other category must store a key or an alternate key equal to hash + "1" + sku (hash
	 * "abc", sku "x.y" gives "abc1x.y"). A null alternate key ends in the catch and falls through
	 * to false.
	 */
	public static Boolean isUnlocked(Context context, String sku) {
		if (BuildConfig.DEBUG == 1) {
			return true;
		} else {
            if (sku.equals("finger.pen.free_sample"))
                return true;

			Category category = new CategoryDatabase(context).getCategoryBySku(sku);
			if (category == null)
				return false;

			SharedPreferences settings = context.getSharedPreferences("settings", 0);

			if (category.getKey() == null)
				return false;

			String hash = settings.getString("hash", "");

			if (category.getKey().equals(hash + "1" + sku))
				return true;

			try {
				if (category.getAltKey().equals(hash + "1" + sku))
					return true;
			} catch(Exception e){

			}
		}
		return false;
	}

	/**
	 * Same check as isUnlocked, but only the primary key is compared.
	 */
	public static Boolean isUnlockedSimple(Context context, String sku) {
		if (BuildConfig.DEBUG == 1) {
			return true;
		} else {
			if (sku.equals("finger.pen.free_sample"))
				return true;

			Category category = new CategoryDatabase(context).getCategoryBySku(sku);
			if (category == null)
				return false;

			SharedPreferences settings = context.getSharedPreferences("settings", 0);

			if (category.getKey() == null)
				return false;

			String hash = settings.getString("hash", "");

			if (category.getKey().equals(hash + "1" + sku))
			    return true;

		}
		return false;
	}

    /**
     * Builds the value that the unlock checks compare against; the free sample returns "true"
     * instead.
     */
    public static String getProductKey(Context context, String sku){
        SharedPreferences settings = context.getSharedPreferences("settings", 0);

        if (sku.equals("finger.pen.free_sample"))
            return "true";

        String hash = settings.getString("hash", "");

        return hash + "1" + sku;
    }

	/**
	 * Counts categories passing isUnlockedSimple; in a DEBUG == 1 build every category counts.
	 */
	public static void countPurchases(Context c) {
		CategoryDatabase g = new CategoryDatabase(c);
		ArrayList<Category> cats = g.getAllCategories();
		int purchaseCount = 0; 
		for (int i=0; i<cats.size(); i++){
			if (AppState.isUnlockedSimple(c, cats.get(i).getSku())) purchaseCount++;
		}
		AppState.purchaseCount = purchaseCount;
		Log.d("APP", "no of purchases " + purchaseCount);
		
	}
	
	public static Boolean isPictureSoundOn(Context c) {
		  SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(c);
		  Boolean sound = settings.getBoolean("pictureSound", true);
		  return sound;
	}

	/**
	 * Uses the stored locale. If none is stored, it adopts the device language when that language
	 * appears in languageValues and falls back to "en" otherwise, and it stores the choice so
	 * later calls skip the search. It then sets the JVM default locale and pushes the locale into
	 * this context's resources.
	 */
	public static void applyLocale(Context c) {
		SharedPreferences settings = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
		String locale = settings.getString("locale", null);
		
		if (locale==null) {
			String locale2 = Locale.getDefault().getLanguage();
			String[] languages = c.getResources().getStringArray(R.array.languageValues);
			boolean found = false;
			for(String language: languages) {
				if (!language.equals(locale2)) continue;
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("locale", locale2);
				// Apply the edits!
				editor.commit();
				locale = locale2;
				found = true;
				break;
			}
			if (!found){
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("locale", "en");
				// Apply the edits!
				editor.commit();
				locale = "en";
			}
		}
		
		Locale myLocale = new Locale(locale);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		c.getResources().updateConfiguration(config, c.getResources().getDisplayMetrics());
		
	}

    /**
     * Returns a new list holding a "buyThisCategory" placeholder first unless skipBuyItem is set,
     * then the first projectCount projects of the named category. Returns null when no category
     * has that name.
     */
    public static ArrayList<ProjectDescriptor> getCategoryProjects(String name, boolean skipBuyItem, boolean includeLocked) {
        int categoryNo = categories.size();
        ArrayList<ProjectDescriptor> prj = new ArrayList<ProjectDescriptor>();

        //add buy item placeholder

        if (!skipBuyItem) {
            ProjectDescriptor item = new ProjectDescriptor();
            item.setName("buyThisCategory");
            prj.add(item);
        }

        for (int i = 0; i < categoryNo; i++) {
            if (categories.get(i).getName().equals(name)) {
                int prjNo = categories.get(i).projectCount;
                Log.d("TAG", "category List " + name + " " + prjNo);
                for (int j = 0; j < prjNo; j++)
                    prj.add(categoryProjects.get(i).get(j));

                return prj;
            }
        }

        return null;

    }

    /**
     * The placeholder is included, so the name "buyThisCategory" matches it. categoryName must
     * name a loaded category, because the fetched list is iterated without a null check.
     */
    public static ProjectDescriptor findProject(String categoryName, String projectName) {

        ArrayList<ProjectDescriptor> projects = getCategoryProjects(categoryName, false, false);

        for (ProjectDescriptor prjd: projects)
            if (prjd.getName().equals(projectName)) return prjd;


        return null;
    }

    public static Category findCategory(String name) {
        for (Category cat :  categories) {
            if (cat.getName().equals(name)) return cat;
        }
        return null;
    }

    public static boolean isPurchaseLocked(){
        return prefs.getBoolean("lockpurchase", false);
    }

    public static boolean isFirstOrientationEnabled() {
        return prefs.getBoolean("changeFirstOrientation", false);
    }

    public static boolean isSecondOrientationEnabled() {
        return prefs.getBoolean("changeSecondOrientation", false);
    }

    /**
     * commit writes synchronously; prefs must already be set by initialize.
     */
    public static void setBooleanPref(String name, boolean value){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    /**
     * Linkify builds each URL as link plus the transform result, and the transform filter returns
     * an empty string, so every match of template links to link itself.
     */
    public static void linkifyText(TextView textView, String template, String link){
        Linkify.addLinks(textView, Pattern.compile(template), link, new AcceptAllMatchFilter(), new EmptyUrlTransformFilter());
    }

    /**
     * Runs only while categories is empty. When no hash is stored yet, it generates one and marks
     * the free sample purchased. Each category then gets its asset projects sorted and appended to
     * categoryProjects, and a failed load still appends an empty list so index i stays aligned
     * with categories.
     */
    static public void loadCategories(Context c) {

        if (AppState.categories.size()==0) {
            CategoryDatabase g = new CategoryDatabase(c);
            SharedPreferences settings = c.getSharedPreferences("settings", 0);
            String hash = settings.getString("hash", "");
            if (hash.equals("")) {
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("hash", ColoringBookActivity.generateHash());
                // Apply the edits!
                editor.commit();
                // Runs only when the hash is first created, so this marking happens once per
                // stored hash.
                g.updatePurchased("finger.pen.free_sample");
            }
            g.getWritableDatabase();
            AppState.categories = g.getAllCategories();
            Log.d("TAG", "category list size " + AppState.categories.size());
            for (int i = 0; i < AppState.categories.size(); i++) {

                Category category = AppState.categories.get(i);
                boolean unlocked = AppState.isUnlocked(c, category.getSku());

                category.setUnlocked(false);
                try {
                    ArrayList<ProjectDescriptor> list = loadProjects(category.getName(), c);
                    // A ProjectDescriptor instance serves as the comparator here.
                    Collections.sort(list, new ProjectDescriptor());
                    AppState.categoryProjects.add(list);
                    // The count is read back by index, which matches i because a category whose
                    // projects fail to load still adds an empty list.
                    category.projectCount = AppState.categoryProjects.get(i)
                            .size();
                } catch (XmlPullParserException e) {

                    Log.d(TAG, "should not get here");
                    e.printStackTrace();
                    AppState.categoryProjects.add(new ArrayList<ProjectDescriptor>());
                } catch (Exception e) {

                    Log.d(TAG, "should not get here");
                    e.printStackTrace();
                    AppState.categoryProjects.add(new ArrayList<ProjectDescriptor>());
                }
            }

            g.close();
        }

    }

    /**
     * Lists the assets in projects/<folder> and parses each chosen file into a ProjectDescriptor
     * tagged with the folder; a null folder returns null. With "upgrade" set, every name
     * containing ".xml" is taken. Otherwise entries without ".xml" are skipped, and .xml names
     * containing any listed substring are skipped in free_sample but kept in every other folder.
     */
    private static ArrayList<ProjectDescriptor> loadProjects(String folder, Context c)
            throws IOException, XmlPullParserException {
        AssetManager manager = c.getAssets();



        if (folder == null)
            return null;
        String fileList[] = manager.list("projects/" + folder);

        ArrayList<String> prjList = new ArrayList<String>();

        SharedPreferences settings = c.getSharedPreferences("settings", 0);
        Boolean upgrade = settings.getBoolean("upgrade", false);

        if (upgrade) {

            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].contains(".xml")) {
                    prjList.add(fileList[i]);
                    continue;
                }

            }

        } else {

            for (int i = 0; i < fileList.length; i++) {
                if (!fileList[i].contains(".xml") || fileList[i].contains("cow") || fileList[i].contains("apple") || fileList[i].contains("fish") || fileList[i].contains("z.xml")
                || fileList[i].contains("listk") || fileList[i].contains("drzewo") || fileList[i].contains("icecream") || fileList[i].contains("9d_3") || fileList[i].contains("rhino") || fileList[i].contains("9c_8") || fileList[i].contains("rakieta")) {
                    if (!fileList[i].contains(".xml") || folder.equals("free_sample"))
                        continue;
                }
                prjList.add(fileList[i]);
            }

        }

        ArrayList<ProjectDescriptor> projects = new ArrayList<ProjectDescriptor>();
        for (int i = 0; i < prjList.size(); i++) {

            // The whole file text goes to the ProjectDescriptor constructor, and readStream closes
            // the stream.
            InputStream s = manager.open("projects/" + folder + "/"
                    + prjList.get(i));

            ProjectDescriptor prj = new ProjectDescriptor(readStream(s));
            prj.logInfo();
            prj.setCategory(folder);

            projects.add(prj);
        }


        return projects;
    }

    /**
     * Posts track on a background ReportTask; the caller gets no result.
     */
    public static void sendReport(String track) {
        new ReportTask().execute(new String[]{track});

    }


}
