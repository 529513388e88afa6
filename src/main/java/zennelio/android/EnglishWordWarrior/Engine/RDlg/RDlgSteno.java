/*
 * Plays a word group one word at a time: it speaks each word through a JSpeakPlayer queue and
 * shows it in either a list view or a pager view. MSteno holds the run state and the playback
 * options, loads them from SharedPreferences and saves them there. It is shared with both views,
 * so it can reach this outer object's player, group and mSelect. MStartOption is a form inside an
 * AlertDialog; its OK button copies the choices into MSteno, saves them and starts a run. Callers
 * drive playback by calling StenoThreadRun again and again with a run time; each step it reports
 * posts mSelect to speak the word and move both views.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMDialog;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JSpeak.JSpeakEngine;
import com.example.android.apis.JSpeak.JSpeakPlayer;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgSteno extends FrameLayout
{
	// 換字時間設定 (ms)
	public static final int[] NEXT_TIME = new int[]{1000,1500,2000,3000,4000,5000};
	/**
	 * OnOk indexes NEXT_TIME and REVIEW_COUNT by spinner position, so the entry order here is the
	 * order shown in the options dialog; the NEXT_TIME[2] default is 2000 ms.
	 */
	public static final int[] REVIEW_COUNT = new int[]{1,2,3,4,5};
	/**
	 * Position 0 selects the pager and any other position selects the list, since OnOk sets
	 * _mIsList to position != 0.
	 */
	public static final String[] SHOW_MODE = new String[]{ "翻頁式", "列表式" };
	/**
	 * The selected position is stored as _mESpeed: 0 speaks the English text whole, and any higher
	 * value splits it into single words with a pause derived in mAddWordESpeak.
	 */
	public static final String[] SPEAK_SPEED = new String[]{ "標準 ", "慢 (-1)", "慢 (-2)", "很慢(-3)", "很慢(-4)", "非常慢(-5)" };
	/**
	 * The position is stored as _mPagerTouchMode: 0 advances automatically, 1 advances on a tap,
	 * and 2 replays the word on a tap while a swipe changes the word.
	 */
	public static final String[] PAGER_TOUCH = new String[]{ "自動換單字", "手動點擊換單字"
		, "點擊發音、左右滑動換單字"
	};
	
	/**
	 * Non-static, so its methods use the outer getContext, _mSpeakPlayer, _mDBGroup and mSelect
	 * directly.
	 */
	public class MSteno
	{
		public final String SP_NAME; // 儲存名稱
		
		// 自動顯示或播音目前位置
		public int _mIndex = 0;
		public int _mTime = 0;
		public boolean _mIsRun = false;
		/**
		 * Counts the playback passes left for the current index; ThreadRun decrements it each time
		 * the player finishes.
		 */
		public int _mRunReview = 0; // 現在播放次數
		
		public boolean _mIsList = false; // 是否為列表式
		
		// 顯示設定，儲存參數
		public int _mNextTime = NEXT_TIME[2];
		public int _mReviewCount = REVIEW_COUNT[0];
		public boolean _mShowC = true; // 顯示中文
		public boolean _mShowCLast = false; // 撥完後顯示中文
		public boolean _mIsSpeakC = true; // 唸出中文
		public int _mESpeed = 0; // 發音速度選項
		public boolean _mShowEFlag = false; // 劃底線
		public int _mPagerTouchMode = 0; // 翻頁模式
		
		/**
		 * Field initializers run before this body, so each missing key falls back to the default
		 * declared above.
		 */
		public MSteno()
		{
			SP_NAME = "MSteno";
			SharedPreferences sp = getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
			_mReviewCount = sp.getInt("_mReviewCount", _mReviewCount);
			_mNextTime = sp.getInt("_mNextTime", _mNextTime);
			_mIsList = sp.getBoolean("_mIsList", _mIsList);
			 _mShowCLast = sp.getBoolean("_mShowCLast", _mShowCLast);
			 _mIsSpeakC = sp.getBoolean("_mIsSpeakC", _mIsSpeakC);
			 _mShowC = sp.getBoolean("_mShowC", _mShowC);
			 _mESpeed = sp.getInt("_mESpeed", _mESpeed);
			 _mShowEFlag = sp.getBoolean("_mShowEFlag", _mShowEFlag);
			 _mPagerTouchMode = sp.getInt("_mPagerTouchMode", _mPagerTouchMode);
		}
		
		/**
		 * Writes the same nine keys the constructor reads; commit writes synchronously, and its
		 * result is not checked.
		 */
		public void Save()
		{
			SharedPreferences sp = getContext().getSharedPreferences(SP_NAME,  Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("_mReviewCount", _mReviewCount);
			edit.putInt("_mNextTime", _mNextTime);
			edit.putBoolean("_mIsList", _mIsList);
			 edit.putBoolean("_mShowCLast", _mShowCLast);
			 edit.putBoolean("_mIsSpeakC", _mIsSpeakC);
			 edit.putBoolean("_mShowC", _mShowC);
			 edit.putInt("_mESpeed", _mESpeed);
			 edit.putBoolean("_mShowEFlag", _mShowEFlag);
			 edit.putInt("_mPagerTouchMode", _mPagerTouchMode);
			 edit.commit();
		}
		
		// 是否為自動翻單字
		public boolean IsAutoNext()
		{ return _mIsList || _mPagerTouchMode == 0; }
		
		// 唸一個字
		public void Speak(RDBWord inWord)
		{
			// An empty word returns before the queue is cleared, so any speech already queued
			// keeps playing.
			if(JMM.IsEmpty(inWord)) return;
			// The queue is cleared first, so a new word replaces, rather than follows, whatever
			// was still queued.
			_mSpeakPlayer.Clear();
			mAddWordESpeak(inWord);
			// The English text is queued _mReviewCount times in total; with a count of 3 it is
			// queued once above and twice in this loop.
			for(int i = 1; i < _mReviewCount; i++)
			{ mAddWordESpeak(inWord); }
			// With a slowed speed, the whole English text is queued once more as a single item,
			// with -1 as its second argument instead of the 1 used in mAddWordESpeak.
			if(_mESpeed != 0)
			{ _mSpeakPlayer.Add(inWord.WordE(), -1, SPEAK_DELAY);  }
			if(_mIsSpeakC) // 同時播放中文
			{ _mSpeakPlayer.Add(inWord.WordC(), 0, SPEAK_DELAY);  }
			// The final entry is a null text whose delay is _mNextTime, so the chosen word-change
			// time is part of the queue that ThreadRun waits on.
			_mSpeakPlayer.Add(null, -1, _mNextTime);
		}
		
		// 加入英文發音
		private void mAddWordESpeak(RDBWord inWord)
		{
			if(inWord == null) return;
			String e = inWord.WordE();
			if(_mESpeed == 0)
			{ _mSpeakPlayer.Add(e, 1, SPEAK_DELAY); }
			else
			{
				// The pause grows 150 per step: an _mESpeed of 1 gives 0, and 3 gives 300.
				int speed = Math.max(0, (_mESpeed-1) * 150);
				// 逐字分開發音
				String[] buf = e.split(" ");
				_mSpeakPlayer.Add(buf, 1, speed, SPEAK_DELAY);
			}
		}
		
		
		public boolean IsRun()
		{ return _mIsRun; }
		
		// 取得隱藏中文的狀況
		public int Visibility()
		{ return IsRun() && _mShowC == false ? GONE : VISIBLE; }
		
		/**
		 * Returns true when mSelect should be posted for _mIndex and false when there is nothing
		 * new to show. With a repeat count of 1, the first tick after Start drops _mRunReview to 0
		 * and wraps _mIndex from the count to 0, which selects word 0. Once that speech ends,
		 * _mRunReview goes to -1 and NextTitle moves on to word 1.
		 */
		public boolean ThreadRun(int inRunTime)
		{
			if(IsRun() == false ) return false;
			// 是否還在播放中
			if(_mSpeakPlayer.Run(inRunTime) ) return false;
			// This is reached only after the player reports it is no longer playing.
			_mRunReview--;
			// 現在播放次數用完沒
			if(_mRunReview > 0 ) return true;
			// 單字播放用完了沒，回到開頭
			if(_mIndex >= _mDBGroup.GetCount()) 
			{ _mIndex = 0; return true; }
			
			// 如果不是翻單字模式，就停止
			if(IsAutoNext() == false) return false;
			
			// Reached only in auto mode; otherwise a tap or swipe on the pager moves the word.
			NextTitle();
			return true;
		}
		
		// 判斷是否播完
		public boolean IsSpeakEnd()
		{ return _mRunReview <= 0 &&_mSpeakPlayer.IsRun() == false; }
		
		// 切換下一個
		public void NextTitle()
		{
			// Wraps around, so with 5 words, index 4 becomes 5 and then 0. Pager taps also call
			// this.
			_mIndex++;
			// Set to 1 so that the next finished playback drops it to 0 and ThreadRun advances
			// again.
			_mRunReview = 1; // 只有播放一次
			
			// 如果結束了，就回到開始
			if(_mIndex >= _mDBGroup.GetCount() )
			{ _mIndex = 0; }
		}
		
		/**
		 * Must run before ThreadRun can report any step, since _mIsRun gates it.
		 */
		public void Start()
		{
			_mIsRun = true;
			_mTime = _mNextTime;
			_mIndex = _mDBGroup.GetCount(); // 設定成最後一個，下次重開從頭開始
			// With a repeat count above 1, the first ticks only decrement this; mSelect then
			// ignores _mIndex equal to the count until it wraps to 0.
			_mRunReview = _mReviewCount;
			_mSpeakPlayer.Clear();
		}
		
		// 判斷是否顯示最後一個字的翻譯
		public boolean IsSpeakLastShowC()
		{ return _mShowCLast; }
		
		// 判斷點擊換單字
		public boolean IsPagerTouchNext()
		{ return 1 ==_mPagerTouchMode; }
		
		// 顯示目前字
		public void Select()
		{ mSelect(_mIndex); }
		
		// 顯示目前字
		public void Select(int inIndex)
		{ _mIndex = inIndex; mSelect(inIndex); }
		
	}; // MSteno
	
	private final RUI _mUI;
	
	// 自動翻頁設定
	private final MSteno _mSteno = new MSteno();
	// 播放器
	private final JSpeakPlayer _mSpeakPlayer = new JSpeakPlayer();
	// 是否有播放出中文內容
	private boolean _mIsShowC = false;
	// 資料來源 CSV
	private final JMMStringArray _mCSV;
	// 資料來源
	private final RDBGroup _mDBGroup;
	// 事件來源
	private final REngineListen _mListen; 
	// 主要區域
	private final LinearLayout _mDlgRoot;
	// 群組名稱
	private final TextView _mDlgTitleName;
	// 翻頁式顯示物件
	private final RDlgStenoWordViewPager _mDlgPager;
	// 列表式顯示物件
	private final RDlgStenoWordViewList _mDlgList;
	/**
	 * The delay argument given to every spoken item; only the final null item uses _mNextTime
	 * instead.
	 */
	private static final int SPEAK_DELAY = 1000;
	
	// 主建構子
	public RDlgSteno(REngineListen inListen, RDBGroup inDBGroup, JMMStringArray inCSV)
	{
		super(inListen.GetActivity());
		Activity ac = inListen.GetActivity();
		// Called before any view is built from the group.
		inDBGroup.InitLevel();
		
		_mListen = inListen;
		_mUI = inListen.GetUI();
		_mCSV = inCSV;
		_mDBGroup = inDBGroup;
		// 設定主要區域
		_mDlgRoot = new LinearLayout(ac);
		_mDlgRoot.setOrientation(LinearLayout.VERTICAL);
		// The root is added before the title, so the FrameLayout draws the title above the word
		// views.
		addView(_mDlgRoot);
		
		// 群組標題
		_mDlgTitleName = _mUI.NewTextView(0, _mDBGroup.NameC(), null, null);
		_mDlgTitleName.setTextColor(0xFFCCCC00);
		addView(_mDlgTitleName);
		
		// 翻頁切換放入主要區域內
		_mDlgPager = new RDlgStenoWordViewPager(_mSteno, _mUI, _mDBGroup);
		_mDlgRoot.addView(_mDlgPager);
		// The pager starts hidden, so the list view is what shows until a run starts in pager
		// mode.
		_mDlgPager.setVisibility(GONE);
		
		// 清單物件放入主要區域內
		_mDlgList = new RDlgStenoWordViewList(_mSteno, _mUI, _mDBGroup);
		_mDlgRoot.addView(_mDlgList);
		
		setBackgroundColor(0x05000000);
		JSpeakEngine.SpeakTextEx( _mDBGroup.NameE());
		
		// Posted so that positioning runs after construction, from the view's message queue.
		post(new Runnable(){ public void run() {  mInitDialog(); } 
			});
		
	}
	
	// 開始對話盒後設定資料
	private void mInitDialog()
	{
    	// One image object is reused; the list and pager both get the LIST_POS rectangle, so they
    	// take the same place and are switched by visibility.
    	JOpenGLImage img = new JOpenGLImage();
    	// 設定列表區域位置
    	img.LoadRectCSV16(_mCSV, "LIST_POS");
    	_mUI.SetPos(_mDlgList, img);
    	_mUI.SetPos(_mDlgPager, img);
    	
    	// 群組標題位置
    	img.LoadRectCSV16(_mCSV, "TITLE_NAME_POS");
    	_mUI.SetPos(_mDlgTitleName, img);
	}
	
	// 切換目前選取單字
	private void mSelect(int inIndex)
	{
		// Skips an index equal to the count, which Start sets on purpose.
		if(inIndex < _mDBGroup.GetCount())
		{
			final RDBWord word = _mDBGroup.GetAt(inIndex);
			// Reset for every newly shown word, so mSpeakLastShowC can reveal the translation once
			// per word.
			_mIsShowC = false;
			// 播音
			_mSteno.Speak(word);
			// 改變列表選項
			_mDlgList.Pos(inIndex);
			// 改變翻頁選項
			_mDlgPager.Pos(inIndex);
		}
	}
	
	// 執行撥放細節
	public void StenoThreadRun(int inRunTime)
	{
		// Any view change goes through post; a false result checks instead whether the translation
		// should now be revealed.
		if(_mSteno.ThreadRun(inRunTime) == false)
		{ mSpeakLastShowC(); }
		else
		{ 
			post(new Runnable()
			{
				public void run()
				{ mSelect(_mSteno._mIndex); }
			});
		}
	}
	
	/**
	 * Reveals the current pager page's translation at most once per word, after the player queue
	 * is empty or CheckNowLocaleMode(0) is true.
	 */
	private void mSpeakLastShowC()
	{
		// 判斷播完了沒，是否要顯示中文
		if(_mIsShowC) return;
		// 剛唸完，判斷最後要顯示中文
		if(_mSpeakPlayer.GetCount() != 0 
			&& _mSpeakPlayer.CheckNowLocaleMode(0) == false ) return;
		
		_mIsShowC = true;
		// 顯示中文
		post(new Runnable() { public void run() 
    	{ _mDlgPager.ShowC(); }  });
	}
	
	
	/**
	 * Ignored while a run is active; otherwise the options dialog is posted.
	 */
	public void StartSteno()
	{
		// 判斷都沒在執行中
		if(_mSteno.IsRun()) return;
		post(new Runnable() { public void run() 
    	{ mStartStenoOption(); }  });
	}
	
	// 開始執行自動翻譯
	private void mStartStenoOption()
	{
		Activity ac = _mUI.GetActivity();
		final MStartOption view = new MStartOption(ac);
    	// 開啟選單視窗
    	AlertDialog.Builder builder = new AlertDialog.Builder(ac);
    	
    	// 按下確定
    	DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener()
    	{
			public void onClick(DialogInterface dialog, int which) 
			{
				view.OnOk();
				// Read after OnOk, so the mode just chosen decides which view shows.
				boolean islist = _mSteno._mIsList;
				_mSteno.Start();
				// Show(true) on the pager installs a fresh adapter, so its pages are rebuilt with
				// the new options.
				_mDlgList.Show(islist);
				_mDlgPager.Show(!islist);
			}
		};
    	
    	builder.setView(JMMDialog.NewScrollView(view));
    	builder.setPositiveButton("確定(OK)", okListen);
    	// A null listener only dismisses the dialog, so nothing is saved and no run starts.
    	builder.setNegativeButton("取消(Cancel)", null);
    	builder.show();
		
	}
	
	
	public boolean IsRunSteno()
	{ return _mSteno._mIsRun; }
	
	/**
	 * Does nothing when no run is active; otherwise it stops playback and returns to the list.
	 */
	public void StopSteno()
	{
		if(_mSteno.IsRun() == false) return;
    	post(new Runnable() { public void run() 
	    	{ 
	    		// Cleared inside the posted runnable, so a tick that arrives before it runs still
	    		// sees the run as active.
	    		_mSteno._mIsRun = false;
	    		_mSpeakPlayer.Clear();
	    		_mDlgList.Show(true);
	    		// Resets the list after the run and leaves the pager without an adapter.
	    		_mDlgList.InitList();
	    		_mDlgPager.Show(false);
	    	} 
    	});
		
	}

	/**
	 * Each spinner and check box starts from the current MSteno value, so reopening the form shows
	 * the last saved choices.
	 */
	private class MStartOption extends LinearLayout
	{
		final private Spinner _mDlgTime; // 時間設定
		final private Spinner _mDlgReview; // 複習次數
		final private Spinner _mDlgShow; // 顯示方式
		final private CheckBox _mDlgShowC; // 顯示中文
		final private CheckBox _mDlgShowFlag; // 劃底線
		final private CheckBox _mDlgIsSpeakC; // 念中文
		final private CheckBox _mDlgShowCLast; // 唸完才顯示中文
		final private Spinner _mDlgESpeakSpeed; // 講單字慢
		final private Spinner _mDlgPagerTouch; // 翻頁模式
		
		public MStartOption(Context inContext)
		{
			super(inContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The same layout parameters give each input a 10 side margin and a 20 gap below it.
			lp.setMargins(10,0,10,20);
			// 建立選項
			_mDlgTime = JMMDialog.NewSpinner(
				inContext, "%d ms", NEXT_TIME, _mSteno._mNextTime);
			_mDlgReview = JMMDialog.NewSpinner(
					inContext, "%d 次", REVIEW_COUNT, _mSteno._mReviewCount);
			// The mode is preselected by its label string, while the speed and page spinners below
			// are preselected by index.
			_mDlgShow = JMMDialog.NewSpinner(
					inContext, SHOW_MODE, (_mSteno._mIsList)?SHOW_MODE[1]:SHOW_MODE[0]);
			_mDlgESpeakSpeed = JMMDialog.NewSpinner(
					inContext, SPEAK_SPEED, _mSteno._mESpeed);
			_mDlgPagerTouch = JMMDialog.NewSpinner(inContext, PAGER_TOUCH, _mSteno._mPagerTouchMode);
			setOrientation(LinearLayout.VERTICAL);
			
			// 加入選項
			addView(JMMDialog.NewTextView(inContext, 0, "換字速度", null, null) );
			addView(_mDlgTime, lp);
			addView(JMMDialog.NewTextView(inContext, 0, "語音重複次數", null, null) );
			addView(_mDlgReview, lp);
			addView(JMMDialog.NewTextView(inContext, 0, "速讀顯示方式", null, null));
			addView(_mDlgShow, lp);
			addView(JMMDialog.NewTextView(inContext, 0, "短句發音速度", null, null));
			addView(_mDlgESpeakSpeed, lp);
			
			addView(JMMDialog.NewTextView(inContext, 0, "中文", null, null));
			_mDlgShowC = new CheckBox(inContext);
			_mDlgShowC.setText("顯示中文翻譯");
			_mDlgShowC.setChecked(_mSteno._mShowC);
			addView(_mDlgShowC, lp);
			_mDlgIsSpeakC = new CheckBox(inContext);
			_mDlgIsSpeakC.setText("念中文翻譯");
			_mDlgIsSpeakC.setChecked(_mSteno._mIsSpeakC);
			addView(_mDlgIsSpeakC, lp);
			
			addView(JMMDialog.NewTextView(inContext, 0, "翻頁模式設定", null, null));
			addView(_mDlgPagerTouch, lp);
			_mDlgShowFlag = new CheckBox(inContext);
			_mDlgShowFlag.setText("英文單字畫底線");
			_mDlgShowFlag.setChecked(_mSteno._mShowEFlag);
			addView(_mDlgShowFlag, lp);
			_mDlgShowCLast = new CheckBox(inContext);
			_mDlgShowCLast.setText("唸完才顯示中文翻譯");
			_mDlgShowCLast.setChecked(_mSteno._mShowCLast);
			addView(_mDlgShowCLast, lp);
		}
		
		/**
		 * Copies every choice into MSteno by spinner position and saves right away, before Start
		 * is called.
		 */
		public void OnOk()
		{
			_mSteno._mNextTime = NEXT_TIME[_mDlgTime.getSelectedItemPosition()];
			_mSteno._mReviewCount = REVIEW_COUNT[_mDlgReview.getSelectedItemPosition()];
			_mSteno._mIsList = _mDlgShow.getSelectedItemPosition() != 0;
			_mSteno._mShowC = _mDlgShowC.isChecked();
			_mSteno._mShowCLast = _mDlgShowCLast.isChecked();
			_mSteno._mIsSpeakC = _mDlgIsSpeakC.isChecked();
			_mSteno._mESpeed = _mDlgESpeakSpeed.getSelectedItemPosition();
			_mSteno._mShowEFlag = _mDlgShowFlag.isChecked();
			_mSteno._mPagerTouchMode = _mDlgPagerTouch.getSelectedItemPosition();
			// 儲存
			_mSteno.Save();
		}
		
	} // MStartOption
}
