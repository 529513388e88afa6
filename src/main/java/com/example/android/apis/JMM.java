package com.example.android.apis;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Static helpers: strings, English words, arrays, random numbers, small maths, dates, and
 * message boxes and toasts that may be called from any thread.
 */
public class JMM
{
	private static final Random _mRandom = new Random();
	
	// ------------------------------------------------------------------ strings
	
	/**
	 * Null or "". Blank text is not empty: callers trim first where they need to.
	 */
	public static boolean strIsEmpty(String inStr)
	{
		return inStr == null || inStr.length() == 0;
	}
	
	public static boolean strIsTrue(String inStr)
	{
		return !strIsEmpty(inStr);
	}
	
	/**
	 * True when inStr has text and equals inStr2 exactly (case counts; callers lower both sides
	 * when they want a case-free match).
	 */
	public static boolean strIsTrue(String inStr, String inStr2)
	{
		return strIsTrue(inStr) && inStr.equals(inStr2);
	}
	
	/**
	 * Exact, null-safe equality: two nulls are equal, null and text are not.
	 */
	public static boolean strIsEquals(String inStr, String inStr2)
	{
		if(inStr == null)
			return inStr2 == null;
		return inStr.equals(inStr2);
	}
	
	/**
	 * Position of the first element equal to inStr (null-safe, so arrays with null slots work),
	 * or -1.
	 */
	public static int strIndexOf(String[] inArray, String inStr)
	{
		if(inArray == null)
			return -1;
		for(int i = 0; i < inArray.length; i++)
		{
			if(strIsEquals(inArray[i], inStr))
				return i;
		}
		return -1;
	}
	
	/**
	 * Sorts in place, ascending by String.compareTo, with null slots moved to the end.
	 */
	public static void strSort(String[] inArray)
	{
		Arrays.sort(inArray, new Comparator<String>()
		{
			@Override
			public int compare(String inA, String inB)
			{
				if(inA == null)
					return inB == null ? 0 : 1;
				if(inB == null)
					return -1;
				return inA.compareTo(inB);
			}
		});
	}
	
	/**
	 * True when inStr needs no double-byte Big5 character, that is every char is ASCII (below
	 * 0x80), as plain English text is. "Hello, world!" is true, "你好" and "Hi 你好" are false.
	 */
	public static boolean strIsAscii(String inStr)
	{
		int n = inStr.length();
		for(int i = 0; i < n; i++)
		{
			if(inStr.charAt(i) >= 0x80)
				return false;
		}
		return true;
	}
	
	public static boolean charIsEN(char inChar)
	{
		return (inChar >= 'a' && inChar <= 'z') || (inChar >= 'A' && inChar <= 'Z');
	}
	
	/**
	 * Equal when their lowercase forms are equal, so 'a' equals 'A'.
	 */
	public static boolean charIsEquals(char inChar, char inChar2)
	{
		return Character.toLowerCase(inChar) == Character.toLowerCase(inChar2);
	}
	
	/**
	 * A char of an English word at inIndex: a letter, '_' (blanked words stay one word), or an
	 * apostrophe between two letters ("don't").
	 */
	private static boolean mIsWordChar(String inStr, int inIndex)
	{
		char c = inStr.charAt(inIndex);
		if(charIsEN(c) || c == '_')
			return true;
		if(c == '\'')
		{
			return inIndex > 0 && inIndex + 1 < inStr.length()
					&& charIsEN(inStr.charAt(inIndex - 1)) && charIsEN(inStr.charAt(inIndex + 1));
		}
		return false;
	}
	
