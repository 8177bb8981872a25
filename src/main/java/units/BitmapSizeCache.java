/*
 * LRU cache of bitmaps keyed by string whose entry size is the PNG-compressed size in KB, matching
 * a maximum size given in KB.
 */
package units;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

class BitmapSizeCache extends android.support.v4.util.LruCache {

    final CategoryAdapter owner;

    BitmapSizeCache(CategoryAdapter adapter, int maxSize) {
        super(maxSize);
        owner = adapter;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        return bitmapSizeKb((String) key, (Bitmap) value);
    }

    // size of the bitmap as a compressed PNG, in KB
    protected int bitmapSizeKb(String key, Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Compression at quality 100 measures encoded size, not pixel memory; bitmaps that
        // compress below 1 KB count as 0.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        byte[] data = outputStream.toByteArray();
        return data.length / 1024;
    }

}
