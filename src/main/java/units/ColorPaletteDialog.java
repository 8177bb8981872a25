/*
 * Shows a full-screen dialog with a transparent background and a palette image, and lets the user
 * pick a paint color by touch. The constructor loads the palette and flash bitmaps, then builds
 * the swatch keys, hotspot rectangles and outline polygon for the current orientation. It also
 * registers PaletteLayoutListener, which on the first layout sets scaleX and scaleY from the
 * palette view's size. onTouch divides touch coordinates by those scales to reach palette-image
 * space. While the finger stays inside the outline, it shows a flash image centered under it. On
 * release it either dismisses the dialog or passes the touched swatch's color to DrawingActivity
 * through selectColorAt. recycleBitmaps frees both bitmaps, after which the views draw nothing.
 */
package units;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.babydrawing.cn.R;
import com.garvarel.pen.DrawingActivity;

import java.util.ArrayList;

public class ColorPaletteDialog extends Dialog implements View.OnTouchListener {

    Context context;
    ImageView palette;
    private RelativeLayout root;
    private ImageView flashView;
    private Bitmap paletteBitmap;
    private Bitmap flashBitmap;
    private View anchorView;
    /**
     * hotspots and colorHexes are parallel lists: index i of each describes the same swatch. The
     * add order in both orientation branches of initHotspots must match the order of colorHexes.
     */
    private ArrayList<Rect> hotspots;
    private ArrayList<String> colorHexes;
    /**
     * Written by each ACTION_DOWN and ACTION_MOVE outline test and read on ACTION_UP. A release
     * therefore follows the last position tested, not the first.
     */
    private boolean missed;
    private boolean inside;
    private int flashWidth;
    private int flashHeight;
    /**
     * These three fields are written by PaletteLayoutListener. Until the first layout both scales
     * stay 1, so touch coordinates are taken as palette-image pixels unchanged.
     */
    boolean firstLayout = true;
    float scaleX = 1;
    float scaleY = 1;
    /**
     * A closed polygon in palette-image coordinates, filled by initHotspots. If it were empty, the
     * test loop in onTouch would never run, inside would stay false, and every palette touch would
     * count as a miss.
     */
    private ArrayList<PointF> outlinePoints = new ArrayList<PointF>();

    /**
     * Field initializers run before the constructor body, so the listener already holds this
     * dialog when the constructor registers it at the palette view.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new PaletteLayoutListener(this);

    public ColorPaletteDialog(Context context, int theme) {
        super(context, theme);

        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Anchors the window at the top-left with a 100,100 offset. The window is later sized to
        // MATCH_PARENT in both directions.
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 100;
        params.y = 100;

        paletteBitmap = BitmapLoader.decodeResource(context, R.drawable.palettebg);
        flashBitmap = BitmapLoader.decodeResource(context, R.drawable.flash);

        // With a null flash bitmap, both sizes become 0. The centering offsets in onTouch are then
        // 0, and the flash padding equals the raw touch point.
        if(flashBitmap != null) {
            flashWidth = flashBitmap.getWidth();
            flashHeight = flashBitmap.getHeight();
        } else {
            flashWidth = 0;
            flashHeight = 0;
        }

        // Must run before the touch listeners are attached, because onTouch and selectColorAt read
        // outlinePoints, hotspots and colorHexes.
        initHotspots();

        setContentView(R.layout.color_palette2);
        // A transparent, full-size window lets the root layout cover the whole screen. Touches
        // outside the palette image then land on root, and releasing them dismisses the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        root = (RelativeLayout)findViewById(R.id.rl);
        palette = (ImageView)findViewById(R.id.palette);
        palette.setImageBitmap(paletteBitmap);

        // Both views share this listener. On ACTION_UP, onTouch tells them apart by view id: root
        // means dismiss.
        root.setOnTouchListener(this);
        palette.setOnTouchListener(this);

        // onGlobalLayout fires on every layout pass. The firstLayout flag makes only the first
        // pass set the scales.
        palette.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        flashView = new ImageView(context);
        flashView.setImageBitmap(flashBitmap);
        // The flash is placed by changing its left and top padding, not its layout position.
        // onTouch moves it the same way, and it starts hidden until a touch lands inside the
        // outline.
        flashView.setPadding(100, 100, 0, 0);
        flashView.setVisibility(View.INVISIBLE);
        root.addView(flashView);
    }

    /**
     * All setup lives in the constructor, so this override does nothing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Clears both ImageViews before recycling, so neither can draw a recycled bitmap. The
     * isRecycled checks and the nulling of the fields make a second call do nothing to the
     * bitmaps.
     */
    public void recycleBitmaps() {
        palette.setImageBitmap(null);
        if(paletteBitmap != null && !paletteBitmap.isRecycled()) {
            paletteBitmap.recycle();
        }
        paletteBitmap = null;

        flashView.setImageBitmap(null);
        if(flashBitmap != null && !flashBitmap.isRecycled()) {
            flashBitmap.recycle();
        }
        flashBitmap = null;
    }

