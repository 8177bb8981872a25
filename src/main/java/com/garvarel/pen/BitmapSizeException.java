/*
 * Unchecked exception whose message records the cause's class name, an x,y position and the sizes
 * of two bitmaps, with the cause kept attached.
 */
package com.garvarel.pen;

import android.graphics.Bitmap;

public class BitmapSizeException extends RuntimeException
{
    public BitmapSizeException(final Bitmap bitmap, final Bitmap bitmap2, final int x, final int y, final Throwable cause) {
        super(cause.getClass().getName() + " at " + x + ", " + y + " bsize=" + bitmap.getWidth() + "x" + bitmap.getHeight() + ", csize=" + bitmap2.getWidth() + "x" + bitmap2.getHeight(), cause);
    }
}
