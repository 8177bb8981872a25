/*
 * Plays the click sound and starts MoreGamesActivity on every tap. There is no launching guard
 * here, so each tap starts it again.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class MoreGamesClickListener implements View.OnClickListener
{
	final ColoringBookActivity activity;
	
	MoreGamesClickListener(ColoringBookActivity a)
	{
		activity = a;
	}
	
	public void onClick(View v)
	{			
		SoundPlayer.play(activity.activityContext, R.raw.button);		

		Intent intent = new Intent(activity, MoreGamesActivity.class);
		activity.startActivity(intent);
	}
}
