/*
 * Drives the gallery's picture viewer on Robolectric's paused main looper, with every AsyncTask
 * held in a paused executor until idle() flushes it, so each step runs only when the test asks.
 * The first test opens the viewer from the gallery grid and checks that a swipe past either end
 * wraps to the other end, telling pictures apart by the colour on display. The second test builds
 * a one-picture viewer for each file name and checks the photo, name and category that its edit
 * button puts on the started Intent.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ViewAnimator;

import com.babydrawing.cn.R;
import com.garvarel.pen.GalleryActivity;
import com.garvarel.pen.GalleryTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The gallery viewer's rules: swiping wraps at both ends; edit parses the picture's file name. */
@RunWith(RobolectricTestRunner.class)
public class ImageSliderDialogTest {
	/**
	 * The fresh external-storage folder from Host.prepare, where each test writes its pictures.
	 */
	File storage;
	/**
	 * AsyncTasks queued here stay pending until runAll, so background loads happen only inside
	 * idle().
	 */
	final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		storage = Host.prepare();
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/**
	 * Main looper first so queued work reaches the executor, then the background tasks, then the
	 * main looper again to deliver the results they post back.
	 */
	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		background.runAll();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * A bare down at fromX and an up 50 ms later at toX, both at y 200, with no move events; 50 to
	 * 250 is a swipe to the right.
	 */
	static void swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	static int shownColor(ImageSliderDialog viewer) {
		// The ViewAnimator's current child is the picture on display; pixel (5, 5) lies inside the
		// one-colour picture.
		ImageView shown = (ImageView) ((ViewAnimator) viewer.findViewById(R.id.va)).getCurrentView();
		return ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(5, 5);
	}

	static int colorOf(String path) {
		// Matches the colour words in the first test's file names; any other path counts as blue.
		return path.contains("red") ? Color.RED : path.contains("green") ? Color.GREEN : Color.BLUE;
	}

	@Test
	public void swipeRightFromFirstShowsLastAndSwipeLeftFromLastShowsFirst() throws Exception {
		// Three pictures on consecutive days, one colour each, so every position shows a different
		// colour.
		GalleryTest.picture(storage, "free_sample-red-2024_01_01_10_00_00.png", Color.RED, 2024, 1, 1);
		GalleryTest.picture(storage, "free_sample-green-2024_01_02_10_00_00.png", Color.GREEN, 2024, 1, 2);
		GalleryTest.picture(storage, "free_sample-blue-2024_01_03_10_00_00.png", Color.BLUE, 2024, 1, 3);
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		idle();
		GridView grid = gallery.findViewById(R.id.grid);
		idle(); // the loads that the first thumbnails' layout queued
		assertEquals(0, ((GalleryAdapter) grid.getAdapter()).tasks.size()); // finished loads are let go
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle();
		ImageSliderDialog viewer = (ImageSliderDialog) ShadowDialog.getLatestDialog();
		View pane = viewer.findViewById(R.id.va);
		// The expected colour comes from the viewer's own imagePaths, so the check holds whatever
		// order the gallery sorts the three files in.
		assertEquals(colorOf(viewer.imagePaths.get(0)), shownColor(viewer));

		// Swiping right from position 0 wraps to the last of three, index 2.
		swipe(pane, 50, 250);
		idle();
		assertEquals(2, viewer.position);
		assertEquals(colorOf(viewer.imagePaths.get(2)), shownColor(viewer));

		// Swiping left from index 2 wraps back to 0.
		swipe(pane, 250, 50);
		idle();
		assertEquals(0, viewer.position);
		assertEquals(colorOf(viewer.imagePaths.get(0)), shownColor(viewer));
		viewer.dismiss();
	}

	@Test
	public void editReopensAKnownCategoryAndNameElseAFreePage() throws Exception {
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
		AppState.loadCategories(gallery);
		// Only the first row, a known category with a known name and a full underscore timestamp,
		// reopens its page; an unknown name, an unknown category, no timestamp or a dashed one all
		// give the "empty" page in free_sample.
		String[][] cases = {
				// file name, name, category
				{"animals-cat-2024_01_02_10_00_00.png", "cat", "animals"},
				{"animals-zebra-2024_01_02_10_00_00.png", "empty", "free_sample"},
				{"unknown-cat-2024_01_02_10_00_00.png", "empty", "free_sample"},
				{"animals-cat.png", "empty", "free_sample"},
				{"animals-cat-2024-01-02.png", "empty", "free_sample"},
		};
		for (String[] c : cases) {
			File file = GalleryTest.picture(storage, c[0], Color.RED, 2024, 1, 2);
			ImageSliderDialog viewer = new ImageSliderDialog(gallery, R.style.full_screen_dialog,
					new ArrayList<String>(Arrays.asList(file.getPath())), 0);
			viewer.show();
			viewer.findViewById(R.id.btnEdit).performClick();
			viewer.dismiss();
			// getNextStartedActivity removes the Intent it returns, so each pass of the loop reads
			// the one its own click started.
			Intent edit = shadowOf(gallery).getNextStartedActivity();
			assertEquals(c[0], edit.getStringExtra("photo"));
			// The file name is the failure message, naming the case that broke.
			assertEquals(c[0], c[1], edit.getStringExtra("name"));
			assertEquals(c[0], c[2], edit.getStringExtra("category"));
		}
	}
}
