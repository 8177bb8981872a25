/*
 * Builds the settings screen from one of two preference XML files and wires preferences to
 * listener objects held in fields. onCreate sets the language list's summary from the
 * languageOptions array, taking the device language on the first visit and the saved value
 * afterwards. The translate entry is kept only when the device language is English. Music resumes
 * and pauses with the activity, back returns to ColoringBookActivity, and showAboutDialog builds
 * the about popup with share, review and more-games buttons.
 */
package com.garvarel.pen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.text.util.Linkify;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.babydrawing.cn.R;

import java.util.Locale;

import app.market.Market;
import app.market.MarketFactory;

public class SettingsActivity extends PreferenceActivity
{
    private String appName = "Coloring Book";
    private Context context = this;
	private units.CategoryDatabase categoryDatabase;
	Market market;
	

	
	public void onCreate(Bundle savedInstanceState) 
	{

        super.onCreate(savedInstanceState);
        units.AppState.initialize(this);
		this.categoryDatabase = new units.CategoryDatabase(this);
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		this.market = MarketFactory.createMarket(this);
		units.AppState.applyLocale(this);
		// A screenType of 1 loads fullpref; every other value loads pref.
		if(units.AppConfig.screenType == 1){
			addPreferencesFromResource(R.xml.fullpref);
		}
		else{

			addPreferencesFromResource(R.xml.pref);
		}

		Preference about = findPreference("about");

		Preference restore = (Preference)findPreference("restore");

		ListPreference language = (ListPreference) findPreference("language");

		Preference translate = findPreference("translate");
		
		// The translate summary is formatted with the app's display name.
		String transInfo = super.getResources().getString(R.string.cTRANSLATE_INFO, super.getResources().getString(R.string.app_name));
		translate.setSummary(transInfo);

		Preference lock =  (Preference)findPreference("lockpurchase");
		if(lock != null){
		   	lock.setOnPreferenceChangeListener(lockPurchaseListener);


		}

		translate = findPreference("translate");

			// The translate entry gets its click listener only when the device language is "en";
			// otherwise it is removed from the "other" category.
			String locale = Locale.getDefault().getLanguage();
			if(locale.equals("en") ){
				translate.setOnPreferenceClickListener(translateClickListener);
		}

		else{
			PreferenceCategory category = (PreferenceCategory)findPreference("other");
			category.removePreference(translate);
		}
		Preference backgroundMusic = findPreference("backgroundMusic");
		backgroundMusic.setOnPreferenceChangeListener(backgroundMusicListener);
		
		int idx = -1;

		if(language != null) {
			// check if it's the first launch, so we should get the language from
			// the current locale
			boolean firstTime = settings.getBoolean("firstTimeInSettings", true);
			// On the first visit the device language is looked up in the list and stored as the
			// selection if found, and the flag is committed so later visits use the saved value.
			if(firstTime){
				locale = Locale.getDefault().getLanguage();
				idx = language.findIndexOfValue(locale);
				editor.putBoolean("firstTimeInSettings", false);
				editor.commit();
				if(idx >= 0){
					language.setValueIndex(idx);
				}
			}
			else{
				String saved = language.getValue();
				idx = language.findIndexOfValue(saved);
				
			}
		}

		// A negative index falls back to the first option. For example, a device language missing
		// from the list gives -1 from findIndexOfValue, so the summary shows entry 0 of
		// languageOptions.
		if(idx < 0){
			idx = 0;
		}
		language.setSummary(super.getResources().getStringArray(R.array.languageOptions)[idx]);
		language.setOnPreferenceChangeListener(languageListener);


		if(about != null){
			about.setOnPreferenceClickListener(this.aboutClickListener);
		}

		if(restore != null){
			restore.setOnPreferenceClickListener(this.restoreClickListener);

		}

	}

	@Override
	public void onBackPressed(){
		Intent back = new Intent(SettingsActivity.this, ColoringBookActivity.class);

		startActivity(back);
		finish();
	}

	@Override
	public void onDestroy()
	{	
		super.onDestroy();
		if(market != null){
		}
	}

	@Override
	public void onResume() 
	{	
		super.onResume();
		units.MusicPlayer.resume(this);
		if(market != null){
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		units.MusicPlayer.onAppPause(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if(market != null){
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		if(market != null){
		}
	}

	/*
	 * About dialog
	 */
	public void showAboutDialog(){
		// The dialog is themed through a wrapper around this activity with popup_theme.
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.popup_theme));
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.about, null);
		
		TextView reviewLink = (TextView)layout.findViewById(R.id.textView6);
		TextView rate = (TextView)layout.findViewById(R.id.textView5);
		Linkify.addLinks(reviewLink, Linkify.ALL);
		Linkify.addLinks(rate, Linkify.ALL);
		

		PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // The version line is set only when the package info was found; otherwise the layout's
        // text stays as inflated.
        if(pInfo != null) {
	        TextView text = (TextView) layout.findViewById(R.id.textView3);
	        String versionName = "Version " + pInfo.versionName;
	        text.setText(versionName);
	        text.setTextSize(15);
        }
		builder
		.setView(layout)
		.setPositiveButton(R.string.tellFriend, new ShareClickListener(this, market))
		.setNegativeButton(R.string.writeComment, new OpenLinkDialogListener(this, market))
		.setNeutralButton(R.string.moreGames, new LinkClickListener(this, market));
		
		int titleId = R.string.cABOUT;
		String title = super.getResources().getString(titleId);
		builder.setTitle(title);
		
		AlertDialog dialog  = builder.create();
		dialog.show();
		// The buttons are fetched after show(), since AlertDialog creates them only when the
		// dialog is shown.
		Button b1 = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		Button b2 = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
		Button b3 = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
		float resize = 12;
		int orientation = units.OrientationHelper.computeOrientation(SettingsActivity.this);
		if(orientation == Configuration.ORIENTATION_PORTRAIT){
			// In portrait, when the smaller of widthDp and heightDp is under 400, all three
			// buttons drop to 12 sp. For example, 360 by 640 gives 360 and shrinks them, while 480
			// by 800 leaves them unchanged.
			if(Math.min(units.AppState.widthDp, units.AppState.heightDp) < 400){

				b1.setTextSize(resize);
				b2.setTextSize(resize);
				b3.setTextSize(resize);
			}
			
		}

	}



	

	/**
	 * These listeners are field initialisers, so they exist before onCreate runs and wires them to
	 * the preferences.
	 */
	public Preference.OnPreferenceChangeListener lockPurchaseListener = new PurchaseLockChangeListener(this);

	public Preference.OnPreferenceClickListener translateClickListener = new SupportMailClickListener(this);
	public Preference.OnPreferenceChangeListener backgroundMusicListener = new MusicChangeListener(this);

	public Preference.OnPreferenceClickListener aboutClickListener = new AboutClickListener(this);
 	
	public Preference.OnPreferenceClickListener restoreClickListener = new RestorePreferenceClickListener(this);

	public Preference.OnPreferenceChangeListener languageListener = new LanguageChangeListener(this);




}
