package com.example.android.apis;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads packs kept as assets. A pack is an ordinary zip file: an entry is found by name, or the
 * raw deflate data of an entry is inflated straight from its data offset (seek).
 */
public class JMMZIPFile
{
	private final AssetManager _mAssets;
	private final String _mAssetName;

	public JMMZIPFile(Context inContext, String inAssetName)
	{
		_mAssets = inContext.getAssets();
		_mAssetName = inAssetName;
	}

	/**
	 * The lines of the entry inEntryName (text decoded by JMMStringArray's byte[] form); an empty
	 * array when the pack has no such entry.
	 */
	public JMMStringArray LoadCSV(String inEntryName)
	{
		JMMStringArray csv = new JMMStringArray();
		byte[] data = UnCompress(_mAssets, _mAssetName, inEntryName);
		if(data != null)
			csv.SetText(data);
		return csv;
	}

	/**
	 * The bytes of the entry inEntryName of the zip asset inAssetName; null when the asset or the
	 * entry cannot be read.
	 */
	public static byte[] UnCompress(AssetManager inAssets, String inAssetName, String inEntryName)
	{
		ZipInputStream zip = null;
		try
		{
			zip = new ZipInputStream(inAssets.open(inAssetName));
			ZipEntry entry;
			while((entry = zip.getNextEntry()) != null)
			{
				if(!entry.isDirectory() && entry.getName().equals(inEntryName))
					return mReadAll(zip);
			}
		}
		catch(IOException e)
		{
		}
		finally
		{
			mClose(zip);
		}
		return null;
	}

	/**
	 * Inflates the raw deflate data (no zlib header) that starts at byte inSeek of the asset
	 * inAssetName, up to the end of that deflate stream; null when it cannot be read.
	 */
	public static byte[] UnCompress(AssetManager inAssets, String inAssetName, int inSeek)
	{
		InputStream in = null;
		Inflater inflater = new Inflater(true);
		try
		{
			in = inAssets.open(inAssetName);
			long left = inSeek;
			while(left > 0)
			{
				long n = in.skip(left);
				if(n <= 0)
				{
					// skip may stop early; a read tells a short file from a slow stream.
					if(in.read() < 0)
						return null;
					n = 1;
				}
				left -= n;
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] src = new byte[8192];
			byte[] dst = new byte[16384];
			boolean isEOF = false;
			while(!inflater.finished())
			{
				if(inflater.needsInput())
				{
					if(isEOF)
						return null;
					int n = in.read(src);
					if(n < 0)
					{
						// Raw inflate may want one extra byte past the data that ends the file.
						isEOF = true;
						src[0] = 0;
						n = 1;
					}
					inflater.setInput(src, 0, n);
				}
				int got = inflater.inflate(dst);
				if(got > 0)
					out.write(dst, 0, got);
				else if(inflater.needsDictionary())
					return null;
			}
			return out.toByteArray();
		}
		catch(IOException e)
		{
			return null;
		}
		catch(DataFormatException e)
		{
			return null;
		}
		finally
		{
			inflater.end();
			mClose(in);
		}
	}

	static byte[] mReadAll(InputStream inStream) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[16384];
		int n;
		while((n = inStream.read(buf)) != -1)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void mClose(InputStream inStream)
	{
		if(inStream != null)
		{
			try
			{
				inStream.close();
			}
			catch(IOException e)
			{
			}
		}
	}
}
