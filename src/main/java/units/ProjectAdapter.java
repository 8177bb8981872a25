/*
 * Supplies the rows of drawing projects for one category. Each row shows a shared
 * category-coloured background, a project thumbnail loaded asynchronously from assets, and badges
 * for new and sound-enabled projects. An item named "buyThisCategory" becomes a purchase tile
 * instead, and its buy button and lock depend on the category's unlock state. The constructor sets
 * up the shared image loader, the background colour index and the settings preferences that
 * getView reads.
 */
package units;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.babydrawing.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

public class ProjectAdapter extends BaseAdapter{
    
    private Context context;
    private ArrayList<ProjectDescriptor> items;
    private String category;
    private Bitmap cachedBitmap;
    private SharedPreferences preferences;
    private Typeface typeface;
    
    /**
     * Indexed by colorIndex, so the category level must fall between 0 and 6.
     */
    private Integer[] backgroundIds = {     
            R.drawable.project_item_bg_blue,
            R.drawable.project_item_bg_green,
            R.drawable.project_item_bg_light_blue,
            R.drawable.project_item_bg_red,
            R.drawable.project_item_bg_orange,
            R.drawable.project_item_bg_pink,
            R.drawable.project_item_bg_light_pink
    };
    
    private int colorIndex = 0;      
    
    public ProjectAdapter(Context ctx, ArrayList<ProjectDescriptor> items, String category){              
        // Images are cached in memory, downsampled by powers of two, decoded at 2 bytes per pixel
        // and faded in over 500 ms.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_4444)
        .displayer(new FadeInBitmapDisplayer(500))
        .build();
    
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(ctx).defaultDisplayImageOptions(options).denyCacheImageMultipleSizesInMemory()
                .build();
        // The loader is a process-wide singleton, and getImageLoader and getView both use it.
        ImageLoader.getInstance().init(config);
        
        colorIndex = AppConfig.levelForCategory(category);
        
        this.context = ctx;      
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<ProjectDescriptor>(items);
        this.category = category;
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);       
        preferences.getInt("swdp", 320);
        typeface = Typeface.createFromAsset(this.context.getAssets(),"fonts/segoeprb.ttf");
    }
    
    public ImageLoader getImageLoader(){
        return ImageLoader.getInstance();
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
        RelativeLayout l;
        // A recycled row has its thumbnail cleared, so the previous project's picture does not
        // show while the new one loads.
        if(convertView == null) {
            l = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.project_item, null);
        }else{
            l = ((RelativeLayout)convertView);
            ImageView iv = ((ImageView)l.findViewById(R.id.iv1));
            iv.setImageBitmap(null);                               
        }        
    
        ImageView bg = (ImageView)l.findViewById(R.id.ivbg);           
        ImageView content = (ImageView)l.findViewById(R.id.iv1);
        ImageView ivlock = (ImageView)l.findViewById(R.id.ivlock);
        TextView buyButton = (TextView)l.findViewById(R.id.buyThisCategory);
        
        boolean isFull = AppState.isUnlockedSimple(context,AppState.findCategory(category).getSku());
        boolean isNewFull = AppState.isUnlocked(context,AppState.findCategory(category).getSku());
        
        ImageView imageView_New = (ImageView)l.findViewById(R.id.ivnew);
        
        ImageView imageView_Music = (ImageView)l.findViewById(R.id.ivmusic);
        
        // The background is decoded once per adapter and shared by every row.
        if(cachedBitmap == null)                                
            cachedBitmap = BitmapLoader.decodeResource(context, backgroundIds[colorIndex]);            

        bg.setImageBitmap(cachedBitmap);
        content.setImageBitmap(null);
        
        if (items.get(position).getName().equals("buyThisCategory")){ 
            // The tile is offered while either unlock check is false, and the row is hidden only
            // when both pass; the lock icon follows the simple check alone.
            if(!isFull || !isNewFull)
            {
                buyButton.setTypeface(typeface);
                buyButton.setVisibility(RelativeLayout.VISIBLE);
            }
            else
            {
                l.setVisibility(View.GONE);
            }
            if(!isFull)
                ivlock.setVisibility(RelativeLayout.VISIBLE);
            
            imageView_New.setVisibility(View.GONE);
            // The tag lets click handlers tell the purchase tile from projects, which are tagged
            // with their own name.
            l.setTag("buyThisCategory");
        }
        else
        {
            buyButton.setVisibility(RelativeLayout.INVISIBLE);
            ivlock.setVisibility(RelativeLayout.INVISIBLE);
            
            // A project counts as new when its version is at least the app's version code and no
            // flag is set under the category plus the name; e.g. "animals" and "cat" read the key
            // "animalscat".
            if((items.get(position).getVersion() >= AppState.versionCode)&&!preferences.getBoolean(items.get(position).getCategory()+items.get(position).getName(), false)){
                imageView_New.setVisibility(RelativeLayout.VISIBLE);
            }
            else
            {
                imageView_New.setVisibility(RelativeLayout.GONE);
            }
            
            // The music badge follows only the first coordinate's sound, and projects without
            // coordinates get no badge.
            if(items.get(position).getCoordinates().size() > 0 )
            {
                if(!items.get(position).getCoordinates().get(0).getSound().equals("")) 
                    imageView_Music.setVisibility(RelativeLayout.VISIBLE);
                else
                    imageView_Music.setVisibility(RelativeLayout.GONE);
                
                Log.d("mCategory", category);
            }
            else
                imageView_Music.setVisibility(RelativeLayout.GONE);
        
            l.setTag(items.get(position).getName());
            // Thumbnails load asynchronously from the category folder under projects in assets;
            // e.g. category "animals" and image "cat.png" load projects/animals/cat.png.
            ImageLoader.getInstance().displayImage("assets://projects/"+category+"/"+items.get(position).getImage(), content);
        }
                   
        
        return l;
    }
    
    
}
