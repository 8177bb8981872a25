/*
 * Renders a header title to a bitmap and places it in the activity's iv1 image view. showHeader
 * sizes a GradientTextView from dimension resources for text size, stroke and width, with a fixed
 * height of 100, then sets the rendered bitmap on the view.
 */
package units;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.babydrawing.cn.R;

public class HeaderRenderer
{
    private Activity activity;

    public HeaderRenderer(Activity a)
    {
        this.activity = a;
    }

    public void showHeader(String text)
    {
        Resources r = activity.getResources();

        ImageView iv = (ImageView) activity.findViewById(R.id.iv1);
        GradientTextView tv = new GradientTextView(activity, text);
        int orientation = r.getConfiguration().orientation;

        int ts = r.getDimensionPixelSize(R.dimen.headerTextSize);
        int width = r.getDimensionPixelSize(R.dimen.headerWidth);
        int strokeWidth = r.getDimensionPixelSize(R.dimen.headerStrokeSize);
        tv.setTextSize(ts);
        tv.setStroke(strokeWidth);
        tv.resize(width, 100);
        iv.setImageBitmap(tv.getBitmap());

        // Only landscape gets explicit left and top margins; in portrait the layout's own margins
        // stay in effect.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // The new params are built from the view's current ones, so only the margins change.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iv.getLayoutParams());
            int vmargin = r.getDimensionPixelSize(R.dimen.headerTopMargin);
            int hmargin = r.getDimensionPixelSize(R.dimen.headerLeftMargin);
            lp.setMargins(hmargin, vmargin, 0, 0);
            iv.setLayoutParams(lp);
        }
    }
}
