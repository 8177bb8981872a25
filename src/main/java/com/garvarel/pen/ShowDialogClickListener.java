package com.garvarel.pen;

import android.view.View;

/**
 * Shows the activity's palette dialog on click.
 */
class ShowDialogClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    ShowDialogClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.paletteDialog.show();
    }
}
