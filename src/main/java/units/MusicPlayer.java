/*
 * Static controller for a single background MediaPlayer. When music is enabled, resume creates the
 * player from trackRes and starts it. While the keyguard is up or music is suppressed, resume
 * instead pauses playback and starts an UnlockWaitThread that polls and calls resume again. When
 * IntArrayHolder holds values, a TrackCompletionListener replaces looping by picking a random next
 * track. onAppPause ends any waiting thread and hands the player to MusicStopper, and resume and
 * stop are synchronized on the class.
 */
package units;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.babydrawing.cn.R;

import java.io.IOException;

public class MusicPlayer {

    public static MediaPlayer player = null;
    public static Thread waitThread = null;
    /**
     * Loop flag for UnlockWaitThread; onAppPause clears it to end the thread.
     */
    public static boolean waitingForUnlock = false;

    /**
     * While set, resume never starts playback and waits for the unlock watcher instead.
     */
    static boolean suppressed = false;
    static boolean paused = true;

    public static int trackRes = R.raw.background_music;

    public static void startUnlockWatcher(Context c){
        waitThread = new UnlockWaitThread("Waiting for unlock", c);
        waitThread.start();
    }

    /**
     * Releases the current player so that the next resume builds one for the new track.
     */
    public static void setTrack(int trackRes){
        MusicPlayer.trackRes=trackRes;
        stop(true);
    }

    public static synchronized void resume(Context c) {
        if (AppState.isBackgroundMusicOn()) {
            Log.d("TAG", c.getClass().getName());

            KeyguardManager keyguardManager = (KeyguardManager)c.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode() || suppressed) {
                Log.d("TAG", "onResume stop");

                // Keeps the player but paused, and leaves the retry to the watcher thread.
                stop(false);
                waitingForUnlock = true;
                startUnlockWatcher(c);
                return;
            }

            if (player == null) {
                try {
                    player = new MediaPlayer();
                    AssetFileDescriptor afd = c.getResources().openRawResourceFd(trackRes);
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    // Loops the single track only when no playlist is set; otherwise the
                    // completion listener chooses the next track.
                    if (IntArrayHolder.getValues().length == 0) {
                            player.setLooping(true);
                            Log.d("BackgroundMusic", "standard fingerpen");
                    }
                    player.prepare();

                    attachCompletionListener(c);

                    afd.close();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            if (player != null) {
                if (!player.isPlaying() && !suppressed) {
                    Log.d("Background music", "onResume gra");
                    Log.d("TAG", "Backround music start");
                    player.start();
                }
            }

            paused = false;
        } else stop(true);

    }

    public static void attachCompletionListener(Context c){
        if (IntArrayHolder.getValues().length>0) {
            player.setOnCompletionListener(new TrackCompletionListener(c));
        }
    }

    public static void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }



    static public void onAppPause(Context c) {
        Log.d("TAG", "onPause");
        paused = true;
        waitingForUnlock = false;
        // join blocks until the watcher sees waitingForUnlock cleared, which happens after at most
        // one 100 ms sleep, or until it has resumed.
        if (waitThread!=null) {
            try {
                waitThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            waitThread=null;
        }

        if (player != null) {
            new MusicStopper(c).start();
        }
    }

    public static void suppress() {
        suppressed=true;
        stop(false);
    }

    public static void unsuppress() {
        suppressed=false;
    }

    /**
     * Pauses first so that a kept player can restart from its position. With deletePlayer set, the
     * player is also stopped, released and nulled so the next resume recreates it. An
     * IllegalStateException from pause is logged and the release still runs.
     */
    public static synchronized void stop(boolean deletePlayer){
        if (player!=null) {
            try {
                player.pause();
            } catch(IllegalStateException e){
                e.printStackTrace();
            }

            if (deletePlayer) {

                Log.d("TAG", "Delete player");
                player.stop();
                player.release();
                player = null;
            }

        }
    }


}
