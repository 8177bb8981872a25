/*
 * Checks OrientationHelper.computeOrientation by setting the default display's rotation and size
 * through Robolectric's ShadowDisplay. A display taller than wide at rotation 0 counts as a phone
 * and one wider than tall as a tablet, and each further quarter turn moves to the next of
 * portrait, landscape, reverse portrait and reverse landscape from that natural side. With the
 * changeFirstOrientation preference on, rotation 90 on a phone gives reverse landscape instead of
 * landscape.
 */
package units;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;

@RunWith(RobolectricTestRunner.class)
public class OrientationHelperTest {

	/**
	 * Width and height are the size as rotated: a 1080 by 1920 phone turned 90 degrees reports
	 * 1920 by 1080.
	 */
	private static int orientation(Activity activity, int rotation, int width, int height) {
		ShadowDisplay display = shadowOf(activity.getWindowManager().getDefaultDisplay());
		display.setRotation(rotation);
		display.setWidth(width);
		display.setHeight(height);
		return OrientationHelper.computeOrientation(activity);
	}

	@Test
	public void computeOrientationFollowsTheRotationFromTheScreensNaturalSide() throws Exception {
		Host.prepare();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// AppState is set up with this activity before the preference below is written.
		AppState.initialize(activity);

		// A phone: portrait at rotation 0.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation(activity, Surface.ROTATION_0, 1080, 1920));
		// Turned a quarter from its natural portrait, a phone is in landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(activity, Surface.ROTATION_90, 1920, 1080));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(activity, Surface.ROTATION_180, 1080, 1920));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(activity, Surface.ROTATION_270, 1920, 1080));
		// A tablet: landscape at rotation 0.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, orientation(activity, Surface.ROTATION_0, 1920, 1080));
		// Turned a quarter from its natural landscape, a tablet is in portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, orientation(activity, Surface.ROTATION_90, 1080, 1920));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(activity, Surface.ROTATION_180, 1920, 1080));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT, orientation(activity, Surface.ROTATION_270, 1080, 1920));
		// A screen found to report 90 and 270 the other way round.
		AppState.setBooleanPref("changeFirstOrientation", true);
		// Same phone size and rotation as the landscape case above, but the preference swaps 90
		// and 270.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, orientation(activity, Surface.ROTATION_90, 1920, 1080));
	}
}
