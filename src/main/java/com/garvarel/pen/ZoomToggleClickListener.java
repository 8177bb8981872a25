/*
 * Toggles zoom. An active matrix is cleared and the zoom-in icon restored. Otherwise the activity
 * enters toolMode 3 and the surface gets a centred rectangle half the view's width and height.
 */
package com.garvarel.pen;

import android.graphics.RectF;
import android.view.View;

import com.babydrawing.cn.R;

class ZoomToggleClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    ZoomToggleClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.activity.surface.matrix != null) {
            this.activity.surface.matrix = null;
            view.setBackgroundResource(R.drawable.button_zoom_in);
        }
        else {
            // The current tool is saved only when leaving a non-zoom mode, so repeated toggles
            // never store 3 as the default.
            if (this.activity.toolMode != 3) {
                this.activity.defaultToolMode = this.activity.toolMode;
            }
            this.activity.toolMode = 3;
            // Example: a 1080x1920 view gives the rectangle (270, 480, 810, 1440).
            final int left = this.activity.surface.viewWidth / 4;
            final int top = this.activity.surface.viewHeight / 4;
            final int right = left + this.activity.surface.viewWidth / 2;
            final int bottom = top + this.activity.surface.viewHeight / 2;
            final RectF rect = new RectF(left, top, right, bottom);
            this.activity.surface.setRect(rect);
        }
    }
}
