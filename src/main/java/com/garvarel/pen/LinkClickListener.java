/*
 * Dialog button handler for SettingsActivity that opens the Market's store URL in a viewing
 * activity.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.market.Market;

class LinkClickListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final Market links;
	
	LinkClickListener(SettingsActivity a, Market ll)
	{
		activity = a;
		links = ll;
	}
	
	public void onClick(DialogInterface dialog, int which)
    {
		// If no activity can view the store URL, ActivityNotFoundException is caught and the
		// developer URL is opened instead; an exception from that second launch is not caught.
		try
		{
	        String url = links.getStoreUrl();
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(url));
	        activity.startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
	        String url = links.getDeveloperUrl();
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(url));
	        activity.startActivity(i);
		}
    }
}
