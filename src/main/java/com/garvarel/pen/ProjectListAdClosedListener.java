/*
 * When an interstitial ad closes, shows the category named by the tapped view's tag. It uses the
 * click listener's secondActivity, not its activity.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;

import units.ManagedAdListener;

class ProjectListAdClosedListener extends ManagedAdListener {

	final ProjectListItemClickListener listener;
	final View view;
	
	ProjectListAdClosedListener(ProjectListItemClickListener l, View v) {
		listener = l;
		view = v;
	}
	
	public void onAdClosed() {
        Log.d("ProjectListActivity", "ad closed");
		listener.secondActivity.showCategory(view.getTag());
	}
}
