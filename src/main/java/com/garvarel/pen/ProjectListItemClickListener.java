package com.garvarel.pen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

/**
 * activity supplies the context and ad manager, while secondActivity is the one that shows the
 * chosen category.
 */
class ProjectListItemClickListener implements OnItemClickListener {

	final ProjectListActivity activity;
	
	final ProjectListActivity secondActivity;
	
	ProjectListItemClickListener(ProjectListActivity a, ProjectListActivity b) {
		activity = a;
		secondActivity = b;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		SoundPlayer.play(activity.context, R.raw.button);
		// The result of isLoaded() is not used, so the category opens whether or not an ad is
		// ready.
		activity.interstitialManager.shouldShowAd();
		secondActivity.showCategory(v.getTag());
	}

}
