/*
 * Switches the drawing screen to tool mode 4 and sets its brush colour back to the saved solid
 * colour. If zoom mode 3 was active, it leaves it first. It then updates the tool buttons'
 * backgrounds, plays the drop sound and marks the drop button as selected.
 */
package com.garvarel.pen;

import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

/**
 * Like TubeClickListener, but it highlights the activity's tubeButton rather than the clicked
 * view.
 */
class DropClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    DropClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Leaving zoom mode 3 clears the matrix and rect and resets the zoom button.
        if (this.activity.toolMode == 3) {
            this.activity.surface.matrix = null;
            this.activity.zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
            this.activity.surface.clearRect();
        }
        // Under rainbow, lastColor keeps "rainbow" so that choice is not lost, and only the
        // surface gets the solid previousColor. Otherwise lastColor itself is brought back to
        // previousColor before the surface uses it.
        if (this.activity.lastColor.equals("rainbow")) {
            this.activity.surface.setColor(this.activity.previousColor);
        }
        else {
            this.activity.lastColor = this.activity.previousColor;
            this.activity.surface.setColor(this.activity.lastColor);
        }
        this.activity.toolMode = 4;
        this.activity.tubeButton.setBackgroundResource(R.drawable.tube1bg);
        this.activity.pencilButton.setBackgroundResource(R.drawable.pencil_bg_clear);
        this.activity.rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
        SoundPlayer.play(this.activity.context, R.raw.drop);
        this.activity.dropButton.setBackgroundResource(R.drawable.dropbg);
    }
}
