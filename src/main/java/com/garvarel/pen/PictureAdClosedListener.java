/*
 * When the interstitial ad shown for a picture tap closes, opens that picture on the listener's
 * activity using the tapped view's tag.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import units.ManagedAdListener;

class PictureAdClosedListener extends ManagedAdListener {

	final PictureItemClickListener listener;
	final View view;
	
	PictureAdClosedListener(PictureItemClickListener l, View v) {
		listener = l;
		view = v;
	}
	
	public void onAdClosed() {
        Log.d("ProjectListActivity", "ad closed");
		listener.activity.openPicture(view.getTag());
	}
	
}
