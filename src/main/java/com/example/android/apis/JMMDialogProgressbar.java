/*
 * Shows a horizontal progress dialog and drives the caller's work through
 * JMMDialogProgressbarListen. Each OnRun call gets the previous position and returns the next one,
 * and a return of 0 or less ends the work. StartThread runs that loop on a JMMThread, while
 * StartRunnable runs one step per message through _mMSG. Dialog changes travel as messages through
 * _mMSG to _mMessageListen. Both paths finish with MSG_END, which dismisses the dialog and calls
 * OnEnd with whether the stop button was pressed.
 */
package com.example.android.apis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class JMMDialogProgressbar
{
	public interface JMMDialogProgressbarListen
	{
		public int JMMDialogProgressbarListen_OnRun(int inPos, JMMDialogProgressbar inBar);
		public void JMMDialogProgressbarListen_OnEnd(boolean inIsStop, JMMDialogProgressbar inBar);
	}
	
	private JMMThread _mThread = null;
	private volatile boolean _mIsRun = false;
	private volatile boolean _mIsStop = false;
	/**
	 * These are the message kinds handled by _mMessageListen; MSG_RUN carries the step index in
	 * arg1, and MSG_MAX carries the maximum in arg2, not arg1.
	 */
	private final int MSG_RUN = -1;
	private final int MSG_POS = 0;
	private final int MSG_MAX = 1;
	private final int MSG_TEXT = 2;
	private final int MSG_END= 99;
	private final int MSG_START_THREAD = 180;
	final JMMMessage.JMMMessageListen _mMessageListen = new JMMMessage.JMMMessageListen()
	{
		@Override
		public void JMMMessageListen_OnMsg(int inWhat, Object inObj, int inArg1, int inArg2)
		{
			switch(inWhat)
			{
			case MSG_RUN:
				mMSGRun(inArg1);
				break;
			case MSG_POS:
				mMSGPos(inArg1);
				break;
			case MSG_MAX:
				_mDlgThreadBar.setMax(inArg2);
				break;
			case MSG_TEXT:
				_mDlgThreadBar.setMessage(inObj.toString());
				break;
			case MSG_END:
				mMSGEnd();
				break;
			case MSG_START_THREAD:
				mMSGStartThread();
				break;
			}
		}
	};
	private final ProgressDialog _mDlgThreadBar;
	private final Object _mTag;
	private final JMMDialogProgressbarListen _mListen;
	private final JMMMessage _mMSG;
	
	public JMMDialogProgressbar(Context inContext, String inTitle, Object inTag, JMMDialogProgressbarListen inListen)
	{
		_mDlgThreadBar = new ProgressDialog(inContext);
		_mTag = inTag;
		_mListen = inListen;
		_mMSG = new JMMMessage(_mMessageListen);
		
		_mDlgThreadBar.setTitle(inTitle);
		_mDlgThreadBar.setMessage("");
		// Back cannot dismiss the dialog. Max starts at 1, so mMSGPos accepts only position 0
		// until SetMax is called.
		_mDlgThreadBar.setCancelable(false);
		_mDlgThreadBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_mDlgThreadBar.setProgress(0);
		_mDlgThreadBar.setMax(1);
		_mDlgThreadBar.setButton("中斷", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface inDialog, int inWhich)
			{
				// Clearing _mIsRun ends either loop after the current OnRun returns, and _mIsStop
				// is the value OnEnd later reports.
				_mIsStop = true;
				_mIsRun = false;
			}
		});
	}
	
	private void mRun()
	{
		int pos = 0;
		
		// Stop or the button clears _mIsRun between calls; the loop starts from position 0 and
		// feeds each result back in as the next input.
		while(_mIsRun)
		{
			pos = _mListen.JMMDialogProgressbarListen_OnRun(pos, this);
			if(pos > 0)
				SetPos(pos);
			else
				break;
		}
		
		_mIsRun = false;
		_mMSG.SendMessage(MSG_END);
	}
	
	public boolean IsRun()
	{
		return _mIsRun;
	}
	
	public void Stop()
	{
		_mIsRun = false;
	}
	
	public Object GetTag()
	{
		return _mTag;
	}
	
	private void mMSGEnd()
	{
		// The worker thread has ended, so the next StartThread begins a new one.
		_mThread = null;
		_mDlgThreadBar.dismiss();
		_mListen.JMMDialogProgressbarListen_OnEnd(_mIsStop, this);
	}
	
	public void SetPos(int inPos)
	{
		_mMSG.SendMessage(MSG_POS, null, inPos, 0);
	}
	
	private void mMSGPos(int inPos)
	{
		// Out-of-range positions are dropped, so with max 100, SetPos(100) or SetPos(-1) leaves
		// the bar unchanged.
		if(inPos < _mDlgThreadBar.getMax() && inPos >= 0)
			_mDlgThreadBar.setProgress(inPos);
	}
	
	public void SetMax(int inMax)
	{
		_mMSG.SendMessage(MSG_MAX, null, 0, inMax);
	}
	
	public void SetText(String inText)
	{
		if(JMM.strIsTrue(inText))
			_mMSG.SendMessage(MSG_TEXT, inText, 0, 0);
	}
	
	public void StartThread(int inDelayed)
	{
		_mMSG.SendMessageDelayed(MSG_START_THREAD, inDelayed);
	}
	
	private void mMSGStartThread()
	{
		_mDlgThreadBar.show();
		_mIsRun = true;

		// A call while a thread is running only shows the dialog and sets _mIsRun. Otherwise a new
		// thread is created and begun.
		if(_mThread == null)
		{
			_mThread = new JMMThread(new JMMThread.JMMThreadListen ()
			{
				@Override
				public boolean JMMThreadListen_OnRun(JMMThread inThread)
				{
					mRun();
					return false;
				}
			});
			_mThread.BeginThread();
		}
	}
	
	public void StartRunnable(int inDelayed)
	{
		_mIsRun = true;
		_mMSG.SendMessageDelayed(MSG_RUN, null, -1, -1, inDelayed);
	}
	
	public void Show()
	{
		_mDlgThreadBar.show();
	}
	
	private void mMSGRun(int inIndex)
	{
		// A negative index (the -1 posted by StartRunnable) only shows the dialog, resets the bar
		// and posts step 0. Each later step calls OnRun once and reposts with its result, until
		// OnRun returns 0 or less or _mIsRun is cleared.
		if(inIndex < 0)
		{
			_mDlgThreadBar.show();
			SetPos(0);
			_mMSG.SendMessage(MSG_RUN, null, 0, 0);
		}
		else
		{
			if(_mIsRun)
			{
				int pos = _mListen.JMMDialogProgressbarListen_OnRun(inIndex, this);
				if(pos > 0)
				{
					SetPos(pos);
					_mMSG.SendMessage(MSG_RUN, null, pos, 0);
					return;
				}
			}
			_mIsRun = false;
			_mMSG.SendMessage(MSG_END);
		}
	}
}
