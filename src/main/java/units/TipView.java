/*
 * Draws one tip as an arrow bitmap plus white, right-aligned text. Offsets are design-unit values
 * multiplied by the scale factors and measured from the canvas edges. In vertical mode the bitmap
 * sits near the bottom and the text is rotated. Otherwise the bitmap sits near the right edge and
 * the text is drawn along the top.
 */
package units;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;

public class TipView extends View {
    float[] scale;
    private Bitmap image;
    private String text;
    private boolean vertical;
    private int textSize;
    private int baseTextSize = 30;

    public TipView(Context context, float[] scale, Bitmap bmp,
                   int width,int height, String text, boolean vertical) {
        super(context);
        this.scale = scale;
        image = bmp;
        this.text = text;
        this.vertical = vertical;
        // Base size 30 scaled by the width ratio. For example, scale[1] 1.5 gives 45 pixels.
        textSize = (int) (baseTextSize*scale[1]);
    }

    @Override
    protected void onDraw(Canvas c) {
        Matrix mx = new Matrix();
        Paint p = new Paint();


        p.setTextSize(textSize);
        p.setColor(Color.WHITE);

        if(vertical) {
            // Example: canvas height 1000, image height 100 and scale 1 give a downward shift of
            // 650.
            mx.postTranslate(0, c.getHeight() - image.getHeight() - 250 * scale[1]);
            c.drawBitmap(image, mx, null);
            c.save();
            // Rotating 90 degrees about the text anchor makes the text read top to bottom. Being
            // right-aligned, it ends at that anchor and extends upward from it. save and restore
            // keep the rotation out of later drawing.
            c.rotate(90f, 10 * scale[0], c.getHeight() - 330 * scale[1]);
            p.setTextAlign(Paint.Align.RIGHT);
            c.drawText(text, 10 * scale[0], c.getHeight() - 330 * scale[1], p);
            c.restore();
        }
        else {
            mx.postTranslate(c.getWidth() - image.getWidth() - 250 * scale[1], 0);
            c.drawBitmap(image, mx, null);
            c.save();
            p.setTextAlign(Paint.Align.RIGHT);
            c.drawText(text, c.getWidth() - 330 * scale[1], 95 * scale[0], p);
            c.restore();
        }
    }

    @Override
    protected void onMeasure(int measureWidth, int measureHeight) {
        // With the WRAP_CONTENT params that TipDisplayTask uses, View's default measuring takes
        // the whole size the parent offers, so onDraw's edge-relative offsets count from that
        // area.
        super.onMeasure(measureWidth, measureHeight);
    }
}
