/*
 * Runs the main menu. onCreate loads secure and plain preferences and shared app state, creates
 * the static market and an interstitial ad, picks the layout by showAds, and wires each menu
 * button to a listener that receives this activity. openGallery, openProjectList and
 * startRandomSheet start another activity and finish this one. Purchase results are handled in
 * onPurchaseResult, which restarts the activity on success. onDestroy releases the background
 * bitmap, the dialogs and the ads in turn.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.market.Market;
import app.market.MarketFactory;
import app.market.MarketHost;

import com.babydrawing.cn.R;

import java.util.ArrayList;
import java.util.Random;

import units.AdManager;
import units.AppConfig;
import units.AppState;
import units.BitmapLoader;
import units.CategoryDatabase;
import units.InterstitialAdManager;
import units.LayoutSwitcher;
import units.MusicPlayer;
import units.OrientationHelper;
import units.ProjectDescriptor;
import units.SecurePreferences;

public class ColoringBookActivity extends Activity implements MarketHost
{
	/**
	 * It is static, so other classes read the value last loaded in onCreate; it falls back to
	 * AppConfig.isLandscape when the preference is absent.
	 */
	public static boolean showAds;
	public static Market market;
	
	protected SQLiteDatabase database;
	private SecurePreferences prefs;
	boolean launching = false;
	private boolean initialized = false;
	
	private RelativeLayout mainLayout;
	private Bitmap backgroundBitmap;

	Dialog exitDialog;
	private Dialog loadingDialog;

	InterstitialAdManager interstitialManager;
	Context activityContext;	
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		// prefs must exist before showAds is read, and both happen before super.onCreate and
		// before the layout is chosen from showAds.
		prefs = new SecurePreferences(this, getString(R.string.secPreference), "SECURE_PREFERENCES_KEY_PLACEHOLDER", true);
		showAds = prefs.getBooleanById(R.string.coloringbook_key_show_ads, AppConfig.isLandscape);	

		super.onCreate(savedInstanceState);
		
		// The categories loaded here feed the category-count log and the sheet pool in
		// startRandomSheet.
		AppState.initialize(this);
		AppState.loadCategories(this);
		
		System.gc();

		activityContext = this;		
		// market is static, so every instance shares it and each onCreate replaces it. The ad
		// manager below needs it, so it must be created first.
		market = MarketFactory.createMarket(this);
		
		interstitialManager = new InterstitialAdManager(this, market);
		interstitialManager.createAd();
		interstitialManager.loadAd();

		
		// The "settings" file holds the first-run "hash" checked below and the "swdp" value
		// written by storeScreenSize.
		SharedPreferences storage = getSharedPreferences("settings",
				MODE_PRIVATE);

		
		AppState.applyLocale(this);
		LayoutSwitcher ls = new LayoutSwitcher(this);
		ls.setMainLayout(showAds);
		
		AppState.countPurchases(activityContext);
		
		mainLayout = (RelativeLayout) findViewById(R.id.MainLayout);

		// The bitmap is kept in a field so onDestroy can detach and recycle it.
		backgroundBitmap = BitmapLoader.decodeResource(this, R.drawable.main_bg, Bitmap.Config.ARGB_8888);
		BitmapDrawable background = new BitmapDrawable(backgroundBitmap);
		mainLayout.setBackgroundDrawable(background);
		
		// A missing hash marks a first run: a random hash from generateHash is committed and the
		// water animals category is marked purchased, so this block runs only while no hash is
		// stored.
		if (storage.getString("hash", "").equals("")){
			SharedPreferences.Editor editor = storage.edit();
			editor.putString("hash", generateHash());
			editor.commit();
			CategoryDatabase database = new CategoryDatabase(this);
			database.updatePurchased("color.it.water_animals");					
		}
				
		// The writable database is opened and closed at once; the field keeps the reference that
		// onDestroy closes again.
		database = (new CategoryDatabase(this)).getWritableDatabase();
		database.close();
		
		Log.d("TAG", "categoryList size = " + AppState.categories.size());
		storeScreenSize();

		Runtime info = Runtime.getRuntime();
		Log.v("onCreate", "maxMemory:" + Long.toString(info.maxMemory()) +" "+ info.freeMemory());

		AdManager.attach(this);
		if (AdManager.isEnabled() && (AppState.shouldShowInformation(System.currentTimeMillis()))) {
			
		}

		Button btnColoringSheets = (Button) findViewById(R.id.btnColoringSheets);
		Button btnRandomColoringSheet = (Button) findViewById(R.id.btnRandomColoringSheet);
		Button btnGallery = (Button) findViewById(R.id.btnGallery);
		ImageButton btnSettings = (ImageButton) findViewById(R.id.btnSettings);
		ImageButton btnLike = (ImageButton) findViewById(R.id.like);
		ImageButton btnPlus = (ImageButton) findViewById(R.id.plus);
		ImageButton btnGames = (ImageButton) findViewById(R.id.moreGames);
		
		// If the font asset cannot be loaded, the exception is swallowed and the three text
		// buttons keep their default typeface.
		try {
			Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/comic.ttf");
			btnColoringSheets.setTypeface(tf);
			btnRandomColoringSheet.setTypeface(tf);
			btnGallery.setTypeface(tf);
		}
		catch (Exception ex) {}
		
		btnColoringSheets.setOnClickListener(new CategoryClickListener(ColoringBookActivity.this));

		btnRandomColoringSheet.setText(getResources().getString(
				R.string.cRANDOM_COLORING_SHEET));
		btnRandomColoringSheet.setOnClickListener(new DrawingClickListener(ColoringBookActivity.this));
		

		btnGallery.setText(getResources().getString(R.string.cGALLERY));
		btnGallery.setOnClickListener(new GalleryClickListener(ColoringBookActivity.this));

		btnSettings.setOnClickListener(new SettingsClickListener(ColoringBookActivity.this));

		// The three image buttons get a transparent background so only their image shows.
		btnLike.setBackgroundColor(getResources().getColor(R.color.Transparent));
		btnLike.setOnClickListener(new LikeClickListener(ColoringBookActivity.this));

		btnPlus.setBackgroundColor(getResources().getColor(R.color.Transparent));
		btnPlus.setOnClickListener(new PurchaseClickListener(ColoringBookActivity.this));
		
		btnGames.setBackgroundColor(getResources().getColor(R.color.Transparent));
		btnGames.setOnClickListener(new MoreGamesClickListener(ColoringBookActivity.this));	

	}
	
	
	/**
	 * Stores the smallest screen side in dp under "swdp" by dividing pixels by density and
	 * rounding the smaller side. For example, 1080x1920 px at density 3.0 gives 360x640 dp and
	 * stores 360.
	 */
	public void storeScreenSize(){
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		float density  = getResources().getDisplayMetrics().density;
		float dpWidth  = outMetrics.widthPixels / density;
		float dpHeight = outMetrics.heightPixels / density;
		SharedPreferences storage = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		// calculate the smallest screen dimension
		editor.putInt("swdp", Math.round(Math.min(dpHeight, dpWidth)));
		editor.commit();
		Log.d("swdp", ""+(Math.round(Math.min(dpHeight, dpWidth))));
	}
	
	/**
	 * Builds a random string of 2 to 32 characters, since nextInt(31) yields 0 to 30 before 2 is
	 * added. Each character is '0' plus 0 to 77, so codes 48 to 125, from '0' to '}'.
	 */
	public static String generateHash()
	{

		Random generator = new Random();
		StringBuilder randomStringBuilder = new StringBuilder();

		int randomLength = generator.nextInt(31);
		randomLength += 2;
		char tempChar;
		for (int i = 0; i < randomLength; i++)
		{
			tempChar = (char) (generator.nextInt(78) + '0');
			randomStringBuilder.append(tempChar);
		}

		return randomStringBuilder.toString();
	}	

	@Override
	public void onDestroy()
	{
		Log.d("ColoringBookActivity", "onDestroy");

		// The background is detached before the bitmap is recycled, so the layout never draws a
		// recycled bitmap.
		if (mainLayout != null)
			mainLayout.setBackgroundResource(0);

		if (backgroundBitmap != null && !backgroundBitmap.isRecycled())
		{
			backgroundBitmap.recycle();
		}
		backgroundBitmap = null;
		// Open dialogs are dismissed so they do not outlive the activity window.
		if (exitDialog != null)
			exitDialog.dismiss();
		exitDialog = null;

		if (loadingDialog != null)
			loadingDialog.dismiss();
		loadingDialog = null;

			AdManager.destroy();

		super.onDestroy();
		// Closes the database reference kept from onCreate; activityContext is cleared only when
		// ads are off.
		database.close();
		if (!showAds){
			activityContext = null;
		}

	}

	@Override
	public void onPause()
	{
		Log.d("ColoringBookActivity", "pausing activity");
		AdManager.pause();
		MusicPlayer.onAppPause(this);
		super.onPause();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}		
	
	@Override
	public void onPurchaseResult(int result) {
		// 100: purchase succeeded, 101: purchase failed
		if(result == 100) {
			this.finish();
			this.startActivity(getIntent());
			Log.d("ColoringBookActivity", "buy result");
			AppState.countPurchases(activityContext);

		} else if(result == 101) {
			Toast.makeText(activityContext, getResources().getString(R.string.cPURCHASE_FAILED), Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Forwards a purchase code to the shared market created in onCreate.
	 */
	public void handleMessage(String code) {
		market.purchase(code);
	}
	
	@Override
	public void onStop(){
		super.onStop();
	}

	@Override
	public void onResume()
	{
		Log.d("ColoringBookActivity", "resuming activity");

		// AdManager is resumed before super.onResume and attached again after it, as in onCreate,
		// and then music resumes.
		AdManager.resume();
		super.onResume();
		AdManager.attach(this);
		
		MusicPlayer.resume(this);
		Log.d("ColoringbookActivity", "onresume");			
		
	}


	/**
	 * Each navigation method finishes this activity after starting the next one, so going back
	 * from there does not return to this menu.
	 */
	final void openGallery()
	{
		Log.d("ColoringBookActivity", "starting GalleryActivity");
		Intent intent = new Intent(ColoringBookActivity.this, GalleryActivity.class);
		startActivity(intent);
		this.finish();
	}

	void startRandomSheet(Context context)
	{
		Log.d("ColoringBookActivity", "starting DrawingActivity");

		Random rand = new Random();
		
		int numCat = AppState.categories.size();
		
		ArrayList<ProjectDescriptor> projectsSnapshot = new ArrayList<ProjectDescriptor>();

		// An orientation of 9, for instance, admits sheets stored as -1, 9 or 1.
		int orientation = OrientationHelper.computeOrientation(this);

		// Assumes categoryProjects is indexed in parallel with categories. Only random-enabled sheets
		// in unlocked categories qualify. Their orientation must be -1 (any), equal to the current
		// one, or equal to it plus 8, and the name must not be "empty".
		for(int i = 0; i < numCat; i++)
		if (AppState.isUnlocked(context, AppState.categories.get(i).getSku())){
			ArrayList<ProjectDescriptor> cProjects = AppState.categoryProjects.get(i);

			for (int j = 0, caps = cProjects.size(); j < caps; j++)
			{
				if ( cProjects.get(j).isRandom() &&
						(cProjects.get(j).getOrientation() == -1 ||
								cProjects.get(j).getOrientation() == orientation ||
								cProjects.get(j).getOrientation() + 8 == orientation) &&
						!cProjects.get(j).getName().equals("empty"))
				{
					projectsSnapshot.add(cProjects.get(j));
				}
			}
		}
		int idx;

		// With no eligible sheet nothing starts: launching is reset, setSensorOrientation is
		// applied, and the menu stays open. This branch also keeps rand.nextInt from being called
		// with 0, which would throw.
		if (projectsSnapshot.size() == 0)
		{
			launching = false;
			OrientationHelper.setSensorOrientation(this); 

		} else
		{
			// nextInt(size) returns 0 to size-1, so the assert always holds; with 5 sheets, idx is
			// 0 to 4.
			idx = rand.nextInt(projectsSnapshot.size());
			Log.d("ColoringBookActivity", "idx: "+ idx );
			Log.d("ColoringBookActivity", "size: "+ projectsSnapshot.size() );
			assert(idx >= 0 && idx < projectsSnapshot.size());
			ProjectDescriptor projectDescr = projectsSnapshot.get(idx);

			Intent intent = new Intent(ColoringBookActivity.this, DrawingActivity.class);

			String category = projectDescr.getCategory();
			String name = projectDescr.getName();

			// DrawingActivity receives the sheet by category and name, plus "from" naming this
			// activity.
			intent.putExtra("category", category);
			intent.putExtra("name", name);
			intent.putExtra("from", "ColoringBookActivity");
			startActivity(intent);
			this.finish();
		}
	}


	final void openProjectList()
	{
		Log.d("ColoringBookActivity", "starting ProjectListActivity");
		Intent intent = new Intent(this, ProjectListActivity.class);
		startActivity(intent);
		this.finish();
	}

	@Override
	public void onBackPressed()
	{
		// Back opens the exit dialog instead of closing the activity.
		showExitDialog();
	}

	public void showExitDialog()
	{
		// Each call builds a new dialog with the shared market and keeps it in exitDialog so
		// onDestroy can dismiss it.
		exitDialog = new ExitDialog(ColoringBookActivity.this, this, market);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.show();

	}

	@Override
	public void onStart() {
		super.onStart();

	}

}
