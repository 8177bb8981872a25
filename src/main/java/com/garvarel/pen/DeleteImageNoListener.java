/*
 * Decline button of DeleteImageDialog: it plays the button sound, dismisses the dialog and clears
 * the gallery's deleteDialog reference, leaving the image in place.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class DeleteImageNoListener implements OnClickListener {
	
	final DeleteImageDialog dialog;
	
	DeleteImageNoListener(DeleteImageDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.dismiss();
		dialog.activity.deleteDialog = null;
	}

}
