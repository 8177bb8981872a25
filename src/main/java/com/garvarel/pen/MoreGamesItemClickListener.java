/*
 * Opens the store page of the game at the tapped list position, using the adapter that backs the
 * list to map the position to a game.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.babydrawing.cn.R;

import units.GameInfo;
import units.GameListAdapter;
import units.SoundPlayer;

class MoreGamesItemClickListener implements OnItemClickListener {

	final MoreGamesActivity activity;

	final GameListAdapter adapter;

	MoreGamesItemClickListener(MoreGamesActivity a, GameListAdapter adapter) {
		this.activity = a;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		SoundPlayer.play(activity, R.raw.button);
		GameInfo game = this.adapter.getGame(pos);
		try {
			// The market URL is tried first. If no installed app can handle it, the
			// ActivityNotFoundException leads to opening the game's web URL instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(game.getMarketUrl())));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse(game.getWebUrl())));
		}
	}

}
