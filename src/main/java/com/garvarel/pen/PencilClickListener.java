/*
 * Click handler for the pencil tool. It leaves zoom mode if active, chooses toolMode 1, or 2 when
 * the last colour is "rainbow", highlights the pencil, clears the other tool highlights and plays
 * a sound.
 */
package com.garvarel.pen;

import android.view.View;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class PencilClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    PencilClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        if (this.activity.toolMode == 3) {
            this.activity.surface.matrix = null;
            this.activity.zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
            this.activity.surface.clearRect();
        }
        this.activity.toolMode = 1;
        // With "rainbow", toolMode becomes 2 and lastColor stays "rainbow" while the surface
        // paints with previousColor. With any other colour, lastColor is replaced by
        // previousColor.
        if (this.activity.lastColor.equals("rainbow")) {
            this.activity.toolMode = 2;
        }
        view.setBackgroundResource(R.drawable.pencil_bg);
        this.activity.rubberButton.setBackgroundResource(R.drawable.rubber_bg_clear);
        this.activity.tubeButton.setBackgroundResource(R.color.Transparent);
        this.activity.dropButton.setBackgroundResource(R.color.Transparent);
        SoundPlayer.play(this.activity.context, R.raw.drop);
        if (this.activity.lastColor.equals("rainbow")) {
            this.activity.surface.setColor(this.activity.previousColor);
        }
        else {
            this.activity.lastColor = this.activity.previousColor;
            this.activity.surface.setColor(this.activity.lastColor);
        }
    }
}
