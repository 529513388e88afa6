/*
 * Holds the game's fixed settings as constants and small static helpers: screen size, release and
 * debug flags, test sizes, challenge time limits and the SD card output folder lookup.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;
import android.content.Context;

import com.example.android.apis.JMMAndroidActivity;
import com.example.android.apis.JMMFile;

import java.io.File;

public final class RConfig 
{

	//---開發商自己填{開發商的網站及e-Mail}---
	public static final String MY_HTTP = "製作：範例工作室" + "\r\n" + "Google: https://play.google.com/store/apps/developer?id=Example+Developer\r\nE-Mail: developer@example.com";
	
	static final int WIDTH = 800;
	static final int HEIGHT = 1280;

	/**
	 * RELEASE is a compile-time constant, so this forward reference reads true.
	 */
	static final boolean ADMOB =  RConfig.RELEASE;

	/**開機時做的事*/
	public static final String[] START_WORK = 
		null
		;
	
	public static final boolean RELEASE = true;
	public static final boolean DEBUG = false;

	public static final String SD_ERR = "SD卡載入的字庫不支援【練習】與【大挑戰】";
	
	/**
	 * Scales the fixed size by a fraction and truncates toward zero, e.g. WidthPi(0.5f) gives 400.
	 */
	static int WidthPi(float inPi) { return (int)(WIDTH * inPi); }
	static int HeightPi(float inPi) { return (int)(HEIGHT * inPi); }
	
	public static int[] TestCount() { return new int[] { 10, 15, 20, 30, 50, 100 }; }
	/**
	 * Steps down with the index: 0–14 gives 20, 15–29 gives 16, 30–44 gives 12, and 45 and up
	 * gives 10; e.g. index 20 returns 16.
	 */
	public static int GetChallengeTime(int inIndex) { return inIndex < 15 ? 20 : inIndex < 30 ? 16 : inIndex < 45 ? 12 : 10; }

	public static final String MATH_CHAR = "0123456789-[]/";
	
	public static final int CASE_COUNT = 5;	//新一輪的題目格數
	public static final int ISHOW_COUNT = 5;	//專注力

	public static String GetAppNameAndVersion(Context inContext)
	{
		return JMMAndroidActivity.GetAppNameAndVersion(inContext);
	}

	public static String GetAppName(Context inContext)
	{
		return JMMAndroidActivity.GetAppName(inContext);
	}

	public static String ShareCheckDir(Activity inActivity)
	{
		String dir = "EnglishWordWarrior" + File.separator + "Excercise";
		// Returns an empty string when JMMFile reports that the SD card permission is missing;
		// otherwise returns the path JMMFile.SDDayDir gives for this folder.
		return (JMMFile.NoSDCardPermission(inActivity, String.format("我們需要使用SD卡的【%s】做輸出暫存區\r\n請給我們權限使用", dir))) ? "" : JMMFile.SDDayDir(dir);
	}
}
