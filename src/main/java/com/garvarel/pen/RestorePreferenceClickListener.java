/*
 * Restore preference handler: it logs the click, calls restore with a null argument on the
 * settings screen's market, and reports the click as handled.
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.util.Log;

class RestorePreferenceClickListener implements OnPreferenceClickListener {

	final SettingsActivity activity;

	RestorePreferenceClickListener(SettingsActivity a) {
		activity = a;
	}

	public boolean onPreferenceClick(Preference preference) {
		Log.d("SettingsActivity", "restore");
        activity.market.restore(null);
		return true;
	}
}
