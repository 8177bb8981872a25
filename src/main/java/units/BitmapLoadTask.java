package units;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import com.babydrawing.cn.R;
import com.garvarel.pen.GalleryActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

// AsyncTask used for loading and shaping bitmaps
class BitmapLoadTask extends AsyncTask {
    final GalleryAdapter owner;

    private ImageView imageView;
    private int position;

    BitmapLoadTask(GalleryAdapter adapter) {
        owner = adapter;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadBitmap(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        // invoke bitmap shaper on UI thread after loading completes
        Bitmap bitmap = (Bitmap) result;
        showBitmap(bitmap);
        owner.tasks.remove(this);
    }

    protected Bitmap loadBitmap(Object... objects) {
        try {
            BitmapFactory.Options options;
            File file;
            BufferedInputStream bufferedStream = null;
            Bitmap bitmap;

            position = (Integer) objects[1];
            imageView = (ImageView) objects[0];

            imageView.setTag(owner.paths.get(position));

            // if the callback item is not visible on screen, bitmap load is cancelled
            if (GalleryActivity.getFirstVisiblePosition() > position && GalleryActivity.getLastVisiblePosition() < position) {
                return null;
            }

            // load bitmap from cache
            bitmap = owner.getBitmap(owner.paths.get(position));

            if (bitmap != null) {
                Log.d("BITMAP", "TOOK FROM CACHE");
            } else {
                // acquire bounds only, to get the original size
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(owner.paths.get(position), options);

                // set appropriate scaling option
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;

                // calculate target width and height in pixels
                int targetWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        owner.context.getResources().getDimensionPixelSize(R.dimen.gallery_item_width) - 20,
                        owner.context.getResources().getDisplayMetrics()));
                int targetHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        owner.context.getResources().getDimensionPixelSize(R.dimen.gallery_item_width) - 30,
                        owner.context.getResources().getDisplayMetrics()));

                // set sample size
                options.inSampleSize = Math.max(Math.round((float) options.outWidth / targetWidth), Math.round((float) options.outHeight / targetHeight));

                Log.d("SAMPLESIZE", "" + Math.max(Math.round((float) options.outWidth / targetWidth), Math.round((float) options.outHeight / targetHeight)));

                // create file and stream objects
                try {
                    file = new File(owner.paths.get(position));
                } catch (Exception e) {
                    file = null;
                    e.printStackTrace();
                }
                try {
                    bufferedStream = new BufferedInputStream(new FileInputStream(file));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }

                // decode the stream in sample mode 2, then restore mode 1
                BitmapLoader.setSampleMode(2);
                bitmap = BitmapLoader.decodeStream(owner.context, bufferedStream, (short) 4);
                BitmapLoader.setSampleMode(1);
                try { bufferedStream.close(); } catch (IOException e) { }

                // cache created bitmap
                owner.putBitmap(owner.paths.get(position), bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            StringWriter writer = new StringWriter();
            e.printStackTrace(new PrintWriter(writer));
            AppState.sendReport(writer.toString());
            return null;
        }
    }

    protected void showBitmap(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }
        // check whether item is visible and only then show it; if the item went invisible during loading, just forget it
        if (bitmap != null && GalleryActivity.getFirstVisiblePosition() <= position && GalleryActivity.getLastVisiblePosition() >= position) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
