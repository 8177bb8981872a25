/*
 * Runs when the full-screen gallery dialog closes. It shows an ad unless the activity is
 * destroyed, runs a pending gallery refresh once and clears its flag, then resets position to -1
 * and drops the dialog reference.
 */
package com.garvarel.pen;

import android.content.DialogInterface;

import units.AdManager;

class GalleryDismissListener implements DialogInterface.OnDismissListener
{
    final GalleryActivity activity;
    
    GalleryDismissListener(final GalleryActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onDismiss(final DialogInterface dialogInterface) {
        if (!this.activity.destroyed) {
            AdManager.showAd(this.activity, this.activity.adContainer);
        }
        if (this.activity.refreshPending) {
            this.activity.refreshGallery();
            this.activity.refreshPending = false;
        }
        this.activity.position = -1;
        this.activity.fullScreenDialog = null;
    }
}
