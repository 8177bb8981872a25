/*
 * Undo button: asks the surface to undo, then disables the button, so one tap performs one undo.
 */
package com.garvarel.pen;

import android.view.View;

class UndoClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    UndoClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        this.activity.surface.undo();
        this.activity.undoButton.setEnabled(false);
    }
}
