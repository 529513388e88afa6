package com.example.android.apis;

import android.os.Looper;

/**
 * The message loop (Looper) of the thread that creates it. EndLoop quits that loop.
 */
public class JMMLoop
{
	private final Looper _mLooper = Looper.myLooper();

	public void EndLoop()
	{
		_mLooper.quit();
	}
}
