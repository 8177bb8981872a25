/*
 * Applies a language chosen in settings; newValue must be a String language code. The code becomes
 * the JVM default locale and is saved as "locale" in the private "settings" preferences.
 * SettingsActivity is then restarted with its own intent.
 */
package com.garvarel.pen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.util.Log;

import java.util.Locale;

class LanguageChangeListener implements OnPreferenceChangeListener {

	final SettingsActivity activity;

	LanguageChangeListener(SettingsActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.d("SETTINGS", newValue + "");
		Locale locale = new Locale((String) newValue);
		Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;

		SharedPreferences sharedPref = activity.getSharedPreferences("settings",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();

		// commit writes synchronously, so the value is stored before the activity is finished and
		// relaunched.
		editor.putString("locale", (String) newValue);
		editor.commit();
		activity.finish();
		activity.startActivity(activity.getIntent());
		return true;
	}

}
