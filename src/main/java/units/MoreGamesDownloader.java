/*
 * Creates and runs the more-games sync on its own thread. createDownloader builds a downloader
 * with a GameIconsSyncListener and passes it the local more_games.xml under the app's files
 * together with its remote URL. It then wraps the downloader in a thread named "downloader". start
 * logs and swallows the error raised when the thread was already started.
 */
package units;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class MoreGamesDownloader extends Thread {
    /**
     * Also used as the log tag by GameIconsSyncListener.
     */
    static final String TAG = MoreGamesDownloader.class.getSimpleName();

    public MoreGamesDownloader(Runnable target, String name) {
        super(target, name);
    }

    public static MoreGamesDownloader createDownloader(Context context, Tracker tracker) {
        com.b.a.a.a.a.a downloader;
        File appFiles;
        File moreGamesFile;
        URL moreGamesUrl;
        GameIconsSyncListener gameIconsListener;

        gameIconsListener = new GameIconsSyncListener(tracker, context);
        downloader = new com.b.a.a.a.a.a(gameIconsListener);
        downloader.a(true);
        appFiles = context.getFilesDir();
        try {
            moreGamesFile = new File(appFiles, "more_games.xml");
            moreGamesUrl = new URL("https://downloads.example/games.xml");
            downloader.a(moreGamesFile, moreGamesUrl);
        } catch (MalformedURLException e) {
            Log.e(TAG, "invalid url: https://downloads.example/games.xml");
        }

        return new MoreGamesDownloader(downloader, "downloader");
    }

    @Override
    public void start() {
        try {
            // Thread.start throws IllegalThreadStateException when called on a thread that was
            // already started; here that is only logged, so a second start has no effect.
            super.start();
        } catch (IllegalThreadStateException e) {
            Log.e(TAG, "error starting thread: " + e.getMessage());
        }
    }
}
