/*
 * Confirm button of DeleteImageDialog: it closes the optional earlier dialog and then this one,
 * and clears the gallery's deleteDialog reference. After that it asks GalleryActivity to delete
 * the stored image path.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class DeleteImageYesListener implements OnClickListener {
	
	final DeleteImageDialog dialog;
	
	DeleteImageYesListener(DeleteImageDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		// previousDialog is null when deletion was requested directly, as ImageDeleteListener
		// does.
		if(dialog.previousDialog != null) {
			dialog.previousDialog.dismiss();
		}
		dialog.dismiss();
		dialog.activity.deleteDialog = null;
		// Deletion runs last, after both dialogs are gone.
		dialog.activity.deleteImage(dialog.imagePath);
	}

}
