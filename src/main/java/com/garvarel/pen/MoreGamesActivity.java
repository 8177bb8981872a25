/*
 * Lists other games in a grid. A store handle from MarketFactory and a one-item list holding this
 * app's own package name are passed to MoreGamesLoader, and its result feeds a GameListAdapter.
 * Item clicks go to a listener that holds that adapter, and the close button goes to a back
 * listener. An update check runs with the application's tracker at the end of onCreate. Background
 * music follows resume and pause.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import app.market.Market;
import app.market.MarketFactory;

import com.babydrawing.cn.R;

import java.util.ArrayList;

public class MoreGamesActivity extends Activity {

	private static final String TAG = MoreGamesActivity.class.getSimpleName();
	
	private GridView gameGrid;
	
	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // The tracker is taken from the application object, which must be a ColoringBook.
        ColoringBook application = (ColoringBook) getApplication();
        TrackerType trackerType = TrackerType.APP_TRACKER;
        units.AppState.initialize(this);
        units.AppState.applyLocale(this);
		setContentView(R.layout.more_games_activity);
		gameGrid = (GridView)findViewById(R.id.grid);
		
		Market market = MarketFactory.createMarket(this);
		
		ArrayList<String> packages = units.ListUtils.singleItemList(getPackageName());
		units.MoreGamesLoader loader = new units.MoreGamesLoader(this);
		ArrayList<units.GameInfo> gameList = loader.loadGameList(market, packages);
		units.GameListAdapter adapter = new units.GameListAdapter(this, gameList);
		gameGrid.setAdapter(adapter);
		gameGrid.setOnItemClickListener(new MoreGamesItemClickListener(this, adapter));
		findViewById(R.id.close_button).setOnClickListener(new MoreGamesBackListener(this));
		new units.MoreGamesUpdater(this, application.getTracker(trackerType)).checkForUpdate();
	}

	@Override
	public void onResume() {
		super.onResume();
		units.MusicPlayer.resume(this);
	}
	
	@Override
	public void onDestroy() {
		// The adapter is detached before the grid reference is dropped, so the grid no longer
		// references it after destruction.
		if(gameGrid != null) {
			gameGrid.setAdapter(null);
			gameGrid = null;
		}
		super.onDestroy();
		

	}

	@Override 
	public void onPause() {
		super.onPause(); 
		units.MusicPlayer.onAppPause(this);
	}



}
