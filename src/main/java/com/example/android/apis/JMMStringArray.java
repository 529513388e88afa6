package com.example.android.apis;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A list of text lines. Text is cut into lines at CR, LF or CRLF; a line break at the end of the
 * text (or several) adds no empty line, empty lines inside the text are kept, so a line's index
 * is its line number.
 * 
 * Byte data (Add(byte[]), SetText(byte[]), LoadAssetsCSV16) is decoded by its BOM (FF FE
 * UTF-16LE, FE FF UTF-16BE, EF BB BF UTF-8) and as UTF-16LE when it has none. LoadText and
 * LoadUTF8CSV read UTF-8 (a BOM is honoured), LoadCSVBig5 reads Big5. SaveUTF8CSV writes UTF-8
 * without a BOM, each line ended by CRLF.
 */
public class JMMStringArray
{
	private static final String LINE_END = "\r\n";
	private final List<String> _mBuffer = new ArrayList<String>();
	
	public JMMStringArray()
	{
	}
	
	/**
	 * Holds the lines of inText (see SetText).
	 */
	public JMMStringArray(String inText)
	{
		SetText(inText);
	}
	
	// ------------------------------------------------------------------ add
	
	/**
	 * Adds inStr as one line, as it is (line breaks inside it are not cut).
	 */
	public void Add(String inStr)
	{
		_mBuffer.add(inStr);
	}
	
	public void Add(String[] inArray)
	{
		for(int i = 0; i < inArray.length; i++)
			_mBuffer.add(inArray[i]);
	}
	
	/**
	 * Adds the lines of the text in inData (decoded by its BOM, UTF-16LE without one).
	 */
	public void Add(byte[] inData)
	{
		mAddText(mDecode(inData, StandardCharsets.UTF_16LE));
	}
	
	/**
	 * Adds every part of inStr cut at inKey, empty parts included: ("a  b", ' ') adds "a", "",
	 * "b". RemoveEmpty drops the empty ones.
	 */
	public void Add(String inStr, char inKey)
	{
		int start = 0;
		int i;
		while((i = inStr.indexOf(inKey, start)) >= 0)
		{
			_mBuffer.add(inStr.substring(start, i));
			start = i + 1;
		}
		_mBuffer.add(inStr.substring(start));
	}
	
	/**
	 * Adds inCount empty lines (blank lines once the text is joined).
	 */
	public void AddEnter(int inCount)
	{
		for(int i = 0; i < inCount; i++)
			_mBuffer.add("");
	}
	
	// ------------------------------------------------------------------ read
	
	public String GetAt(int inIndex)
	{
		return _mBuffer.get(inIndex);
	}
	
	public int GetCount()
	{
		return _mBuffer.size();
	}
	
	/**
	 * The lines joined with CRLF (no line break after the last one).
	 */
	public String GetString()
	{
		return GetString(LINE_END);
	}
	
	/**
	 * The lines joined with inKey between them.
	 */
	public String GetString(String inKey)
	{
		StringBuilder sb = new StringBuilder();
		int n = _mBuffer.size();
		for(int i = 0; i < n; i++)
		{
			if(i > 0)
				sb.append(inKey);
			sb.append(_mBuffer.get(i));
		}
		return sb.toString();
	}
	
	/**
	 * Same as GetString(inKey): ("a", "b") with " " gives "a b".
	 */
	public String ToString(String inKey)
	{
		return GetString(inKey);
	}
	
	public String[] ToArray()
	{
		return _mBuffer.toArray(new String[_mBuffer.size()]);
	}
	
	/**
	 * The first line that starts with inKey, whole, or null when no line does.
	 */
	public String FindEx(String inKey)
	{
		int n = _mBuffer.size();
		for(int i = 0; i < n; i++)
		{
			String s = _mBuffer.get(i);
			if(s != null && s.startsWith(inKey))
				return s;
		}
		return null;
	}
	
	/**
	 * Index of the first line equal to inStr (exact), or -1.
	 */
	public int IndexOf(String inStr)
	{
		return _mBuffer.indexOf(inStr);
	}
	
	// ------------------------------------------------------------------ change
	
	/**
	 * Replaces the lines with those of inText.
	 */
	public void SetText(String inText)
	{
		_mBuffer.clear();
		mAddText(inText);
	}
	
