/*
 * Background poller that, every 100 ms while MusicPlayer.waitingForUnlock is set, checks whether
 * the keyguard is gone and music is unsuppressed; once both hold, it calls resume and exits.
 */
package units;

import android.app.KeyguardManager;
import android.content.Context;
import android.util.Log;

final class UnlockWaitThread extends Thread {
    final Context c;

    UnlockWaitThread(String s, Context c){
        super(s);
        this.c = c;
    }

    public void run(){
        // onAppPause clears this flag to end the loop, then joins the thread.
        while (MusicPlayer.waitingForUnlock) {
            Log.d("TAG","waiting");
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            KeyguardManager keyguardManager = (KeyguardManager)c.getSystemService(Context.KEYGUARD_SERVICE);
            if (!keyguardManager.inKeyguardRestrictedInputMode() && !MusicPlayer.suppressed) {
                Log.d("TAG","resuming");
                MusicPlayer.resume(c);
                MusicPlayer.waitThread = null;
                break;
            }
        }
    }
}
