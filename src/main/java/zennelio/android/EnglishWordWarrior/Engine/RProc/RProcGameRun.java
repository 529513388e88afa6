/*
 * Runs one quiz round as a per-frame state machine. RProc_Start posts _mInitRunnable to build the
 * RDlgGameRun dialog, and RProc_Run loads textures for one frame, sleeps while the dialog is still
 * null, then calls mRun every frame. mRun draws the screen and dispatches on _mState: NONE waits
 * for the dialog, the G_ states play the intro and step through questions, and the E_ states show
 * the grade and the end buttons. Challenge mode adds a per-question countdown and an HP count that
 * can end the round early. The end buttons restart in another mode through mRunNext, which swaps
 * _mDlg from a posted task while frames keep running.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageArray;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLImageLight;
import com.example.android.apis.JOpenGLTextureBuffer;
import com.example.android.apis.JSpeak.JSpeakEngine;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgGameRun;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgGrade;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgTestOption;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgWriteOption;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

/**
 * 遊戲主要程序
 *
 */
public class RProcGameRun extends RProc 
{
	/**
	 * Count of end-screen buttons, matching cases 0 to 7 in mRunStateEndRun.
	 */
	private static final int BN_NUM = 8;
	//
	private int					 _mLoading = 0;
	private RDlgGameRun			 _mDlg = null;
	private RDBGroup     		 _mDBGroup = null;
	private final JMMStringArray _mCSV;
	//
	private final JOpenGLImageBig     _miBack = new JOpenGLImageBig();
	private final JOpenGLImageArray   _miText = new JOpenGLImageArray();
	//
	private int _mGameMode = 0;
	private final JOpenGLImageArray _miBN = new JOpenGLImageArray();
	private final JOpenGLImageArray _miNum = new JOpenGLImageArray();
	private static final int POS_NUM = 3;
	private final JOpenGLImageArray _miPos = new JOpenGLImageArray();
	private final JOpenGLImage _miHelp = new JOpenGLImage();
	private final JOpenGLImage _miNext = new JOpenGLImage();
	//
	private final JOpenGLImageArray _miPK = new JOpenGLImageArray();
	private final JOpenGLImageLight _miLight;
	private static final int HP = 3;
	/**
	 * Milliseconds spent on the current question; mRunStateTitle resets it, and only write and
	 * challenge modes advance it.
	 */
	private int _mRunTime = 0;
	/**
	 * Lives in challenge mode; mRunStateNext takes one away for each answer that is not OK.
	 */
	private int _mHP = HP;
	/**
	 * Seconds allowed per challenge question; mRunStateStartReady sets it to at least 8.
	 */
	private int _mTimeOut = 8;
	//
    private final Runnable _mInitRunnable = new Runnable()
	{
		public void run() 
		{ 
			// _mDlg stays null until this task runs, and RProc_Run only sleeps meanwhile;
			// mGameMode is read here, so it must be set before the task is posted.
			_mDlg = new RDlgGameRun(_mListen, _mCSV, _mDBGroup, _mGameMode);
			_mUI.SetView(_mDlg);
			mState(RState.NONE);
		}
	};
    /**
     * constructor
     * @param inListen  engine listener
     */
	public RProcGameRun(REngineListen inListen)
	{
		super(inListen);
		_mCSV = inListen.LoadCSV("point/RGame.csv");
		_mDB = inListen.GetDB();
		_miLight = new JOpenGLImageLight(_mD3D);
	}
	public void SetTitle(RDBGroup inGroup, int inGameMode) 
	{
		_mDBGroup = inGroup; 
		_mGameMode = inGameMode;
	}
    //
	private final RDB _mDB;
    //
	@Override
	public void RProc_Start()
	{ 
		// Setting the flag makes the next RProc_Run load the textures before any frame is drawn.
		_mLoading = 1; 
		_mListen.GetMessage().PostRunnable(_mInitRunnable);
		mState(RState.NONE);
	}
	@Override
	public void RProc_Run()
	{
		// Loading takes up a whole call; drawing starts on the following one.
		if (_mLoading > 0) { mLoading(); return; }
		//
		if (_mDlg == null) JMM.Sleep(500); 
		else mRun();
	}
    @Override
	public void RProc_End()
	{
		super.RProc_End();
		// Freeing all textures and dropping the dialog means a later start must reload and rebuild
		// both.
		_mD3D.GetTextureBuffer().RemoveAll();
		_mDlg = null;
	}
    @Override
    public void RProc_Reset()
    {
    	// Reset only marks the textures for reloading; the current dialog and state are kept.
    	_mLoading = 1;
    	super.RProc_Reset();
    }
    //
    @Override
    public void OnReturn()
    {
		// The confirm dialog is built inside a posted task. Yes shows the interstitial ad view and
		// returns to steno with the current group, and Cancel only closes the dialog.
		_mListen.GetMessage().PostRunnable(
				new Runnable()
				{
					@Override
					public void run()
					{
						String help = String.format("確定要回速記嗎？"); 
						AlertDialog.Builder builder = new AlertDialog.Builder(_mUI.GetActivity());
						builder.setTitle("Quit?");
						builder.setMessage(help);
						builder.setPositiveButton("確定(Yes)",
								new DialogInterface.OnClickListener()
								{
									public void onClick(DialogInterface dialog, int which) 
									{
										_mUI.ShowInterstitialAdMobView();
										_mListen.OnStenoStart(_mDBGroup);
									} 
								});
						builder.setNegativeButton("取消(Cancel)", null);
						builder.show();
						_mSound.PlayBN();
					}
				});
    }
    //
    private void mLoading()
    {
    	JMMInterface.IFile ifile = _mListen.FileListen();
		JOpenGLTextureBuffer TIBuffer = _mD3D.GetTextureBuffer();
		JMMStringArray iCSV = _mCSV;
		// Clearing first frees the previous screen's textures; every load below, including the
		// system buttons, goes into the emptied buffer.
		TIBuffer.RemoveAll();
		//
		mLoadSystemBN();
		_miBack.LoadImage16(TIBuffer, iCSV, ifile, "BACK_IMAGE");
		_miBN.Load16(TIBuffer, iCSV, ifile, "BN_%02d", BN_NUM);
		_miNum.LoadCartoon16(TIBuffer, iCSV, ifile, "NUM_IMAGE");
		_miPos.Load16(TIBuffer, iCSV, ifile, "POS_%02d", POS_NUM);
		_miHelp.LoadImageCSV16(TIBuffer, iCSV, ifile, "HELP_STR");
		// Six text images: 0 and items 2 and 3 form the intro, 1 the ending, 4 a wrong challenge
		// answer and 5 a timeout.
		_miText.Load16(TIBuffer, iCSV, ifile, "TEXT_%02d", 6);
		_miPK.Load16(TIBuffer, iCSV, ifile, "PK_%02d", 4);
		_miNext.LoadImageCSV16(TIBuffer, iCSV, ifile, "BN_NEXT");
		//
		_mLoading = 0;
    }
    private void mRun()
    {
    	// Adds this frame's time to the time spent in the current state; mState sets it back to 0.
    	_mTime += _mUI.Time();
    	_mD3D.Begin2D();
    	_mD3D.RS2D();
		_mD3D.Clear();
		// Draw order sets layering, with the title counters drawn last so they sit on top.
		_miBack.Render(0, 0);
		mRenderHelp();
		mRenderChallenge();
		mRunSystemBN();
		mRunState();
		mRenderTitle();
    }
    /**
     * 取得挑戰型遊戲剩餘時間
     * @return time
     */
    private int mGetChallengeTime()
    {
    	// Remaining whole seconds, truncated. With _mTimeOut 8 and _mRunTime 2500, the result is 8
    	// - 2 = 6. It goes negative once time is up, so the display clamps it at 0.
    	return _mTimeOut - _mRunTime / 1000;
    }
    /**
     * 挑戰模式的PK血條
     */
    private void mRenderChallenge()
    {
    	if (_mDlg.IsChallengeMode() == false) return;
    	// The bar shows only in states that are numerically between G_STATE and E_RUN.
    	if (_mState >= RState.E_RUN || _mState <= RState.G_STATE) return;
    	//
    	_miPK.GetAt(0).Render();
    	_miPK.GetAt(2).Render();
    	_miNum.RenderMath(_miPK.GetAt(1), "" + Math.max(0, mGetChallengeTime()));
    	_miNum.RenderMath(_miPK.GetAt(3), "" + Math.max(0, _mHP));
    }
    /**
     * render help of game type
     */
    private void mRenderHelp()
    {
    	// Help shows only in states that are numerically below E_START.
    	if (_mState >= RState.E_START) return;
    	//
    	_miHelp.Render();
    }
    private void mRenderTitle()
    {
    	_miNum.RenderMath(_miPos.GetAt(0), "" + _mDlg.GetTestIndex());
		_miNum.RenderMath(_miPos.GetAt(1), "" + _mDlg.GetTestCount());
    	_miNum.RenderMath(_miPos.GetAt(2), "" + _mDlg.GetAssOKCount());
    } 
    private void mRunState()
    {
    	// Any other state, such as the wait set by mRunNext, runs nothing until the posted task
    	// sets NONE.
    	switch (_mState)
    	{
    	case RState.NONE:          mRunStateNone();      return;
    	//
    	case RState.G_STATE:       mRunStateStart();     return;
    	case RState.G_START_READY: mRunStateStartReady();return;
    	case RState.G_TITLE:       mRunStateTitle();     return;
    	case RState.G_RUN:         mRunStateRun();       return;
    	case RState.G_WRITE_NEXT:  mRunStateWriteNext(); return;
    	case RState.G_TIMEOUT:     mRunStateTimeout();   return;
    	case RState.G_ASS:         mRunStateAss();       return;
    	case RState.G_NEXT:        mRunStateNext();      return;
    	//
    	case RState.E_START:       mRunStateEndStart();  return;
    	case RState.E_RUN:         mRunStateEndRun();    return;
    	}
    }
    private void mRunStateNone()
    {
    	if (_mDlg.IsReady() == false) return;
    	//
    	mState(RState.G_STATE);
    }
    private void mRunStateStart()
    {
    	// The state changes at once, so this setup runs for a single frame: the intro sequence is
    	// built, the dialog hidden and the ready sound played.
    	_mSound.PlayNull();
    	//
    	mState(RState.G_START_READY);
    	//
    	_miLight.Clear();
    	_miLight.SetImage(_miText.GetAt(0), null);
		_miLight.AddItem(_miText.GetAt(2));
		_miLight.AddItem(_miText.GetAt(3));
    	//
    	_mDlg.Show(false);
    	//
    	_mSound.PlayReady();
    	_mHP = HP;
    }
    private void mRunStateStartReady()
    {
    	// While the intro is still running, _mState2 holds the last item index, so each index
    	// change is handled once; moving to index 1 plays the stop sound one time.
    	if (_miLight.RunItem(TIME()) == false)
    	{
    		int id = _miLight.GetRunIndex();
    		if (_mState2 == id) return;
    		//
    		if (id == 1) _mSound.PlayStop();
    		_mState2 = id;
    		return;
    	}
    	//
    	_mHP = HP;
    	// Per-group challenge time with a floor of 8: a configured 5 gives 8, a configured 12
    	// gives 12.
    	_mTimeOut = Math.max(8, RConfig.GetChallengeTime(_mDBGroup.GetDBIndex()));
    	//
    	_miLight.Clear();
    	_mDlg.Start();
		mState(RState.G_TITLE);
    }
    private void mRunStateTitle()
    {
    	// Runs for one frame per question: the question timer and the title are reset, then G_RUN
    	// takes over.
    	_miLight.Clear();
    	//
    	_mRunTime = 0;
    	_mDlg.InitTitle();
    	//
    	mState(RState.G_RUN);
    }
    private void mRunStateRun()
    {
    	// Write mode can change state without returning, so SpeakRun still runs that frame; in the
    	// other modes it runs only if no transition happened.
    	if (_mDlg.IsWriteMode()) mRenderWrite();
    	else if (_mDlg.IsChallengeMode()) 
    	{ if (mRunStateRunChallenge()) return; }
    	else 
    	{ if (mRunStateRunAss()) return; }
    	//
    	_mDlg.SpeakRun(TIME());
    }
    private void mRenderWriteTime()
    {
    	// GetNextTime is in seconds, and 0 or less means no countdown. With 5 and _mRunTime 2300,
    	// the display shows (5000 - 2300) / 1000 = 2.
    	int timeOUT = _mDlg.GetNextTime() * 1000;
    	if (timeOUT <= 0) return;
    	//
    	_miPK.GetAt(0).Render();
    	_miNum.RenderMath(_miPK.GetAt(1), "" + Math.max(0, (timeOUT - _mRunTime) / 1000));
    }
    private void mRenderWrite()
    {
    	_mRunTime += TIME();
    	boolean next = false;
    	int timeOUT = _mDlg.GetNextTime() * 1000;
    	_miNext.Render();
    	mRenderWriteTime();
    	// The question moves on either when the countdown expires or when the Next image is
    	// tapped.
    	if (timeOUT > 0 && _mRunTime >= timeOUT) next = true;
    	if (_mUI.BN0UP())
    	{
    		int x = _mUI.X();
    		int y = _mUI.Y();
    		if (_miNext.HitTest(x, y)) next = true;
    	}
    	if (next == false) return;
    	//
    	_mSound.PlayOK();
    	_mDlg.TimeOut();
    	mState(RState.G_WRITE_NEXT);
    }
    private boolean mRunStateRunChallenge()
    {
    	_mRunTime += TIME();
    	// Answers are still checked while the remaining time is 0 or more. With _mTimeOut 8, the
    	// timeout fires at 9000 ms.
    	if (mGetChallengeTime() >= 0) return mRunStateRunAss();
    	//
    	mState(RState.G_TIMEOUT);
    	// After a timeout, light item 5 plays and G_TIMEOUT waits for it to finish.
    	_mDlg.TimeOut();
    	_miLight.Clear();
		_miLight.AddItem(_miText.GetAt(5));
		return true;
    }
    /**
     * 測驗型遊戲
     */
    private boolean mRunStateRunAss()
    {
    	// False means no answer yet, so the caller keeps speaking. A wrong answer stops speech
    	// and, in challenge mode, queues light item 4; any answer leads to G_ASS.
    	if (_mDlg.IsAss() == false) return false;
    	//
    	if (_mDlg.IsAssOk() == false)
    	{
    		JSpeakEngine.SpeakStop();
    		if (_mDlg.IsChallengeMode())
    		{
    			_miLight.Clear();
    			_miLight.AddItem(_miText.GetAt(4));
    		}
    	}
    	mState(RState.G_ASS);
    	return true;
    }
    private void mRunStateAss()
    {
    	// Challenge mode first waits for the light item to finish. The state then lasts at least
    	// 1000 ms and until RunErr returns false.
    	if (_mDlg.IsChallengeMode() && (_miLight.RunItem(TIME()) == false)) return;
    	if (_mTime < 1000 || _mDlg.RunErr(TIME())) return;
    	//
    	_mDlg.TimeOut();
    	mState(RState.G_NEXT);
    }
    private void mRunStateTimeout()
    {
    	if (_miLight.RunItem(TIME())) mState(RState.G_NEXT);
    }
    private void mRunStateWriteNext()
    {
    	mRenderWriteTime();
    	if (_mTime < 1000) return;
    	//
    	mState(RState.G_NEXT);
    }
    /**
     * 轉換到下個測試項目
     */
    private void mRunStateNext()
    {
    	// With HP 3, the third answer that is not OK ends the round without calling Next.
    	if (_mDlg.IsChallengeMode() && _mDlg.IsAssOk() == false)
    	{
    		--_mHP;
    		if (_mHP <= 0) { mRunEndStart(); return; }
    	}
    	//
    	_mDlg.Next();
    	if (_mDlg.IsTestEnd()) mRunEndStart();
    	else mState(RState.G_TITLE);
    }
    private void mRunEndStart()
    {
    	// The end sequence stops sound, hides the dialog, plays light item 1 and shows the grade;
    	// E_START then waits on them.
    	mState(RState.E_START);
    	_mSound.PlayStop();
    	_mDlg.Show(false);
    	//
    	_miLight.Clear();
		_miLight.AddItem(_miText.GetAt(1));
		//
		_mDlg.ShowGrade();
    }
    /**
     * end of the game
     */
    private void mRunStateEndStart()
    {
    	if (_miLight.RunItem(TIME()) == false) return;
    	// The result shows only after the light item has finished and at least 3000 ms have passed
    	// in E_START.
    	if (_mTime < 3000) return;
    	//
    	_mDlg.Show(true);
    	if (_mDlg.IsChallengeMode()) 
    	{
    		// A challenge round that ends with HP left is a win, plays with 999 and opens the next
    		// level; other modes judge the result by IsPass.
    		if (_mHP > 0) { _mSound.PlayWin(999); _mDlg.OpenLevel(); }
    		else _mSound.PlayLost();
    	}
    	else if(_mDlg.IsPass()) _mSound.PlayWin(_mDlg.GetAssOKCount());
    	else _mSound.PlayLost();
    	//
    	mState(RState.E_RUN);
    }
    private void mRunStateEndRun()
    {
    	_miBN.RenderAll(0, 0);
		if (_mUI.BNNo()) return;
		//
    	int i = _miBN.HitTest(_mUI.X(), _mUI.Y());
    	// HitTest gives a button index or a negative value, so the button sound plays only on a
    	// hit.
    	if (i >= 0) _mSound.PlayBN();
    	switch (i)
    	{
    	case 0: mRunStateEndRun_OnPlay();return;
    	case 1: mRunStateEndRun_OnNext();return;
    	case 2: _mListen.OnStenoStart(_mDBGroup);return;
    	case 3: _mListen.OnLevelsStart();return;
    	case 4: mRunStateEndRun_OnText();return;//textMode
    	case 5: mRunStateEndRun_OnWrite();return;//writeMode
    	case 6: mRunStateEndRun_OnChallenge();return;//challengeMode
    	case 7: mRunStateEndRun_OnGradeList();return;//showgrade
    	}
    }
    /**
     * 進入下一關
     */
    private void mRunStateEndRun_OnNext()
    {
    	// Moves one level ahead; null means there is no later level, and a group that is not open
    	// shows its own message instead of starting.
    	RDBGroup group = _mDB.NextLevels(_mDBGroup, 1);
		if (group == null) { _mListen.GetMessage().SendDialog("這是最後一關"); return; }
		//
		if (group.NoOpen()) { _mListen.GetMessage().SendDialog(group.NoOpenStr()); return; }
		//
		_mListen.OnStenoStart(group);    
    }
    /**
     * 重復目前這關
     */
    private void mRunStateEndRun_OnPlay()
    {
    	_mListen.GetMessage().PostRunnable(
				new Runnable()
				{
					public void run() 
					{
						// Replays the current mode, checking challenge before write and falling
						// back to test.
						if (_mDlg.IsChallengeMode()) mRunStateEndRun_OnChallenge();
						else if (_mDlg.IsWriteMode()) mRunStateEndRun_OnWrite();
						else mRunStateEndRun_OnText();
					}
				});

    }
    /**
     * State -1 does nothing until the posted task has built the new dialog and set state 0, and
     * mRunStateNone then waits until that dialog is ready. The handlers pass the REngineListen game
     * modes.
     */
    private void mRunNext(int inMode)
    {
    	_mGameMode = inMode;
    	mState(RState.WAIT);
    	_mListen.GetMessage().PostRunnable(_mInitRunnable);
    }
    private void mRunStateEndRun_OnText()
    {
    	_mListen.GetMessage().PostRunnable(
				new Runnable()
				{
					public void run() 
					{
						Activity ac = _mListen.GetActivity();
						RDlgTestOption of = new RDlgTestOption(ac);
						// The test option dialog gets the current group; only its OK callback
						// restarts the round in test mode.
						of.ShowDialog(ac, _mDBGroup,
								       new RDlgTestOption.RDlgTestOption_OnOk()
						{
							public void OnOk() 
							{ 
								mRunNext(REngineListen.GAME_MODE_TEST);
							}
						});
					}
				});
    }
    private void mRunStateEndRun_OnWrite()
    { 
    	_mListen.GetMessage().PostRunnable(
				new Runnable()
				{
					public void run() 
					{
						Activity ac = _mListen.GetActivity();
						RDlgWriteOption of = new RDlgWriteOption(ac);
						of.ShowDialog(ac, new RDlgWriteOption.RDlgWriteOption_OnOk()
						{
							public void OnOk() 
							{ 
								mRunNext(REngineListen.GAME_MODE_WRITE);
							}
						});
					}
				});
    }
    private void mRunStateEndRun_OnChallenge()
    {
    	mRunNext(REngineListen.GAME_MODE_CHALLENGE);
    }
    private void mRunStateEndRun_OnGradeList()
    {
    	_mListen.GetMessage().PostRunnable(
    			new Runnable()
    			{
					public void run()
					{
						// The grade list for the current group is shown from a posted task.
						RDlgGrade.Show(_mUI.GetActivity(), _mUI, _mDBGroup);
					}
    			});

    }
}
