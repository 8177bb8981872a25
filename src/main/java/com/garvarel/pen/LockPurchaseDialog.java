/*
 * Shows the lockPurcharseAlert message in ProjectListActivity and offers a way into settings. It
 * reuses the save dialog layout and keeps one message line. The other two lines and the third
 * button are hidden. Yes is relabelled as settings and no as cancel. The settings button goes to
 * LockPurchaseSettingsListener, which opens SettingsActivity and finishes this activity, and
 * cancel goes to LockPurchaseCancelListener.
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

class LockPurchaseDialog extends Dialog {

    final ProjectListActivity activity;

    LockPurchaseDialog(ProjectListActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setContentView(R.layout.save_image_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tv1 = (TextView) findViewById(R.id.buy_dialog_tv1);
        TextView tv2 = (TextView) findViewById(R.id.buy_dialog_tv2);
        TextView tv3 = (TextView) findViewById(R.id.buy_dialog_tv3);
        // If the font asset fails to load, the remaining typeface calls are skipped and the
        // default font stays.
        try {
        	Typeface segoe = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
        	tv1.setTypeface(segoe);
        	tv2.setTypeface(segoe);
        	tv3.setTypeface(segoe);
        } catch (Exception e) {
        	
        }
        
        String appName = activity.context.getResources().getString(R.string.app_name);
        // The message resource takes the app name as its format argument.
        tv1.setText(activity.context.getResources().getString(R.string.lockPurcharseAlert,  appName));
        tv1.setTextSize(activity.context.getResources().getDimension(R.dimen.child_lock_fontsize));
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        
        Button buy = (Button) findViewById(R.id.buy_button_yes);
        buy.setText(R.string.settings);
        Button cancel = (Button) findViewById(R.id.buy_button_no);
        cancel.setText(R.string.cCANCEL);
        // Hiding the layout's third button leaves two choices.
        Button third = (Button) findViewById(R.id.buy_button_cancel);
        third.setVisibility(View.GONE);
        
        try {
        	Typeface comic = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
        	buy.setTypeface(comic);
        	cancel.setTypeface(comic);
        } catch (Exception e) {
        	
        }
        
        buy.setOnClickListener(new LockPurchaseSettingsListener(this));
        cancel.setOnClickListener(new LockPurchaseCancelListener(this));
    }
}
