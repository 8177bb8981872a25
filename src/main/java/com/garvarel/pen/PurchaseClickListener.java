/*
 * Handles the purchase button. While AppState reports purchases locked, it shows a short toast
 * naming the app. Otherwise it passes a fixed product string to the activity's handleMessage.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.Toast;

import com.babydrawing.cn.R;

import units.AppState;

class PurchaseClickListener implements View.OnClickListener
{
	final ColoringBookActivity activity;
	
	PurchaseClickListener(ColoringBookActivity a)
	{
		activity = a;
	}
	
	public void onClick(View v)
	{
		if (AppState.isPurchaseLocked())
		{
			String appName = activity.getResources().getString(R.string.app_name);
			
			Toast.makeText(activity.activityContext,
					activity.getResources().getString(R.string.lockPurcharseAlert,
							appName), Toast.LENGTH_SHORT).show();
		}
		else
			activity.handleMessage("itss.fingerpen.noads");
	}
}
