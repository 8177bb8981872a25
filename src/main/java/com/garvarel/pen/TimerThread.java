/*
 * Polls every 30 ms while the splash is not paused. Once at least 3000 ms have passed and
 * InitThread has set launched, it pauses the splash and sends message 0 to its handler.
 */
package com.garvarel.pen;

/* package */ class TimerThread extends Thread
{
	final SplashActivity splash;
	
	TimerThread(SplashActivity a, String s)
	{
		super(s);
		splash = a;
	}
	
	public void run()
	{
		final int showTime = 3000;
		
		int counter = 0;
		
		while (! splash.paused)
		{
			try
			{
				Thread.sleep(30);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
			counter += 30;
			
			// If loading takes longer than 3000 ms, the loop keeps polling until launched is true.
			// If the splash is paused first, the loop ends without sending a message.
			if (counter >= showTime && splash.launched)
			{
				splash.paused = true;
				splash.handler.sendEmptyMessage(0);
				break;
			}
		}
	}
}
