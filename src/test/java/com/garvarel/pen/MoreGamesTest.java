/*
 * Opens more games from the main menu and checks its grid of three bundled entries, each cell's
 * title and icon, and the VIEW intent a tap starts. That intent is the store-scheme page by
 * default, or the web page when only a web handler resolves. iconOf() reads back which drawable
 * resource a cell's icon was created from.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import units.GameInfo;
import units.Host;

/**
 * More games: the menu's button opens a grid of the bundled games for this store, a tap opens the
 * store page, close goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

	@Test
	public void menuButtonOpensTheStoreGamesAndATapOpensTheStorePage() throws Exception {
		Host.prepare();
		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		menu.findViewById(R.id.moreGames).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		MoreGamesActivity games = Robolectric.buildActivity(MoreGamesActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Host.screenshot(games, "more_games");

		GridView grid = games.findViewById(R.id.grid);
		// There are three entries: the first carries the same title in its item and in its cell,
		// and the third shows the placeholder icon.
		assertEquals(3, grid.getCount());
		assertEquals("Puzzle Fun", ((GameInfo) grid.getItemAtPosition(0)).getTitle());
		View cell = grid.getChildAt(0);
		assertEquals("Puzzle Fun", ((TextView) cell.findViewById(R.id.game_name)).getText().toString());
		assertEquals(R.drawable.icon_puzzle_fun, iconOf(grid, 0));
		assertEquals(R.drawable.icon_placeholder, iconOf(grid, 2));

		grid.performItemClick(cell, 0, 0);
		// The tap starts ACTION_VIEW with the store-scheme link for that game's package.
		Intent store = shadowOf(games).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("amzn://apps/android?p=com.example.puzzlefun", store.getDataString());

		games.findViewById(R.id.close_button).performClick();
		assertTrue(games.isFinishing());
	}

	@Test
	public void aTapOpensTheWebPageWhenNothingHandlesTheStorePage() throws Exception {
		Host.prepare();
		// With checkActivities on, only the second game's web address resolves, to a fake browser,
		// so its tap must start that web page instead of the store page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		String web = "http://www.amazon.com/gp/mas/dl/android?p=com.example.memorymatch";
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser.example";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
		MoreGamesActivity games = Robolectric.buildActivity(MoreGamesActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		GridView grid = games.findViewById(R.id.grid);
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		assertEquals(web, shadowOf(games).getNextStartedActivity().getDataString());
	}

	private static int iconOf(GridView grid, int position) {
		ImageView icon = grid.getChildAt(position).findViewById(R.id.game_icon);
		// getCreatedFromResId() is the Robolectric shadow's record of the resource id the drawable
		// was loaded from, so tests compare it against R.drawable ids.
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}
}
