/*
 * Offers share and delete actions for the image whose view the gallery stored in clickedView. It
 * reuses the save dialog layout with only the first text line visible. The yes and no buttons
 * become icon-only share and delete buttons, and the third button cancels. Each of the three
 * listeners reads or clears the gallery's clickedView and actionDialog, so clickedView must be set
 * before the dialog is shown.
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

class ImageActionDialog extends Dialog {
	final GalleryActivity activity;

    ImageActionDialog(GalleryActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.save_image_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Typeface segoe = null;
        try {
        	segoe = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
        } catch(Exception e) {
        	
        }
        // The view lookups sit outside the font try block, so the text is still set when the font
        // asset fails to load.
        TextView tv = (TextView) findViewById(R.id.buy_dialog_tv1);
        TextView tv2 = (TextView) findViewById(R.id.buy_dialog_tv2);
        TextView tv3 = (TextView) findViewById(R.id.buy_dialog_tv3);
    	if(segoe != null) {
	        tv.setTypeface(segoe);
	        tv2.setTypeface(segoe);
	        tv3.setTypeface(segoe);
    	}
    	tv.setText(R.string.cWHAT_TO_DO);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        
        Typeface comic = null;
        try {
        	comic = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
        } catch(Exception e) {
        	
        }
        
        Button share = (Button) findViewById(R.id.buy_button_yes);
        share.setBackgroundResource(R.drawable.button_share);
        // The text is emptied because the share and delete buttons show only their drawable
        // backgrounds. Their typeface is still set later but has no visible text.
        share.setText("");
        Button delete = (Button) findViewById(R.id.buy_button_no);
        delete.setText("");
        delete.setBackgroundResource(R.drawable.button_delete);
        Button cancel = (Button) findViewById(R.id.buy_button_cancel);
        cancel.setText(R.string.cCANCEL);
        
        if(comic != null) {
        	share.setTypeface(comic);
        	delete.setTypeface(comic);
        	cancel.setTypeface(comic);
        }
        
        share.setOnClickListener(new ImageShareListener(this));
        delete.setOnClickListener(new ImageDeleteListener(this));
        cancel.setOnClickListener(new ImageActionCancelListener(this));
    }
}
