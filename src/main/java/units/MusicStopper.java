/*
 * Background thread that, after a 500 ms pause, stops the background music unless it is still
 * playing and the device is unlocked, the screen is interactive and music is not suppressed. When
 * MusicPlayer.paused is true, it stops the music without checking the device state.
 */
package units;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.app.KeyguardManager;

final class MusicStopper extends Thread {

    final Context context;

    MusicStopper(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(500L);
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        if (!MusicPlayer.paused) {
            boolean isLocked = ((KeyguardManager)this.context.getSystemService(Context.KEYGUARD_SERVICE)).inKeyguardRestrictedInputMode();
            PowerManager powerManager = (PowerManager)this.context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn;
            // isInteractive is used on API 20 and above; older versions fall back to isScreenOn.
            if (Build.VERSION.SDK_INT >= 20)
                isScreenOn = powerManager.isInteractive();
            else
                isScreenOn = powerManager.isScreenOn();

            if (isLocked)
                Log.d("TAG", "Locked");
            if (isScreenOn)
                Log.d("TAG", "ScreenOn");

            // keep the music playing while the device is unlocked and in use
            if (!isLocked && isScreenOn && !MusicPlayer.suppressed)
                return;
        }
        Log.d("TAG", "Background Music stop");
        MusicPlayer.stop(false);
    }
}
