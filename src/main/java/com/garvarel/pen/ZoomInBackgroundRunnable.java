/*
 * Runnable that sets the zoom button background to the zoom_in drawable whenever it is run.
 */
package com.garvarel.pen;

import com.babydrawing.cn.R;

class ZoomInBackgroundRunnable implements Runnable
{
    final DrawingActivity activity;
    
    ZoomInBackgroundRunnable(final DrawingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        this.activity.zoomButton.setBackgroundResource(R.drawable.zoom_in);
    }
}
