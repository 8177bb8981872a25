/*
 * Share button of ImageActionDialog: it closes the dialog and clears actionDialog. It then shares
 * the image whose path is the clicked view's tag as a string, and only after that clears
 * clickedView.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class ImageShareListener implements OnClickListener {
	
	final ImageActionDialog dialog;
	
	ImageShareListener(ImageActionDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.dismiss();
		dialog.activity.actionDialog = null;
		dialog.activity.shareImage(dialog.activity.clickedView.getTag() + "");
		dialog.activity.clickedView = null;
	}
}
