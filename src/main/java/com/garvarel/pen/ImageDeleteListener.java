/*
 * Delete button of ImageActionDialog: it closes the dialog and clears actionDialog. It then opens
 * the gallery's delete confirmation with the clicked view's tag as the path and no previous
 * dialog. clickedView is cleared only after its tag has been read.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class ImageDeleteListener implements OnClickListener {
	
	final ImageActionDialog dialog;
	
	ImageDeleteListener(ImageActionDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.dismiss();
		dialog.activity.actionDialog = null;
		dialog.activity.showDeleteDialog(dialog.activity.clickedView.getTag() + "", null);
		dialog.activity.clickedView = null;
	}
}
