/*
 * Sets up the application object. The annotation configures crash reports that are shown to the
 * user as a dialog, and onCreate starts crash reporting before anything else. getTracker hands out
 * one lazily created Tracker per TrackerType.
 */
package com.garvarel.pen;

import android.app.Application;
import android.util.Log;

import com.babydrawing.cn.R;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
    resNotifTitle = R.string.crash_notif_title,
    resToastText = R.string.crash_toast_text,
    customReportContent = {
        ReportField.USER_COMMENT, ReportField.APP_VERSION_CODE, ReportField.APP_VERSION_NAME,
        ReportField.ANDROID_VERSION, ReportField.PHONE_MODEL, ReportField.TOTAL_MEM_SIZE,
        ReportField.AVAILABLE_MEM_SIZE, ReportField.DISPLAY, ReportField.CUSTOM_DATA, ReportField.STACK_TRACE,
        ReportField.LOGCAT, ReportField.SHARED_PREFERENCES
    },
    formKey = "",
    mailTo = "crash-reports@mail.example",
    mode = ReportingInteractionMode.DIALOG,
    resDialogCommentPrompt = R.string.crash_dialog_comment_prompt,
    resDialogIcon = android.R.drawable.ic_dialog_info,
    resDialogText = R.string.crash_dialog_text,
    resDialogTitle = R.string.crash_dialog_title,
    resNotifIcon = android.R.drawable.stat_notify_error,
    resNotifText = R.string.crash_notif_text,
    resNotifTickerText = R.string.crash_notif_ticker_text)
public class ColoringBook  extends Application {
	  private static final String logTag = ColoringBook.class.getSimpleName();
		  HashMap<TrackerType, Tracker> trackers= new HashMap<TrackerType, Tracker>();

	  @Override
	  public void onCreate() {
	    // ACRA.init runs before super.onCreate, so the crash handler is already installed for the
	    // rest of startup.
	    ACRA.init(this);
	    super.onCreate();
	    try {
        // Class.forName loads and initializes AsyncTask on the thread running onCreate; any
        // Throwable is only logged, and startup goes on.
        Class.forName("android.os.AsyncTask");
    } catch(Throwable ignore) {
      Log.d("ColoringBook", "android.os.AsyncTask not found!");
      ignore.printStackTrace();
    }
	  }

	  // The check-then-put is synchronized, so two threads asking for a new type get the same
	  // Tracker; entries are never removed.
	  public synchronized Tracker getTracker(TrackerType type) {
		  if (!trackers.containsKey(type))
			  trackers.put(type, new Tracker());
		  return trackers.get(type);
	  }

}