	/**
	 * Replaces the lines with those of the text in inData (decoded by its BOM, UTF-16LE without
	 * one); null gives no lines.
	 */
	public void SetText(byte[] inData)
	{
		_mBuffer.clear();
		mAddText(mDecode(inData, StandardCharsets.UTF_16LE));
	}
	
	public void RemoveAt(int inIndex)
	{
		_mBuffer.remove(inIndex);
	}
	
	/**
	 * Drops the lines that are "" (or null).
	 */
	public void RemoveEmpty()
	{
		for(int i = _mBuffer.size() - 1; i >= 0; i--)
		{
			if(JMM.strIsEmpty(_mBuffer.get(i)))
				_mBuffer.remove(i);
		}
	}
	
	/**
	 * Keeps the first of equal lines (exact match), in their order.
	 */
	public void RemoveDuplicates()
	{
		LinkedHashSet<String> set = new LinkedHashSet<String>(_mBuffer);
		_mBuffer.clear();
		_mBuffer.addAll(set);
	}
	
	/**
	 * Shuffles the lines.
	 */
	public void Random()
	{
		JMM.rand(_mBuffer);
	}
	
	// ------------------------------------------------------------------ cut
	
	/**
	 * A new array of every line cut at inKey, empty parts dropped; this one is unchanged.
	 * "Hello  world" at " " gives "Hello", "world".
	 */
	public JMMStringArray Split(String inKey)
	{
		return Split(new String[] { inKey });
	}
	
	/**
	 * A new array of every line cut at each of inKeys, empty parts dropped; this one is
	 * unchanged. "Hi, you." at {" ", ",", "."} gives "Hi", "you".
	 */
	public JMMStringArray Split(String[] inKeys)
	{
		JMMStringArray ret = new JMMStringArray();
		int n = _mBuffer.size();
		for(int i = 0; i < n; i++)
			mCut(_mBuffer.get(i), inKeys, false, false, ret._mBuffer);
		return ret;
	}
	
	/**
	 * A new array of the pieces of every line cut at each of inKeys (phrases such as ". " and
	 * ", "). With isKeepKey a key stays at the end of the piece before it, otherwise it is
	 * dropped; pieces are trimmed and empty ones dropped. "Yes, I do. Bye" at {". ", ", "} gives
	 * "Yes", "I do", "Bye", or with isKeepKey "Yes,", "I do.", "Bye".
	 */
	public JMMStringArray SubString(String[] inKeys, boolean isKeepKey)
	{
		JMMStringArray ret = new JMMStringArray();
		int n = _mBuffer.size();
		for(int i = 0; i < n; i++)
			mCut(_mBuffer.get(i), inKeys, isKeepKey, true, ret._mBuffer);
		return ret;
	}
	
	/**
	 * Cuts inLine at every place where one of inKeys starts (the longest key when several do)
	 * and adds the non-empty pieces to outList.
	 */
	private static void mCut(String inLine, String[] inKeys, boolean isKeepKey, boolean isTrim, List<String> outList)
	{
		final int n = inLine.length();
		int start = 0;
		int i = 0;
		while(i < n)
		{
			String key = null;
			for(int k = 0; k < inKeys.length; k++)
			{
				String s = inKeys[k];
				if(!JMM.strIsEmpty(s) && inLine.startsWith(s, i) && (key == null || s.length() > key.length()))
					key = s;
			}
			if(key == null)
			{
				i++;
				continue;
			}
			mAddPiece(inLine.substring(start, isKeepKey ? i + key.length() : i), isTrim, outList);
			i += key.length();
			start = i;
		}
		mAddPiece(start == 0 ? inLine : inLine.substring(start), isTrim, outList);
	}
	
	private static void mAddPiece(String inPiece, boolean isTrim, List<String> outList)
	{
		String s = isTrim ? inPiece.trim() : inPiece;
		if(s.length() > 0)
			outList.add(s);
	}
	
	// ------------------------------------------------------------------ files
	
	/**
	 * Replaces the lines with those of the text file inFileName (UTF-8, or as its BOM says). A
	 * file that cannot be read gives no lines.
	 */
	public void LoadText(String inFileName)
	{
		_mBuffer.clear();
		mAddText(mDecode(mReadFile(inFileName), StandardCharsets.UTF_8));
	}
	
