/*
 * Settings button on ColoringBookActivity: once the launching flag is set, further taps do
 * nothing. The first tap plays the sound, sets the flag, starts SettingsActivity and finishes the
 * current activity.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class SettingsClickListener implements View.OnClickListener
{
	final ColoringBookActivity activity;
	
	SettingsClickListener(ColoringBookActivity a)
	{
		activity = a;
	}
	
	public void onClick(View v)
	{
		Log.d("ColoringBookActivity", "Settings button clicked");
		if (activity.launching)
		{}
		else
		{
			SoundPlayer.play(activity.activityContext, R.raw.button);
			activity.launching = true;    

			Log.d("ColoringBookActivity", "Launching settings activity");
			Intent i = new Intent(activity, SettingsActivity.class);
			activity.startActivity(i);
			activity.finish();
		}
	}
}
