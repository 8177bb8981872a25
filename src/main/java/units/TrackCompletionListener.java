/*
 * When a track ends, picks a random resource from IntArrayHolder's values, releases the player and
 * calls resume to build and start a new player with that track.
 */
package units;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.util.Random;

final class TrackCompletionListener implements MediaPlayer.OnCompletionListener {
    final Context c;

    TrackCompletionListener(Context c){
        this.c = c;
    }

    public void onCompletion(MediaPlayer mp){

        Random randomGenerator = new Random();
        // nextInt draws uniformly from the array's indices, so the same track can play twice in a
        // row.
        MusicPlayer.trackRes = IntArrayHolder.getValues()[randomGenerator.nextInt(IntArrayHolder.getValues().length)];
        MusicPlayer.stop(true);
        MusicPlayer.resume(c);
        Log.d("BackgroundMusic","completition" + MusicPlayer.trackRes);
    }
}
