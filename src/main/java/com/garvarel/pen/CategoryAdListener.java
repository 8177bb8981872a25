/*
 * Opens the project list once an interstitial ad closes. It reaches the activity through the click
 * listener that registered it.
 */
package com.garvarel.pen;

import android.util.Log;

import units.ManagedAdListener;

class CategoryAdListener extends ManagedAdListener
{
	final CategoryClickListener listener;
	
	CategoryAdListener(CategoryClickListener l)
	{
		listener = l;
	}
	
	@Override
	public void onAdClosed()
	{
		Log.d("ColoringBookActivity", "ad closed");
		listener.activity.openProjectList();
	}
}
