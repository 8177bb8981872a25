/*
 * Asks in DrawingActivity whether to save the drawing, with yes and no wired to
 * SaveYesClickListener and SaveNoClickListener, each given this dialog. The activity's busy flag
 * is cleared whenever the dialog stops. The back key stores the activity's lastColor before
 * dismissing.
 */
package com.garvarel.pen;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.babydrawing.cn.R;

/**
 * Asks whether to save the drawing. In mode 1 yes and no both navigate away afterwards; cancel
 * uses SaveCancelClickListener.
 */
class SaveImageDialog extends Dialog
{	
	final DrawingActivity activity;
	/**
	 * Stored for the click listeners; the dialog itself never reads it.
	 */
	final int mode; 			// 1 - exit
	
	SaveImageDialog(DrawingActivity a, Context c, int m)
	{
		super(c);
		activity = a;
		mode = m;
	}
	
	/**
	 * Dialog calls onStop when it is dismissed, so busy returns to false whichever button or key
	 * closed it.
	 */
	public void onStop()
	{
		activity.busy = false;
	}
	
  public void onBackPressed()
  {
    // Back writes lastColor to the private "settings" preferences with a synchronous commit, then
    // dismisses without running any button listener.
    SharedPreferences.Editor editor = activity.getSharedPreferences ("settings", Context.MODE_PRIVATE).edit();
    editor.putString ("lastColor", activity.lastColor);
    editor.commit();

    dismiss();
  }
  
	public void onCreate(Bundle savedInstanceState)
	{
        setContentView(R.layout.save_image_dialog);
        
		// *** Make background transparent
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        Typeface segoeb = null;
		try
		{
			segoeb = Typeface.createFromAsset(activity.getAssets(), "fonts/segoeprb.ttf");
		}
		catch (Exception e)
		{}
		
		TextView tv1 = (TextView) findViewById(R.id.buy_dialog_tv1);
		TextView tv2 = (TextView) findViewById(R.id.buy_dialog_tv2);		
		TextView tv3 = (TextView) findViewById(R.id.buy_dialog_tv3);
	       
		// The typeface is applied only when its asset loaded; otherwise the layout's own fonts
		// stay.
		if (segoeb != null)
		{
			tv1.setTypeface(segoeb);
			tv2.setTypeface(segoeb);
			tv3.setTypeface(segoeb);
		}
		
		tv1.setText(R.string.cSAVE_IMAGE_QUESTION);
		// Only the question line is shown. The other two text lines of the shared layout are
		// removed with GONE.
		tv2.setVisibility(View.GONE);
		tv3.setVisibility(View.GONE);
		
        Typeface comic = null;
		try
		{
			comic = Typeface.createFromAsset(activity.getAssets(), "fonts/comic.ttf");
		}
		catch (Exception e)
		{}
        Button yes = (Button) findViewById(R.id.buy_button_yes);
        yes.setText(R.string.cYES);
        Button no = (Button) findViewById(R.id.buy_button_no);
        no.setText(R.string.cNO);
        Button cancel = (Button) findViewById(R.id.buy_button_cancel);
        cancel.setText(R.string.cCANCEL);
        if (comic != null)
        {
	        yes.setTypeface(comic);
	        no.setTypeface(comic);
	        cancel.setTypeface(comic);
        }
        
        yes.setOnClickListener(new SaveYesClickListener(this));
        no.setOnClickListener(new SaveNoClickListener(this));
        cancel.setOnClickListener(new SaveCancelClickListener(this));
	}
}
