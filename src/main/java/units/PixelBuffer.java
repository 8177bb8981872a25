/*
 * Saves a bitmap's pixels into a byte buffer, copies them back, and flags when a capture is
 * waiting to be restored.
 */
package units;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class PixelBuffer
{

    private ByteBuffer buffer;
    private boolean changed;

    public void allocateFor(Bitmap cache) {
        // Four bytes per pixel fits ARGB_8888; e.g. a 100x50 bitmap needs 20000 bytes.
        int size = 4*cache.getWidth()*cache.getHeight();
        buffer = ByteBuffer.allocate(size);
    }

    public boolean isChanged() {
        return changed;
    }

    public void markClean() {
        changed = false;
    }

    public void captureBitmap(Bitmap input) {

        // Before allocateFor is called, both copies do nothing.
        if (buffer != null) {

            ((Buffer) buffer).rewind();
            // The preceding rewind makes each copy start at offset zero instead of where the last
            // copy stopped.
            input.copyPixelsToBuffer(buffer);
            changed = true;
        }
    }

    public void restoreBitmap(Bitmap output) {

        if (buffer != null) {

            ((Buffer) buffer).rewind();
            output.copyPixelsFromBuffer(buffer);
            changed = false;
        }
    }
}
