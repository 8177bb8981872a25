/*
 * Back button on the more-games screen: it plays the button sound and then acts like the system
 * back key through onBackPressed.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class MoreGamesBackListener implements OnClickListener {

	final MoreGamesActivity activity;

	MoreGamesBackListener(MoreGamesActivity a) {
		this.activity = a;
	}

	public void onClick(View v) {
		SoundPlayer.play(activity, R.raw.button);
		activity.onBackPressed();
	}

}
