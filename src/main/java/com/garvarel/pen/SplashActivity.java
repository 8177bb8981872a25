/*
 * Splash screen that shows a full-size splash bitmap while AppState is initialized. Each resume
 * starts an InitThread and a TimerThread, both given this activity. Its package-visible state
 * (paused, launched, handler, waitingThread, progressDialog) can be reached by those threads and
 * by LoadingHandler. onPause sets paused and then blocks on both threads' join, so the threads
 * must end once paused is true.
 */
package com.garvarel.pen;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.babydrawing.cn.R;
import com.caijin.phoneinfo.UpLoadPhoneInfoUtils;
import com.umeng.example.analytics.MyUm;

import units.AppState;
import units.BitmapLoader;
import units.InterstitialAdManager;
import units.OrientationHelper;

public class SplashActivity extends Activity {

    private Bitmap splashBitmap;
    private ImageView splashView;

    ProgressDialog progressDialog;

    boolean launched = false;
    private boolean resumed = false;
    /**
     * The paused flag is set to false in {@link #onResume} and to true in {@link #onPause}.
     */
    boolean paused;

    final Handler handler = new LoadingHandler(this);

    private Thread prepareThread;
    Thread waitingThread;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
    	UpLoadPhoneInfoUtils.getPhoneInfo(this);
		super.onCreate(savedInstanceState);

		MyUm.ac(this);

	    Log.d("BaseSplashActivity", "onCreate");


    	// An instance that is not the task root and was started by the main launcher intent
    	// finishes at once. This keeps a launcher tap on an existing task from putting a second
    	// splash on top.
    	if (!isTaskRoot()) {
		    Intent intent = getIntent();
		    String intentAction = intent.getAction();

		    final boolean isMainLauncher = (
				    intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
						    intentAction != null &&
						    intentAction.equals(Intent.ACTION_MAIN)
		    );
		    if (isMainLauncher) {
			    finish();
			    return;
		    }
	    }

        AppState.initialize(this);

        setContentView(R.layout.splash_activity);

        splashView = (ImageView) findViewById(R.id.splash);
        splashBitmap = BitmapLoader.decodeResource(this, R.drawable.splash, Bitmap.Config.ARGB_8888);
        splashView.setImageBitmap(splashBitmap);

        OrientationHelper.applyOrientation(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The progress dialog is cancelled, and the bitmap is recycled to free its pixel memory as
        // soon as the activity is destroyed.
        if(progressDialog != null) {
        	progressDialog.cancel();
        }
        
        if (splashBitmap != null && !splashBitmap.isRecycled()) {
            splashBitmap.recycle();
        }
        splashBitmap = null;
        splashView = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("BaseSplashActivity", "onResume");
        this.paused = false;

        // New threads are created on every resume, because onPause joined and nulled the previous
        // ones.
        prepareThread = new InitThread(this, "Preparing categories");
        prepareThread.start();
        waitingThread = new TimerThread(this, "Waiting for prepared");
        waitingThread.start();

        InterstitialAdManager.resetAdCounter();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        try {
            waitingThread.join();
        } catch (Exception e) {
			e.printStackTrace();
        }
        try {
            prepareThread.join();
        } catch (Exception e) {
			e.printStackTrace();
        }
        waitingThread = null;
        prepareThread = null;
    }

}
