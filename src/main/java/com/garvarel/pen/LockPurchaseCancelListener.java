/*
 * Cancel button of LockPurchaseDialog: it plays the button sound, dismisses the dialog and clears
 * the activity's progressDialog field.
 */
package com.garvarel.pen;

import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class LockPurchaseCancelListener implements OnClickListener {
	
	final LockPurchaseDialog dialog;
	
	LockPurchaseCancelListener(LockPurchaseDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		dialog.dismiss();
		dialog.activity.progressDialog = null;
	}

}
