/*
 * Works out the screen's current orientation from display rotation and pixel size, and locks
 * activities to sensor-driven portrait or landscape. computeOrientation maps a rotation to an
 * ActivityInfo orientation, first applying two rotation-swapping flags read from AppState.
 * applyOrientation locks the activity to the family of the computed orientation and, when that
 * lock turns the display by 180 degrees, stores the changeFirstOrientation or
 * changeSecondOrientation preference. requestOrientation switches family only when the screen is
 * not already in the one asked for.
 */
package units;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Surface;

public class OrientationHelper
{
    /**
     * Holds the last activity passed in; it is only read within the same call that sets it.
     */
    private static Activity activity;

    public static void applyOrientation(Activity a)
    {
        activity = a;

        // Rotation is read before and after the request to tell whether the lock itself turned the
        // display.
        int oldRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int orientation = computeOrientation(a);

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
        {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        else
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

        int newRotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        if (newRotation != oldRotation)
        {
            // Surface rotations are 0 to 3, so different values with the same parity mean a
            // 180-degree turn: 1 and 3 (90 and 270) set changeFirstOrientation, 0 and 2 set
            // changeSecondOrientation, and a quarter turn such as 0 to 1 sets neither.
            if ((oldRotation + newRotation) % 2 == 0)
            {
                if (oldRotation == Surface.ROTATION_90 || newRotation == Surface.ROTATION_90)
                {
                    AppState.setBooleanPref("changeFirstOrientation", true);
                } else
                    AppState.setBooleanPref("changeSecondOrientation", true);
            }
        }
    }

    public static void setSensorOrientation(Activity a)
    {
        activity = a;

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    public static boolean requestOrientation(Activity a, int orientation)
    {
        // Returns false without changing anything when the screen is already in the asked family,
        // reverse included; for any value other than PORTRAIT or LANDSCAPE it also changes nothing
        // but returns true.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        {
            if (computeOrientation(a) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT || computeOrientation(a) == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                return false;
            else
                a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
        {
            if (computeOrientation(a) == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || computeOrientation(a) == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                return false;
            else
                a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        return true;
    }

    /**
     * Whether rotation 0 means portrait is inferred from pixel size: rotation 0 at 1080x1920 takes
     * the portrait-natural branch and gives PORTRAIT, while rotation 0 at 1920x1080 takes the
     * other branch and gives LANDSCAPE.
     */
    public static int computeOrientation(Activity activity)
    {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // The first flag swaps rotations 90 and 270, and the second swaps 0 and 180, before they
        // are mapped.
        if (AppState.isFirstOrientationEnabled())
        {
            switch (rotation)
            {
                case Surface.ROTATION_90: rotation = Surface.ROTATION_270; break;
                case Surface.ROTATION_270: rotation = Surface.ROTATION_90; break;
            }
        }

        if (AppState.isSecondOrientationEnabled())
            switch (rotation)
            {
                case Surface.ROTATION_0: rotation = Surface.ROTATION_180; break;
                case Surface.ROTATION_180: rotation = Surface.ROTATION_0; break;
            }

// if the device's natural orientation is portrait:
        if ((rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180) && height > width ||
                (rotation == Surface.ROTATION_90
                        || rotation == Surface.ROTATION_270) && width > height) {
            // On a portrait-natural device, rotation 90 at 1920x1080 passes the width > height
            // test and maps to LANDSCAPE, and rotation 270 maps to REVERSE_LANDSCAPE.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                default:
                    orientation =  ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
            }
        }
// if the device's natural orientation is landscape or if the device
// is square:
        else {
            // A square screen fails both size tests and ends here, so rotation 0 on it gives
            // LANDSCAPE.
            switch(rotation) {
                case Surface.ROTATION_0:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation =
                            ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                default:
                    orientation =  ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }

        return orientation;
    }
}
