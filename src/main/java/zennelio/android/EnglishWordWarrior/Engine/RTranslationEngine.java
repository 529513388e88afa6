/*
 * Runs the translation screen and acts as the engine hub that its processes reach through the
 * REngineListen getters. The constructor starts text-to-speech and builds the word database, UI,
 * sound, dialog and translation process, then only queues that process. The UI's frame loop calls
 * RUIListen_OnRun, which swaps in any pending process by ending the old one, clearing the game
 * overlay and starting the new one, then runs the current process every frame. Activity pause and
 * resume stop and restart sound, and file requests are served from the app's assets.
 */
package zennelio.android.EnglishWordWarrior.Engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JMMUI;
import com.example.android.apis.JSpeak.JSpeakEngine;

import java.io.IOException;
import java.io.InputStream;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgFontOption;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgSelectTest;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProc;
import zennelio.android.EnglishWordWarrior.Engine.RProc.RProcTranslation;

//
// Name:         RTranslationEngine.java
// Description:  EnglishWordWarrior Engine Translation
//
public class RTranslationEngine implements RUI.RUIListen, REngineListen, JMMInterface.IFile {

	private final Activity _mActivity;

	private final RDB _mDB;
	private final RUI _mUI;
	private final RSound _mSound;
	private final RDialog _mDlg;

	private final RProcTranslation _mProcTranslation;

	/**
	 * The process that receives the per-frame run calls; it stays null until the first
	 * RUIListen_OnRun, so OnExitGame and RUIListen_OnReset do nothing before then.
	 */
	private RProc _mProc = null;
	/**
	 * The pending process; RUIListen_OnRun consumes it on the next frame and sets it back to null.
	 */
	private RProc _mProcNext = null;

	public RTranslationEngine(Activity inActivity, JMMUI inUI, boolean inIsAdMob, String inBundleStr) {
		_mActivity = inActivity;

		//
		// Text-To-Speech Engine
		//
		JSpeakEngine.Start(_mActivity, 1);
		JSpeakEngine.SpeakCheck();

		_mDB = new RDB(inActivity, "db01", "db/db01.txt", false);
		_mUI = new RUI(inActivity, this, inUI, inIsAdMob);
		_mSound = new RSound(inActivity);
		_mDlg = new RDialog(_mUI, _mSound, this);
		_mProcTranslation = new RProcTranslation(inBundleStr, this);

		// RUI's constructor already set this range to (100, 30) on the same JMMUI object, so this
		// later call decides the values in force.
		_mUI.GetUI().SetRunTimeRange(200, 100);

		// This only queues the process; RProc_Start runs on the first frame tick, not here.
		mSetProc(_mProcTranslation);

		mInit(_mActivity);
	}

	public void finalize() {
		Release();
	}

	public void OnActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * Counts launches in preferences and returns the new count. For example, a stored 0 becomes 1
	 * and shows the setup dialogs, while a stored 1 becomes 2 and skips them.
	 */
	private int mInit(Activity inActivity) {
		SharedPreferences sp = inActivity.getSharedPreferences("Engine_Save", Context.MODE_PRIVATE);
		int start = sp.getInt("start_count", 0);
		start++;

		// First start: ask the user to set up font size and TTS
		if (1 >= start) {
			_mSound.PlayBN();
			RDlgFontOption.Show(inActivity, _mUI.Font());

			_mDlg.SendDialog("歡迎使用，請設定以下項目\r\n" //
					+ "1.字體大小\r\n" //
					+ "2.合成語音");
		}
		// The incremented count is written on every launch, including the first, so the setup
		// dialogs appear only once.
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("start_count", start);
		edit.commit();
		return start;
	}

	/**
	 * Joins every START_WORK line with a CRLF into one message; with a null array no dialog is
	 * sent.
	 */
	private void mShowConfigMessage() {
		if (null == RConfig.START_WORK) {

		} else {
			int n = RConfig.START_WORK.length;
			String str = "";
			for (int i = 0; i < n; i++) {
				str += RConfig.START_WORK[i];
				str += "\r\n";
			}
			_mDlg.SendDialog(str);
		}
	}

	public void Release() {
		_mUI.Release();
		_mSound.Release();
	}

	/**
	 * Returns the language check result and also tells the user through a dialog when it fails.
	 */
	public boolean CheckTTS() {
		boolean ret = JSpeakEngine.SpeakCheckLanguage(1, true);
		if (!ret) {
			_mDlg.SendDialog("無法啟動TTS，請設定合成語音，或是重新啟動本軟體");
		}
		return ret;
	}

