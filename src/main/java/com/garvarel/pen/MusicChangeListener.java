/*
 * Reacts to the background music switch by reading AppState's current flag instead of newValue.
 * When music is off, it restarts SettingsActivity with its own intent; otherwise it stops the
 * music player.
 */
package com.garvarel.pen;

import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.util.Log;

import units.AppState;
import units.MusicPlayer;

class MusicChangeListener implements OnPreferenceChangeListener {

	final SettingsActivity activity;

	MusicChangeListener(SettingsActivity a) {
		activity = a;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if ((Boolean) newValue) {
		}
		if (AppState.isBackgroundMusicOn() == false) {
			Log.d("BG MUSIC", "START");
			activity.finish();
			activity.startActivity(activity.getIntent());
		} else {
			Log.d("BG MUSIC", "STOP");
			MusicPlayer.stop(true);
		}
		// Returning true lets the preference keep the new value.
		return true;
	}

}
