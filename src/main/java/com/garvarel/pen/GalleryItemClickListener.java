/*
 * Handles a tap on a gallery item: it plays the button sound and opens that item full screen,
 * passing the adapter position on unchanged.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.AdapterView;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class GalleryItemClickListener implements AdapterView.OnItemClickListener
{
    final GalleryActivity activity;
    
    GalleryItemClickListener(final GalleryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        SoundPlayer.play(this.activity.context, R.raw.button);
        this.activity.showFullScreen(position);
    }
}
