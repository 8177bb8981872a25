package com.garvarel.pen;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class GalleryItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final GalleryActivity activity;
    
    GalleryItemLongClickListener(final GalleryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        SoundPlayer.play(this.activity.context, R.raw.button);
        Log.d("VIEW TAG", view.getTag() + "");
        // The dialog gets the tapped view, whose tag is logged just above.
        this.activity.showImageActionDialog(view);
        // Returning true consumes the long press, so the release does not also open the viewer.
        return true;
    }
}
