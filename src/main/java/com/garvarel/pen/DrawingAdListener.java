/*
 * Calls startRandomSheet on the activity once an interstitial ad closes, for the drawing button's
 * click listener.
 */
package com.garvarel.pen;

import android.util.Log;

import units.ManagedAdListener;

class DrawingAdListener extends ManagedAdListener
{
	final DrawingClickListener listener;
	
	DrawingAdListener(DrawingClickListener l)
	{
		listener = l;
	}
	
	@Override
	public void onAdClosed()
	{
		Log.d("ColoringBookActivity", "ad closed");
		listener.activity.startRandomSheet(listener.activity.activityContext);
	}
}
