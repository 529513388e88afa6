package com.example.android.apis;

import java.util.ArrayDeque;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Touch and frame time of the GL frame. Touches come in through Touch (UI thread) and are latched;
 * each Run (one per GL frame) takes them in. Positions are in back-buffer coordinates.
 */
public class JMMUI
{
	private static class MEvent
	{
		private final int _mAction;
		private int _mX;
		private int _mY;

		private MEvent(int inAction, int inX, int inY)
		{
			_mAction = inAction;
			_mX = inX;
			_mY = inY;
		}
	}

	/**
	 * Touches not yet taken in by Run, oldest first. Moves in a row are merged into one.
	 */
	private final ArrayDeque<MEvent> _mEvents = new ArrayDeque<MEvent>();

	private float _mScaleW = 1.0f;
	private float _mScaleH = 1.0f;

	// State seen by the frame, set by Run
	private boolean _mIsPress = false;
	private boolean _mIsDown = false;
	private boolean _mIsUp = false;
	private int _mX = 0;
	private int _mY = 0;

	// Frame time
	private int _mMaxTime = 100;
	private int _mMinTime = 30;
	private int _mTime = 30;
	/**
	 * Uptime of the previous Run, or -1 when there is none (first Run, or after SetStop).
	 */
	private long _mLastRunTime = -1;

	/**
	 * Feeds a touch of the first pointer: inAction is MotionEvent.ACTION_DOWN, ACTION_MOVE,
	 * ACTION_UP or ACTION_CANCEL, inViewX/Y in GL view pixels. Other actions are ignored.
	 */
	public synchronized void Touch(int inAction, float inViewX, float inViewY)
	{
		final int x = (int)(inViewX / _mScaleW);
		final int y = (int)(inViewY / _mScaleH);

		switch(inAction)
		{
		case MotionEvent.ACTION_MOVE:
			{
				MEvent last = _mEvents.peekLast();
				if(null != last && MotionEvent.ACTION_MOVE == last._mAction){
					last._mX = x;
					last._mY = y;
				}
				else{
					_mEvents.addLast(new MEvent(inAction, x, y));
				}
			}
			break;
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			_mEvents.addLast(new MEvent(inAction, x, y));
			break;
		}
	}

	/**
	 * Called once per frame. Takes in the latched touches, but at most one press or release (or a
	 * cancel) per Run: a later one waits for the next Run, so a quick tap gives a Down, then an Up.
	 * Also measures the time since the previous Run, first waiting out (without holding touches
	 * back) the rest of the minimum time when less has passed, so frames are that far apart.
	 */
	public void Run()
	{
		final long rest = RestTime();
		if(rest > 0)
			SystemClock.sleep(rest);
		RunFrame();
	}

	/**
	 * What is left of the minimum time since the previous Run (nothing before the first).
	 */
	private synchronized long RestTime()
	{
		return (_mLastRunTime < 0) ? 0 : _mMinTime - (SystemClock.uptimeMillis() - _mLastRunTime);
	}

	private synchronized void RunFrame()
	{
		final long now = SystemClock.uptimeMillis();
		if(_mLastRunTime < 0){
			_mTime = _mMinTime;
		}
		else{
			_mTime = (int)Math.max(_mMinTime, Math.min(_mMaxTime, now - _mLastRunTime));
		}
		_mLastRunTime = now;

		_mIsDown = false;
		_mIsUp = false;
		boolean isChange = false;
		while(!_mEvents.isEmpty())
		{
			MEvent e = _mEvents.peekFirst();
			if(MotionEvent.ACTION_MOVE != e._mAction){
				if(isChange)
					break;
				isChange = true;
			}
			_mEvents.pollFirst();

			switch(e._mAction)
			{
			case MotionEvent.ACTION_DOWN:
				_mIsPress = true;
				_mIsDown = true;
				_mX = e._mX;
				_mY = e._mY;
				break;
			case MotionEvent.ACTION_MOVE:
				if(_mIsPress){
					_mX = e._mX;
					_mY = e._mY;
				}
				break;
			case MotionEvent.ACTION_UP:
				if(_mIsPress){
					_mIsPress = false;
					_mIsUp = true;
					_mX = e._mX;
					_mY = e._mY;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				// The press ends without a release, so nothing counts it as a tap.
				_mIsPress = false;
				break;
			}
		}
	}

	/**
	 * Drops the latched touches and a held press (no Up follows), and restarts the frame time, so
	 * the next Run sees no touch until a new press and reports the minimum time.
	 */
	public synchronized void SetStop()
	{
		_mEvents.clear();
		_mIsPress = false;
		_mIsDown = false;
		_mIsUp = false;
		_mLastRunTime = -1;
	}

	/**
	 * inScaleW/H = surface size / back-buffer size; touches are divided by them.
	 */
	public synchronized void SetBackToViewScale(float inScaleW, float inScaleH)
	{
		_mScaleW = inScaleW;
		_mScaleH = inScaleH;
	}

	/**
	 * Timei is held within inMinTime..inMaxTime ms.
	 */
	public synchronized void SetRunTimeRange(int inMaxTime, int inMinTime)
	{
		_mMaxTime = inMaxTime;
		_mMinTime = inMinTime;
	}

	/**
	 * Time in ms since the previous Run, within the run-time range.
	 */
	public synchronized int Timei()
	{
		return _mTime;
	}

	public synchronized int X()
	{
		return _mX;
	}

	public synchronized int Y()
	{
		return _mY;
	}

	/**
	 * True for the one Run that takes in a press.
	 */
	public synchronized boolean BN0Down()
	{
		return _mIsDown;
	}

	/**
	 * True while pressed, from the Down Run to the Run before the Up.
	 */
	public synchronized boolean BN0Ing()
	{
		return _mIsPress;
	}

	/**
	 * True for the one Run that takes in a release; X/Y are then the release point.
	 */
	public synchronized boolean BN0Up()
	{
		return _mIsUp;
	}
}
