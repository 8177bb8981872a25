/*
 * Receives TimerThread's message and waits for the splash's waitingThread to end. It then finishes
 * the splash and starts ColoringBookActivity.
 */
package com.garvarel.pen;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingHandler extends Handler
{
	final SplashActivity splash;
	
	LoadingHandler(SplashActivity a)
	{
		splash = a;
	}
	
	public void handleMessage(Message msg)
    {
    	try
    	{
    		// Any exception from join is printed, and the handoff still proceeds.
    		splash.waitingThread.join();
    	}
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
    	splash.finish();
	    Intent intent = new Intent(splash, ColoringBookActivity.class);
	    splash.startActivity(intent);
    }
}
