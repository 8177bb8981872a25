/*
 * Opens the gallery once an interstitial ad closes. It reaches the activity through the click
 * listener that registered it.
 */
package com.garvarel.pen;

import android.util.Log;

import units.ManagedAdListener;

class GalleryAdListener extends ManagedAdListener
{
	final GalleryClickListener listener;
	
	GalleryAdListener(GalleryClickListener l)
	{
		listener = l;
	}
	
	@Override
	public void onAdClosed()
	{
		Log.d("ColoringBookActivity", "ad closed");	
		listener.activity.openGallery();
	}
}
