/*
 * An LRU cache of bitmaps keyed by file path, in which each entry's size is the length of the
 * bitmap re-encoded as PNG, in kilobytes.
 */
package units;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.io.ByteArrayOutputStream;

class BitmapLruCache extends LruCache {
    final GalleryAdapter adapter;

    BitmapLruCache(GalleryAdapter adapter, int size) {
        // The limit is in the same kilobyte units that sizeOf returns, so size 4096 admits about 4
        // MB of PNG data.
        super(size);
        this.adapter = adapter;
    }

    @Override
    protected int sizeOf(Object key, Object value) {
        String path = (String) key;
        Bitmap bitmap = (Bitmap) value;
        return measureBitmapKb(path, bitmap);
    }

    protected int measureBitmapKb(String key, Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        // Integer division truncates, so 3000 bytes counts as 2 and any bitmap compressing to
        // under 1024 bytes counts as 0.
        return stream.toByteArray().length / 1024;
    }
}
