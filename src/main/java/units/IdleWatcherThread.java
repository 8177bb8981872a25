/*
 * Polls every 200 ms until the dialog is stopped or cancelled. Once more than a second has passed
 * since a nonzero lastTouchTime, it hands orientation back to the sensor and zeroes the time, so
 * this happens once per touch. It does the same once more on exit. For example, a swipe at 5000 ms
 * triggers at the first poll after 6000 ms.
 */
package units;

import com.garvarel.pen.GalleryActivity;

// A thread that checks user activity and controls the device orientation
class IdleWatcherThread extends Thread {
    final ImageSliderDialog dialog;

    IdleWatcherThread(ImageSliderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        while (!dialog.stopped && !dialog.cancelled)
        {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (System.currentTimeMillis() > dialog.lastTouchTime + 1000 && dialog.lastTouchTime > 0) {
                OrientationHelper.setSensorOrientation((GalleryActivity) dialog.context);
                dialog.lastTouchTime = 0;
            }
        }

        // performed after the dialog stopped
        OrientationHelper.setSensorOrientation((GalleryActivity) dialog.context);
    }
}
