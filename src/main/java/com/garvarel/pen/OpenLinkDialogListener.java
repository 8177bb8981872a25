/*
 * Dialog button handler that opens the Market link's app URL. When no activity can handle that
 * URL, it falls back to the link's web URL.
 */
package com.garvarel.pen;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;

import app.market.Market;

class OpenLinkDialogListener implements OnClickListener {
	final SettingsActivity activity;

	final Market link;

	OpenLinkDialogListener(SettingsActivity a, Market l) {
		activity = a;
		link = l;
	}

	public void onClick(DialogInterface dialog, int which) {
		try {
			// Both URLs come from the Market instance passed in. The which argument is ignored, so
			// any dialog button wired here opens the link.
			String uri = link.getAppUrl();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		} catch (ActivityNotFoundException e) {
			String url = link.getAppWebUrl();
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
	}
}
