/*
 * Full-screen transparent dialog that shows six drawing tips, one every two seconds, over a
 * DrawingActivity. The constructor picks per-orientation design coordinates and loads the tip
 * strings. onCreate loads the arrow bitmaps, computes screen-to-design scale factors and starts a
 * TipScheduler thread, which posts each tip through TipDisplayTask. Taps and Back close it only
 * after the scheduler sets canDismiss. onStop recycles the arrows and hides the activity's save
 * button.
 */
package units;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.babydrawing.cn.R;
import com.garvarel.pen.DrawingActivity;

public class TipsDialog extends Dialog{
    /**
     * Slot i pairs with tips[i] and the coordinate arrays at i. It is filled in onCreate and
     * emptied in onStop.
     */
    Bitmap[] arrows = new Bitmap[6]; //6 tips
    /**
     * Set by the scheduler thread and read on the UI thread by the click and back handlers.
     */
    boolean canDismiss = false;
    RelativeLayout tipsLayout;
    boolean portrait = false;
    private Thread tipThread;
    private WindowManager windowManager;
    private int orientation;
    /**
     * scale[0] is screen height over design height, and scale[1] is screen width over design
     * width.
     */
    float[] scale;
    int[] tipWidth = new int[6];
    int[] tipHeight = new int[6];
    int[] tipLeft = new int[6];
    int[] tipTop = new int[6];
    /**
     * The design canvas is landscape, 1280 by 800, and onCreate swaps it for portrait screens.
     */
    private int designWidth = 1280;
    private int designHeight = 800;
    private int[] textX = new int[6];
    private int[] textY = new int[6];
    String[] tips = new String[6];
    View.OnClickListener clickListener = new TipsDismissListener(this);
    Context context;


    public TipsDialog(Context context,
                      int theme, WindowManager windowManager) {
        super(context, theme);
        scale = new float[2];
        this.context = context;
        this.windowManager = windowManager;
        // The cast requires the context to be a DrawingActivity, and onStop casts it again.
        orientation = OrientationHelper.computeOrientation((DrawingActivity) context);

        for(int i=0; i<4; i++) {
            textX[i] = 0;
            textY[i] = 0;
        }

        // Landscape or reverse landscape selects the landscape layout, and any other value selects
        // portrait.
        if((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            // Landscape tips run down the screen, with tipTop rising from 0 to 670 within the
            // 800-unit design height. TipDisplayTask uses tipLeft as a right margin here.
            tipWidth[0] = 165; tipHeight[0] = 90;
            tipWidth[1] = 230; tipHeight[1] = 60;
            tipWidth[2] = 155; tipHeight[2] = 60;

            tipWidth[3] = 355; tipHeight[3] = 55;
            tipWidth[4] = 355; tipHeight[4] = 55;
            tipWidth[5] = 355; tipHeight[5] = 55;

            tipLeft[0] = 0; tipTop[0] = 0;
            tipLeft[1] = 0; tipTop[1] = 135;
            tipLeft[2] = 0; tipTop[2] = 275;
            tipLeft[3] = 0; tipTop[3] = 380;
            tipLeft[4] = 0; tipTop[4] = 550;
            tipLeft[5] = 0; tipTop[5] = 670;
        }
        else {
            // Passed to every TipView as its vertical flag. Portrait tips spread across the top,
            // with tipLeft rising from 0 to 664 within the 800-unit design width.
            portrait = true;
            tipWidth[0] = 85; tipHeight[0] = 185;
            tipWidth[1] = 100; tipHeight[1] = 250;
            tipWidth[2] = 185; tipHeight[2] = 275;
            tipWidth[3] = 10; tipHeight[3] = 300;
            tipWidth[4] = 10; tipHeight[4] = 300;
            tipWidth[5] = 10; tipHeight[5] = 300;

            tipLeft[0] = 0; tipTop[0] = 0;
            tipLeft[1] = 100; tipTop[1] = 0;
            tipLeft[2] = 210; tipTop[2] = 0;
            tipLeft[3] = 350; tipTop[3] = 0;
            tipLeft[4] = 530; tipTop[4] = 0;
            tipLeft[5] = 664; tipTop[5] = 0;

            textX[0] = 85; textY[0] = 171;
            textX[1] = 70; textY[1] = 275;
            textX[2] = 65; textY[2] = 280;
            textX[3] = 65; textY[3] = 317;
        }
        // tips[i] is shown in slot i, so the order of these lookups decides which text appears at
        // which position.
        tips[0] = context.getResources().getString(R.string.tip_2);
        tips[1] = context.getResources().getString(R.string.tip_1);
        tips[2] = context.getResources().getString(R.string.tip_5);
        tips[3] = context.getResources().getString(R.string.tip_3);
        tips[4] = context.getResources().getString(R.string.tip_6);
        tips[5] = context.getResources().getString(R.string.tip_4);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.drawing_tips);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // FILL_PARENT is the older name for MATCH_PARENT, so the transparent window covers the
        // whole screen.
        getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // Must be set before the scheduler thread starts, because every TipDisplayTask posts
        // through this layout and adds views to it.
        tipsLayout = (RelativeLayout) findViewById(R.id.tipsLayout);

        if((orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) || (orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            // Each slot gets its own decode of the same resource, and onStop recycles each slot
            // separately.
            arrows[0] = BitmapLoader.decodeResource(context, R.drawable.arrow);
            arrows[1] = BitmapLoader.decodeResource(context, R.drawable.arrow);
            arrows[2] = BitmapLoader.decodeResource(context, R.drawable.arrow);
            arrows[3] = BitmapLoader.decodeResource(context, R.drawable.arrow);
            arrows[4] = BitmapLoader.decodeResource(context, R.drawable.arrow);
            arrows[5] = BitmapLoader.decodeResource(context, R.drawable.arrow);
        }
        else {
            arrows[0] = BitmapLoader.decodeResource(context, R.drawable.arrow_port);
            arrows[1] = BitmapLoader.decodeResource(context, R.drawable.arrow_port);
            arrows[2] = BitmapLoader.decodeResource(context, R.drawable.arrow_port);
            arrows[3] = BitmapLoader.decodeResource(context, R.drawable.arrow_port);
            arrows[4] = BitmapLoader.decodeResource(context, R.drawable.arrow_port);
            arrows[5] = BitmapLoader.decodeResource(context, R.drawable.arrow_port);
        }

        tipsLayout.setOnClickListener(clickListener);

        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int targetWidth = designWidth;
        int targetHeight = designHeight;

        // Example: a 1080 by 1920 portrait screen uses targets 800 by 1280, so both factors are
        // 1.35. A 1920 by 1080 landscape screen gives scale[0] 1.35 and scale[1] 1.5.
        if(height > width) {
            targetHeight = designWidth;
            targetWidth = designHeight;
        }

        scale[0] = (float) height / targetHeight;
        scale[1] = (float) width / targetWidth;


        // Started last, after tipsLayout and scale are set, because the first TipDisplayTask reads
        // both two seconds later.
        tipThread = new Thread(new TipScheduler(this));
        tipThread.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Recycles any arrow not yet recycled and clears every slot.
        for(int i = 0; i < arrows.length; i++) {
            if(arrows[i] != null && !arrows[i].isRecycled())
                arrows[i].recycle();
            arrows[i] = null;
        }
        ((DrawingActivity)context).saveButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored until all six tips have been shown.
        if(canDismiss)
            cancel();
    }
}
