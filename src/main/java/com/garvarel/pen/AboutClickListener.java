/*
 * Opens the settings screen's about dialog when this preference is clicked, and returns true so
 * the click counts as handled.
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;

class AboutClickListener implements OnPreferenceClickListener {

	final SettingsActivity activity;

	AboutClickListener(SettingsActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		activity.showAboutDialog();
		return true;
	}

}
