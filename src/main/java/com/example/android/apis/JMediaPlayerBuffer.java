package com.example.android.apis;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Named clips with one volume for all of them. Clips come out of a packed asset (a zip file) into
 * the temp folder and are played from there.
 */
public class JMediaPlayerBuffer
{
	private final Map<String, JMediaPlayer> _mPlayers = new LinkedHashMap<String, JMediaPlayer>();
	private String _mTempDir = "";
	private float _mVolume = 1.0f;

	public void SetTempDirectory(String inDir)
	{ _mTempDir = inDir; }

	/**
	 * Writes the entry inName of the zip asset inFFF (names compared without case) to the temp
	 * folder and keeps a player of it under inName. Returns null, throwing nothing, when the entry
	 * is missing or the clip cannot be prepared.
	 */
	public JMediaPlayer CreateByFFF(AssetManager inAssets, String inFFF, String inName)
	{
		try
		{
			File file = new File(_mTempDir, inName);
			if(!mUnZip(inAssets, inFFF, inName, file)) return null;
			JMediaPlayer player = new JMediaPlayer(file.getPath());
			player.SetVolume(_mVolume);
			JMediaPlayer old = _mPlayers.put(inName, player);
			if(old != null)
			{ old.Release(); }
			return player;
		}
		catch(Exception e)
		{ return null; }
	}

	private static boolean mUnZip(AssetManager inAssets, String inFFF, String inName, File inFile) throws Exception
	{
		try(ZipInputStream zip = new ZipInputStream(inAssets.open(inFFF)))
		{
			ZipEntry entry;
			while((entry = zip.getNextEntry()) != null)
			{
				if(!entry.isDirectory() && inName.equalsIgnoreCase(entry.getName()))
				{
					mCopy(zip, inFile);
					return true;
				}
			}
		}
		return false;
	}

	private static void mCopy(InputStream inStream, File inFile) throws Exception
	{
		try(OutputStream out = new FileOutputStream(inFile))
		{
			byte[] buf = new byte[8192];
			int n;
			while((n = inStream.read(buf)) > 0)
			{ out.write(buf, 0, n); }
		}
	}

	// The player kept under inName, or null.
	public JMediaPlayer Get(String inName)
	{ return _mPlayers.get(inName); }

	// Sets the volume (0..1) of every player, also of players made later.
	public void SetVolume(float inVolume)
	{
		_mVolume = inVolume;
		for(JMediaPlayer player : _mPlayers.values())
		{ player.SetVolume(inVolume); }
	}

	public float GetVolume()
	{ return _mVolume; }

	// Resumes every player that Pause paused.
	public void Play()
	{
		for(JMediaPlayer player : _mPlayers.values())
		{ player.Resume(); }
	}

	// Pauses every playing player.
	public void Pause()
	{
		for(JMediaPlayer player : _mPlayers.values())
		{ player.Pause(); }
	}

	// Stops and releases every player and forgets them.
	public void RemoveAll()
	{
		for(JMediaPlayer player : _mPlayers.values())
		{ player.Release(); }
		_mPlayers.clear();
	}

	public void Release()
	{ RemoveAll(); }
}
