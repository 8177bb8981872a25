/*
 * Cancel button of ImageActionDialog: after the button sound it dismisses the dialog and clears
 * both clickedView and actionDialog on the gallery, which drops the selected image.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class ImageActionCancelListener implements OnClickListener {
	
	final ImageActionDialog dialog;
	
	ImageActionCancelListener(ImageActionDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.dismiss();
		dialog.activity.clickedView = null;
		dialog.activity.actionDialog = null;
	}

}
