/*
 * Handles the save dialog's decline button. Every tap dismisses the dialog and clears the
 * activity's dialog reference. In mode 1 it also leaves the drawing without saving.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.view.View;

import com.babydrawing.cn.R;

import units.MusicPlayer;
import units.SoundPlayer;

class SaveNoClickListener implements View.OnClickListener
{
	final SaveImageDialog dialog;
	
	SaveNoClickListener(SaveImageDialog d)
	{
		dialog = d;
	}
	
	public void onClick(View v)
	{			        
		dialog.dismiss();
		dialog.activity.dialog = null;
        
		if (dialog.mode == 1)
		{
			SoundPlayer.play(dialog.activity.context, R.raw.button);
      // The intent's from extra picks the screen to return to: ColoringBookActivity,
      // GalleryActivity, or otherwise ProjectListActivity for the activity's category.
      if (dialog.activity.getIntent().getExtras().getString("from").equals("ColoringBookActivity"))
        dialog.activity.startActivity(new Intent(dialog.activity, ColoringBookActivity.class));
      else if (dialog.activity.getIntent().getExtras().getString("from").equals("GalleryActivity"))
        dialog.activity.startActivity(new Intent(dialog.activity, GalleryActivity.class));
      else
			{
				Intent intent = new Intent(dialog.activity, ProjectListActivity.class);
				intent.putExtra("category", dialog.activity.category);
				dialog.activity.startActivity(intent);
			}

			// Music is paused and reset to the background track before the drawing activity
			// finishes.
			MusicPlayer.pause();
			MusicPlayer.setTrack(R.raw.background_music);

			dialog.activity.finish();
		}	
	}
}
