/*
 * Handles the exit dialog's full-version button. It plays the click sound, dismisses the dialog
 * and clears the activity's exitDialog reference. It then opens the full version's listing through
 * an app-store URI.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class FullVersionClickListener implements View.OnClickListener
{
	final ExitDialog dialog;
	
	FullVersionClickListener(ExitDialog d)
	{
		dialog = d;
	}
	
	public void onClick(View v)
	{
		Log.d("ColoringBookActivity", "btnNo clicked");
	        
		SoundPlayer.play(dialog.activity.activityContext, R.raw.button);  
	        
		dialog.dismiss();
		dialog.activity.exitDialog = null;
        
		if ("com.garvarel.pen" != "com.garvarel.pen.full")
		{
			// If no installed app handles that URI, ActivityNotFoundException is caught and the
			// listing is opened as a web page instead.
			try
			{
	        	dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW,
	        			Uri.parse("amzn://apps/android?p=com.garvarel.pen.full")));
			}
			catch (ActivityNotFoundException anfe)
			{
	        	dialog.activity.startActivity(new Intent(Intent.ACTION_VIEW,
	        			Uri.parse("http://www.amazon.com/Kids-Coloring-Book-FingerPen-300/dp/B00CIW1B06/ref=sr_1_7?ie=UTF8&qid=1405424886&sr=8-7&keywords=example+studio")));
			}
		}
	}
}