    @Override
    public void onStop() {
    }

    /**
     * Always returns true, which consumes every event, so after ACTION_DOWN the same view keeps
     * receiving the MOVE and UP events. Other actions, such as ACTION_CANCEL, change nothing.
     */
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // Centers the flash on the finger. For example, a touch at (300,400) with a 64x64
            // flash gives padding (268,368).
            flashView.setPadding((int)event.getX() - flashWidth/2, (int)event.getY() - flashHeight/2, 0, 0);
            int a, b;
            inside = false;
            // Maps screen pixels to palette-image coordinates. For example, in portrait a palette
            // view 400 px wide gives scaleX 0.5, so a touch at x 200 becomes 400.
            float scaledX = event.getX()/scaleX;
            float scaledY = event.getY()/scaleY;
            // point-in-polygon test against the palette outline
            for (a = 0, b = outlinePoints.size()-1; a < outlinePoints.size(); b = a++) {
                // Ray casting: each edge from vertex b to vertex a that straddles the horizontal
                // line at scaledY, and whose crossing point lies right of scaledX, toggles inside.
                // An odd number of crossings means the point is inside. b starts at the last
                // vertex, so the closing edge is included. The straddle check guarantees that the
                // two y values differ, so the division never divides by zero.
                if (((outlinePoints.get(a).y > scaledY) != (outlinePoints.get(b).y > scaledY)) &&
                        (scaledX < (outlinePoints.get(b).x - outlinePoints.get(a).x) * (scaledY - outlinePoints.get(a).y) / (outlinePoints.get(b).y - outlinePoints.get(a).y) + outlinePoints.get(a).x)) {
                    inside = !inside;
                }
            }
            if(inside) {
                flashView.setVisibility(View.VISIBLE);
                missed = false;
            } else {
                flashView.setVisibility(View.INVISIBLE);
                missed = true;
            }
        } else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            flashView.setPadding((int)event.getX() - flashWidth/2, (int)event.getY() - flashHeight/2, 0, 0);
            int a, b;
            inside = false;
            float scaledX = event.getX()/scaleX;
            float scaledY = event.getY()/scaleY;
            // Repeats the DOWN test, so missed and the flash visibility follow the finger until
            // release.
            for (a = 0, b = outlinePoints.size()-1; a < outlinePoints.size(); b = a++) {
                if (((outlinePoints.get(a).y > scaledY) != (outlinePoints.get(b).y > scaledY)) &&
                        (scaledX < (outlinePoints.get(b).x - outlinePoints.get(a).x) * (scaledY - outlinePoints.get(a).y) / (outlinePoints.get(b).y - outlinePoints.get(a).y) + outlinePoints.get(a).x)) {
                    inside = !inside;
                }
            }
            if(inside) {
                flashView.setVisibility(View.VISIBLE);
                missed = false;
            } else {
                flashView.setVisibility(View.INVISIBLE);
                missed = true;
            }
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            flashView.setVisibility(View.INVISIBLE);
            // A release on root always dismisses. A release on the palette dismisses only when the
            // last tested position was outside the outline.
            if(v.getId() == R.id.rl || missed) {
                dismiss();
            } else {
                // Rounds to whole pixels because Rect.contains is tested with ints.
                int x = Math.round(event.getX()/scaleX);
                int y = Math.round(event.getY()/scaleY);
                selectColorAt(x, y);
            }
        }
        return true;
    }

    /**
     * Scans every hotspot without stopping at a match. Each hit plays the drop sound, sets the
     * paint color through colorForName and calls dismiss, so overlapping rectangles would act more
     * than once. A point inside the outline but in no rectangle does nothing, and the dialog stays
     * open. Rect.contains includes the left and top edges but excludes the right and bottom ones.
     * context is cast to DrawingActivity, so any other Context throws ClassCastException here.
     */
    private void selectColorAt(int x, int y) {
        for(int i = 0; i < hotspots.size(); i++) {
            if(hotspots.get(i).contains(x, y)) {
                SoundPlayer.play(context, R.raw.drop);
                ((DrawingActivity)context).setPaintColor(AppConfig.colorForName(colorHexes.get(i)));
                dismiss();
            }
        }
    }

    /**
     * Builds the swatch keys, then chooses rectangles and an outline by the orientation at
     * construction time; a later rotation does not rebuild them. Portrait coordinates stay within
     * 800x1000, and landscape within 1000x800, the same sizes PaletteLayoutListener divides the
     * view by.
     */
    private void initHotspots() {
        // Each key must be one that colorForName recognizes. Any other key would silently become
        // gray when picked.
        colorHexes = new ArrayList<String>();
        colorHexes.add("00aeef"); //aqua
        colorHexes.add("f3d0ba"); //peach
        colorHexes.add("5dbb47"); //green
        colorHexes.add("6a8a22"); //olive
        colorHexes.add("007c3b"); //darkgreen
        colorHexes.add("8a8c8f"); //gray
        colorHexes.add("8e1329"); //red
        colorHexes.add("57cbf5"); //skyblue
        colorHexes.add("691e10"); //brown
        colorHexes.add("702c91"); //purple
        colorHexes.add("22409a"); //navy
        colorHexes.add("404041"); //darkgray
        colorHexes.add("974024"); //rust
        colorHexes.add("af1f8e"); //magenta
        colorHexes.add("d71921"); //crimson
        colorHexes.add("ec008c"); //pink
        colorHexes.add("f8bbd5"); //lightpink
        colorHexes.add("f68b1f"); //orange
        colorHexes.add("f26122"); //deeporange
        colorHexes.add("ffda00"); //yellow
        colorHexes.add("rainbow"); //rainbow

        hotspots = new ArrayList<Rect>();

        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            hotspots = new ArrayList<Rect>();
            Rect r1 = new Rect(615, 557, 705, 669);
            hotspots.add(r1); //aqua
            Rect r2 = new Rect(605, 285, 691, 389);
            hotspots.add(r2); //peach
            Rect r3 = new Rect(319, 805, 413, 906);
            hotspots.add(r3); //green
            Rect r4 = new Rect(417, 656, 507, 763);
            hotspots.add(r4); //olive
            Rect r5 = new Rect(459, 796, 561, 889);
            hotspots.add(r5); //darkgreen
            Rect r6 = new Rect(355, 490, 445, 604);
            hotspots.add(r6); //gray
            Rect r7 = new Rect(106, 177, 199, 296);
            hotspots.add(r7); //red
            Rect r8 = new Rect(628, 421, 725, 520);
            hotspots.add(r8); //skyblue
            Rect r9 = new Rect(487, 388, 578, 493);
            hotspots.add(r9); //brown
            Rect r10 = new Rect(261, 216, 347, 321);
            hotspots.add(r10); //purple
            Rect r11 = new Rect(566, 687, 656, 798);
            hotspots.add(r11); // navy
            Rect r12 = new Rect(361, 344, 450, 461);
            hotspots.add(r12); //dark gray
            Rect r13 = new Rect(495, 536, 574, 643);
            hotspots.add(r13); //rust
            Rect r14 = new Rect(214, 347, 307, 452);
            hotspots.add(r14); //magenta
            Rect r15 = new Rect(79, 321, 178, 424);
            hotspots.add(r15); //crimson
            Rect r16 = new Rect(215, 491, 304, 587);
            hotspots.add(r16); //pink
            Rect r17 = new Rect(286, 613, 374, 718);
            hotspots.add(r17); //lightpink
            Rect r18 = new Rect(113, 609, 212, 701);
            hotspots.add(r18); //orange
            Rect r19 = new Rect(78, 458, 173, 567);
            hotspots.add(r19); //deeporange
            Rect r20 = new Rect(203, 721, 295, 831);
            hotspots.add(r20); //yellow
            Rect r21 = new Rect(180, 59, 271, 180);
            hotspots.add(r21); //rainbow

            // The vertices run in order around the palette edge. The last point lies next to the
            // first, and the test loop joins them itself, so no repeat of p0 is needed.
            PointF p0 = new PointF(398, 203);
            outlinePoints.add(p0);
            PointF p1 = new PointF(432, 178);
            outlinePoints.add(p1);
            PointF p2 = new PointF(474, 124);
            outlinePoints.add(p2);
            PointF p3 = new PointF(522, 93);
            outlinePoints.add(p3);
            PointF p4 = new PointF(573, 87);
            outlinePoints.add(p4);
            PointF p5 = new PointF(635, 121);
            outlinePoints.add(p5);
            PointF p6 = new PointF(689, 177);
            outlinePoints.add(p6);
            PointF p7 = new PointF(734, 250);
            outlinePoints.add(p7);
            PointF p8 = new PointF(767, 343);
            outlinePoints.add(p8);
            PointF p9 = new PointF(784, 467);
            outlinePoints.add(p9);
            PointF p10 = new PointF(778, 572);
            outlinePoints.add(p10);
            PointF p11 = new PointF(761, 674);
            outlinePoints.add(p11);
            PointF p12 = new PointF(737, 740);
            outlinePoints.add(p12);
            PointF p13 = new PointF(701, 809);
            outlinePoints.add(p13);
            PointF p14 = new PointF(633, 887);
            outlinePoints.add(p14);
            PointF p15 = new PointF(568, 939);
            outlinePoints.add(p15);
            PointF p16 = new PointF(445, 987);
            outlinePoints.add(p16);
            PointF p17 = new PointF(407, 991);
            outlinePoints.add(p17);
            PointF p18 = new PointF(303, 966);
            outlinePoints.add(p18);
            PointF p19 = new PointF(198, 890);
            outlinePoints.add(p19);
            PointF p20 = new PointF(123, 800);
            outlinePoints.add(p20);
            PointF p21 = new PointF(63, 687);
            outlinePoints.add(p21);
            PointF p22 = new PointF(25, 556);
            outlinePoints.add(p22);
            PointF p23 = new PointF(18, 421);
            outlinePoints.add(p23);
            PointF p24 = new PointF(21, 359);
            outlinePoints.add(p24);
            PointF p25 = new PointF(24, 287);
            outlinePoints.add(p25);
            PointF p26 = new PointF(49, 183);
            outlinePoints.add(p26);
            PointF p27 = new PointF(89, 87);
            outlinePoints.add(p27);
            PointF p28 = new PointF(127, 42);
            outlinePoints.add(p28);
            PointF p29 = new PointF(166, 14);
            outlinePoints.add(p29);
            PointF p30 = new PointF(214, 7);
            outlinePoints.add(p30);
            PointF p31 = new PointF(263, 17);
            outlinePoints.add(p31);
            PointF p32 = new PointF(305, 51);
            outlinePoints.add(p32);
            PointF p33 = new PointF(345, 125);
            outlinePoints.add(p33);
            PointF p34 = new PointF(372, 186);
            outlinePoints.add(p34);
            PointF p35 = new PointF(395, 201);
            outlinePoints.add(p35);

        } else {
            // Same color order as the portrait branch, so the index pairing with colorHexes still
            // holds.
            hotspots = new ArrayList<Rect>();
            Rect r1 = new Rect(341, 600, 419, 717);
            hotspots.add(r1); //aqua
            Rect r2 = new Rect(602, 592, 703, 704);
            hotspots.add(r2); //peach
            Rect r3 = new Rect(90, 310, 188, 425);
            hotspots.add(r3); //green
            Rect r4 = new Rect(235, 401, 334, 514);
            hotspots.add(r4); //olive
            Rect r5 = new Rect(102, 451, 203, 556);
            hotspots.add(r5); //darkgreen
            Rect r6 = new Rect(401, 348, 495, 459);
            hotspots.add(r6); //gray
            Rect r7 = new Rect(713, 93, 801, 214);
            hotspots.add(r7); //red
            Rect r8 = new Rect(469, 609, 571, 728);
            hotspots.add(r8); //skyblue
            Rect r9 = new Rect(511, 468, 609, 584);
            hotspots.add(r9); //brown
            Rect r10 = new Rect(682, 241, 778, 355);
            hotspots.add(r10); //purple
            Rect r11 = new Rect(217, 548, 292, 669);
            hotspots.add(r11); // navy
            Rect r12 = new Rect(545, 345, 632, 451);
            hotspots.add(r12); //dark gray
            Rect r13 = new Rect(371, 470, 459, 575);
            hotspots.add(r13); //rust
            Rect r14 = new Rect(557, 199, 638, 315);
            hotspots.add(r14); //magenta
            Rect r15 = new Rect(577, 69, 668, 173);
            hotspots.add(r15); //crimson
            Rect r16 = new Rect(415, 205, 509, 312);
            hotspots.add(r16); //pink
            Rect r17 = new Rect(292, 276, 376, 385);
            hotspots.add(r17); //lightpink
            Rect r18 = new Rect(283, 110, 387, 214);
            hotspots.add(r18); //orange
            Rect r19 = new Rect(437, 70, 531, 180);
            hotspots.add(r19); //deeporange
            Rect r20 = new Rect(177, 186, 271, 297);
            hotspots.add(r20); //yellow
            Rect r21 = new Rect(834, 164, 925, 271);
            hotspots.add(r21); //rainbow

            PointF p0 = new PointF(794, 396);
            outlinePoints.add(p0);
            PointF p1 = new PointF(802, 414);
            outlinePoints.add(p1);
            PointF p2 = new PointF(846, 451);
            outlinePoints.add(p2);
            PointF p3 = new PointF(895, 499);
            outlinePoints.add(p3);
            PointF p4 = new PointF(910, 554);
            outlinePoints.add(p4);
            PointF p5 = new PointF(888, 621);
            outlinePoints.add(p5);
            PointF p6 = new PointF(825, 688);
            outlinePoints.add(p6);
            PointF p7 = new PointF(707, 749);
            outlinePoints.add(p7);
            PointF p8 = new PointF(590, 779);
            outlinePoints.add(p8);
            PointF p9 = new PointF(448, 780);
            outlinePoints.add(p9);
            PointF p10 = new PointF(284, 744);
            outlinePoints.add(p10);
            PointF p11 = new PointF(162, 675);
            outlinePoints.add(p11);
            PointF p12 = new PointF(78, 597);
            outlinePoints.add(p12);
            PointF p13 = new PointF(16, 457);
            outlinePoints.add(p13);
            PointF p14 = new PointF(8, 410);
            outlinePoints.add(p14);
            PointF p15 = new PointF(28, 318);
            outlinePoints.add(p15);
            PointF p16 = new PointF(79, 239);
            outlinePoints.add(p16);
            PointF p17 = new PointF(147, 170);
            outlinePoints.add(p17);
            PointF p18 = new PointF(178, 141);
            outlinePoints.add(p18);
            PointF p19 = new PointF(275, 83);
            outlinePoints.add(p19);
            PointF p20 = new PointF(355, 50);
            outlinePoints.add(p20);
            PointF p21 = new PointF(467, 25);
            outlinePoints.add(p21);
            PointF p22 = new PointF(564, 20);
            outlinePoints.add(p22);
            PointF p23 = new PointF(698, 26);
            outlinePoints.add(p23);
            PointF p24 = new PointF(826, 51);
            outlinePoints.add(p24);
            PointF p25 = new PointF(930, 104);
            outlinePoints.add(p25);
            PointF p26 = new PointF(982, 162);
            outlinePoints.add(p26);
            PointF p27 = new PointF(991, 216);
            outlinePoints.add(p27);
            PointF p28 = new PointF(974, 276);
            outlinePoints.add(p28);
            PointF p29 = new PointF(918, 321);
            outlinePoints.add(p29);
            PointF p30 = new PointF(850, 349);
            outlinePoints.add(p30);
            PointF p31 = new PointF(821, 363);
            outlinePoints.add(p31);
            PointF p32 = new PointF(796, 397);
            outlinePoints.add(p32);
        }
    }
}
