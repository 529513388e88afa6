package com.example.android.apis;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * One sound clip on an android.media.MediaPlayer, prepared from a file when it is made.
 */
public class JMediaPlayer
{
	private final MediaPlayer _mPlayer = new MediaPlayer();
	// Set by Pause when it paused a playing clip, so Resume starts only that one again.
	private boolean _mIsPause = false;

	/**
	 * Opens and prepares the clip at inPath. When it cannot be prepared the player is released and
	 * the failure is thrown.
	 */
	public JMediaPlayer(String inPath) throws IOException
	{
		try
		{
			_mPlayer.setDataSource(inPath);
			_mPlayer.prepare();
		}
		catch(IOException | RuntimeException e)
		{
			_mPlayer.release();
			throw e;
		}
	}

	/**
	 * inRestart plays from the start even when already playing; otherwise a playing clip goes on
	 * and a stopped or paused one starts where it is (a finished clip from the start).
	 */
	public void Play(boolean inRestart, boolean inLoop)
	{
		_mIsPause = false;
		_mPlayer.setLooping(inLoop);
		if(inRestart)
		{ _mPlayer.seekTo(0); }
		if(!_mPlayer.isPlaying())
		{ _mPlayer.start(); }
	}

	public void SetVolume(float inVolume)
	{ _mPlayer.setVolume(inVolume, inVolume); }

	// Pauses the clip when it is playing.
	public void Pause()
	{
		if(_mPlayer.isPlaying())
		{
			_mPlayer.pause();
			_mIsPause = true;
		}
	}

	// Starts again a clip that Pause paused.
	public void Resume()
	{
		if(_mIsPause)
		{
			_mIsPause = false;
			_mPlayer.start();
		}
	}

	public void Release()
	{
		_mIsPause = false;
		if(_mPlayer.isPlaying())
		{ _mPlayer.stop(); }
		_mPlayer.release();
	}
}
