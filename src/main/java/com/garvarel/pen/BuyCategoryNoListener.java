/*
 * Cancel button of BuyCategoryDialog: it plays the button sound, clears the activity's
 * categoryDialog reference and dismisses the dialog without buying anything.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class BuyCategoryNoListener implements OnClickListener {
	
	final BuyCategoryDialog dialog;
	
	BuyCategoryNoListener(BuyCategoryDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.activity.categoryDialog = null;
		dialog.dismiss();
	}

}
