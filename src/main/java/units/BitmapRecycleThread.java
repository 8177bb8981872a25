/*
 * Waits, polling every 100 ms, until the dialog reports its content ready, then clears the
 * dialog's image views and recycles its current and previous bitmaps, setting both fields to null.
 */
package units;

class BitmapRecycleThread extends Thread {
    final ImageSliderDialog dialog;

    BitmapRecycleThread(ImageSliderDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Waiting here keeps the recycling from running before onStart has filled the views;
            // while contentReady stays false the loop keeps polling.
            if (dialog.contentReady) {
                break;
            }
        }

        // The views let go of their bitmaps before those bitmaps are recycled below.
        for (int i = 0; i < dialog.imageViews.size(); i++) {
            dialog.imageViews.get(i).setImageBitmap(null);
        }

        if (dialog.currentBitmap != null && !dialog.currentBitmap.isRecycled()) {
            dialog.currentBitmap.recycle();
        }
        dialog.currentBitmap = null;

        if (dialog.previousBitmap != null && !dialog.previousBitmap.isRecycled()) {
            dialog.previousBitmap.recycle();
        }
        dialog.previousBitmap = null;
    }
}
