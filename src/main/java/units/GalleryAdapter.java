package units;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.babydrawing.cn.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * Grid adapter for the painting files in paths. Each thumbnail loads off the main thread, and
 * decoded bitmaps are kept in a memory cache.
 */
public class GalleryAdapter extends BaseAdapter {
	private HashMap<Integer, ImageView> viewsByPosition = new HashMap<Integer, ImageView>();
	ArrayList<AsyncTask> tasks = new ArrayList<AsyncTask>();
	private boolean destroyed = false;

	Context context;
	ArrayList<String> paths;
	private android.support.v4.util.LruCache<String, Bitmap> bitmapCache;
	private int screenWidthDp;

	public GalleryAdapter(Context context, ArrayList<String> paths) {
		this.context = context;
		// paths is copied, so later changes to the caller's list do not affect getCount.
		this.paths = new ArrayList<String>(paths);
		// swdp defaults to 320 when it was never stored, which picks the smallest tile size.
		screenWidthDp = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt("swdp", 320);

		final int maxHeapKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// The cache size is one hundredth of the heap limit in KiB, e.g. a 64 MiB heap gives 65536
		// / 100 = 655.
		final int cacheSize = maxHeapKb / 100;
		bitmapCache = new BitmapLruCache(this, cacheSize);
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 250));

			imageView.setBackgroundColor(Color.parseColor(AppConfig.colorAqua));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setPadding(3, 20, 3, 40);

			imageView.setBackgroundResource(R.drawable.gallery_item_bg);
		} else {
			imageView = (ImageView) convertView;
		}
		// A recycled view still holds the previous item's image. Clearing it keeps that image from
		// showing until the new load finishes.
		imageView.setImageBitmap(null);

        /*
	     * We are scaling gallery item size to fit different screen sizes.
	     * We are scaling them in dips (Set with the "dp" unit at the end).
	     * This way density of the screen is also taken into account.
	     */
        float dips;
        Resources r = context.getResources();
        // Up to 360 dp gives 145 dp tiles, up to 620 dp gives 220 dp in portrait or 190 dp in
        // landscape, and wider screens give 220 dp. For example, 145 dp at density 2.0 is 290 px.
        if(screenWidthDp <= 360)
            dips = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, r.getDisplayMetrics());
        else if(screenWidthDp <= 620) {
            if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                dips = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, r.getDisplayMetrics());
            else
                dips = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 190, r.getDisplayMetrics());
        }
        else //for more 620dp
            dips = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220, r.getDisplayMetrics());

		// Width and height are set equal, so every tile is square whatever the bitmap's shape.
		imageView.getLayoutParams().width = Math.round(dips);
		imageView.getLayoutParams().height = Math.round(dips);

        /*
	     * Images are loaded in async tasks, off the main thread.
	     */
		try {
			// If the executor rejects the task, the tile is left without an image and the task is
			// not recorded.
			AsyncTask<Object, Void, Bitmap> task = new BitmapLoadTask(this);
			task.execute(imageView, position);
			tasks.add(task);
		} catch (RejectedExecutionException e) {

		}

		return imageView;
	}

	/*
	 * Here we are adding bitmap to the cache if it's not there yet.
	 */
	public void putBitmap(String key, Bitmap bitmap) {
		// The first bitmap stored for a key wins, and later ones for that key are not cached.
		if (getBitmap(key) == null) {
			bitmapCache.put(key, bitmap);
		}
	}

	/*
	 * We are getting bitmap of the specific painting from memory cache.
	 */
	public Bitmap getBitmap(String key) {
		return bitmapCache.get(key);
	}

    /*
     * Here we want to clear our gallery cache
     */
	public void clearCache() {
        // Any exception while clearing is ignored, so callers never see one.
        try{
            this.bitmapCache.evictAll();
        }
        catch(Exception e) {

        }
	}

}
