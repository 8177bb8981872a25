/*
 * Handles DrawingActivity's save button, acting only when the activity is not busy and colorPicked
 * is true.
 */
package com.garvarel.pen;

import android.view.View;
import android.widget.Toast;

import com.babydrawing.cn.R;

import units.SoundPlayer;

class SaveImageClickListener implements View.OnClickListener
{
	final DrawingActivity activity;
	
	SaveImageClickListener(DrawingActivity a)
	{
		activity = a;
	}
	
	public void onClick(View v)
	{
		if (!activity.busy && activity.colorPicked)
		{
      SoundPlayer.play(activity.context, R.raw.button);
			// After the bitmap is fetched, colorPicked is cleared and the button hidden, so
			// further taps do nothing until colorPicked is set again.
			activity.surface.getDrawnBitmap();
      activity.colorPicked = false;
      activity.saveButton.setVisibility(View.INVISIBLE);

      Toast t = Toast.makeText(activity.context,
        activity.context.getResources().getString(R.string.save_image_info), Toast.LENGTH_LONG);
      // The toast is created long, then set to LENGTH_SHORT, and is shown only while the activity
      // is not finishing.
      t.setDuration(Toast.LENGTH_SHORT);
      if (!activity.isFinishing())
			  t.show();
		}
	}
}
