/*
 * Exercises DrawingActivity and DrawingSurface through real touch events and button clicks. The
 * tests cover fitting a picture, pencil strokes, fills and undo, palette colours including
 * rainbow, zoom, picture sounds, saving and the back flow. Each test opens the activity through
 * open(), which waits for the scaling thread, two frames and the cache thread's first flush so
 * assertions see a settled state. pause() and the @After close() stop the threads before the
 * controller is destroyed, and close() is also called mid-test to reopen a picture.
 */
package com.garvarel.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.babydrawing.cn.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import units.AppConfig;
import units.ColorPaletteDialog;
import units.ImageSliderDialog;
import units.Host;

/**
 * Drawing and saving in DrawingActivity. The surface gets its size as a device gives it, and the
 * app's threads (ScaleBitmapThread, the drawing thread, BitmapCacheThread) run as they do there;
 * pausing the screen stops them, and the cache thread is joined after its last flush.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawingActivityTest {
	/**
	 * Colour of the hill picture's triangle. Tests read it back at the surface centre to prove the
	 * picture is drawn there.
	 */
	private static final int HILL_GREEN = Color.parseColor("#5dbb47");

	/**
	 * Controller of the activity opened last. close() uses it for teardown, and null means nothing
	 * is open.
	 */
	private ActivityController<DrawingActivity> controller;

	/**
	 * Every opened picture comes from free_sample. The from extra names the screen that leaving
	 * should return to, which the save-dialog tests check.
	 */
	private DrawingActivity open(String name, String from) throws Exception {
		return open(new Intent(RuntimeEnvironment.getApplication(), DrawingActivity.class)
				.putExtra("category", "free_sample").putExtra("name", name).putExtra("from", from));
	}

	private DrawingActivity open(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(DrawingActivity.class, intent).setup();
		DrawingActivity activity = controller.get();
		// Gives the surface its own laid-out width and height as its size, as a device would, so
		// the picture can be fitted to it.
		Host.sizeSurface(activity.surface, activity.surface.getWidth(), activity.surface.getHeight());
		// Joins the scaling thread by its name so scaledBitmap is complete before any frame or
		// assertion uses it.
		Host.join("scale Map");
		Host.awaitFrames(activity.surface, 2);
		// flushRequested starts raised: the cache thread's first flush lowers it within 500 ms of the size.
		for (long end = System.currentTimeMillis() + 5000; activity.surface.flushRequested && System.currentTimeMillis() < end; )
			Thread.sleep(10);
		return activity;
	}

	/** Pauses the screen: the drawing thread stops, the cache thread ends after one more flush. */
	private void pause() throws Exception {
		controller.pause();
		// Joining caching_thread after the pause means its final flush has finished before the
		// test reads editBitmap or paths.
		Host.join("caching_thread");
	}

	@After
	public void close() throws Exception {
		// A test that never opened an activity, or already closed it, has nothing to tear down.
		if (controller == null)
			return;
		// A test that called pause() itself has already stopped the surface, so it is not paused
		// twice.
		if (controller.get().surface.running)
			pause();
		controller.stop().destroy();
		// Cleared so that a later close(), such as the @After one after a mid-test close(),
		// returns early.
		controller = null;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// A single-pointer event whose down and event times are both now, with meta state 0. It is
		// recycled after dispatch because obtain() takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A down and an up at the same point, with no move in between.
	 */
	private static void tap(View view, float x, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_UP, x, y);
	}

	/** A straight stroke from (x1, y) to (x2, y) in four moves. */
	private static void stroke(View view, float x1, float x2, float y) {
		touch(view, MotionEvent.ACTION_DOWN, x1, y);
		for (int i = 1; i <= 4; i++)
			touch(view, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y);
		touch(view, MotionEvent.ACTION_UP, x2, y);
	}

	/** Opens the palette and touches it at a point of its 800x1000 design space (portrait). */
	private static ColorPaletteDialog touchPalette(DrawingActivity activity, float x, float y) {
		activity.findViewById(R.id.buttonPalete).performClick();
		// Idling lets the dialog show and lay out, so the image's position and size are known.
		shadowOf(Looper.getMainLooper()).idle();
		ColorPaletteDialog palette = activity.paletteDialog;
		assertTrue(palette.isShowing());
		View image = palette.findViewById(R.id.palette);
		// The tap goes to the rl container, so the design point is scaled by width / 800 and
		// height / 1000 and shifted by the image's left and top. On a 400x500 image, (249, 776)
		// becomes left + 124.5 and top + 388.
		tap(palette.findViewById(R.id.rl), image.getLeft() + x * image.getWidth() / 800f,
				image.getTop() + y * image.getHeight() / 1000f);
		return palette;
	}

	@Test
	public void thePictureIsFittedToTheSurfaceThenBackReturnsToTheMenu() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;

		assertFalse(activity.backEnabled);
		// The scale is the smaller of the two ratios against the 400x300 picture, so it fits both
		// ways. An 800x480 surface gives min(2, 1.6) = 1.6.
		assertEquals(Math.min(surface.viewWidth / 400f, surface.viewHeight / 300f), surface.scale, 0.001f);
		assertEquals(surface.viewWidth, activity.scaledBitmap.getWidth());
		assertEquals(surface.viewHeight, activity.scaledBitmap.getHeight());
		// The hill, a green triangle on a clear ground, sits centred on the surface.
		assertEquals(HILL_GREEN, activity.scaledBitmap.getPixel(surface.viewWidth / 2, surface.viewHeight / 2));
		// A pixel value of 0 is fully transparent, which is the clear ground at the corner.
		assertEquals(0, activity.scaledBitmap.getPixel(2, 2));

		activity.onBackPressed(); // nothing drawn: no question
		assertTrue(activity.isFinishing());
		assertEquals(ColoringBookActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPencilStrokeBecomesAPathThatTheCacheFlattensIntoTheEditBitmap() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;
		String color = surface.getColor();

		// A stroke from x 10 to 60 at y 10 adds one path, stored with the current colour string.
		stroke(surface, 10, 60, 10);
		assertEquals(1, surface.paths.size());
		assertEquals(color, surface.colors.get(0));
		stroke(surface, 10, 60, 30);
		// Pausing forces the cache thread's last flush before the pixels are read.
		pause();

		// The first stroke is drawn into editBitmap; the last one stays a path.
		assertEquals(Color.parseColor(color), surface.editBitmap.getPixel(35, 10));
		// 0 on the second stroke's row shows that stroke was not written into editBitmap.
		assertEquals(0, surface.editBitmap.getPixel(35, 30));
		assertEquals(1, surface.paths.size());
	}

	@Test
	public void tubeOrDropThenATapFillsTheRegionUpToThePictureAndUndoRestoresIt() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;
		int color = Color.parseColor(surface.getColor());
		int w = surface.viewWidth, h = surface.viewHeight;

		// In tube mode, a tap fills the connected clear region. Both corners lie in the region
		// around the hill, while the hill's centre stays untouched.
		activity.tubeButton.performClick();
		tap(surface, 5, 5);
		assertEquals(color, surface.editBitmap.getPixel(5, 5));
		assertEquals(color, surface.editBitmap.getPixel(w - 5, h - 5));
		assertEquals(0, surface.editBitmap.getPixel(w / 2, h / 2)); // under the hill
		Host.screenshot(activity, "drawing_fill");

		// One undo removes the whole fill and then disables the undo button.
		activity.undoButton.performClick();
		assertEquals(0, surface.editBitmap.getPixel(5, 5));
		assertFalse(activity.undoButton.isEnabled());

		// Drop mode also fills. Tapping the opposite corner fills the same region, so (5, 5) gets
		// the colour again and undo becomes enabled.
		activity.dropButton.performClick();
		tap(surface, w - 5, h - 5);
		assertEquals(color, surface.editBitmap.getPixel(5, 5));
		assertTrue(activity.undoButton.isEnabled());
	}

	@Test
	public void thePaletteSetsTheTouchedColourAndATouchOffItClosesIt() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		ColorPaletteDialog palette = touchPalette(activity, 249, 776); // yellow
		Host.screenshot(palette.getWindow().getDecorView(), "palette");

		// Touching a colour closes the palette and gives lastColor and the surface the same hex
		// value.
		assertFalse(palette.isShowing());
		assertEquals("#ffda00", activity.lastColor);
		assertEquals("#ffda00", activity.surface.getColor());

		palette.show();
		shadowOf(Looper.getMainLooper()).idle();
		// The point (2, 2) of the rl container is off the palette image. It closes the dialog
		// without changing the colour.
		tap(palette.findViewById(R.id.rl), 2, 2);
		assertFalse(palette.isShowing());
		assertEquals("#ffda00", activity.lastColor);
	}

	@Test
	@Config(qualifiers = "land")
	public void editOnAPictureOfAnUnknownNameOpensItOnTheBlankPageWhereAFillWorks() throws Exception {
		File storage = Host.prepare();
		// Writes into storage a red PNG whose name is not that of a known picture.
		File photo = GalleryTest.picture(storage, "doodle-tree-2023_02_03_10_00_00.png", Color.RED, 2023, 2, 3);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		ImageSliderDialog viewer = new ImageSliderDialog(gallery, R.style.full_screen_dialog,
				new ArrayList<String>(Arrays.asList(photo.getPath())), 0);
		viewer.show();
		// The slider's edit button starts DrawingActivity, and that started intent is handed to
		// open().
		viewer.findViewById(R.id.btnEdit).performClick();
		viewer.dismiss();
		DrawingActivity activity = open(shadowOf(gallery).getNextStartedActivity());
		DrawingSurface surface = activity.surface;
		// The red photo itself becomes editBitmap, so a tube tap at (5, 5) has red pixels to
		// replace.
		assertEquals(Color.RED, surface.editBitmap.getPixel(5, 5));
		Host.screenshot(activity, "drawing_free_page");

		activity.tubeButton.performClick();
		tap(surface, 5, 5);
		assertEquals(Color.parseColor(surface.getColor()), surface.editBitmap.getPixel(5, 5));
	}

	@Test
	public void rainbowFromThePaletteDrawsChangingColours() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		touchPalette(activity, 225, 120); // rainbow
		// Picking rainbow switches toolMode to 2.
		assertEquals(2, activity.toolMode);

		stroke(activity.surface, 20, 140, 20);
		pause();

		Bitmap drawn = activity.surface.renderBitmap(true);
		// The three samples lie 30 px apart on the stroke from x 20 to 140. Each must differ from
		// its neighbour and the first must differ from the background, so the colour changes along
		// a single stroke.
		int first = drawn.getPixel(35, 20), second = drawn.getPixel(65, 20), third = drawn.getPixel(95, 20);
		assertNotEquals(first, second);
		assertNotEquals(second, third);
		assertNotEquals(Color.parseColor(AppConfig.backgroundColor), first);
	}

	@Test
	public void zoomPicksARectangleAndZoomsIntoItAndZoomAgainLeaves() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;
		String color = surface.getColor();

		activity.zoomButton.performClick();
		// Entering zoom places the rectangle's left edge at a quarter of the view width.
		assertEquals(surface.viewWidth / 4, surface.getRect().left, 0);
		tap(surface, 10, 10); // the rectangle moves to the top left corner, then zooms in
		float[] values = new float[9];
		surface.matrix.getValues(values);
		// Scale 2 with zero x translation means the picked rectangle is drawn at double size from
		// the surface's left edge.
		assertEquals(2, values[Matrix.MSCALE_X], 0.01f);
		assertEquals(0, values[Matrix.MTRANS_X], 0.01f);

		// With scale 2 and no offset, view point (100, 100) maps to picture point (50, 50).
		tap(surface, 100, 100); // a dot at (50, 50) of the picture
		activity.zoomButton.performClick();
		assertNull(surface.matrix);
		pause();
		// The dot is checked after leaving zoom and pausing, so it must sit in the unzoomed render
		// at (50, 50).
		assertEquals(Color.parseColor(color), surface.renderBitmap(true).getPixel(50, 50));
	}

	@Test
	@Config(qualifiers = "land")
	public void aTouchInsideThePicturesSoundRegionPlaysItsSoundWhenPictureSoundIsOn() throws Exception {
		Host.prepare();
		List<DataSource> played = new ArrayList<>();
		// Records every MediaPlayer data source and gives each one a 1000 ms length, so the test
		// can count the sounds started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		DrawingActivity activity = open("sun", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;
		Host.screenshot(activity, "drawing_land");

		// (2, 2) is outside the sound region, so nothing plays.
		tap(surface, 2, 2);
		assertTrue(played.isEmpty());
		// The region is the square (150,100)-(250,200) of the 400x300 sun picture.
		tap(surface, surface.offsetX + 200 * surface.scale, surface.offsetY + 150 * surface.scale);
		assertEquals(1, played.size());

		// Closing and reopening makes the activity read pictureSound again. With it off, the same
		// tap adds no sound.
		close();
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pictureSound", false).commit();
		surface = open("sun", "ColoringBookActivity").surface;
		tap(surface, surface.offsetX + 200 * surface.scale, surface.offsetY + 150 * surface.scale);
		assertEquals(1, played.size());
	}

	@Test
	public void theSaveButtonWritesTheFillsAndStrokesOverThePictureAndToasts() throws Exception {
		File storage = Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;
		int color = Color.parseColor(surface.getColor());
		// The save button is hidden until something is drawn.
		assertEquals(View.INVISIBLE, activity.saveButton.getVisibility());

		activity.tubeButton.performClick();
		tap(surface, 5, 5);
		activity.rubberButton.performClick();
		stroke(surface, 20, 140, 20); // the eraser draws the background colour
		surface.renderBitmap(false); // a render that is not a save writes no file
		assertFalse(new File(storage, "FingerPen").exists());
		assertEquals(View.VISIBLE, activity.saveButton.getVisibility());
		activity.saveButton.performClick();

		assertEquals(View.INVISIBLE, activity.saveButton.getVisibility());
		assertEquals(activity.getString(R.string.save_image_info), ShadowToast.getTextOfLatestToast());
		File[] saved = new File(storage, "FingerPen").listFiles();
		assertEquals(1, saved.length);
		// The name is category, picture and a timestamp of a four-digit year and five two-digit
		// parts.
		assertTrue(saved[0].getName(), saved[0].getName().matches("free_sample-hill-\\d{4}(_\\d\\d){5}\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		assertEquals(color, png.getPixel(5, 5));
		// The eraser stroke at y 20 runs through x 80, so the background colour lies over the fill
		// there.
		assertEquals(Color.parseColor(AppConfig.backgroundColor), png.getPixel(80, 20));
		assertEquals(HILL_GREEN, png.getPixel(surface.viewWidth / 2, surface.viewHeight / 2));
	}

	@Test
	public void backAfterDrawingAsksToSaveCancelKeepsTheColourYesSavesAndReturnsToTheMenu() throws Exception {
		File storage = Host.prepare();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		stroke(activity.surface, 20, 140, 20);

		activity.onBackPressed();
		// Cancel stores lastColor under settings and leaves the drawing screen open.
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(activity.lastColor,
				activity.getSharedPreferences("settings", 0).getString("lastColor", null));
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		// Yes writes one file and, since from was the menu, returns to it.
		ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_yes).performClick();
		assertEquals(1, new File(storage, "FingerPen").listFiles().length);
		assertTrue(activity.isFinishing());
		assertEquals(ColoringBookActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noInTheSaveDialogReturnsToTheGalleryOrTheCategoryWithoutSaving() throws Exception {
		File storage = Host.prepare();
		// The same flow runs for both origins. "No" returns to the origin, and the category list
		// also receives free_sample.
		for (String from : new String[] {"GalleryActivity", "ProjectListActivity"}) {
			DrawingActivity activity = open("hill", from);
			stroke(activity.surface, 20, 140, 20);
			activity.onBackPressed();
			ShadowDialog.getLatestDialog().findViewById(R.id.buy_button_no).performClick();

			assertTrue(activity.isFinishing());
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (from.equals("GalleryActivity")) {
				assertEquals(GalleryActivity.class.getName(), next.getComponent().getClassName());
			} else {
				assertEquals(ProjectListActivity.class.getName(), next.getComponent().getClassName());
				assertEquals("free_sample", next.getStringExtra("category"));
			}
			// Closed before the next open(), because open() replaces controller.
			close();
		}
		// The absence of a FingerPen folder shows that neither run saved anything.
		assertFalse(new File(storage, "FingerPen").exists());
	}

	@Test
	public void setPaintColorKeepsTheLastSolidColourUnderRainbowAndAFirstRainbowFallsBack() throws Exception {
		Host.prepare();
		// A rainbow kept from the last visit, with no solid colour before it, falls back to aqua.
		RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit()
				.putString("lastColor", "rainbow").commit();
		DrawingActivity activity = open("hill", "ColoringBookActivity");
		// #00aeef is the fallback solid colour, and mode 1 is the pencil.
		assertEquals("#00aeef", activity.lastColor);
		assertEquals(1, activity.toolMode);

		// Rainbow sets toolMode 2 and lastColor "rainbow" and keeps the old solid colour as
		// previousColor, which the surface goes on using.
		activity.setPaintColor("rainbow");
		assertEquals(2, activity.toolMode);
		assertEquals("rainbow", activity.lastColor);
		assertEquals("#00aeef", activity.previousColor);
		assertEquals("#00aeef", activity.surface.getColor());

		// Pressing the pencil under rainbow keeps mode 2 and the solid surface colour.
		activity.pencilButton.performClick();
		assertEquals(2, activity.toolMode);
		assertEquals("#00aeef", activity.surface.getColor());

		// A solid colour returns to mode 1 and becomes both previousColor and the surface colour.
		activity.setPaintColor("#ffda00");
		assertEquals(1, activity.toolMode);
		assertEquals("#ffda00", activity.previousColor);
		assertEquals("#ffda00", activity.surface.getColor());
	}

	@Test
	@Config(qualifiers = "land")
	public void playSoundAtPointHitsOnlyInsideTheRegionAndNotWhilePlaying() throws Exception {
		Host.prepare();
		DrawingActivity activity = open("sun", "ColoringBookActivity");
		DrawingSurface surface = activity.surface;
		float s = surface.scale, x = surface.offsetX, y = surface.offsetY;

		// Just outside each side of the square (150,100)-(250,200) of the picture.
		for (float[] p : new float[][] {{145, 150}, {255, 150}, {200, 95}, {200, 205}})
			assertFalse(activity.playSoundAtPoint(new PointF(x + p[0] * s, y + p[1] * s)));
		PointF inside = new PointF(x + 155 * s, y + 195 * s);
		// A point just inside the square's bottom-left corner hits.
		assertTrue(activity.playSoundAtPoint(inside));
		assertFalse(activity.playSoundAtPoint(inside)); // still playing
		// After two seconds of looper time the first sound no longer blocks, so the same point
		// plays again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(activity.playSoundAtPoint(inside));
	}
}
