/*
 * Plays a raw sound resource once on the music stream, using a new MediaPlayer for each call. The
 * player releases itself through PlayerReleaseListener when playback completes.
 */
package units;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public class SoundPlayer {

    public static void play(Context context, int soundID) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        try	{
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(soundID);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            // The descriptor is closed after prepare, once the player has read its data source.
            afd.close();
        } catch (IllegalStateException e){
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        mediaPlayer.setOnCompletionListener(new PlayerReleaseListener());
        mediaPlayer.start();
    }
}
