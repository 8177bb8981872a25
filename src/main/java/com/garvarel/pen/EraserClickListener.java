/*
 * Click handler for the eraser tool. It leaves zoom mode if that is active, switches the activity
 * to toolMode 1, paints with AppConfig.backgroundColor, highlights the eraser and plays a sound.
 */
package com.garvarel.pen;

import android.view.View;

import com.babydrawing.cn.R;

import units.AppConfig;
import units.SoundPlayer;

class EraserClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    EraserClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Leaving zoom mode (toolMode 3) drops the surface matrix, clears the selection rectangle
        // and restores the zoom-in icon.
        if (this.activity.toolMode == 3) {
            this.activity.surface.matrix = null;
            this.activity.zoomButton.setBackgroundResource(R.drawable.button_zoom_in);
            this.activity.surface.clearRect();
        }
        this.activity.toolMode = 1;
        view.setBackgroundResource(R.drawable.rubber_bg);
        this.activity.pencilButton.setBackgroundResource(R.drawable.pencil_bg_clear);
        this.activity.tubeButton.setBackgroundResource(R.color.Transparent);
        this.activity.surface.setColor(AppConfig.backgroundColor);
        this.activity.dropButton.setBackgroundResource(R.color.Transparent);
        SoundPlayer.play(this.activity.context, R.raw.drop);
    }
}
