/*
 * One activity serves two screens, chosen by the launching intent. With no extras it shows the
 * category grid; with a "category" extra it shows that category's pictures. Picking a category
 * restarts this activity with the extra (showCategory), and picking a picture opens
 * DrawingActivity (openPicture); both finish the current instance. As a MarketHost,
 * onPictureChosen forwards a purchase to the market and onPurchaseResult reacts to its result
 * code. An interstitial ad is created and loaded in onCreate, banner ads follow the lifecycle, and
 * onDestroy recycles the three decoded bitmaps.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.babydrawing.cn.R;

import java.util.ArrayList;

import app.market.Market;
import app.market.MarketFactory;
import app.market.MarketHost;
import units.GradientTextView;
import units.SecurePreferences;

public class ProjectListActivity extends Activity implements MarketHost
{

	/**
	 * Static and only assigned on the picture screen; onDestroy clears it only while picking is
	 * still true.
	 */
	private static GridView grid;
	private ArrayList<units.ProjectDescriptor> pictures;
	private units.ProjectAdapter pictureAdapter;
	private units.CategoryAdapter categoryAdapter;
	private String category;
	Context context;
	Bundle extras;
	Dialog categoryDialog;
	Dialog progressDialog;
	private GridView categoryList;
	private ImageView headerImage;
	private ImageView logoView;
	private RelativeLayout container;
	private Bitmap background;
	private Bitmap title;
	private Bitmap logo;
	public Market market;
	private GradientTextView headerView;
	private SecurePreferences secureStore;
    /**
     * Starts true and becomes false only when the category's SKU is unlocked; it decides whether
     * the locked notice is shown.
     */
    private Boolean locked;
	/**
	 * Set true exactly when the SKU is unlocked; it selects which listener handles picture clicks.
	 */
	private Boolean categoryLocked;
    units.InterstitialAdManager interstitialManager;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		secureStore = new SecurePreferences(this, getString(R.string.secPreference), "YOUR_SECURE_PREFERENCES_KEY", true);
		super.onCreate(savedInstanceState);
        units.AppState.initialize(this);
        units.AppState.loadCategories(this);
		units.AppState.applyLocale(this);

		this.extras = getIntent().getExtras();
		context = this;


		// The market is created first because the interstitial manager is built from it.
		this.market = MarketFactory.createMarket(this);
		this.interstitialManager = new units.InterstitialAdManager(this, market);
		this.interstitialManager.createAd();
		this.interstitialManager.loadAd();

		setContentView(R.layout.project_list_activity);
		container = (RelativeLayout) findViewById(R.id.project_list_container);
		this.background = units.BitmapLoader.decodeResource(this, R.drawable.project_list_bg, Bitmap.Config.ARGB_8888);
		BitmapDrawable db1 = new BitmapDrawable(background);
		container.setBackgroundDrawable(db1);

		
		logoView = (ImageView)findViewById(R.id.ivbg);

		if(logoView != null){
            this.logo = units.BitmapLoader.decodeResource(this, R.drawable.logo);
			logoView.setImageBitmap(logo);
		}
		
		units.CategoryDatabase db = new units.CategoryDatabase(this);
		this.locked = true;
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.AdContainer);
		units.AdManager.attach(this, adContainer);
		/*
		 * Category display
		 */
		units.CategoryDatabase categoryDB = new units.CategoryDatabase(this);

		// No extras means the category screen; any extras mean the picture screen, which expects a
		// "category" string.
		if(extras == null){

			headerImage = (ImageView)findViewById(R.id.iv1);
			headerView = new GradientTextView(this, super.getResources().getString(R.string.select_a_category));

			int orientation = getResources().getConfiguration().orientation;
			int textSize = getResources().getDimensionPixelSize(R.dimen.headerTextSize);
			int headerWidth = getResources().getDimensionPixelSize(R.dimen.headerWidth);
			int s = getResources().getDimensionPixelSize(R.dimen.headerStrokeSize);
			headerView.setTextSize(textSize);
			headerView.setStroke(s);
			// The header is rendered to a bitmap headerWidth pixels wide and 100 high and kept in
			// title so onDestroy can recycle it.
			headerView.resize(headerWidth, 100);
			this.title = headerView.getBitmap();
			headerImage.setImageBitmap(title);
			// In landscape the header gets its left and top margins from dimensions; other
			// orientations keep the layout's parameters.
			if(orientation == Configuration.ORIENTATION_LANDSCAPE){	
				android.widget.RelativeLayout.LayoutParams p = new android.widget.RelativeLayout.LayoutParams(headerImage.getLayoutParams());
			
				int margin = getResources().getDimensionPixelSize(R.dimen.headerTopMargin);
				p.setMargins(getResources().getDimensionPixelSize(R.dimen.headerLeftMargin), margin, 0, 0);
				headerImage.setLayoutParams(p);
			}
			categoryList = (GridView)findViewById(R.id.grid);

			categoryAdapter = new units.CategoryAdapter(this, units.AppState.categories);
			categoryList.setAdapter(categoryAdapter);
			
			categoryList.setColumnWidth(Math.round(context.getResources().getDimensionPixelSize(R.dimen.category_item_width)));
			
			categoryList.setOnItemClickListener(new ProjectListItemClickListener(this, this));

		}

		else{

			/*
			 * Picture display
			 */
			this.category = extras.getString("category");
			// The category is looked up by the name from the extras; its SKU drives every unlock
			// check below.
			units.Category temp = categoryDB.getCategoryByName(this.category);
			if(units.AppState.isUnlocked(this.context, temp.getSku())){
				this.locked = false;

			}
			this.categoryLocked = false;
			if(units.AppState.isUnlocked(this.context, temp.getSku())){
				this.categoryLocked = true;

			}
			
			// The notice is built with caret markers around the store phrase and its optional
			// price, so that phrase can be found again after the carets are stripped.
			if(locked){
				TextView v = (TextView)findViewById(R.id.info);
				String cat = super.getResources().getString(R.string.category_is_locked);
				String p = units.AppState.cache.get(temp.getSku());
				String rdy;
				if(p != null){
					rdy = cat + " - " + p+". ";
				}
				else{
					rdy = cat +". ";
				}
				rdy += super.getResources().getString(R.string.category_is_locked_2);
				rdy += " ^Amazon App Shop";
				String price = units.AppState.cache.get("itss.fingerpen.fullversion");
				String rdy2;
				if(price != null){
					rdy2 = rdy + " - " + price+"^.";
				}
				else{
					rdy2 = rdy +"^.";
				}
				try{
					v.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/segoeprb.ttf"));
				}
				catch(Exception e){}
				v.setVisibility(View.VISIBLE);
				// For a text such as "ab ^Shop - $1^." the first caret is at 3 and the last at 13,
				// so end is 12. After stripping, "ab Shop - $1." gives substring(3, 12) = "Shop -
				// $1", which is the span that becomes a link. The -1 makes up for the first caret
				// being removed.
				int start = rdy2.indexOf("^");
				int end = rdy2.lastIndexOf("^")-1;
				
				String toShow = rdy2.replace("^", "");
				v.setText(toShow);
				units.AppState.linkifyText(v, toShow.substring(start, end), 
					"http://www.amazon.com/gp/mas/dl/android?p=com.garvarel.pen.full");
			}
			// Any exception is swallowed, and pictures stays null for the adapter.
			try {
				pictures = units.AppState.getCategoryProjects(category, units.AppState.isUnlocked(context, temp.getSku()), units.AppState.isUnlockedSimple(context, temp.getSku()));
			} catch (Exception e) {

			}

			// category is null only when the extra holds no "category" value; the header then asks
			// for a category.
			int titleId = R.string.select_a_picture;
			if (category == null) {
				titleId = R.string.select_a_category;
			}
			new units.HeaderRenderer(this).showHeader(getString(titleId));

			grid = (GridView)findViewById(R.id.grid);
			grid.setColumnWidth(Math.round(context.getResources().getDimensionPixelSize(R.dimen.project_item_width)));
			grid = (GridView)findViewById(R.id.grid);
			pictureAdapter = new units.ProjectAdapter(this, pictures, this.category);
			grid.setAdapter(pictureAdapter);
			// The image loader pauses while the grid is dragged but keeps loading during flings.
			com.nostra13.universalimageloader.core.listener.PauseOnScrollListener scrollListener = new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(pictureAdapter.getImageLoader(), true, false);
			grid.setOnScrollListener(scrollListener);

		
			Log.d("CATEGORY", "name : " +category+ " hash " + temp.getKey() );
				if(!locked && categoryLocked){
					
				}
				// Unlocked categories open pictures; otherwise taps go to the restore-purchases
				// listener.
				if(categoryLocked){
					Log.d("LOCK", "categoryLocked false");
					grid.setOnItemClickListener(new PictureItemClickListener(this));
				}
				else{
					this.grid.setOnItemClickListener(new RestorePurchasesListener(this));	
				}
		}	

	}

	/**
	 * The argument's string form becomes the "category" extra; finishing means back from the new
	 * instance does not return here.
	 */
	void showCategory(Object argument){
		Log.d("ProjectListActivity", "displaying category "+argument.toString());
		Intent i = new Intent(ProjectListActivity.this, ProjectListActivity.class);
		i.putExtra("category", ""+argument);

		startActivity(i);
		finish();
	}

	/**
	 * Stays true until a picture is opened or a purchase succeeds; onDestroy detaches the picture
	 * grid only while it is true.
	 */
	boolean picking = true;
	/**
	 * Passes the picture name, the current category and a "from" marker to DrawingActivity, then
	 * finishes.
	 */
	void openPicture(Object argument){
		Log.d("ProjectListActivity", "displaying picture "+argument.toString()+" to draw");
		this.picking = false;
		Intent i = new Intent(ProjectListActivity.this, DrawingActivity.class);
		i.putExtra("name", ""+argument);
		i.putExtra("category", extras.getString("category"));
		i.putExtra("from", "ProjectListActivity");
		startActivity(i);
		finish();
	}


	@Override
	public void onStart() {
		super.onStart();
		if (market != null) {
			// do nothing
		}
	}



	@Override
	public void onResume() 
	{	
		super.onResume();
		units.MusicPlayer.resume(this);

		if(market != null){
		}
		
		int titleId = R.string.select_a_picture;
		if (category == null) {
			titleId = R.string.select_a_category;
		}
		// The header is redrawn on every resume with the same title rule as onCreate.
		new units.HeaderRenderer(this).showHeader(getString(titleId));
		units.AdManager.resume();


		LinearLayout adContainer = (LinearLayout)findViewById(R.id.AdContainer);
		units.AdManager.attach(this, adContainer);
	}

	@Override
	public void onDestroy()
	{
		Log.d("ProjectListActivity", "onDestroy");
		if(headerImage != null)headerImage.setImageBitmap(null);
		if(logoView != null)logoView.setImageBitmap(null);
		if(container != null) container.setBackgroundResource(0);
		if(background != null && !background.isRecycled()){
			background.recycle();
		}
		background = null;
		if(title != null && !title.isRecycled()){
			title.recycle();
		}
		title = null;
		if(logo != null && !logo.isRecycled()){
			logo.recycle();
		}
		logo = null;


		if(categoryAdapter != null){
			categoryAdapter.setActive(true);
			
		}
		// categoryList is set only on the category screen; otherwise the picture grid is detached
		// if picking is still true, and a NullPointerException there is ignored.
		if(categoryList != null){
			categoryList.setAdapter(null);
			categoryList = null;
		}
		else{
			try{
				if(this.picking && grid != null){
					grid.setAdapter(null);
					grid = null;
				}
			}
			catch(NullPointerException e){

			}
		}
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		progressDialog = null;
		
		if(categoryDialog != null){
			categoryDialog.dismiss();
		}
		categoryDialog = null;

		units.AdManager.destroy();

		super.onDestroy();
		if (market != null) {
			// do nothing
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
	}


	/**
	 * The dialog is kept in categoryDialog so onDestroy can dismiss it.
	 */
	public void showNameDialog(String picName){
		categoryDialog = new BuyCategoryDialog(this, context, picName);

		categoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		categoryDialog.show();
	}


	public void onPictureChosen(String picChosen)
	{
		market.purchase(picChosen);
	}

	@Override
	public void onBackPressed(){

		// From the picture screen, back restarts this activity without extras to show the category
		// screen; from the category screen it goes to ColoringBookActivity.
		if(extras != null){

			Intent back = new Intent(ProjectListActivity.this, ProjectListActivity.class);

			startActivity(back);
			finish();
			
		}
		else{

				Intent back = new Intent(ProjectListActivity.this, ColoringBookActivity.class);
				startActivity(back);
				finish();
				
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		if (market != null) {
			// do nothing
		}
	}

	@Override 
	public void onPause() {
	
		units.AdManager.pause();
		super.onPause(); 
		units.MusicPlayer.onAppPause(this);
	}

	public void showLoadingDialog(){
		progressDialog = new LockPurchaseDialog(this, this);
		
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The loading dialog is shown only if the activity is not already finishing, but it is
		// always stored for onDestroy.
		if(!this.isFinishing()){
			progressDialog.show();
		}
	}

	@Override
	public void onPurchaseResult(int resultCode) {
		// Code 100 clears picking, finishes, returns to ColoringBookActivity and counts the
		// purchase; code 101 shows the purchase-failed message. Any other code is ignored.
		if(resultCode == 100){
			this.picking = false;
			Log.d("ProjectListActivity", "buy result");
				Intent i = new Intent(ProjectListActivity.this, ColoringBookActivity.class);
				finish();
				startActivity(i);
				units.AppState.countPurchases(this.context);

		}
		else if(resultCode ==101){
			Toast.makeText(context, context.getResources().getString(R.string.cPURCHASE_FAILED), Toast.LENGTH_SHORT).show();
		}
	}


}
