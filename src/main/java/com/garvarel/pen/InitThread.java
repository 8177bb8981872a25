/*
 * Loads categories on its own thread, then sets the splash's launched flag, which TimerThread
 * waits for.
 */
package com.garvarel.pen;

import units.AppState;

/* package */ class InitThread extends Thread
{
	final SplashActivity splash;
	
	InitThread(SplashActivity a, String s)
	{
		super(s);
		splash = a;
	}
	
	public void run()
	{
		AppState.loadCategories(splash);
		splash.launched = true;
	}
}
