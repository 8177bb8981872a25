/*
 * Only logs the new purchase lock state and returns true, so the preference stores the change.
 * newValue must be a Boolean.
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.util.Log;

class PurchaseLockChangeListener implements OnPreferenceChangeListener {

	final SettingsActivity activity;

	PurchaseLockChangeListener(SettingsActivity a) {
		activity = a;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.d("SettingsActivity", "purchase lock" + (((Boolean) newValue) ? "on" : "off"));
		return true;
	}
}
