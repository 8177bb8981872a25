/*
 * Renders a line of text into an offscreen bitmap as layered, outlined lettering with a vertical
 * two-colour gradient, which callers fetch through getBitmap. The setters for text size and stroke
 * widths only store values. Nothing is drawn until resize supplies the width and calls render,
 * which rebuilds the four paints, allocates the bitmap and draws the layers. The bitmap is
 * replaced on each render and is null when every allocation attempt runs out of memory.
 */
package units;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.babydrawing.cn.R;

public class GradientTextView extends View{
    
    private Context context;
    
    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint gradientPaint = new Paint();
    
    private Paint outlinePaint;
    
    private int height;
    /**
     * With the defaults, render computes a height of 195: (int)(1.5*(80+50)).
     */
    private int textSize = 80;
    private int strokeWidth = 50;
    /**
     * Starts two pixels narrower than the outer stroke, so the white fill leaves a one-pixel rim
     * of the brown stroke on each side.
     */
    private int innerStrokeWidth = strokeWidth - 2;
             
    
    private String text;
    
    private Bitmap bitmap = null;        
    
    private boolean useGreen = false;
    
    private int width;
    
    public GradientTextView(Context ctx, String text)
    {
        super(ctx); 
        this.context = ctx;
        this.text = text; 
    }
    
    /**
     * Overrides the value setStroke derives, so call it after setStroke, which resets it to the
     * stroke minus two.
     */
    public void setInnerStrokeWidth(int val)
    {        
        this.innerStrokeWidth = val;
    }
    
    public void setStroke(int val)
    {
        this.strokeWidth = val;
        this.innerStrokeWidth = this.strokeWidth - 2;
    }
    
    public void render()
    {
        // Height depends only on text size and outer stroke, plus half again as margin; the layout
        // fixes this height while the width wraps content.
        height = (int)(1.5f*(textSize+strokeWidth));
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,height));
        
        // create the font      
        Typeface fontStroke = Typeface.createFromAsset(context.getAssets(),"fonts/cupertni.otf");          
        
        Resources res = getResources();
        
        int cGradientTop;
        int cGradientMiddle;
        int cGradientBottom;
        
        // useGreen selects the green top and bottom colours.
        if(useGreen)
        {           
            cGradientTop = res.getColor(R.color.GradientGreenTop);
            cGradientMiddle = res.getColor(R.color.GradientBlueMiddle);
            cGradientBottom = res.getColor(R.color.GradientGreenBottom);
        }
        else
        {          
            cGradientTop = res.getColor(R.color.GradientBlueTop);
            cGradientMiddle = res.getColor(R.color.GradientBlueMiddle);
            cGradientBottom = res.getColor(R.color.GradientBlueBottom);
        }
        
        
        // create a paint brush for characters stroke
        this.strokePaint = new Paint();
        strokePaint.setTextAlign(Align.CENTER);
        strokePaint.setTextSize(textSize);
        strokePaint.setTypeface(fontStroke);
        strokePaint.setAntiAlias(true);       
        strokePaint.setARGB(255, 120, 71, 39);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        
        // create a paint brush for fill strokes
        this.fillPaint = new Paint();
        fillPaint.setTextAlign(Align.CENTER);
        fillPaint.setTextSize(textSize);
        fillPaint.setTypeface(fontStroke);
        fillPaint.setAntiAlias(true);       
        fillPaint.setARGB(255, 255, 255, 255);
        fillPaint.setStyle(Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(innerStrokeWidth);
        
        // create a paint brush for character outline
        this.outlinePaint = new Paint();
        outlinePaint.setTextAlign(Align.CENTER);
        outlinePaint.setTextSize(textSize);
        outlinePaint.setTypeface(fontStroke);
        outlinePaint.setAntiAlias(true);       
        outlinePaint.setARGB(255,120, 71, 39);
        outlinePaint.setStyle(Style.STROKE);
        outlinePaint.setStrokeWidth(2);
        
        // create a paint brush for gradient fill
        this.gradientPaint = new Paint();
        gradientPaint.setTextAlign(Align.CENTER);
        gradientPaint.setTextSize(textSize);
        gradientPaint.setTypeface(fontStroke);
        
        // With height 195 the top colour stays solid down to y 39, blends into the bottom colour
        // by about y 97, and holds it to the bottom; MIRROR reflects the pattern outside that
        // span.
        Shader gradient = new LinearGradient(0, 0, 0, height, new int[]{cGradientTop, cGradientTop, cGradientBottom, cGradientBottom},
                new float[]{0.0f, 0.2f, 0.5f, 1.0f},
                Shader.TileMode.MIRROR);
        
        gradientPaint.setShader(gradient);
        gradientPaint.setAntiAlias(true);       
        // Once a shader is set it supplies the colours, so of this ARGB value only the opaque
        // alpha affects the fill.
        gradientPaint.setARGB(255, 199, 19, 25);
        gradientPaint.setStyle(Style.FILL);
        
        // Allocation steps down on OutOfMemoryError: full size at 4 bytes per pixel, then full
        // size at 2 bytes, then half width and height at 2 bytes, and finally null.
        try
        {
            Log.d("CREATE BITMAP", "TRY ARGB_8888" );
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } 
        
        catch (OutOfMemoryError error0)
        {
            try
            {
                Log.d("CREATE BITMAP", "TRY RGB_565" );
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            } 
            
            catch (OutOfMemoryError error1)
            {       
                try
                {
                    bitmap = Bitmap.createBitmap(width/2, height/2, Bitmap.Config.RGB_565);
                } 
                
                catch (OutOfMemoryError error2)
                {                    
                    
                    Log.d("bString",  "NULL");
                    bitmap = null;
                }    
            }
        }  
        
        // With no bitmap nothing is drawn, and getBitmap returns null.
        if(bitmap != null)
        {        
            // Layers are painted back to front at the same anchor: thick stroke, white fill, thin
            // outline, then the gradient on top. Reordering them would hide layers. The x is
            // centred by Align.CENTER and the y is the text baseline.
            Canvas canvas = new Canvas(bitmap);
            // draw the stroke paint first
            canvas.drawText(text, width/2, height/2, strokePaint);
            
            // next draw the fill paint on top
            canvas.drawText(text, width/2, height/2, fillPaint);
            
            // then the outline
            canvas.drawText(text, width/2, height/2, outlinePaint);
            
            // draw the gradient last
            canvas.drawText(text, width/2, height/2, gradientPaint);
        }
    }
    
    public void setTextSize(int size)
    {
        textSize = size;
    }
    
    /**
     * Stores the width that render uses for the bitmap and for the horizontal text centre, then
     * redraws.
     */
    public void resize(int width, int height)
    {
        this.width = width;
        render();
    }
    
    public Bitmap getBitmap()
    {
        return bitmap;
    }        
}
