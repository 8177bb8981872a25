/*
 * Drives the gallery through real taps in Robolectric. picture() writes solid-colour PNGs with set
 * modification times into FingerPen under the prepared storage, openGallery() reaches
 * GalleryActivity from the main menu, and idle() drains the main looper around the paused
 * AsyncTask executor, so thumbnails and viewer images load only at chosen points. Tests then read
 * grid cells by their path tags, the viewer dialog's shown bitmap and date label, and the started
 * intents. The grid order is not pinned, so several tests first check which picture sits in cell
 * 0.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.babydrawing.cn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import units.BitmapLoader;
import units.GalleryAdapter;
import units.Host;

/**
 * The gallery from the main menu's button: the grid of saved pictures, the full-screen viewer
 * and the long-press dialog. Pictures are written the way DrawingSurface saves them.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
	/**
	 * Root directory returned by Host.prepare() for each test; every picture path and the share
	 * copy are resolved under it.
	 */
	File storage;
	/** Runs the AsyncTasks (thumbnail and viewer loads) only when the test says so. */
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		storage = Host.prepare();
		// Routes AsyncTask work to the paused executor, so nothing runs in the background until
		// idle() calls runAll().
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/** A saved picture: FingerPen/<name>, one solid colour, last modified at noon of the day. */
	public static File picture(File storage, String name, int color, int year, int month, int day)
			throws Exception {
		File dir = new File(storage, "FingerPen");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawColor(color);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// GregorianCalendar counts months from zero, so month - 1 turns the 1-based month passed
		// by the tests into the right index.
		file.setLastModified(new GregorianCalendar(year, month - 1, day, 12, 0).getTimeInMillis());
		return file;
	}

	/** Menu → gallery button → GalleryActivity, with its thumbnails loaded. */
	GalleryActivity openGallery() {
		ColoringBookActivity menu = Robolectric.buildActivity(ColoringBookActivity.class).setup().get();
		assertTrue(menu.findViewById(R.id.btnGallery).performClick());
		// getNextStartedActivity() pops the oldest started intent, so the null check after the
		// second tap proves that tap queued nothing.
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(menu.isFinishing());
		assertTrue(menu.findViewById(R.id.btnGallery).performClick()); // a second tap opens nothing
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Robolectric only records the start, so the menu's intent is replayed into a fresh
		// activity; idle() then lets the thumbnail loads finish before any cell is read.
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, next).setup().get();
		idle();
		return gallery;
	}

	void idle() {
		// The first idle runs pending main-thread work, such as the layout that starts loads.
		// runAll() then runs the queued background parts, and the second idle delivers the results
		// posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static GridView grid(GalleryActivity gallery) {
		return gallery.findViewById(R.id.grid);
	}

	/** Taps grid cell i and returns the viewer it opens. */
	Dialog openViewer(GalleryActivity gallery, int i) {
		GridView grid = grid(gallery);
		grid.performItemClick(grid.getChildAt(i), i, 0);
		idle();
		// The viewer is taken as the most recently shown dialog, so no other dialog may open
		// between the tap and this call.
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		return viewer;
	}

	static String date(Dialog viewer) {
		return ((TextView) viewer.findViewById(R.id.createdDate)).getText().toString();
	}

	static int shownColor(Dialog viewer) {
		// The current child of va holds the picture; pixel (5,5) of its bitmap tells which
		// solid-colour picture is shown.
		ImageView shown = (ImageView) ((android.widget.ViewAnimator) viewer.findViewById(R.id.va)).getCurrentView();
		return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
	}

	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// DOWN and UP are sent 50 ms apart at y = 200 with no MOVE between them. Only x varies, so
		// 250 to 50 is a 200-pixel swipe to the left, which the tests expect to show the next
		// picture, and 100 to 100 is a swipe of zero length, which they expect to close the
		// viewer.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	@Test
	public void galleryButtonShowsSavedPicturesAsCachedThumbnailsAndBackReturnsToMenu() throws Exception {
		File sun = picture(storage, "free_sample-sun-2024_01_02_10_00_00.png", Color.RED, 2024, 1, 2);
		File dog = picture(storage, "animals-dog-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		// notes.png has only one dash-separated part, so the grid must leave it out and show only
		// the two named pictures.
		picture(storage, "notes.png", Color.GREEN, 2024, 1, 4);

		GalleryActivity gallery = openGallery();
		Host.screenshot(gallery, "gallery");

		assertNotNull(((ImageView) gallery.findViewById(R.id.iv1)).getDrawable());
		GridView grid = grid(gallery);
		GalleryAdapter adapter = (GalleryAdapter) grid.getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals(2, grid.getChildCount());
		for (int i = 0; i < 2; i++) {
			ImageView cell = (ImageView) grid.getChildAt(i);
			String path = (String) cell.getTag();
			// Each cell's tag is its file path; the order of the two cells is not fixed, so each
			// cell is matched against either file.
			assertTrue(path.equals(sun.getPath()) || path.equals(dog.getPath()));
			Bitmap thumbnail = ((BitmapDrawable) cell.getDrawable()).getBitmap();
			// assertSame proves the cell shows the very bitmap cached in the adapter under that
			// path, not a separate decode.
			assertSame(adapter.getBitmap(path), thumbnail);
			assertEquals(path.equals(sun.getPath()) ? Color.RED : Color.BLUE, thumbnail.getPixel(5, 5));
		}

		gallery.onBackPressed();
		assertEquals(ColoringBookActivity.class.getName(),
				shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void thumbnailsLoadWithHeapBasedScalingOn() throws Exception {
		picture(storage, "animals-dog-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		// scaleEnabled is static, so the finally block restores false for later tests even when
		// the assertion fails.
		BitmapLoader.scaleEnabled = true;
		try {
			ImageView cell = (ImageView) grid(openGallery()).getChildAt(0);
			assertEquals(Color.BLUE, ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(5, 5));
		} finally {
			BitmapLoader.scaleEnabled = false;
		}
	}

	@Test
	public void viewerShowsPictureWithDateSwipesToNextSharesWatermarkedCopyAndClosesToGrid() throws Exception {
		picture(storage, "free_sample-sun-2024_01_02_10_00_00.png", Color.RED, 2024, 1, 2);
		picture(storage, "animals-dog-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		GalleryActivity gallery = openGallery();
		// sunFirst records the grid order so that every expectation below holds for either order.
		boolean sunFirst = ((String) grid(gallery).getChildAt(0).getTag()).contains("sun");

		Dialog viewer = openViewer(gallery, 0);
		Host.screenshot(viewer.getWindow().getDecorView(), "viewer");
		assertEquals(sunFirst ? Color.RED : Color.BLUE, shownColor(viewer));
		// The first label carries a line break after the colon, while the label shown after the
		// swipe, checked below, does not.
		assertEquals(sunFirst ? "Created: \n02.01.2024" : "Created: \n03.01.2024", date(viewer));

		swipe(viewer.findViewById(R.id.va), 250, 50);
		idle();
		assertEquals(sunFirst ? Color.BLUE : Color.RED, shownColor(viewer));
		assertEquals(sunFirst ? "Created: 03.01.2024" : "Created: 02.01.2024", date(viewer));

		assertTrue(viewer.findViewById(R.id.btnShare).performClick());
		// Share writes the shown picture to FingerPen/share/share.png and sends it with
		// ACTION_SEND, carrying that file's URI as EXTRA_STREAM.
		File share = new File(storage, "FingerPen/share/share.png");
		Intent send = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(share), send.getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap shared = BitmapFactory.decodeFile(share.getPath());
		Bitmap watermark = BitmapFactory.decodeResource(gallery.getResources(), R.drawable.watermark);
		// Pixel (24,24) of the watermark resource must reappear 24 pixels from the copy's right
		// edge. The bottom row near the left edge must carry #f8bd88, and pixel (200,150), the
		// centre of the 400×300 source, keeps the shown picture's colour.
		assertEquals(watermark.getPixel(24, 24), shared.getPixel(shared.getWidth() - 24, 24));
		assertEquals(Color.parseColor("#f8bd88"), shared.getPixel(2, shared.getHeight() - 1));
		assertEquals(sunFirst ? Color.BLUE : Color.RED, shared.getPixel(200, 150));

		// A swipe that does not move closes the viewer but leaves the gallery running with both
		// pictures.
		swipe(viewer.findViewById(R.id.va), 100, 100);
		idle();
		assertFalse(viewer.isShowing());
		assertFalse(gallery.isFinishing());
		assertEquals(2, grid(gallery).getAdapter().getCount());
	}

	@Test
	public void viewerDeleteAsksFirstNoKeepsYesDeletesAndRefreshesGrid() throws Exception {
		File sun = picture(storage, "free_sample-sun-2024_01_02_10_00_00.png", Color.RED, 2024, 1, 2);
		File dog = picture(storage, "animals-dog-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		GalleryActivity gallery = openGallery();
		// The path of cell 0 identifies the file the viewer opens, which is the one to be deleted.
		String first = (String) grid(gallery).getChildAt(0).getTag();
		Dialog viewer = openViewer(gallery, 0);

		// Delete first shows a DeleteImageDialog; its no button must close only that dialog,
		// keeping the viewer open and the file on disk.
		assertTrue(viewer.findViewById(R.id.btnDelete).performClick());
		idle();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof DeleteImageDialog);
		Host.screenshot(ask.getWindow().getDecorView(), "gallery_delete");
		assertTrue(ask.findViewById(R.id.buy_button_no).performClick());
		assertFalse(ask.isShowing());
		assertTrue(viewer.isShowing());
		assertTrue(new File(first).exists());

		assertTrue(viewer.findViewById(R.id.btnDelete).performClick());
		ask = ShadowDialog.getLatestDialog();
		// Yes must delete the file, close both dialogs and rebuild the grid, leaving the other
		// picture as the only cell.
		assertTrue(ask.findViewById(R.id.buy_button_yes).performClick());
		idle();
		assertFalse(ask.isShowing());
		assertFalse(viewer.isShowing());
		assertFalse(new File(first).exists());
		GridView grid = grid(gallery);
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(first.equals(sun.getPath()) ? dog.getPath() : sun.getPath(), grid.getChildAt(0).getTag());
	}

	@Test
	public void viewerEditOpensDrawingWithThePictureAndFinishesGallery() throws Exception {
		picture(storage, "animals-dog-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		GalleryActivity gallery = openGallery();
		Dialog viewer = openViewer(gallery, 0);

		assertTrue(viewer.findViewById(R.id.btnEdit).performClick());
		Intent edit = shadowOf(gallery).getNextStartedActivity();
		assertEquals(DrawingActivity.class.getName(), edit.getComponent().getClassName());
		// The file name is split at its dashes. The whole name goes in photo, the first part in
		// category and the second part in name, while from names the opening activity.
		assertEquals("animals-dog-2024_01_03_10_00_00.png", edit.getStringExtra("photo"));
		assertEquals("animals", edit.getStringExtra("category"));
		assertEquals("dog", edit.getStringExtra("name"));
		assertEquals("GalleryActivity", edit.getStringExtra("from"));
		assertTrue(gallery.isFinishing());
		viewer.dismiss();
	}

	@Test
	public void longPressOffersShareThroughChooserDeleteForThatFileAndCancel() throws Exception {
		File dog = picture(storage, "animals-dog-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		GalleryActivity gallery = openGallery();

		// In the long-press dialog, yes must start a chooser that wraps ACTION_SEND with the
		// pressed file's URI.
		Dialog actions = longPress(gallery);
		Host.screenshot(actions.getWindow().getDecorView(), "gallery_long_press");
		assertTrue(actions.findViewById(R.id.buy_button_yes).performClick());
		assertFalse(actions.isShowing());
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(dog), send.getParcelableExtra(Intent.EXTRA_STREAM));

		actions = longPress(gallery);
		assertTrue(actions.findViewById(R.id.buy_button_no).performClick());
		// No opens a DeleteImageDialog for the same file; that dialog's own no is pressed, so the
		// file survives for the cancel check.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		assertEquals(dog.getPath(), ((DeleteImageDialog) ask).imagePath);
		ask.findViewById(R.id.buy_button_no).performClick();

		actions = longPress(gallery);
		Button cancel = actions.findViewById(R.id.buy_button_cancel);
		// The cancel button must be wider than its measured label, so the label is not clipped.
		assertTrue(cancel.getWidth() > cancel.getPaint().measureText(cancel.getText().toString()));
		assertTrue(cancel.performClick());
		assertFalse(actions.isShowing());
		assertTrue(dog.exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	/** Holds a finger on the first cell past the long-press timeout. */
	Dialog longPress(GalleryActivity gallery) {
		GridView grid = grid(gallery);
		View cell = grid.getChildAt(0);
		// The touch point is the centre of cell 0 in the grid's own coordinates, which is what the
		// grid uses to find the pressed child.
		float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock by the tap timeout plus the long-press timeout, with 100 ms to
		// spare, lets the pending long-press check fire while the finger is still down. The UP is
		// then sent at the advanced uptime.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(
				ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		Dialog actions = ShadowDialog.getLatestDialog();
		assertTrue(actions instanceof ImageActionDialog);
		assertTrue(actions.isShowing());
		return actions;
	}

	@Test
	public void gridKeepsOnlyNamesOfThreeDashPartsAndIsEmptyWithoutPictures() throws Exception {
		// Both with no FingerPen directory at all and with an empty one, the adapter must hold no
		// items.
		GalleryActivity none = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(0, grid(none).getAdapter().getCount());

		new File(storage, "FingerPen").mkdirs();
		GalleryActivity empty = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		assertEquals(0, grid(empty).getAdapter().getCount());

		// Only the name with exactly three dash-separated parts is kept. Names with two, four or
		// one part are left out, and so is the share subdirectory.
		File kept = picture(storage, "animals-cat-2024_01_02_10_00_00.png", Color.RED, 2024, 1, 2);
		picture(storage, "animals-cat.png", Color.RED, 2024, 1, 2);
		picture(storage, "animals-cat-2024-01.png", Color.RED, 2024, 1, 2);
		picture(storage, "cat.png", Color.RED, 2024, 1, 2);
		new File(storage, "FingerPen/share").mkdirs();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		idle();
		assertEquals(1, grid(gallery).getAdapter().getCount());
		assertEquals(kept.getPath(), grid(gallery).getChildAt(0).getTag());
	}
}
