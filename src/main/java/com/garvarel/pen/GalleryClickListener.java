/*
 * Handles the gallery menu button. The first tap plays the click sound and sets launching. It then
 * shows an interstitial that opens the gallery when closed, or opens the gallery directly when no
 * ad is due.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class GalleryClickListener implements View.OnClickListener
{
	final ColoringBookActivity activity;
	
	GalleryClickListener(ColoringBookActivity a)
	{
		activity = a;
	}
	
	public void onClick(View v)
	{
        // Later taps while launching is set are only logged.
        if (activity.launching)
			Log.d("ColoringBookActivity", "menucliked galeria" + activity.launching);
		else
		{

			SoundPlayer.play(activity.activityContext, R.raw.button);		
			activity.launching = true;
    
			if (activity.interstitialManager.shouldShowAd())
			{
				activity.interstitialManager.setAdListener(new GalleryAdListener(this));
				activity.interstitialManager.showAd();
			}
			else		
				activity.openGallery();
		}
	}
}
