/*
 * paletteDialog must already be built before the first click, because show() is called on it
 * directly with no null check.
 */
package com.garvarel.pen;

import android.view.View;

/**
 * Shows the activity's palette dialog on click.
 */
class PaletteClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    PaletteClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.paletteDialog.show();
    }
}
