/*
 * Prepares the drawing screen off the UI thread. It waits for the surface to be measured, fits the
 * source image to the view while keeping its aspect ratio, centres it, and hands the result to the
 * surface. It also restores the last pen colour from settings. Once per project, it converts the
 * stored point groups from image coordinates to screen coordinates using the same scale and
 * offsets. sourceBitmap is recycled and nulled along the way, so it must be set before the thread
 * starts and is used up by one run.
 */
package com.garvarel.pen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.Log;

import java.util.ArrayList;

import units.AppConfig;
import units.PointGroup;

class ScaleBitmapThread extends Thread
{
    final DrawingActivity activity;
    
    ScaleBitmapThread(final DrawingActivity activity, final String s) {
        super(s);
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // A paused activity makes the thread return at once, and it checks again after every 20 ms
        // poll for the view size.
        if (!this.activity.paused) {
            while (this.activity.surface.viewWidth <= 0 || this.activity.surface.viewHeight <= 0) {
                if (this.activity.paused) {
                    return;
                }
                try {
                    Thread.sleep(20L);
                }
                catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            // Taking the smaller ratio fits the whole image inside the view. Example: a 1080x1920
            // view and an 800x600 bitmap give scaleX 1.35 and scaleY 3.2, so the scale is 1.35.
            final float scaleX = this.activity.surface.viewWidth / (float)this.activity.bitmapWidth;
            final float scaleY = this.activity.surface.viewHeight / (float)this.activity.bitmapHeight;
            this.activity.scale = Math.min(scaleX, scaleY);
            if (this.activity.scaledBitmap != null && !this.activity.scaledBitmap.isRecycled()) {
                Log.d("DrawingActivity", "recycle scaledBitmap");
                this.activity.scaledBitmap.recycle();
            }
            this.activity.scaledBitmap = null;
            final SharedPreferences sharedPreferences = this.activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
            // The string "null" is the default marking no saved colour; in that case the colour
            // comes from colorHexes[colorIndex] through AppConfig.colorForName.
            if (sharedPreferences.getString("lastColor", "null").equals("null")) {
                this.activity.lastColor = AppConfig.colorForName(this.activity.colorHexes[this.activity.colorIndex]);
            }
            else {
                this.activity.lastColor = sharedPreferences.getString("lastColor", "null");
            }
            this.activity.previousColor = this.activity.lastColor;
            this.activity.surface.setColor(this.activity.lastColor);
            // The offsets centre the scaled image. In the example above the height is 600 * 1.35 =
            // 810, so offsetY = 960 - 405 = 555 and offsetX = 540 - 540 = 0.
            this.activity.surface.offsetX = this.activity.surface.viewWidth / 2.0f - this.activity.sourceBitmap.getWidth() * this.activity.scale / 2.0f;
            this.activity.surface.offsetY = this.activity.surface.viewHeight / 2.0f - this.activity.sourceBitmap.getHeight() * this.activity.scale / 2.0f;
            this.activity.surface.scale = this.activity.scale;
            final Matrix matrix = new Matrix();
            matrix.postScale(this.activity.scale, this.activity.scale);
            // The view-sized target leaves the margins around the centred image transparent.
            this.activity.scaledBitmap = Bitmap.createBitmap(this.activity.surface.viewWidth, this.activity.surface.viewHeight, Bitmap.Config.ARGB_8888);
            // The last argument, true, turns on bitmap filtering for smoother scaling.
            final Bitmap bitmap = Bitmap.createBitmap(this.activity.sourceBitmap, 0, 0, this.activity.sourceBitmap.getWidth(), this.activity.sourceBitmap.getHeight(), matrix, true);
            try {
                this.activity.sourceBitmap.recycle();
            }
            catch (NullPointerException ex2) {
                ex2.printStackTrace();
            }
            this.activity.sourceBitmap = null;
            final Matrix matrix2 = new Matrix();
            matrix2.setTranslate(this.activity.surface.offsetX, this.activity.surface.offsetY);
            new Canvas(this.activity.scaledBitmap).drawBitmap(bitmap, matrix2, this.activity.paint);
            try {
                this.activity.surface.setBitmapAndMatrix(this.activity.scaledBitmap, null);
            }
            catch (OutOfMemoryError outOfMemoryError) {
                throw outOfMemoryError;
            }
            try {
                bitmap.recycle();
            }
            catch (NullPointerException ex3) {
                ex3.printStackTrace();
            }
            // Map the stored points from image coordinates to screen coordinates once
            if (!this.activity.project.isPointsScaled()) {
                final ArrayList<PointGroup> groups = this.activity.project.getCoordinates();
                int logged = 0;
                for (int i = 0; i < groups.size(); ++i) {
                    for (int j = 0; j < groups.get(i).points.size(); ++j) {
                        if (logged == 0) {
                            Log.d("DrawingHIT TEST2", "before X " + groups.get(i).points.get(j).x * this.activity.scale);
                            Log.d("DrawingHIT TEST2", "before Y " + groups.get(i).points.get(j).y * this.activity.scale);
                        }
                        // x' = x * scale + offsetX. Example: x = 100 with scale 1.35 and offsetX 0
                        // gives 135.
                        groups.get(i).points.get(j).x = groups.get(i).points.get(j).x * this.activity.scale + this.activity.surface.offsetX;
                        groups.get(i).points.get(j).y = groups.get(i).points.get(j).y * this.activity.scale + this.activity.surface.offsetY;
                        if (logged == 0) {
                            logged = 1;
                        }
                    }
                }
                this.activity.project.setPointsScaled(true);
            }
            // backEnabled is cleared only on a run that finished setup.
            this.activity.backEnabled = false;
        }
    }
}
