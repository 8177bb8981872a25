/*
 * Handles the drawing menu button with the same launching guard as the category and gallery
 * listeners. It plays the click sound, sets the flag and applies the orientation helper to the
 * activity. It then shows an interstitial whose close calls startRandomSheet, or calls
 * startRandomSheet at once when no ad is due.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.babydrawing.cn.R;

import units.OrientationHelper;
import units.SoundPlayer;

class DrawingClickListener implements View.OnClickListener
{
	final ColoringBookActivity activity;
	
	DrawingClickListener(ColoringBookActivity a)
	{
		activity = a;
	}
	
	public void onClick(View v)
	{
		// Every tap is logged with the flag's value, whether or not it goes on to launch.
		Log.d("ColoringBookActivity", "menucliked" + activity.launching);
		if (activity.launching)
			Log.d("ColoringBookActivity", "menucliked rysowanie" + activity.launching);
		else
		{
			SoundPlayer.play(activity.activityContext, R.raw.button);		
			activity.launching = true;
			OrientationHelper.applyOrientation(activity);

			if (activity.interstitialManager.shouldShowAd())
			{
				activity.interstitialManager.setAdListener(new DrawingAdListener(this));
				activity.interstitialManager.showAd();
			}
			else
				activity.startRandomSheet(activity.activityContext);
		}
	}
}