	/**
	 * The English words of inStr in order, case kept, duplicates kept: runs of letters and '_',
	 * with apostrophes inside a word. Digits, punctuation, spaces and Chinese separate words.
	 * "The cat, the dog's 2 toys." gives The, cat, the, dog's, toys.
	 */
	public static String[] strToEnglishWordArray(String inStr)
	{
		List<String> list = new ArrayList<String>();
		if(strIsTrue(inStr))
		{
			int n = inStr.length();
			int start = -1;
			for(int i = 0; i < n; i++)
			{
				if(mIsWordChar(inStr, i))
				{
					if(start < 0)
						start = i;
				}
				else if(start >= 0)
				{
					list.add(inStr.substring(start, i));
					start = -1;
				}
			}
			if(start >= 0)
				list.add(inStr.substring(start));
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Index of the first whole-word occurrence of inWord in inStr, or -1: the chars on both
	 * sides must not be word chars (see strToEnglishWordArray). Case counts, so callers lower
	 * both. ("concat cat", "cat") gives 7; ("cats", "cat") gives -1.
	 */
	public static int strIndexEnglishWord(String inStr, String inWord)
	{
		if(strIsEmpty(inStr) || strIsEmpty(inWord))
			return -1;
		final int len = inWord.length();
		int i = inStr.indexOf(inWord);
		while(i >= 0)
		{
			int end = i + len;
			boolean before = (i == 0) || !mIsWordChar(inStr, i - 1);
			boolean after = (end >= inStr.length()) || !mIsWordChar(inStr, end);
			if(before && after)
				return i;
			i = inStr.indexOf(inWord, i + 1);
		}
		return -1;
	}
	
	/**
	 * The English word that inStr starts with, or "" when it does not start with one.
	 * "Running fast." gives "Running".
	 */
	public static String strEnglishWord(String inStr)
	{
		int n = inStr.length();
		int i = 0;
		while(i < n && mIsWordChar(inStr, i))
			i++;
		return inStr.substring(0, i);
	}
	
	/**
	 * Keeps only the English letters of one word, plus an apostrophe or hyphen between two
	 * letters. "\"Hello," gives "Hello", "don't" stays, "123" gives "". inStr itself comes back
	 * when nothing is dropped.
	 */
	public static String strLeaveEnglish(String inStr)
	{
		int n = inStr.length();
		StringBuilder sb = new StringBuilder(n);
		for(int i = 0; i < n; i++)
		{
			char c = inStr.charAt(i);
			if(charIsEN(c))
			{
				sb.append(c);
			}
			else if((c == '\'' || c == '-') && i > 0 && i + 1 < n
					&& charIsEN(inStr.charAt(i - 1)) && charIsEN(inStr.charAt(i + 1)))
			{
				sb.append(c);
			}
		}
		return sb.length() == n ? inStr : sb.toString();
	}
	
	/**
	 * Cuts English text into sentences after '.', '?' or '!' (with any closing quotes or bracket)
	 * followed by white space; the marks stay with their sentence, pieces are trimmed and empty
	 * ones dropped. "Hi. How are you? Fine" gives "Hi.", "How are you?", "Fine". Text with no cut
	 * and nothing to trim comes back as the very same String instance (callers compare
	 * references).
	 */
	public static String[] strSubStringSentence(String inStr)
	{
		List<String> list = new ArrayList<String>();
		if(strIsTrue(inStr))
		{
			final int n = inStr.length();
			int start = 0;
			for(int i = 0; i < n; i++)
			{
				char c = inStr.charAt(i);
				if(c != '.' && c != '?' && c != '!')
					continue;
				int end = i + 1;
				while(end < n && "\"')".indexOf(inStr.charAt(end)) >= 0)
					end++;
				if(end < n && Character.isWhitespace(inStr.charAt(end)))
				{
					mAddPiece(list, inStr, start, end);
					start = end;
					i = end;
				}
			}
			mAddPiece(list, inStr, start, n);
		}
		return list.toArray(new String[list.size()]);
	}
	
	private static void mAddPiece(List<String> outList, String inStr, int inStart, int inEnd)
	{
		String s = (inStart == 0 && inEnd == inStr.length()) ? inStr : inStr.substring(inStart, inEnd);
		s = s.trim();
		if(s.length() > 0)
			outList.add(s);
	}
	
	/**
	 * A part that is English: plain (strIsAscii) with at least one letter.
	 */
	private static boolean mIsEnglishPart(String inStr)
	{
		if(strIsEmpty(inStr) || !strIsAscii(inStr))
			return false;
		int n = inStr.length();
		for(int i = 0; i < n; i++)
		{
			if(charIsEN(inStr.charAt(i)))
				return true;
		}
		return false;
	}
	
	/**
	 * The English part of a split line: the first part, trimmed, that is plain English (only
	 * ASCII, at least one letter), or "" when none is. {"apple", "蘋果"} gives "apple";
	 * {"apple\t蘋果"} gives "".
	 */
	public static String strSelectEnglish(String[] inParts)
	{
		for(int i = 0; i < inParts.length; i++)
		{
			String s = inParts[i].trim();
			if(mIsEnglishPart(s))
				return s;
		}
		return "";
	}
	
	/**
	 * The other part of a split line: the first part, trimmed, that holds a non-ASCII char
	 * (Chinese), or "" when none does. {"apple", "蘋果"} gives "蘋果".
	 */
	public static String strSelectOther(String[] inParts)
	{
		for(int i = 0; i < inParts.length; i++)
		{
			String s = inParts[i].trim();
			if(s.length() > 0 && !strIsAscii(s))
				return s;
		}
		return "";
	}
	
	/**
	 * C-style: leading white space, an optional sign, then the digits up to the first non-digit.
	 * "42", " 42\r" and "42abc" give 42; "", null and "abc" give 0. Clamped to the int range.
	 */
	public static int atoi(String inStr)
	{
		if(inStr == null)
			return 0;
		String s = inStr.trim();
		int n = s.length();
		int i = 0;
		boolean neg = false;
		if(i < n && (s.charAt(i) == '-' || s.charAt(i) == '+'))
		{
			neg = s.charAt(i) == '-';
			i++;
		}
		long v = 0;
		for(; i < n; i++)
		{
			char c = s.charAt(i);
			if(c < '0' || c > '9')
				break;
			v = v * 10 + (c - '0');
			if(v > 0x80000000L)
				v = 0x80000000L;
		}
		if(neg)
			v = -v;
		return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
	}
	
	public static String[] ToStringArray(char[] inChars)
	{
		String[] ret = new String[inChars.length];
		for(int i = 0; i < inChars.length; i++)
			ret[i] = String.valueOf(inChars[i]);
		return ret;
	}
	
	/**
	 * Each value through String.format: ("%d 題", {5, 10}) gives "5 題", "10 題".
	 */
	public static String[] intArrayToStrArray(String inFormat, int[] inItems)
	{
		String[] ret = new String[inItems.length];
		for(int i = 0; i < inItems.length; i++)
			ret[i] = String.format(inFormat, inItems[i]);
		return ret;
	}
	
	// ------------------------------------------------------------------ random
	
	/**
	 * A random int from 0 to inMax - 1; 0 when inMax is 0 or less.
	 */
	public static int rand(int inMax)
	{
		return inMax > 0 ? _mRandom.nextInt(inMax) : 0;
	}
	
	/**
	 * Shuffles the array in place.
	 */
	public static <T> void rand(T[] ioArray)
	{
		for(int i = ioArray.length - 1; i > 0; i--)
		{
			int r = _mRandom.nextInt(i + 1);
			T t = ioArray[i];
			ioArray[i] = ioArray[r];
			ioArray[r] = t;
		}
	}
	
	/**
	 * Shuffles the array in place and returns it.
	 */
	public static char[] rand(char[] ioArray)
	{
		for(int i = ioArray.length - 1; i > 0; i--)
		{
			int r = _mRandom.nextInt(i + 1);
			char t = ioArray[i];
			ioArray[i] = ioArray[r];
			ioArray[r] = t;
		}
		return ioArray;
	}
	
	/**
	 * Shuffles the list in place.
	 */
	public static void rand(List<?> ioList)
	{
		Collections.shuffle(ioList, _mRandom);
	}
	
	/**
	 * 0 .. inCount - 1 in random order, each once.
	 */
	public static int[] randBufferI(int inCount)
	{
		int[] ret = new int[Math.max(0, inCount)];
		for(int i = 0; i < ret.length; i++)
			ret[i] = i;
		for(int i = ret.length - 1; i > 0; i--)
		{
			int r = _mRandom.nextInt(i + 1);
			int t = ret[i];
			ret[i] = ret[r];
			ret[r] = t;
		}
		return ret;
	}
	
	// ------------------------------------------------------------------ arrays and objects
	
	public static boolean ArrayIsEmpty(Object[] inArray)
	{
		return inArray == null || inArray.length == 0;
	}
	
	public static boolean ArrayIsTrue(Object[] inArray)
	{
		return !ArrayIsEmpty(inArray);
	}
	
	/**
	 * True when inIndex is a valid position of inArray.
	 */
	public static boolean ArrayIs(Object[] inArray, int inIndex)
	{
		return inArray != null && inIndex >= 0 && inIndex < inArray.length;
	}
	
	public static boolean IsEmpty(Object inObj)
	{
		return inObj == null;
	}
	
	public static boolean objNo(Object inObj)
	{
		return inObj == null;
	}
	
	/**
	 * Copies inSrc into outDst from position 0, as many as both hold, and returns outDst.
	 */
	public static <T> T[] ArrayCopy(T[] outDst, T[] inSrc)
	{
		System.arraycopy(inSrc, 0, outDst, 0, Math.min(outDst.length, inSrc.length));
		return outDst;
	}
	
	/**
	 * Copies all of inSrc into outDst from position inOffset on, and returns outDst.
	 */
	public static <T> T[] ArrayCopy(T[] outDst, int inOffset, T[] inSrc)
	{
		System.arraycopy(inSrc, 0, outDst, inOffset, inSrc.length);
		return outDst;
	}
	
	/**
	 * Position of the first element equal to inObj (equals, null-safe), or -1.
	 */
	public static int IndexOf(Object[] inArray, Object inObj)
	{
		if(inArray == null)
			return -1;
		for(int i = 0; i < inArray.length; i++)
		{
			if(inArray[i] == null ? inObj == null : inArray[i].equals(inObj))
				return i;
		}
		return -1;
	}
	
	public static int IndexOf(int[] inArray, int inValue)
	{
		for(int i = 0; i < inArray.length; i++)
		{
			if(inArray[i] == inValue)
				return i;
		}
		return -1;
	}
	
	// ------------------------------------------------------------------ maths
	
	/**
	 * inValue held within inMin .. inMax (the order of the arguments is max, value, min).
	 */
	public static int inmathi(int inMax, int inValue, int inMin)
	{
		return Math.max(inMin, Math.min(inMax, inValue));
	}
	
	/**
	 * inValue wrapped into 0 .. inRange (inRange excluded): wrapf(7, 2π) gives 7 - 2π.
	 */
	public static float wrapf(float inValue, float inRange)
	{
		if(inRange <= 0.0f)
			return inValue;
		float v = inValue % inRange;
		if(v < 0.0f)
			v += inRange;
		return v;
	}
	
	/**
	 * inPart / inTotal (note the order: total first); 0 when inTotal is 0. getpi(4, 3) gives 0.75.
	 */
	public static float getpi(int inTotal, int inPart)
	{
		if(inTotal == 0)
			return 0.0f;
		return (float) inPart / (float) inTotal;
	}
	
	/**
	 * getpi held within 0 .. 1.
	 */
	public static float getpicheck(int inTotal, int inPart)
	{
		return Math.max(0.0f, Math.min(1.0f, getpi(inTotal, inPart)));
	}
	
	/**
	 * A fade for a run of inBaseTime ms: rises from 0 to 1 over the first inRangeTime ms, holds
	 * 1, and falls to 0 over the last inRangeTime ms; 0 before 0 and from inBaseTime on. With
	 * range 200 and base 2000: run 50 gives 0.25, run 1000 gives 1, run 1900 gives 0.5.
	 */
	public static float getpiFade(int inRangeTime, int inBaseTime, int inRunTime)
	{
		if(inRunTime <= 0 || inRunTime >= inBaseTime)
			return 0.0f;
		if(inRangeTime <= 0)
			return 1.0f;
		float up = (float) inRunTime / inRangeTime;
		float down = (float) (inBaseTime - inRunTime) / inRangeTime;
		return Math.min(1.0f, Math.min(up, down));
	}
	
	// ------------------------------------------------------------------ time
	
	public static void Sleep(int inMilliseconds)
	{
		try
		{
			Thread.sleep(inMilliseconds);
		}
		catch(InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
	
	/**
	 * Today as "yyyy/MM/dd", e.g. "2024/03/09".
	 */
	public static String DayStr()
	{
		return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
	}
	
	/**
	 * The time of day as "HH:mm:ss", e.g. "14:05:09".
	 */
	public static String TimeStr()
	{
		return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
	}
	
	// ------------------------------------------------------------------ Android
	
	/**
	 * An ARGB_8888 bitmap, or null when there is not enough memory for it.
	 */
	public static Bitmap CreateBitmap(int inWidth, int inHeight)
	{
		try
		{
			return Bitmap.createBitmap(inWidth, inHeight, Bitmap.Config.ARGB_8888);
		}
		catch(OutOfMemoryError e)
		{
			return null;
		}
	}
	
	/**
	 * Runs inRun now on the main thread, or posts it to the main looper from any other thread.
	 */
	private static void mRunOnMain(Runnable inRun)
	{
		if(Looper.myLooper() == Looper.getMainLooper())
			inRun.run();
		else
			new Handler(Looper.getMainLooper()).post(inRun);
	}
	
	/**
	 * An AlertDialog with inMessage and an OK button. Safe from any thread.
	 */
	public static void MessageBox(final Context inContext, final String inMessage)
	{
		mRunOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(inContext);
				builder.setMessage(inMessage);
				builder.setPositiveButton("確定(OK)", null);
				builder.show();
			}
		});
	}
	
	/**
	 * An AlertDialog with a title, inMessage, an OK button calling inOkListen and a cancel button
	 * calling inCancelListen (either listener may be null: the button then only closes the box).
	 * Safe from any thread.
	 */
	public static void MessageBox(final Context inContext, final String inMessage, final String inTitle,
			final DialogInterface.OnClickListener inOkListen, final DialogInterface.OnClickListener inCancelListen)
	{
		mRunOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(inContext);
				builder.setTitle(inTitle);
				builder.setMessage(inMessage);
				builder.setPositiveButton("確定(OK)", inOkListen);
				builder.setNegativeButton("取消(Cancel)", inCancelListen);
				builder.show();
			}
		});
	}
	
	/**
	 * A short android.widget.Toast. Safe from any thread.
	 */
	public static void Toast(final Context inContext, final String inText)
	{
		mRunOnMain(new Runnable()
		{
			@Override
			public void run()
			{
				android.widget.Toast.makeText(inContext, inText, android.widget.Toast.LENGTH_SHORT).show();
			}
		});
	}
}
