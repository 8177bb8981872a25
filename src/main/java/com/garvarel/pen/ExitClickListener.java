/*
 * Handles the exit dialog's confirm button. It plays the click sound, closes the dialog and clears
 * the activity's reference to it, finishes the menu activity and stops the music.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import com.babydrawing.cn.R;

import units.MusicPlayer;
import units.SoundPlayer;

class ExitClickListener implements View.OnClickListener
{
	final ExitDialog dialog;
	
	ExitClickListener(ExitDialog d)
	{
		dialog = d;
	}
	
	public void onClick(View v)
	{
		Log.d("ColoringBookActivity", "btnCancel clicked");
        
		SoundPlayer.play(dialog.activity.activityContext, R.raw.button);
        
		dialog.dismiss();
		dialog.activity.exitDialog = null;
		
		// Exit choice: dismiss, finish the menu activity, then stop the music.
		dialog.activity.finish();
		MusicPlayer.stop(true);
	}
}
