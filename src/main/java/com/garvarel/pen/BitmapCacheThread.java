/*
 * Runs a background loop that waits until the owning DrawingSurface has a positive viewWidth, then
 * repeatedly draws its accumulated stroke paths into editBitmap. Each pass holds pathSemaphore
 * while it does four things in order: merges any overlayBitmap, replays the paths with their own
 * colour and stroke width, draws previewPath, and rebuilds zoomedCache from editBitmap when a zoom
 * matrix is set. The paths, colors and zoomFlags lists are read and rewritten only while that
 * semaphore is held. The loop ends when the surface's running flag goes false. If the zoom crop
 * fails, the matrix is dropped and the activity is asked to reset its tool mode.
 */
package com.garvarel.pen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Path;
import android.util.Log;

/**
 * Every 500 ms, flattens pending paths into editBitmap under pathSemaphore and keeps the live path
 * lists short.
 */
class BitmapCacheThread extends Thread
{
    /**
     * The loop keeps no state of its own apart from a scratch zoom matrix; all inputs and outputs
     * live on this surface.
     */
    final DrawingSurface surface;
    
    /**
     * s becomes the thread name through the Thread constructor.
     */
    BitmapCacheThread(final DrawingSurface surface, final String s) {
        super(s);
        this.surface = surface;
    }
    
