/*
 * Click handler for the tube tool. It leaves zoom mode if active, sets toolMode 4, highlights the
 * tube and drop buttons and clears the pencil and eraser highlights. Its colour logic matches the
 * pencil's: "rainbow" stays in lastColor while the surface paints with previousColor, and any
 * other colour is replaced by previousColor.
 */
package com.garvarel.pen;

import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class TubeClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    TubeClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Exiting zoom mode first drops the matrix and the selection rectangle, so the new tool
        // works unzoomed.
        if (this.activity.toolMode == 3) {
            this.activity.surface.matrix = null;
            this.activity.zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
            this.activity.surface.clearRect();
        }
        this.activity.toolMode = 4;
        view.setBackgroundResource(R.drawable.tube1bg);
        this.activity.pencilButton.setBackgroundResource(R.drawable.pencil_bg_clear);
        this.activity.rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
        if (this.activity.lastColor.equals("rainbow")) {
            this.activity.surface.setColor(this.activity.previousColor);
        }
        else {
            this.activity.lastColor = this.activity.previousColor;
            this.activity.surface.setColor(this.activity.lastColor);
        }
        SoundPlayer.play(this.activity.context, R.raw.drop);
        this.activity.dropButton.setBackgroundResource(R.drawable.dropbg);
    }
}
