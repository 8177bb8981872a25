/*
 * Handles taps on picture list items in ProjectListActivity and opens the picture identified by
 * the item view's tag.
 */
package com.garvarel.pen;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class PictureItemClickListener implements OnItemClickListener {

	final ProjectListActivity activity;
	
	PictureItemClickListener(ProjectListActivity a) {
		activity = a;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // The tag must be set, since toString is called on it for this log line.
        Log.d("ProjectListActivity", "picture " + v.getTag().toString() + " clicked");
		SoundPlayer.play(activity.context, R.raw.button);
        // When the ad manager wants an ad, opening is deferred to PictureAdClosedListener, which
        // opens the same tag after the ad closes. Otherwise the picture opens at once.
        if (activity.interstitialManager.shouldShowAd()) {
        	activity.interstitialManager.setAdListener(new PictureAdClosedListener(this, v));
        	activity.interstitialManager.showAd();
        } else {
        	activity.openPicture(v.getTag());
        }
	}

}
