/*
 * Starts a more-games download at most once per 24 hours, using the last_update time kept in the
 * private more_games preferences; a missing value counts as 0, so the first check always starts
 * one.
 */
package units;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.Tracker;

public class MoreGamesUpdater 
{
    private final Activity activity;
    private final SharedPreferences prefs;
    private final Tracker tracker;
    
    public MoreGamesUpdater(Activity a, Tracker tracker)
    {
        this.activity = a;
        this.prefs = a.getSharedPreferences("more_games", Context.MODE_PRIVATE);
        this.tracker = tracker;
    }
    
    public void checkForUpdate()
    {
        long currentTime = System.currentTimeMillis();
        if (currentTime > prefs.getLong("last_update", 0) + 24 * 60 * 60 * 1000) // 24 hours
        {
           MoreGamesDownloader.createDownloader(this.activity, this.tracker).start();
           // The time is saved as soon as the download is started, so the next 24 hours are
           // counted from that start.
           prefs.edit().putLong("last_update", currentTime).apply();
        }
    }

}
