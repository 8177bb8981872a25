/*
 * Drives app start under Robolectric. It builds the splash screen, waits for its waiting thread
 * and runs the queued main-looper work. After that the splash must be finishing, AppState must
 * hold twelve categories and the next started activity must be the main menu. The menu is then
 * built from that intent, and its random button label and its buttons' listeners are checked.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import units.AppState;
import units.Host;

/**
 * The start: the splash loads the categories on its threads, its handler opens the main menu.
 * Each screen reached is written as a PNG into target/screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashLoadsCategoriesThenOpensTheMainMenu() throws Exception {
		Host.prepare();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Host.screenshot(splash, "splash");

		// The join waits at most ten seconds. The handler messages the thread posted run only when
		// the main looper is idled on the next line.
		splash.waitingThread.join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(splash.isFinishing());
		assertEquals(12, AppState.categories.size());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ColoringBookActivity.class.getName(), next.getComponent().getClassName());

		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class, next).setup().get();
		Host.screenshot(menu, "menu");
		Button random = menu.findViewById(R.id.btnRandomColoringSheet);
		assertEquals(menu.getString(R.string.cRANDOM_COLORING_SHEET), random.getText().toString());
		// hasOnClickListeners proves each button got a listener without clicking it, so no further
		// activity is started.
		for (int id : new int[] {R.id.btnColoringSheets, R.id.btnRandomColoringSheet, R.id.btnGallery,
				R.id.btnSettings, R.id.like, R.id.plus, R.id.moreGames})
			assertTrue(menu.findViewById(id).hasOnClickListeners());
		assertFalse(menu.isFinishing());
	}
}
