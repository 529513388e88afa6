package com.example.android.apis;

/**
 * Runs the listener on a background thread again and again until it returns false.
 */
public class JMMThread
{
	public interface JMMThreadListen
	{
		/**
		 * Return true to be called again, false to end the thread.
		 */
		public boolean JMMThreadListen_OnRun(JMMThread inThread);
	}

	private final JMMThreadListen _mListen;
	private final Thread _mThread;

	public JMMThread(JMMThreadListen inListen)
	{
		_mListen = inListen;
		_mThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while(_mListen.JMMThreadListen_OnRun(JMMThread.this))
				{
				}
			}
		}, "JMMThread");
	}

	/**
	 * Starts the thread; a JMMThread begins once only.
	 */
	public void BeginThread()
	{
		_mThread.start();
	}
}
