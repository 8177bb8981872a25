/*
 * Loads the slider's current image file off the UI thread and then shows it. doInBackground waits
 * 300 ms, opens the file at imagePaths[position], decodes it with BitmapLoader at sample mode 1
 * into host.currentBitmap and releases host.swipeLock; onPostExecute then puts that bitmap into
 * imageViews[imageIndex]. Errors are sent through AppState.sendReport instead of being thrown, and
 * the Integer result is always null.
 */
package units;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

class ImageLoadTask extends AsyncTask<InputStream, Void, Integer>{

    final ImageSliderDialog host;

    ImageLoadTask(final ImageSliderDialog host) {
        this.host = host;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Integer doInBackground(InputStream... streams) {
        return loadBitmap(streams);
    }

    @Override
    protected void onPostExecute(Integer r) {
        showBitmap(r);
    }

    protected Integer loadBitmap(InputStream... streams){
        try {
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                AppState.sendReport(sw.toString());
            }

            // Drops the slider's reference to a previous bitmap that is not yet recycled; the
            // bitmap itself is not recycled here.
            if (this.host.previousBitmap != null && !this.host.previousBitmap.isRecycled()) {
                this.host.previousBitmap = null;
            }

            File f = null;
            try {
                f = new File(this.host.imagePaths.get(this.host.position));
            } catch (Exception e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                AppState.sendReport(sw.toString());
            }

            BufferedInputStream buf = null;

            try {
                buf = new BufferedInputStream(new FileInputStream(f));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                e.printStackTrace(pw);
                AppState.sendReport(sw.toString());
            }
            BitmapLoader.setSampleMode(1);
            host.currentBitmap = BitmapLoader.decodeStream(host.context, buf);
            if (buf != null) try { buf.close(); } catch (IOException e) { }
            // The lock is released here and again in the catch below, so it is freed whether the
            // decode finishes or throws before this line.
            host.swipeLock.release();

        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            e.printStackTrace(pw);
            AppState.sendReport(sw.toString());
            host.swipeLock.release();
        }
        return null;
    }

    protected void showBitmap(Integer v) {
        // Runs on the UI thread and reads host fields at that moment, so it shows whatever
        // currentBitmap and imageIndex hold when the task completes.
        this.host.imageViews.get(this.host.imageIndex).setImageBitmap(this.host.currentBitmap);
    }
}