	/**
	 * A null argument is replaced by a base RProc, so after this call the pending slot is never
	 * null and the next frame always switches to a real process.
	 */
	private void mSetProc(RProc inProc) {
		if (null == inProc) {
			_mProcNext = new RProc(this);
		} else {
			_mProcNext = inProc;
		}
	}

	/**
	 * Called by RUI when the GL surface is created, so the active process can rebuild its state.
	 */
	public void RUIListen_OnReset() {
		if (null != _mProc) {
			_mProc.RProc_Reset();
		}
	}

	public void RUIListen_OnStart() {
	}

	public void RUIListen_OnRun() {
		// Switch to the pending proc, if any
		if (null != _mProcNext) {
			// The old process is ended before the reference is replaced, so its RProc_End still
			// reaches it.
			if (null != _mProc)
				_mProc.RProc_End();

			_mProc = _mProcNext;
			_mProcNext = null;

			// Clears the native overlay, which is posted to the UI thread, before the new process
			// starts and adds its own views.
			_mUI.SetView(null);

			if (null != _mProc) {
				_mProc.RProc_Start();
			}
		}

		// Runs on every frame, including the frame on which a switch happened.
		if (null != _mProc) {
			_mProc.RProc_Run();
		}
	}

	public void RUIListen_OnEnd() {
	}

	// ===========================================================//
	//          ========[ REngineListen ]======
	// ===========================================================//
	public void OnDebug(String inStr) {
		_mDlg.SendDebug(inStr);
	}

	public RUI GetUI() {
		return _mUI;
	}

	public RSound GetSound() {
		return _mSound;
	}

	public RDialog GetMessage() {
		return _mDlg;
	}

	public RDB GetDB() {
		return _mDB;
	}

	// ===========================================================//
	//            ========[ Activity Event ]====================
	// ===========================================================//
	public void OnStart() {

	}

	public void OnStop() {
	}

	public void OnResume() {
		_mSound.PlaySound();
	}

	public void OnPause() {
		_mSound.StopSound();
	}

	/**
	 * Returns null when the asset cannot be opened, because the IOException is swallowed.
	 */
	public InputStream OpenFile(String inFileName) {
		InputStream is;
		try {

			is = _mActivity.getAssets().open(inFileName);
			if (null != is) {
				return is;
			}
		} catch (IOException ex) {
		}
		return null;
	}

	// ===========================================================//
	//            ========[ JMM Interface ]==============
	// ===========================================================//
	public JMMStringArray LoadCSV(String inFileName) {
		JMMStringArray csv = new JMMStringArray();
		// The stream passed here can be null when OpenFile fails.
		csv.LoadCSVBig5(OpenFile(inFileName));
		return csv;
	}

	public JMMInterface.IFile FileListen() {
		return this;
	}

	public InputStream IFile_OnOpen(String inFileName) {
		return OpenFile(inFileName);
	}

	public void OnOption() {
		_mDlg.OnOption(0);
	}

	public void OnTTSOption() {
		_mDlg.PostRunnable(new Runnable() {
			public void run() {
				JSpeakEngine.SpeakSetting();
			}
		});
	}

	/**
	 * Closing does not quit the app. It hands the return action to the active process, with a
	 * button sound.
	 */
	public void OnClose() {
		OnExitGame();
	}

	/**
	 * Quits through a runnable posted by the dialog object rather than calling QuitApp directly.
	 */
	private void mCloseMessage() {
		_mDlg.PostRunnable(new Runnable() {
			public void run() {
				_mUI.QuitApp();
			}
		});


	}

	public void OnCloseGame() {
		mCloseMessage();

	}

	public void OnToast(String inString) {
		_mDlg.SendToast(inString);
	}

	public void OnExitGame() {
		if (null != _mProc) {
			_mSound.PlayBN();
			_mProc.OnReturn();
		}
	}

	public void OnMenuStart(int inSel) {
	}

	public void OnStenoStart(RDBGroup inDBGroup) {

	}

	public void OnLevelsStart() {

	}

	public void OnGameStart(RDBGroup inGroup, int inGameMode) {

	}

	public void OnSelectTest(RDBGroup inGroup) {
		new RDlgSelectTest(this, inGroup);
	}

	public Activity GetActivity() {
		return _mActivity;
	}
}
