/*
 * Builds the exit dialog shown over a ColoringBookActivity, with a transparent window, a message
 * naming the app, and rate, full-version and exit buttons. Custom fonts come from assets, and the
 * default typefaces stay when loading throws. The rate and full-version listeners read the Market
 * links kept here, and both set the activity's exitDialog field back to null.
 */
package com.garvarel.pen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.babydrawing.cn.R;

import app.market.Market;
import units.AppState;

class ExitDialog extends Dialog
{	
	final ColoringBookActivity activity;
	final Market links;	
	
	ExitDialog(ColoringBookActivity a, Context c, Market ll)
	{
		super(c);
		activity = a;
		links = ll;
	}

	public void onCreate(Bundle savedInstanceState)
	{
        setContentView(R.layout.exit_dalog);
        
		// *** Make background transparent
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        
    	Typeface segoew = null;
		// A missing or unreadable font file is swallowed, leaving segoew null so the message keeps
		// its layout typeface.
		try
		{
			segoew = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
		}
		catch (Exception e)
		{}
		
		TextView tv1 = (TextView) findViewById(R.id.buy_dialog_tv1);
		// The app name is formatted into the exit message string.
		tv1.setText(activity.getResources().getString(R.string.cEXIT_INFO,
				activity.getResources().getString(R.string.app_name)));
		if (segoew != null)
			tv1.setTypeface(segoew);
		
		Typeface comicBold = null;
		try
		{
			comicBold = Typeface.createFromAsset(activity.getAssets(), "fonts/comicbd.ttf");
		}
		catch (Exception e)
		{}
        Button yes = (Button) findViewById(R.id.buy_button_yes);
        yes.setText(R.string.cRATE);
        Button no = (Button) findViewById(R.id.buy_button_no);
        no.setText(R.string.cFULL_VERSION);
        Button cancel = (Button) findViewById(R.id.buy_button_cancel);
        cancel.setText(R.string.cEXIT);
        // All three buttons share one bold typeface, applied only if it loaded.
        if (comicBold != null)
        {
	        yes.setTypeface(comicBold);
	        no.setTypeface(comicBold);
	        cancel.setTypeface(comicBold);
        }
        
		// The full-version button is hidden when AppState.purchaseCount is above 1: a count of 2
		// hides it, while 1 keeps it visible.
		if ("com.garvarel.pen".equals("com.garvarel.pen.full") ||
				AppState.purchaseCount > 1)
			no.setVisibility(View.GONE);
        
        yes.setOnClickListener(new RateClickListener(this));
        no.setOnClickListener(new FullVersionClickListener(this));
        cancel.setOnClickListener(new ExitClickListener(this));
	}
}
