package com.example.android.apis;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A Handler on the main looper. Messages (what, obj, arg1, arg2) reach the listener on the main
 * thread; runnables are posted there. Every call only queues, even when made on the main thread.
 */
public class JMMMessage extends Handler
{
	public interface JMMMessageListen
	{
		public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2);
	}

	private final JMMMessageListen _mListen;

	public JMMMessage(JMMMessageListen inListen)
	{
		super(Looper.getMainLooper());
		_mListen = inListen;
	}

	@Override
	public void handleMessage(Message inMsg)
	{
		_mListen.JMMMessageListen_OnMsg(inMsg.what, inMsg.obj, inMsg.arg1, inMsg.arg2);
	}

	public void SendMessage(int inWhat)
	{
		SendMessage(inWhat, null, 0, 0);
	}

	public void SendMessage(int inWhat, Object inObj, int inArg1, int inArg2)
	{
		sendMessage(obtainMessage(inWhat, inArg1, inArg2, inObj));
	}

	public void SendMessageDelayed(int inWhat, int inDelayed)
	{
		SendMessageDelayed(inWhat, null, 0, 0, inDelayed);
	}

	/**
	 * inDelayed is in milliseconds.
	 */
	public void SendMessageDelayed(int inWhat, Object inObj, int inArg1, int inArg2, int inDelayed)
	{
		sendMessageDelayed(obtainMessage(inWhat, inArg1, inArg2, inObj), inDelayed);
	}

	public void PostRunnable(Runnable inRunnable)
	{
		post(inRunnable);
	}
}
