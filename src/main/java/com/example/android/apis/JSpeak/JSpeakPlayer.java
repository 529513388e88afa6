package com.example.android.apis.JSpeak;

import java.util.ArrayList;
import java.util.List;

/**
 * A timed speech queue spoken through JSpeakEngine, driven by Run once per frame. Each item is a
 * text, a language mode (1 English, 0 Chinese, -1 keep the language) and a delay: the wait after
 * the item is spoken before the next one starts. An item with a null or empty text speaks nothing
 * and is just a pause of its delay.
 */
public class JSpeakPlayer
{
	private static class MItem
	{
		public final String _mText;
		public final int _mMode;
		public final int _mDelay;

		public MItem(String inText, int inMode, int inDelay)
		{
			_mText = inText;
			_mMode = inMode;
			_mDelay = inDelay;
		}
	}

	// Items not yet started.
	private final List<MItem> _mList = new ArrayList<MItem>();
	// The item now speaking or waiting out its delay; null when none.
	private MItem _mNow = null;
	private boolean _mIsSpeaking = false;
	private int _mWait = 0;
	// Language mode last set by an item (1 or 0); -1 before any.
	private int _mLocaleMode = -1;

	/**
	 * Drops every queued item and the current one; speech of the current item is stopped.
	 */
	public synchronized void Clear()
	{
		_mList.clear();
		mEndNow();
	}

	public synchronized void Add(String inText, int inMode, int inDelay)
	{ _mList.add(new MItem(inText, inMode, inDelay)); }

	/**
	 * Queues each part as its own item in inMode: inGap ms after each part but the last, inDelay
	 * ms after the last.
	 */
	public synchronized void Add(String[] inParts, int inMode, int inGap, int inDelay)
	{
		int n = inParts.length;
		for(int i = 0; i < n; i++)
		{ Add(inParts[i], inMode, (i == n - 1) ? inDelay : inGap); }
	}

	/**
	 * Steps the queue by inTime ms. The current item's delay starts counting once its speech has
	 * ended; when it has run out, the next item starts in the same call. Returns true while
	 * anything is queued, speaking or waiting.
	 */
	public synchronized boolean Run(int inTime)
	{
		if(_mNow != null)
		{
			if(_mIsSpeaking)
			{
				if(JSpeakEngine.SpeakPlaying()) return true;
				_mIsSpeaking = false;
			}
			else
			{ _mWait -= inTime; }
			if(_mWait > 0) return true;
			_mNow = null;
		}
		if(_mList.isEmpty()) return false;
		Next();
		return true;
	}

	// True while anything is queued, speaking or waiting.
	public synchronized boolean IsRun()
	{ return _mNow != null || !_mList.isEmpty(); }

	// Number of queued items that have not started yet (the current one is not counted).
	public synchronized int GetCount()
	{ return _mList.size(); }

	/**
	 * Ends the current item at once (its speech is stopped) and starts the next queued item: its
	 * language is set when its mode is not -1, then its text is spoken.
	 */
	public synchronized void Next()
	{
		mEndNow();
		if(_mList.isEmpty()) return;
		MItem item = _mList.remove(0);
		_mNow = item;
		_mWait = item._mDelay;
		if(item._mMode >= 0)
		{
			_mLocaleMode = item._mMode;
			JSpeakEngine.SpeakLanguage(item._mMode);
		}
		if(item._mText != null && item._mText.length() > 0)
		{
			_mIsSpeaking = true;
			JSpeakEngine.SpeakText(item._mText);
		}
	}

	/**
	 * The very String instance of the current item (speaking or waiting after it); null when no
	 * item is current.
	 */
	public synchronized String GetSpeakString()
	{ return _mNow == null ? null : _mNow._mText; }

	// True when inMode (1 English, 0 Chinese) is the language mode last set by an item.
	public synchronized boolean CheckNowLocaleMode(int inMode)
	{ return _mLocaleMode == inMode; }

	private void mEndNow()
	{
		if(_mNow != null && _mIsSpeaking)
		{ JSpeakEngine.SpeakStop(); }
		_mNow = null;
		_mIsSpeaking = false;
		_mWait = 0;
	}
}
