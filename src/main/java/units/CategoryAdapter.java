/*
 * List adapter that shows one row per category. Each row has a colored background, a thumbnail
 * decoded at half size from assets at projects/<name>/<name>.png, a label built from a string
 * resource named after the category plus its project count, and a lock icon hidden once the
 * category's SKU is unlocked. While active is set through setActive, getView returns null instead
 * of a row. The constructor prepares the font, the background drawables and a bitmap cache sized
 * from the heap.
 */
package units;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.babydrawing.cn.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CategoryAdapter  extends BaseAdapter{
	private Context context;
	private ArrayList<Category> items;
	private Typeface font;
	private boolean active = false;
	private Integer[] backgroundIds;
	private int colorIndex;
    private LruCache<String, Bitmap> bitmapCache;
	
	public CategoryAdapter(Context c, ArrayList<Category> items){
		this.context = c;
		// Copies the list, so later changes to the caller's list do not change getCount.
		this.items = new ArrayList<Category>(items);	
		backgroundIds = new Integer[]{
                R.drawable.category_item_blue , R.drawable.category_item_green, R.drawable.category_item_light_blue,
                R.drawable.category_item_red, R.drawable.category_item_orange, R.drawable.category_item_pink,
                R.drawable.category_item_light_pink
        };
		font = Typeface.createFromAsset(context.getAssets(), "fonts/comic.ttf");
        // For example, a 256 MB max heap is 262144 KB, which gives a cache limit of 2621 KB.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 100; // 1/100 of the max heap, in KB
        bitmapCache = new BitmapSizeCache(this, cacheSize);
	}

    @Override
	public int getCount() {
		return items.size();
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
		// When active, no view is built and null is returned.
		if(!active) {
			RelativeLayout layout;
			ImageView buttonBackground;
			ImageView thumbnail;
			ImageView lock;
			TextView text;
			if (convertView == null) {
				// if it's not recycled, initialize some attributes
				LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layout = (RelativeLayout) layoutInflater.inflate(R.layout.category_item, null);

				buttonBackground = (ImageView) layout.findViewById(R.id.ivbg);
				lock = (ImageView) layout.findViewById(R.id.ivlock);
				thumbnail = (ImageView) layout.findViewById(R.id.iv1);
				thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				text = (TextView) layout.findViewById(R.id.tv);
				Log.d("CTA", position + "first if");
			} else {
				layout = (RelativeLayout) convertView;

				// A fresh layout is inflated here too, replacing the recycled view.
				layout = (RelativeLayout) ((LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.category_item, null);
				thumbnail = (ImageView) layout.findViewById(R.id.iv1);
				buttonBackground = (ImageView) layout.findViewById(R.id.ivbg);
				lock = (ImageView) layout.findViewById(R.id.ivlock);

				text = (TextView) layout.findViewById(R.id.tv);

				// The level indexes backgroundIds, so it must fall within 0 to 6.
				colorIndex = AppConfig.levelForCategory(this.items.get(position).getName());
				buttonBackground.setImageBitmap(BitmapLoader.decodeResource(this.context, this.backgroundIds[colorIndex]));

			}
			text.setTypeface(font);
            // Looks up a string resource whose name equals the category name; getIdentifier
            // returns 0 when none exists.
            int textRes = this.context.getResources().getIdentifier(items.get(position).getName(), "string", this.context.getPackageName());
			text.setText(this.context.getString(textRes) + " (" + items.get(position).projectCount + ")");

			// The lock stays visible for categories that are not unlocked.
			if (AppState.isUnlocked(this.context, items.get(position).getSku())){
				lock.setVisibility(View.GONE);
			}


	    	AssetManager assetManager = this.context.getAssets();
	    	InputStream inputStream = null;
			try {
	    		// If the asset cannot be opened, the stack trace is printed and null is passed to
	    		// the decoder.
	    		inputStream = assetManager.open("projects/" + items.get(position).getName() + "/" + items.get(position).getName() + ".png");
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
            // The short cast calls the explicit-sample-size overload, so the thumbnail decodes at
            // half width and half height.
            Bitmap bitmap = BitmapLoader.decodeStream(this.context, inputStream, (short) 2);
			thumbnail.setImageBitmap(bitmap);
			// The tag holds the category name so the row can later be matched to its category.
			layout.setTag(this.items.get(position).getName());
			return layout;
		}
		return null;
	}

	public void  setActive(boolean isActive){
		this.active = isActive;
	}
}
