/*
 * Checks under Robolectric that no interstitial has loaded, and that the main menu's
 * coloring-sheets, gallery and random buttons each start their next screen at once. It then checks
 * that the first item of the category list and of a picture list do the same. The flow goes from
 * menu to category list to that category's picture list to the drawing screen. The test also
 * requires an empty ad container and no dialog shown at the end.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.babydrawing.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import units.Host;
import units.InterstitialAdManager;
import units.InterstitialAdWrapper;

/**
 * The ad stand-in never fills, so every button that may show an interstitial goes straight on and
 * no banner takes room.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPathsTest {

	@Test
	public void menuCategoryPictureAndGalleryButtonsGoStraightOnWithNoAdShown() throws Exception {
		Host.prepare();
		Intent list = click(R.id.btnColoringSheets);
		// The menu's manager asked the ad service for an interstitial, which never fills.
		InterstitialAdWrapper ad = ReflectionHelpers.getStaticField(InterstitialAdManager.class, "interstitial");
		// interstitialAd is set only by InterstitialAdWrapper.load(), so a non-null value shows
		// that a request was made. isLoaded() being false means nothing filled.
		assertNotNull(ad.interstitialAd);
		assertFalse(ad.isLoaded());
		assertEquals(ProjectListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(GalleryActivity.class.getName(), click(R.id.btnGallery).getComponent().getClassName());
		assertEquals(DrawingActivity.class.getName(), click(R.id.btnRandomColoringSheet).getComponent().getClassName());

		ProjectListActivity categories = Robolectric.buildActivity(ProjectListActivity.class, list).setup().get();
		// Idling the main looper runs the work posted during setup before the ad container and
		// grid are inspected.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, ((LinearLayout) categories.findViewById(R.id.AdContainer)).getChildCount());
		Intent pictures = clickItem(categories, 0);
		// The first category item carries free_sample, so its intent opens a picture list for that
		// category.
		assertEquals("free_sample", pictures.getStringExtra("category"));

		ProjectListActivity picturesList = Robolectric.buildActivity(ProjectListActivity.class, pictures).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DrawingActivity.class.getName(), clickItem(picturesList, 0).getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());
	}

	/**
	 * Each call builds a fresh menu, so clicks share no activity state. The result is the next
	 * activity the shadow recorded, or null if nothing started.
	 */
	private static Intent click(int button) {
		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		menu.findViewById(button).performClick();
		return shadowOf(menu).getNextStartedActivity();
	}

	/**
	 * The cell at the position is passed to performItemClick, so the grid must already hold
	 * laid-out children, which the looper idling before each call allows.
	 */
	private static Intent clickItem(ProjectListActivity activity, int position) {
		GridView grid = activity.findViewById(R.id.grid);
		View cell = grid.getChildAt(position);
		grid.performItemClick(cell, position, 0);
		return shadowOf(activity).getNextStartedActivity();
	}
}
