package com.garvarel.pen;

import android.view.View;

class ClearCanvasClickListener implements View.OnClickListener
{
    final DrawingActivity activity;
    
    ClearCanvasClickListener(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(final View view) {
        // Undoes on the surface, then disables the undo button.
        this.activity.surface.undo();
        this.activity.undoButton.setEnabled(false);
    }
}
