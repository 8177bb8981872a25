/*
 * Confirm button of BuyCategoryDialog: after the button sound it dismisses the dialog and clears
 * categoryDialog on the activity. Only then does it pass the chosen category's SKU to
 * onPictureChosen.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.Category;
import units.SoundPlayer;

class BuyCategoryYesListener implements OnClickListener {
	
	final BuyCategoryDialog dialog;

	final Category category;
	
	BuyCategoryYesListener(BuyCategoryDialog d, Category category) {
		dialog = d;
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.dismiss();
		dialog.activity.categoryDialog = null;
		dialog.activity.onPictureChosen(category.getSku());
	}

}
