package com.example.android.apis;

import java.io.File;
import java.util.ArrayList;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Base activity: feeds its touches to _mUI, sends Back to OnClose, and holds the intent helpers.
 */
public class JMMAndroidActivity extends Activity
{
	/**
	 * The activity created or resumed last; null once it is destroyed.
	 */
	private static Activity _mActivity = null;
	private static boolean _mIsFileUriAllowed = false;

	protected final JMMUI _mUI = new JMMUI();

	/**
	 * Pointer id of the first pointer while it is down, else -1.
	 */
	private int _mPointerId = -1;
	private final int[] _mContentPos = new int[2];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_mActivity = this;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_mActivity = this;
	}

	@Override
	protected void onDestroy()
	{
		if(_mActivity == this)
			_mActivity = null;
		super.onDestroy();
	}

	/**
	 * Feeds the first pointer to _mUI, relative to the content view (the GL view fills it from its
	 * top-left corner), then lets the views have the event too.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent inEvent)
	{
		int action = -1;
		int index = -1;
		switch(inEvent.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			_mPointerId = inEvent.getPointerId(0);
			action = MotionEvent.ACTION_DOWN;
			index = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if(_mPointerId >= 0){
				action = MotionEvent.ACTION_MOVE;
				index = inEvent.findPointerIndex(_mPointerId);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			if(inEvent.getPointerId(inEvent.getActionIndex()) == _mPointerId){
				action = MotionEvent.ACTION_UP;
				index = inEvent.getActionIndex();
				_mPointerId = -1;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			action = MotionEvent.ACTION_CANCEL;
			index = 0;
			_mPointerId = -1;
			break;
		}

		if(index >= 0){
			View content = findViewById(android.R.id.content);
			if(null != content){
				content.getLocationInWindow(_mContentPos);
			}
			else{
				_mContentPos[0] = _mContentPos[1] = 0;
			}
			_mUI.Touch(action, inEvent.getX(index) - _mContentPos[0], inEvent.getY(index) - _mContentPos[1]);
		}

		return super.dispatchTouchEvent(inEvent);
	}

	/**
	 * Back asks OnClose first; the default Back (finish) happens only when it returns true.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public void onBackPressed()
	{
		if(OnClose())
			super.onBackPressed();
	}

	/**
	 * Called on Back. Returns whether the default Back still happens.
	 */
	protected boolean OnClose()
	{
		return true;
	}

	/**
	 * The EXTRA_TEXT of the ACTION_SEND intent this activity was started with, or null. With
	 * inIsPlainText the text is taken only when the intent's type is text/plain.
	 */
	protected String GetBundleText(boolean inIsPlainText)
	{
		Intent intent = getIntent();
		if(null == intent || !Intent.ACTION_SEND.equals(intent.getAction()))
			return null;
		if(inIsPlainText && !"text/plain".equals(intent.getType()))
			return null;
		CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
		return (null != text ? text.toString() : null);
	}

	public static Activity GetActivity()
	{
		return _mActivity;
	}

	/**
	 * Starts inIntent; when nothing handles it, only a short Toast says so.
	 */
	public static void StartActivity(Activity inActivity, Intent inIntent)
	{
		try{
			inActivity.startActivity(inIntent);
		}
		catch(ActivityNotFoundException e){
			Toast.makeText(inActivity, "找不到可以開啟的程式", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The application label.
	 */
	public static String GetAppName(Context inContext)
	{
		return inContext.getApplicationInfo().loadLabel(inContext.getPackageManager()).toString();
	}

	/**
	 * The application label, a space and the manifest versionName.
	 */
	public static String GetAppNameAndVersion(Context inContext)
	{
		String name = GetAppName(inContext);
		try{
			String version = inContext.getPackageManager().getPackageInfo(inContext.getPackageName(), 0).versionName;
			if(null != version)
				return name + " " + version;
		}
		catch(PackageManager.NameNotFoundException e){
		}
		return name;
	}

	/**
	 * Sends inText with the subject inSubject (ACTION_SEND, text/plain) through a chooser.
	 */
	public static void IntentString(Activity inActivity, String inText, String inSubject)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, inSubject);
		intent.putExtra(Intent.EXTRA_TEXT, inText);
		StartActivity(inActivity, Intent.createChooser(intent, inSubject));
	}

	/**
	 * E-mails the files inFileNames (full paths) with a subject and body through a chooser.
	 * inEMail is the receiver; an empty one leaves it to the user.
	 */
	public static void IntentEMailFiles(Activity inActivity, String inEMail, String inSubject, String inBody, String[] inFileNames)
	{
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("message/rfc822");
		if(!TextUtils.isEmpty(inEMail))
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { inEMail });
		intent.putExtra(Intent.EXTRA_SUBJECT, inSubject);
		intent.putExtra(Intent.EXTRA_TEXT, inBody);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mFileUris(inFileNames));
		StartActivity(inActivity, Intent.createChooser(intent, inSubject));
	}

	/**
	 * Shares the PNG files inFileNames (full paths) through a chooser.
	 */
	public static void IntentImageFiles(Activity inActivity, String[] inFileNames)
	{
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/png");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mFileUris(inFileNames));
		StartActivity(inActivity, Intent.createChooser(intent, null));
	}

	/**
	 * file:// Uris of the paths. The app has no FileProvider, so the VM policy that forbids
	 * handing file:// Uris to other apps is lifted once here.
	 */
	private static ArrayList<Uri> mFileUris(String[] inFileNames)
	{
		if(!_mIsFileUriAllowed){
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
			_mIsFileUriAllowed = true;
		}

		ArrayList<Uri> ret = new ArrayList<Uri>();
		if(null != inFileNames){
			for(String name : inFileNames)
				ret.add(Uri.fromFile(new File(name)));
		}
		return ret;
	}
}
