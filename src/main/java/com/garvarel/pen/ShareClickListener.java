/*
 * Dialog button handler for SettingsActivity that starts a plain-text ACTION_SEND intent. The
 * intent carries the Market's share text as its body and the app name as its subject.
 */
package com.garvarel.pen;

import android.content.DialogInterface;
import android.content.Intent;

import com.babydrawing.cn.R;

import app.market.Market;

class ShareClickListener implements DialogInterface.OnClickListener
{
	final SettingsActivity activity;
	final Market links;
	
	ShareClickListener(SettingsActivity a, Market ll)
	{
		activity = a;
		links = ll;
	}
	
	public void onClick(DialogInterface dialog, int which)
    {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);  
        sharingIntent.putExtra(Intent.EXTRA_TEXT, links.getShareText());  
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
        		activity.getResources().getString(R.string.app_name));
        sharingIntent.setType("text/plain");  
        activity.startActivity(sharingIntent);  
    }
}
