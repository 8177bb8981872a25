/*
 * Adapts a list of GameInfo into rows that show each game's title and icon, reusing a recycled row
 * view when the list supplies one. The icon is loaded from more_games/<iconName>.jpg under the
 * app's files. If that file is missing, the adapter uses a drawable resource named
 * icon_<iconName>, and if that is missing too, a placeholder.
 */
package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.babydrawing.cn.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public class GameListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<GameInfo> items;

    public GameListAdapter(Context context, ArrayList<GameInfo> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart; getGame uses the list index
        // instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View layout = convertView;
        if (layout == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            layout = inflater.inflate(R.layout.game_item, null);
        }

        ImageView iconView = (ImageView) layout.findViewById(R.id.game_icon);
        TextView nameView = (TextView) layout.findViewById(R.id.game_name);


        GameInfo info = items.get(position);

        File appFiles = context.getFilesDir();
        File dir = new File(appFiles, "more_games");
        File iconFile = new File(dir, info.getIconName() + ".jpg");

        try {
            // Only a missing icon file leads to the resource fallback below.
            Bitmap bitmap = BitmapLoader.decodeStream(context, new FileInputStream(iconFile));
            iconView.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            // getIdentifier returns 0 when no such drawable exists; for example, the icon name
            // "cars" looks up icon_cars.
            int id = context.getResources().getIdentifier("icon_" + info.getIconName(), "drawable", context.getPackageName());
            if (id != 0) {
                iconView.setImageResource(id);
            } else {
                iconView.setImageResource(R.drawable.icon_placeholder);
            }
        }
        nameView.setText(info.getTitle());

        return layout;
    }

    /**
     * Same lookup as getItem but typed; id is a list index, not an item id.
     */
    public GameInfo getGame(int id) {
        return items.get(id);
    }
}
