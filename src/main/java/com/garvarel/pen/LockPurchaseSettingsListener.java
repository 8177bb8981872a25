/*
 * Settings button of LockPurchaseDialog: after the button sound it starts SettingsActivity,
 * dismisses the dialog and clears progressDialog. It then finishes ProjectListActivity, so that
 * activity is not kept behind settings.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class LockPurchaseSettingsListener implements OnClickListener {
	
	final LockPurchaseDialog dialog;
	
	LockPurchaseSettingsListener(LockPurchaseDialog d) {
		dialog = d;
	}

	@Override
	public void onClick(View v) {
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		Intent intent = new Intent(dialog.activity, SettingsActivity.class);
		dialog.activity.startActivity(intent);
		dialog.dismiss();
		dialog.activity.progressDialog = null;
		dialog.activity.finish();
	}

}