	/**
	 * Replaces the lines with those of the Big5 text in inStream, which is then closed. A null
	 * stream gives no lines.
	 */
	public void LoadCSVBig5(InputStream inStream)
	{
		_mBuffer.clear();
		if(inStream == null)
			return;
		byte[] data = mReadAll(inStream);
		if(data != null)
			mAddText(new String(data, Charset.forName("Big5")));
	}
	
	/**
	 * Replaces the lines with those of the UTF-16 text asset inAssetName (decoded by its BOM,
	 * UTF-16LE without one). A missing asset gives no lines.
	 */
	public void LoadAssetsCSV16(Context inContext, String inAssetName)
	{
		_mBuffer.clear();
		try
		{
			byte[] data = mReadAll(inContext.getAssets().open(inAssetName));
			mAddText(mDecode(data, StandardCharsets.UTF_16LE));
		}
		catch(IOException e)
		{
		}
	}
	
	/**
	 * Replaces the lines with those of the UTF-8 file inFileName. A missing file gives no lines.
	 */
	public void LoadUTF8CSV(String inFileName)
	{
		_mBuffer.clear();
		mAddText(mDecode(mReadFile(inFileName), StandardCharsets.UTF_8));
	}
	
	/**
	 * Writes the lines to inFileName as UTF-8, each ended by CRLF. Nothing is written when the
	 * file cannot be opened.
	 */
	public void SaveUTF8CSV(String inFileName)
	{
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(inFileName);
			StringBuilder sb = new StringBuilder();
			int n = _mBuffer.size();
			for(int i = 0; i < n; i++)
				sb.append(_mBuffer.get(i)).append(LINE_END);
			out.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch(IOException e)
		{
		}
		finally
		{
			mClose(out);
		}
	}
	
	// ------------------------------------------------------------------ text helpers
	
	/**
	 * Adds the lines of inText: cut at CRLF, CR or LF; trailing empty lines are not added.
	 */
	private void mAddText(String inText)
	{
		if(JMM.strIsEmpty(inText))
			return;
		String[] lines = inText.split("\r\n|\r|\n");
		for(int i = 0; i < lines.length; i++)
			_mBuffer.add(lines[i]);
	}
	
	/**
	 * Decodes by the BOM (which is dropped), or with inDefault when there is none; null gives "".
	 */
	private static String mDecode(byte[] inData, Charset inDefault)
	{
		if(inData == null)
			return "";
		final int n = inData.length;
		if(n >= 2 && (inData[0] & 0xFF) == 0xFF && (inData[1] & 0xFF) == 0xFE)
			return new String(inData, 2, n - 2, StandardCharsets.UTF_16LE);
		if(n >= 2 && (inData[0] & 0xFF) == 0xFE && (inData[1] & 0xFF) == 0xFF)
			return new String(inData, 2, n - 2, StandardCharsets.UTF_16BE);
		if(n >= 3 && (inData[0] & 0xFF) == 0xEF && (inData[1] & 0xFF) == 0xBB && (inData[2] & 0xFF) == 0xBF)
			return new String(inData, 3, n - 3, StandardCharsets.UTF_8);
		return new String(inData, inDefault);
	}
	
	/**
	 * The bytes of the file, or null when it cannot be read.
	 */
	private static byte[] mReadFile(String inFileName)
	{
		if(JMM.strIsEmpty(inFileName) || !new File(inFileName).isFile())
			return null;
		try
		{
			return mReadAll(new FileInputStream(inFileName));
		}
		catch(IOException e)
		{
			return null;
		}
	}
	
	/**
	 * Reads inStream to its end and closes it; null when reading fails.
	 */
	private static byte[] mReadAll(InputStream inStream)
	{
		try
		{
			return JMMZIPFile.mReadAll(inStream);
		}
		catch(IOException e)
		{
			return null;
		}
		finally
		{
			mClose(inStream);
		}
	}
	
	private static void mClose(java.io.Closeable inStream)
	{
		if(inStream == null)
			return;
		try
		{
			inStream.close();
		}
		catch(IOException e)
		{
		}
	}
}