    @Override
    public void run() {
        // Reassigned on every pass that has a zoom matrix, so no scale from an earlier pass
        // carries over.
        Matrix matrix = null;
        // Polls in 100 ms steps until the view has been measured; an interrupt here is only
        // printed and the wait goes on.
        while (this.surface.viewWidth <= 0) {
            try {
                Thread.sleep(100L);
                Log.e("TAG", "canvas <= 0");
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Checks run 500 ms apart, so a flush can start up to about half a second after it
            // becomes due.
            while (this.surface.running) {
                Thread.sleep(500L);
                // Only flushes once the path count reaches DrawingSurface.flushPathCount or flushRequested is
                // set.
                if (this.surface.paths.size() >= DrawingSurface.flushPathCount || this.surface.flushRequested) {
                    // An interrupt while waiting for the semaphore falls to the outer catch and
                    // ends the thread.
                    this.surface.pathSemaphore.acquire();
                    // The count is taken after acquiring, so the replay loop and its skip of the
                    // last index agree on one snapshot.
                    final int size = this.surface.paths.size();
                    if (this.surface.editBitmap == null) {
                        // Fallback 100x100 target used when no edit bitmap exists yet.
                        this.surface.editBitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
                    }
                    final Canvas canvas = new Canvas(this.surface.editBitmap);
                    // The overlay is composited first, then recycled and nulled, so it lands in
                    // editBitmap exactly once.
                    if (this.surface.overlayBitmap != null) {
                        canvas.drawBitmap(this.surface.overlayBitmap, 0.0f, 0.0f, this.surface.cachePaint);
                        if (!this.surface.overlayBitmap.isRecycled()) {
                            this.surface.overlayBitmap.recycle();
                        }
                        this.surface.overlayBitmap = null;
                    }
                    for (int i = 0; i < size; ++i) {
                        // Unless flushRequested, the last path is skipped because it is still being drawn.
                        // colors and zoomFlags share indexes with paths.
                        if (this.surface.flushRequested || i != size - 1) {
                            // Each colors entry must be a string Color.parseColor accepts, such as
                            // "#FF0000", and must sit at the same index as its path.
                            this.surface.cachePaint.setColor(Color.parseColor(this.surface.colors.get(i)));
                            if (canvas != null) {
                                // Paths drawn while zoomed keep the zoom stroke width, so they
                                // match their on-screen thickness when flattened.
                                if (this.surface.zoomFlags.get(i)) {
                                    this.surface.cachePaint.setStrokeWidth(this.surface.zoomStrokeWidth);
                                }
                                else {
                                    this.surface.cachePaint.setStrokeWidth(this.surface.normalStrokeWidth);
                                }
                                canvas.drawPath(this.surface.paths.get(i), this.surface.cachePaint);
                            }
                        }
                    }
                    // The preview stroke uses the current colour, and its width depends on whether
                    // zoom is active at flush time rather than when it was drawn.
                    if (this.surface.previewPath != null) {
                        this.surface.cachePaint.setColor(Color.parseColor(this.surface.color));
                        if (canvas != null) {
                            if (this.surface.matrix != null) {
                                this.surface.cachePaint.setStrokeWidth(this.surface.zoomStrokeWidth);
                            }
                            else {
                                this.surface.cachePaint.setStrokeWidth(this.surface.normalStrokeWidth);
                            }
                            canvas.drawPath(this.surface.previewPath, this.surface.cachePaint);
                        }
                    }
                    // values[2] and values[5] are the matrix's x and y translation. Example:
                    // translate (-200, -100) on an 800x600 editBitmap gives a 400x300 crop from
                    // (100, 50), which is scaled by 2 back to 800x600.
                    if (this.surface.matrix != null) {
                        final float[] values = new float[9];
                        matrix = new Matrix();
                        matrix.postScale(2.0f, 2.0f);
                        this.surface.matrix.getValues(values);
                        try {
                            final int x = -Math.round(values[2] / 2.0f);
                            final int y = -Math.round(values[5] / 2.0f);
                            final int width = this.surface.editBitmap.getWidth() / 2;
                            final int height = this.surface.editBitmap.getHeight() / 2;
                            if (this.surface.zoomedCache != null && !this.surface.zoomedCache.isRecycled()) {
                                this.surface.zoomedCache.recycle();
                            }
                            // Bitmap.createBitmap throws IllegalArgumentException when the crop
                            // falls outside editBitmap, for example with a negative x or with x +
                            // width greater than the bitmap width; the catch below handles it.
                            this.surface.zoomedCache = Bitmap.createBitmap(this.surface.editBitmap, x, y, width, height, matrix, false);
                        }
                        catch (Exception ex2) {
                            // On failure, zoom is turned off and the zoomed cache is freed before
                            // the activity resets its tool, so no stale crop is left showing.
                            this.surface.matrix = null;
                            if (this.surface.zoomedCache != null && !this.surface.zoomedCache.isRecycled()) {
                                this.surface.zoomedCache.recycle();
                            }
                            this.surface.zoomedCache = null;
                            this.surface.activity.resetToolMode();
                        }
                    }
                    // A requested flush clears every list. Otherwise the last path is kept along with its
                    // colour and zoom flag.
                    if (this.surface.flushRequested) {
                        this.surface.paths.clear();
                        this.surface.colors.clear();
                        this.surface.zoomFlags.clear();
                    }
                    else if (this.surface.paths.size() > 0) {
                        // Keep only the path still being drawn
                        final Path lastPath = this.surface.paths.get(this.surface.paths.size() - 1);
                        // The colour and zoom flag are read before the clear so that the stroke
                        // still in progress survives with its attributes.
                        final String lastColor = this.surface.colors.get(this.surface.colors.size() - 1);
                        final boolean lastZoomed = this.surface.zoomFlags.get(this.surface.zoomFlags.size() - 1);
                        this.surface.paths.clear();
                        this.surface.colors.clear();
                        this.surface.zoomFlags.clear();
                        this.surface.paths.add(lastPath);
                        this.surface.colors.add(lastColor);
                        this.surface.zoomFlags.add(lastZoomed);
                    }
                    // flushRequested is a one-shot request that is cleared after each flush.
                    this.surface.flushRequested = false;
                    // The release comes after the flag reset, so the next holder of the semaphore
                    // sees flushRequested already false.
                    this.surface.pathSemaphore.release();
                }
            }
            return;
        }
        catch (InterruptedException ex3) {
            ex3.printStackTrace();
            // After an interrupt the thread ends, and caching stops until a new thread is started.
            this.surface.logError("ERROR", "interrupted", "caching");
        }
    }
}
