/*
 * Handles the save dialog's confirm button. It first fetches the drawn bitmap from the surface,
 * then plays the sound and closes the dialog. It also hides the save button and clears
 * colorPicked, as the save button itself does.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.view.View;

import com.babydrawing.cn.R;

import units.MusicPlayer;
import units.SoundPlayer;

class SaveYesClickListener implements View.OnClickListener
{
	final SaveImageDialog dialog;
	
	SaveYesClickListener(SaveImageDialog d)
	{
		dialog = d;
	}
	
	public void onClick(View v)
	{
		dialog.activity.surface.getDrawnBitmap();
		SoundPlayer.play(dialog.activity.context, R.raw.button);
		
		dialog.dismiss();
		dialog.activity.dialog = null;
      dialog.activity.saveButton.setVisibility(View.INVISIBLE);
      dialog.activity.colorPicked = false;
        
		// Only mode 1 leaves the drawing. It returns to the screen named by the from extra,
		// defaulting to the project list for the current category. It then resets the music to the
		// background track and finishes the activity.
		if (dialog.mode == 1)
		{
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

			MusicPlayer.pause();
			MusicPlayer.setTrack(R.raw.background_music);

			dialog.activity.finish();
		}		
	}
}
