/*
 * Receives MediaPlayer completion callbacks for a DrawingActivity; when playback ends,
 * onCompletion takes no action.
 */
package com.garvarel.pen;

import android.media.MediaPlayer;

class DrawingCompletionListener implements MediaPlayer.OnCompletionListener
{
	final DrawingActivity activity;
	
	DrawingCompletionListener(DrawingActivity a)
	{
		activity = a;
	}
	
	public void onCompletion(MediaPlayer mp)
	{
	}
}
