/*
 * Asks the user to confirm deleting the image at imagePath in GalleryActivity. It reuses the buy
 * dialog layout and relabels its text and buttons. Yes is wired to DeleteImageYesListener and no
 * to DeleteImageNoListener. previousDialog, when not null, is another dialog that is closed
 * together with this one on confirmation.
 */
package com.garvarel.pen;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.babydrawing.cn.R;

class DeleteImageDialog extends Dialog {

    final GalleryActivity activity;

    /**
     * May be null, because the yes listener dismisses it only when it is set.
     */
    final Dialog previousDialog;

    final String imagePath;

    DeleteImageDialog(GalleryActivity a, Context context, Dialog previousDialog, final String imagePath) {
        super(context);
        this.activity = a;
        this.previousDialog = previousDialog;
        this.imagePath = imagePath;
    }

    @Override
	public void onCreate(Bundle bundle) {
    	setContentView(R.layout.delete_image_dialog);
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	// Each typeface starts as null and is applied only if its asset loaded, so a missing font
    	// leaves the layout's default typeface.
    	Typeface segoe = null;
    	try {
    		segoe = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
    	} catch(Exception e) {
    		
    	}
    	TextView tv1 = (TextView) findViewById(R.id.buy_dialog_tv1);
    	if(segoe != null) {
    		tv1.setTypeface(segoe);
    	}
    	tv1.setText(R.string.cSAVE_DELETE_IMAGE_QUESTION);
    	Typeface comic = null;
    	try {
    		comic = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
    	} catch(Exception e) {
    		
    	}
    	
    	Button yes = (Button) findViewById(R.id.buy_button_yes);
    	yes.setText(R.string.cYES);
    	Button no = (Button) findViewById(R.id.buy_button_no);
    	no.setText(R.string.cNO);
    	if(comic != null) {
    		yes.setTypeface(comic);
    		no.setTypeface(comic);
    	}
    	yes.setOnClickListener(new DeleteImageYesListener(this));
    	no.setOnClickListener(new DeleteImageNoListener(this));
	}
    
    @Override
    public void onStop() {
    	
    }
}
