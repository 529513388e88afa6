package com.example.android.apis;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Paths and files. "SD card" is the external storage root,
 * Environment.getExternalStorageDirectory(); folder names given to the SD* calls are relative to it.
 */
public class JMMFile
{
	private static final int REQUEST_SD_PERMISSION = 0x5D;

	/**
	 * The path of inName inside the folder inDir (with or without a trailing separator).
	 */
	public static String File(String inDir, String inName)
	{
		return new File(inDir, inName).getPath();
	}

	/**
	 * The path of the sub folder inName of inDir, which is created when it does not exist.
	 */
	public static String Dir(String inDir, String inName)
	{
		String dir = new File(inDir, inName).getPath();
		CreateDirect(dir);
		return dir;
	}

	/**
	 * Creates the folder and its missing parents. True when the folder exists afterwards.
	 */
	public static boolean CreateDirect(String inDir)
	{
		File dir = new File(inDir);
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * The folder inDir of the SD card, created when it does not exist; empty when it cannot be
	 * created (no SD card, no permission).
	 */
	public static String SDCardDir(String inDir)
	{
		String dir = new File(Environment.getExternalStorageDirectory(), inDir).getPath();
		return CreateDirect(dir) ? dir : "";
	}

	/**
	 * The path of inName in the folder inDir of the SD card.
	 */
	public static String SDCardFile(String inDir, String inName)
	{
		return new File(new File(Environment.getExternalStorageDirectory(), inDir), inName).getPath();
	}

	/**
	 * The names (not paths) of the files in the folder inDir of the SD card that end with inExt
	 * (any case), sorted; an empty array when the folder does not exist.
	 */
	public static String[] SDCardFileList(Activity inActivity, String inDir, String inExt)
	{
		File[] files = new File(Environment.getExternalStorageDirectory(), inDir).listFiles();
		List<String> names = new ArrayList<String>();
		if(files != null)
		{
			String ext = inExt.toLowerCase(Locale.US);
			for(File f : files)
			{
				if(f.isFile() && f.getName().toLowerCase(Locale.US).endsWith(ext))
					names.add(f.getName());
			}
		}
		String[] ret = names.toArray(new String[names.size()]);
		Arrays.sort(ret);
		return ret;
	}

	/**
	 * The folder inDir/yyyyMMdd (today) of the SD card, created; empty when it cannot be created.
	 */
	public static String SDDayDir(String inDir)
	{
		String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
		return SDCardDir(inDir + File.separator + day);
	}

	/**
	 * Writes inBitmap to inFileName as PNG. Returns "" on success, else the error text. With
	 * inIsRecycle the bitmap is recycled after writing.
	 */
	public static String SaveBitmap(String inFileName, Bitmap inBitmap, boolean inIsRecycle)
	{
		String err = "";
		OutputStream out = null;
		try
		{
			out = new FileOutputStream(inFileName);
			if(!inBitmap.compress(Bitmap.CompressFormat.PNG, 100, out))
				err = "PNG compress failed: " + inFileName;
		}
		catch(IOException e)
		{
			err = e.toString();
		}
		finally
		{
			if(out != null)
			{
				try
				{
					out.close();
				}
				catch(IOException e)
				{
					if(err.length() == 0)
						err = e.toString();
				}
			}
		}
		if(inIsRecycle)
			inBitmap.recycle();
		return err;
	}

	/**
	 * False when WRITE_EXTERNAL_STORAGE is granted. Otherwise shows inMessage, asks for the
	 * permission and returns true (the caller stops; the user tries again once it is granted).
	 */
	public static boolean NoSDCardPermission(Activity inActivity, String inMessage)
	{
		if(ContextCompat.checkSelfPermission(inActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED)
			return false;

		AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
		builder.setMessage(inMessage);
		builder.setPositiveButton("確定(Yes)", null);
		builder.show();
		ActivityCompat.requestPermissions(inActivity,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_SD_PERMISSION);
		return true;
	}
}
