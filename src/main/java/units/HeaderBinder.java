/*
 * Fills the gallery screen header. It renders the localized gallery title through a
 * GradientTextView into a bitmap, sized and stroked from dimension resources, and shows it in iv1.
 * In landscape it adds resource-defined margins, and it always loads the logo bitmap into ivbg.
 * Both views must exist in the activity's current layout, since findViewById results are used
 * without checks.
 */
package units;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.babydrawing.cn.R;

public class HeaderBinder {
   private Activity activity;

   public HeaderBinder(Activity activity) {
      this.activity = activity;
   }

   public void bind() {
      Resources res = this.activity.getResources();
      int orientation = res.getConfiguration().orientation;
      int textSize = res.getDimensionPixelSize(R.dimen.headerTextSize);
      int headerWidth = res.getDimensionPixelSize(R.dimen.headerWidth);
      int headerStrokeSize = res.getDimensionPixelSize(R.dimen.headerStrokeSize);
      GradientTextView headerView = new GradientTextView(activity, res.getString(R.string.cGALLERY));
      headerView.setTextSize(textSize);
      headerView.setStroke(headerStrokeSize);
      // The width comes from resources, but the height is a fixed 100 pixels.
      headerView.resize(headerWidth, 100);
      Bitmap bmp = headerView.getBitmap();
      ImageView imView = (ImageView) activity.findViewById(R.id.iv1);
      imView.setImageBitmap(bmp);
      // Only landscape gets the extra margins, and portrait keeps the layout's own.
      if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
         // Builds new params from the view's width and height, then sets only the left and top
         // margins, with right and bottom at zero.
         RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imView.getLayoutParams());
         int headerTopMargin = res.getDimensionPixelSize(R.dimen.headerTopMargin);
         int headerLeftMargin = res.getDimensionPixelSize(R.dimen.headerLeftMargin);
         lp.setMargins(headerLeftMargin, headerTopMargin, 0, 0);
         imView.setLayoutParams(lp);
      }

       //load logo to header background
      ImageView logoView = (ImageView) activity.findViewById(R.id.ivbg);
      Bitmap logoBmp = BitmapLoader.decodeResource(activity, R.drawable.logo);
       logoView.setImageBitmap(logoBmp);
   }
}
