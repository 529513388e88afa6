package com.example.android.apis.JSpeak;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.Locale;

/**
 * One text-to-speech engine for the whole program, reached through static calls. A language type
 * is 1 for English (Locale.US) and 0 for Chinese (Locale.TAIWAN).
 */
public class JSpeakEngine
{
	private static TextToSpeech _mTTS = null;
	private static Activity _mActivity = null;
	// Language type given to Start; it is selected once the engine is ready.
	private static int _mType = 1;
	// onInit status of the engine made by the latest Start; ERROR until it reports.
	private static int _mStatus = TextToSpeech.ERROR;
	// Counts the Start calls, so a late onInit of a replaced engine is ignored.
	private static int _mStartId = 0;
	private static int _mUtteranceCount = 0;
	// Id of the utterance last handed to the engine, until it is done, fails or is stopped.
	private static String _mUtterance = null;

	/**
	 * Makes a new engine for inActivity (an engine made before is shut down). When it reports
	 * SUCCESS, the language of inType becomes the speaking language.
	 */
	public static synchronized void Start(Activity inActivity, int inType)
	{
		if(_mTTS != null)
		{ _mTTS.shutdown(); }
		_mActivity = inActivity;
		_mType = inType;
		_mStatus = TextToSpeech.ERROR;
		_mUtterance = null;
		final int startId = ++_mStartId;
		_mTTS = new TextToSpeech(inActivity, new TextToSpeech.OnInitListener()
		{
			public void onInit(int inStatus)
			{ mOnInit(startId, inStatus); }
		});
		_mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener()
		{
			public void onStart(String inId) { }
			public void onDone(String inId) { mEnd(inId); }
			@Deprecated
			public void onError(String inId) { mEnd(inId); }
			public void onStop(String inId, boolean inInterrupted) { mEnd(inId); }
		});
	}

	private static synchronized void mOnInit(int inStartId, int inStatus)
	{
		if(inStartId != _mStartId) return;
		_mStatus = inStatus;
		if(inStatus == TextToSpeech.SUCCESS)
		{ _mTTS.setLanguage(mLocale(_mType)); }
	}

	private static synchronized void mEnd(String inId)
	{
		if(inId != null && inId.equals(_mUtterance))
		{ _mUtterance = null; }
	}

	private static Locale mLocale(int inType)
	{ return inType == 0 ? Locale.TAIWAN : Locale.US; }

	/**
	 * True when the device has a speech engine installed, so the engine of Start can come up.
	 */
	public static synchronized boolean SpeakCheck()
	{
		if(_mTTS == null) return false;
		return _mStatus == TextToSpeech.SUCCESS || !_mTTS.getEngines().isEmpty();
	}

	/**
	 * True only when the engine has reported SUCCESS and the language of inType is available;
	 * then, when inIsSetLanguage is true, that language also becomes the speaking language.
	 */
	public static synchronized boolean SpeakCheckLanguage(int inType, boolean inIsSetLanguage)
	{
		if(_mTTS == null || _mStatus != TextToSpeech.SUCCESS) return false;
		Locale locale = mLocale(inType);
		if(_mTTS.isLanguageAvailable(locale) < TextToSpeech.LANG_AVAILABLE) return false;
		if(inIsSetLanguage)
		{ _mTTS.setLanguage(locale); }
		return true;
	}

	// Sets the speaking language: 1 English, 0 Chinese.
	public static synchronized void SpeakLanguage(int inType)
	{
		if(_mTTS == null) return;
		_mTTS.setLanguage(mLocale(inType));
	}

	/**
	 * Speaks inText in the speaking language at once, dropping what the engine was saying.
	 */
	public static synchronized void SpeakText(String inText)
	{
		if(_mTTS == null) return;
		String id = "JSpeak" + (++_mUtteranceCount);
		_mUtterance = id;
		if(_mTTS.speak(inText, TextToSpeech.QUEUE_FLUSH, null, id) != TextToSpeech.SUCCESS)
		{ _mUtterance = null; }
	}

	// Speaks inText in English; an empty or null text speaks nothing.
	public static synchronized void SpeakTextEx(String inText)
	{
		if(inText == null || inText.length() == 0) return;
		SpeakLanguage(1);
		SpeakText(inText);
	}

	public static synchronized void SpeakStop()
	{
		if(_mTTS == null) return;
		_mTTS.stop();
		_mUtterance = null;
	}

	/**
	 * True from SpeakText until the engine reports that utterance done (or it is stopped), and
	 * while the engine says it is speaking.
	 */
	public static synchronized boolean SpeakPlaying()
	{
		if(_mTTS == null) return false;
		return _mUtterance != null || _mTTS.isSpeaking();
	}

	// Opens the system text-to-speech settings from the activity given to Start.
	public static synchronized void SpeakSetting()
	{
		if(_mActivity == null) return;
		_mActivity.startActivity(new Intent("com.android.settings.TTS_SETTINGS"));
	}
}
