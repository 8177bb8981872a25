/*
 * Handles the exit dialog's rate button. It records the click in preferences, dismisses the dialog
 * and clears the activity's reference. It then opens the app's listing using the dialog's Market
 * links.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;
import android.view.View;

class RateClickListener implements View.OnClickListener
{
	final ExitDialog dialog;
	
	RateClickListener(ExitDialog d)
	{
		dialog = d;
	}
	
	public void onClick(View v)
	{
	    Log.d("ColoringBookActivity", "btnYes clicked");
	       
	    // CLICK_RATE is stored as true in the private preferences file named ExitDialog; commit
	    // writes it synchronously before the dialog closes.
	    SharedPreferences settings = dialog.activity.getSharedPreferences("ExitDialog", Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    editor.putBoolean("CLICK_RATE", true);
	    editor.commit();
	    
	    dialog.dismiss();
	    dialog.activity.exitDialog = null;
	    
	    Log.d("NM", "Ocenianie");
	    
	    String url;
		// If no installed app handles the app URL, ActivityNotFoundException is caught and the web
		// URL is opened instead.
		try
		{
			url = dialog.links.getAppUrl();
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        dialog.activity.startActivity(intent);
		}
		catch (ActivityNotFoundException anfe)
		{
	        url = dialog.links.getAppWebUrl();
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        dialog.activity.startActivity(intent);
		}
	}
}
