package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

/**
 * Plays the button sound and opens the app's store page, or its web page when nothing handles it.
 */
class LikeClickListener implements View.OnClickListener
{
	final ColoringBookActivity activity;

	LikeClickListener(ColoringBookActivity a)
	{
		activity = a;
	}

	public void onClick(View v)
	{
		SoundPlayer.play(activity, R.raw.button);
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ColoringBookActivity.market.getAppUrl())));
		}
		catch (ActivityNotFoundException anfe)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ColoringBookActivity.market.getAppWebUrl())));
		}
	}
}
