/*
 * Runs one quiz round over a word group inside a FrameLayout: it shows a question, takes a tapped
 * choice or a timeout, scores the answer, and finally lists every answered word in a grade view.
 * The constructor builds the child views and posts their layout. Start posts the mode-specific
 * setup and a shuffled question list. Each question then goes through InitTitle, which posts
 * mInitTitle to fill the views; mOnAss then scores the answer, and Next advances the index. The
 * views change mostly inside posted runnables, while the answer flags and counters are shared with
 * the public query methods. Speech items are only queued in _mSpeakPlayer; they play as SpeakRun
 * or RunErr feed it elapsed time.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMDialogAutoSizeTextView;
import com.example.android.apis.JMMDialogScrollLinearLayout;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JSpeak.JSpeakEngine;
import com.example.android.apis.JSpeak.JSpeakPlayer;

import java.util.ArrayList;
import java.util.List;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgGameRun extends FrameLayout {
	/**
	 * Number of choice views, and also the most candidate words requested per question from
	 * GetItem.
	 */
	static final private int ASS_NUM = 6;
	/**
	 * Compared with _mGameMode; any value other than these two selects the regular test,
	 * configured from RDlgTestOption.
	 */
	static final private int WRITE_TEST_MODE=2;
	static final private int CHALLENGE_TEST_MODE=1;
	/**
	 * Delays passed as the third argument of JSpeakPlayer.Add, in whatever unit that player uses.
	 */
	static final private int	SPEAK_DELAY= 1000;
	static final private int	SPEAK_T_to_E__DELAY= 2000;
	/**
	 * Question count for challenge mode; it replaces the default of 20 in _mTestCount.
	 */
	static final private int    CHALLENGE_TEST_COUNT=25;
	
	/**
	 * A view's id is its index here, and mOnAss uses v.getId() to index back into this array, so
	 * the two must stay equal.
	 */
	private final TextView []	_mDlgAss= new TextView[ASS_NUM];
	private final TextView		_mDlgWord;
	private final TextView 		_mDlgSpellingT;
	private final RDlgGameRunSpelling _mDlgSpellingB;
	private final MGradeView 	_mDlgGrade;
	/**
	 * Shuffled copy of the group's words, walked by _mIndex; it is created lazily in several
	 * places because No can run before Start.
	 */
	private RDBGroup 			_mTitleList= null;
	private final REngineListen _mEngine;
	/**
	 * Becomes true only after the posted mInitDialog has positioned every child view.
	 */
	private	boolean				_mIsReady= false;
	private final RUI	 		_mUI;

	private final JMMStringArray _mCSV;
	private final int 			_mGameMode;
	private RDBGroup 			_mDBGroup;
	private int 				_mIndex=0;
	private RDBWord 			_mNowWord= null;
	/**
	 * Candidate words shown in the choice views for the current question; set to null for spelling
	 * questions.
	 */
	private RDBWord[]			_mNowAss= null;
	/**
	 * True once the current question is answered or timed out; it blocks further choice clicks and
	 * a second TimeOut.
	 */
	private boolean 			_mIsAss= false;
	private int 				_mAssSel= -1;
	private boolean 			_mAssOk= false;
	private int 				_mOKIndex=0;
	private int 				_mRunCount=0;
	private int 				_mAssOkCount=0;
	private int 				_mAssErrCount=0;
	/**
	 * An RDBWord mode value; in challenge mode mGetTitleMode changes it before each question.
	 */
	private int 				_mTestMode= 0;
	private int 				_mTestCount= 20;
	private boolean				_mIsErrSpeakAss= true;
	private int 				_mHelp= 0;
	/**
	 * Write mode only: 1 queues WordC, 2 queues WordE then WordC, 3 queues nothing, and any other
	 * value queues WordE (see mSpeak).
	 */
	private int					_mSpeakMode= 0;
	private boolean 			_mIsShowC= true;
	private boolean 			_mIsShowE= false;
	private int 				_mNextTime= 0;
	private final JSpeakPlayer 	_mSpeakPlayer = new JSpeakPlayer();
	
	/**
	 * Clears queued speech only while nothing is playing, so a tap during playback leaves the
	 * queue alone.
	 */
	private final OnClickListener _mWordClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!JSpeakEngine.SpeakPlaying()) {
				_mSpeakPlayer.Clear();
			}
		}
	};

	private TextView mNewAssTextView(int inId) {
		JMMDialogAutoSizeTextView ret= new JMMDialogAutoSizeTextView(getContext());
		_mUI.InitTextView(ret, inId, null, null, _mAssClickListener);
		return ret;
	}
	
	/**
	 * Only the word source changes here; an existing title list keeps its old words until
	 * mResetTitle refills it from the new group in Start or Next.
	 */
	public void SetDBGroup(RDBGroup inDBGroup){
		_mDBGroup= inDBGroup;
		if(_mTitleList==null) {
			_mTitleList= new RDBGroup(_mDBGroup, false);
		}
	}
	
	/**
	 * Children are added in drawing order, with the choice views added last so they sit on top;
	 * the view stays GONE until Start or Show makes it visible.
	 */
	public RDlgGameRun (REngineListen inEngine, JMMStringArray inCSV, RDBGroup inDBGroup, int inGameMode) {
		super(inEngine.GetActivity());

		_mEngine= inEngine;
		_mUI= _mEngine.GetUI();
		_mCSV= inCSV;
		_mGameMode= inGameMode;
		_mDBGroup= inDBGroup;

		_mDlgGrade= new MGradeView(getContext());
		addView(_mDlgGrade);

		_mDlgSpellingT= _mUI.NewTextView(0, null, null, _mWordClickListener);
		addView(_mDlgSpellingT);
		// _mTestMode is still 0 here because Start has not yet read the options.
		_mDlgSpellingB= new RDlgGameRunSpelling(getContext(), _mUI, _mTestMode);
		addView(_mDlgSpellingB);
		
		_mDlgWord= _mUI.NewTextView(0, null,null,_mWordClickListener);
		addView(_mDlgWord);
		
		for(int i=0; i<ASS_NUM; ++i){
			TextView v= mNewAssTextView(i);
			_mDlgAss[i]= v;
			addView(v);
		}
		InitDialog();

		setVisibility(View.GONE);
	}
	private void InitDialog() {
		post(new Runnable() {
			@Override
			public void run() {
				mInitDialog();
			}
		});
	}

	/**
	 * One JOpenGLImage is reused: each LoadRectCSV16 overwrites its rectangle, so every SetPos
	 * must run before the next load. The grade view and the word view share the WORD_POS
	 * rectangle.
	 */
	private void mInitDialog() {
		final float _textSize= _mUI.Font().Title();
		final JOpenGLImage img= new JOpenGLImage();

		img.LoadRectCSV16(_mCSV, "WORD_POS");
		_mUI.SetPos(_mDlgGrade, img);
		_mUI.SetPos(_mDlgWord, img);
		_mDlgWord.setTextSize(_textSize);
		
		_mDlgSpellingT.setTextSize(_textSize);
		img.LoadRectCSV16(_mCSV, "SPELLING_T_POS");
		_mUI.SetPos(_mDlgSpellingT, img);

		img.LoadRectCSV16(_mCSV, "SPELLING_B_POS");
		_mUI.SetPos(_mDlgSpellingB, img);

		for(int i=0; i<ASS_NUM; ++i){
			// Keys run from ASS_00 to ASS_05 for the six choice views.
			img.LoadRectCSV16(_mCSV, String.format("ASS_%02d", i));
			_mUI.SetPos(_mDlgAss[i],img);
			_mDlgAss[i].setTextSize(_mUI.Font().Ass());
		}
		_mIsReady= true;
	}
	public boolean IsReady() {
		return _mIsReady;
	}

	public void Show(final boolean isShow) {
		post(new Runnable() {
			@Override
			public void run() {
				if(isShow) {
					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Refills the list in a new random order from _mDBGroup and rewinds to the first word.
	 */
	private void mResetTitle() {
		if(_mTitleList==null)_mTitleList= new RDBGroup(_mDBGroup, false);
		
		_mTitleList.RemoveAll();
		_mTitleList.AddAll(_mDBGroup.RandomArray());

		_mIndex= 0;
	}
	/**
	 * _mIsAss is set right away rather than in the runnable, so a click that arrives before the
	 * post runs is already ignored; the choice -1 scores as wrong.
	 */
	public void TimeOut() {
		if(_mIsAss==false){
			_mIsAss= true;
			post(new Runnable() {
				@Override
				public void run() {
					mOnAss(-1,null);
				}
			});
		}
	}
	public boolean RunErr(int inRunTime) {
		return _mSpeakPlayer.Run(inRunTime);
	}
	public int GetOkIndex() {
		return _mOKIndex;
	}

	/**
	 * When the player's Run returns false, mSpeak queues the current word's speech again.
	 */
	public void SpeakRun(int inRunTime) {
		if(!_mSpeakPlayer.Run(inRunTime))mSpeak();
	}

	/**
	 * Challenge mode starts in E_TO_C, but mGetTitleMode replaces that mode before each question.
	 * Closing the grade view empties its list, so the rows shown later come from this round only.
	 */
	public void Start() {
		post( new Runnable() {
			@Override
			public void run() {
				if(IsChallengeMode()) {
					_mTestMode= RDBWord.MODE_E_TO_C;
					_mTestCount= CHALLENGE_TEST_COUNT;
					_mIsErrSpeakAss= false;
					
				} else if(IsWriteMode()) {
					RDlgWriteOption option= new RDlgWriteOption(_mUI.GetActivity());

					_mSpeakMode= option.SpeakMode();
					_mIsShowC= option.IsShowC();
					_mIsShowE= option.IsShowE();
					_mNextTime= option.NextTime();
					_mTestCount= option.Count();
					_mHelp= option.HelpMode();
				} else {
					RDlgTestOption option= new RDlgTestOption(_mUI.GetActivity());
					_mTestMode= option.Mode();
					_mTestCount= option.Count();
					_mIsErrSpeakAss= option.IsErrSpeakAss();
				}
				mReset();
				mResetTitle();

				_mDlgWord.setVisibility(View.VISIBLE);
				_mDlgGrade.Close();

				_mRunCount=0;
				_mAssOkCount=0;
				_mAssErrCount=0;

				setVisibility(View.VISIBLE);
			}
		});
	}

	private void mInitTextview(TextView inTextView) {
		inTextView.setText("");
		inTextView.setTextColor(Color.WHITE);
		inTextView.setVisibility(View.GONE);
	}

	/**
	 * Hides the quiz views and clears the answer state. Underline and background on the choice
	 * views are left alone here and reset later by mSetAssTextView.
	 */
	private void mReset() {
		final float _textSizeAss= _mUI.Font().Ass();
		
		mInitTextview(_mDlgWord);
		for(int i=0; i<ASS_NUM; ++i){
			mInitTextview(_mDlgAss[i]);
			_mDlgAss[i].setTextSize(_textSizeAss);
		}
		mInitTextview(_mDlgSpellingT);

		_mDlgSpellingB.setVisibility(View.GONE);
		_mDlgSpellingT.setVisibility(View.GONE);
		
		_mIsAss=false;
		_mAssSel= -1;
		_mAssOk= false;
	}

	private final OnClickListener _mAssClickListener= new OnClickListener() { 
		@Override
		public void onClick(View v) {
			if(!_mIsAss)mOnAss(v.getId(), v.getTag());
		}
	};
	/**
	 * inAss is the tapped view's index, or -1 on timeout; inObj is that view's tag. A spelling
	 * pick is handed to the spelling view, and the question stays open while GetAssItems still
	 * offers choices.
	 */
	private void mOnAss(int inAss, Object inObj) {
		if (inObj!=null) {
			if(IsSpellingMode()) {
				// feed the picked letter; keep waiting while more choices remain
				_mDlgSpellingB.OnAss(inObj.toString());
				if(mInitSpellingAss()){	
					return;
				}
			}
		}
		_mSpeakPlayer.Clear();
		for(int i=0; i<ASS_NUM; ++i){
			_mDlgAss[i].setTextColor(Color.DKGRAY);
		}

		_mAssSel=inAss;	
		_mAssOk= true;
		_mIsAss=true;
		if(IsSpellingMode()) {
			_mAssOk= _mDlgSpellingB.IsOk();
			_mDlgSpellingB.ShowAss();
		} else {
			_mAssSel=inAss;	
			_mAssOk= true;
			_mIsAss=true;
			if(inAss >=0) {
				_mDlgAss[inAss].setTextColor(Color.WHITE);
				_mAssOk= _mNowWord.CheckAss(_mTestMode, _mNowAss[inAss]);
			} else {
				_mAssOk= false;
			}
		}

		// Write mode records every word as correct and keeps no score or counters.
		if(IsWriteMode()){
			_mDlgGrade.Add(_mNowWord,0, true);
		}else{
			_mNowWord.SaveScore(getContext(),_mAssOk);
			_mDlgGrade.Add(_mNowWord,0, _mAssOk);

			if (_mAssOk) {
				++_mAssOkCount;
				_mEngine.GetSound().PlayOK();
				// In choice mode a correct answer always has inAss >= 0, because a timeout forces
				// _mAssOk to false.
				_mDlgAss[inAss].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				_mDlgAss[inAss].setBackgroundColor(0x400000ff);
			} else {
				++_mAssErrCount;
				if(_mIsErrSpeakAss){ 
					// Queues three speech items: an empty one, then WordE twice with different
					// second arguments.
					_mSpeakPlayer.Add("",-1,SPEAK_DELAY);
					_mSpeakPlayer.Add(_mNowWord.WordE(),1, SPEAK_DELAY);
					_mSpeakPlayer.Add(_mNowWord.WordE(),-1,SPEAK_DELAY);
				}
				_mEngine.GetSound().PlayErr();
				if(IsSpellingMode()==false){
					if(inAss>=0) {
						_mDlgAss[inAss].setTextColor(0xffc04040);
					}
					// Marks the correct choice so the player can see it after a wrong pick or a
					// timeout.
					int okass= JMM.IndexOf(_mNowAss, _mNowWord);
					if(okass >= 0 && okass < _mNowAss.length) {
						_mDlgAss[okass].setTextColor(Color.WHITE);
						_mDlgAss[okass].setBackgroundColor(0x400000ff);
						_mDlgAss[okass].getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					}
				}
			}

			if(_mNowWord !=null ) {
				final String title= _mNowWord.Quiz(_mTestMode);
				// If this mode's quiz text is empty, the word view shows the English word and its
				// Chinese text instead.
				if(JMM.strIsEmpty(title)){
					_mDlgWord.setText(_mNowWord.WordE() + "\r\n" + _mNowWord.WordC());
				}
			}
		}
	}
	/**
	 * True once _mIndex has run past the list; after a Next this can only happen when the refilled
	 * list is empty.
	 */
	public boolean No() {
		if(_mTitleList==null)_mTitleList= new RDBGroup(_mDBGroup, false);
		
		return (_mIndex >= _mTitleList.GetCount());
	}

	/**
	 * _mIsAss is cleared at once so a TimeOut can fire for the new question before the posted
	 * mInitTitle runs. Returns false, posting nothing, when No reports the list exhausted.
	 */
	public boolean InitTitle() {
		_mIsAss=false;
		if(!No()) {
			post(new Runnable() {
				@Override
				public void run() {
					mInitTitle();
				}
			});
			return true;
		}
		return false;
	}

	/**
	 * Wrapping reshuffles and repeats words, while _mRunCount keeps rising. For example, with an
	 * 8-word group and 20 questions, the ninth question starts a fresh shuffle.
	 */
	public boolean Next() {
		++_mIndex;
		if(_mIndex >= _mTitleList.GetCount()) {
			mResetTitle();
		}

		++_mRunCount;

		return true;
	}

	/**
	 * Challenge difficulty rises with progress: run counts 0–5 use C_TO_E, 6–14 use E_TO_C, and 15
	 * or more use P_TO_C. Over 25 questions that gives 6, 9 and 10 questions.
	 */
	private void mGetTitleMode() {
		if(IsChallengeMode()) {
			if(_mRunCount >=15) {
				_mTestMode= RDBWord.MODE_P_TO_C;
			} else if(_mRunCount>=6) {
				_mTestMode= RDBWord.MODE_E_TO_C;
			} else {
				_mTestMode= RDBWord.MODE_C_TO_E;
			}
		}
	}

	/**
	 * setFlags replaces all paint flags, which removes the underline that mOnAss may have set; the
	 * background is cleared for the same reason.
	 */
	private void mSetAssTextView(int inIndex, final String inText, Object inTag, float inTextSize ) {
		final TextView t= _mDlgAss[inIndex];
		t.setVisibility(View.VISIBLE);
		t.setText(inText);
		t.setTag(inTag);
		t.setBackgroundColor(0);
		t.getPaint().setFlags(Paint.LINEAR_TEXT_FLAG);
		t.setTextSize(inTextSize);
	}

	/**
	 * Lays the question out one of three ways: write mode shows the text with no choices, spelling
	 * mode shows the spelling views plus letter choices, and otherwise the quiz text is shown with
	 * up to six word choices.
	 */
	private void mInitTitle() {
		if(!No()) {
			
			mReset();
			mGetTitleMode();

			_mNowWord= _mTitleList.GetAt(_mIndex);
			if(IsWriteMode()) { 
				_mDlgWord.setVisibility(View.VISIBLE);
				
				if(_mIsShowE && _mIsShowC) {
					_mDlgWord.setText(_mNowWord.WordE(_mHelp,_mNowWord.WordE()) + "\r\n" + _mNowWord.WordC());
				} else if (_mIsShowE) {
					_mDlgWord.setText(_mNowWord.WordE(_mHelp,_mNowWord.WordE()));
				} else if (_mIsShowC) {
					_mDlgWord.setText(_mNowWord.WordC() + "\r\n" + _mNowWord.WordE(_mHelp,""));
				} else {
					_mDlgWord.setText(_mNowWord.WordE(_mHelp,""));
				}
				
				for(int i=0; i<ASS_NUM; ++i){
					_mDlgAss[i].setVisibility(View.GONE);
				}
			} else if( IsSpellingMode()) {
				final String quiz= _mNowWord.Quiz(_mTestMode);
				
				_mNowAss= null;
				_mDlgWord.setText(_mNowWord.WordC()); 

				_mDlgSpellingB.SetQuiz(_mTestMode, quiz);
				_mDlgSpellingB.setVisibility(View.VISIBLE);
				_mDlgSpellingB.ShowHelp();
				
				_mDlgSpellingT.setText(_mNowWord.WordC()); //title
				_mDlgSpellingT.setVisibility(View.VISIBLE);
				_mDlgSpellingT.setGravity(Gravity.BOTTOM| Gravity.CENTER_HORIZONTAL);
				
				mInitSpellingAss();
			} else {
				_mDlgWord.setText(_mNowWord.Quiz(_mTestMode));
				_mDlgWord.setVisibility(View.VISIBLE);

				// If GetItem returns fewer than ASS_NUM words, the extra views stay hidden from
				// mReset.
				final RDBWord []ass= _mTitleList.GetItem(_mIndex, ASS_NUM);
				_mNowAss= ass;
				_mOKIndex= JMM.IndexOf(ass, _mNowWord);

				final float textSize= _mUI.Font().Ass();
				for(int i=0; i<ASS_NUM; ++i){
					if(i< ass.length) {
						mSetAssTextView(i, ass[i].Ass(_mTestMode), ass[i], textSize);
					}
				}
			}
			mSpeak();
		}
	}
	/**
	 * Returns true when the spelling view offers choices. Each letter is also stored as the view's
	 * tag, so a click passes its text to OnAss through mOnAss.
	 */
	private boolean mInitSpellingAss(){
		final String []assItems= _mDlgSpellingB.GetAssItems();
		if(assItems!=null) {
			final float textSize= _mUI.Font().Title();
			_mDlgSpellingB.SetFocus();
			for(int i=0; i<ASS_NUM; ++i){
				if(i<assItems.length) {
					mSetAssTextView(i,assItems[i], assItems[i], textSize );
				}
			}
			return true;
		}
		return false;
	}
	/**
	 * Outside write mode, the word is spoken only when its mode asks for speech or the question
	 * has already been answered.
	 */
	private void mSpeak() {
		if(_mNowWord !=null) {
			if(IsWriteMode()){
				switch(_mSpeakMode) {
				case 1:	_mSpeakPlayer.Add(_mNowWord.WordC(), 0, SPEAK_T_to_E__DELAY+SPEAK_DELAY); break;
				case 2:	_mSpeakPlayer.Add(_mNowWord.WordE(), 1, 500);
						_mSpeakPlayer.Add(_mNowWord.WordC(), 0, SPEAK_T_to_E__DELAY+SPEAK_DELAY); break;
						
				case 3:break;
				default:_mSpeakPlayer.Add(_mNowWord.WordE(), 1, SPEAK_T_to_E__DELAY+SPEAK_DELAY);
				break;
				}
			} else	if(_mNowWord.IsSpeak(_mTestMode) || _mIsAss) {
				_mSpeakPlayer.Add(_mNowWord.WordE(), 1, SPEAK_T_to_E__DELAY+SPEAK_DELAY);
			}
		}
	}
	/**
	 * With no answered questions this is false; otherwise JMM.getpi of the two counts must reach
	 * 0.75.
	 */
	public boolean IsPass() {
		if(_mRunCount >0){
			return JMM.getpi(_mRunCount,_mAssOkCount) >= 0.75f; 
		}
		return false;
	}
	public boolean IsAss() {
		return _mIsAss;
	}
	public boolean IsAssOk() {
		return _mAssOk;
	}
	public int GetRunCount() {
		return _mRunCount;
	}
	public int GetAssOKCount() {
		return _mAssOkCount;
	}
	public int GetAssErrCount() {
		return _mAssErrCount;
	}
	public boolean IsTestEnd() {
		return _mRunCount >= _mTestCount;
	}
	/**
	 * A 1-based question number capped at the total: with 20 questions, run count 19 gives 20 and
	 * run count 20 still gives 20.
	 */
	public int GetTestIndex() {
		return Math.min(_mRunCount+1, _mTestCount);
	}
	public int GetTestCount() {
		return _mTestCount;
	}

	public void OpenLevel() {
		if(IsChallengeMode()) { 
			_mEngine.GetDB().OpenNextLevels(_mDBGroup);
		}
	}

	public boolean IsChallengeMode() {
		return (CHALLENGE_TEST_MODE ==_mGameMode);
	}

	public boolean IsWriteMode() {
		return (WRITE_TEST_MODE==_mGameMode);
	}
	/**
	 * Spelling depends on the current test mode, so in challenge mode it can change from one
	 * question to the next; write mode never counts as spelling.
	 */
	public boolean IsSpellingMode() {
		return (RDBWord.IsSpelling(_mTestMode) && !IsWriteMode());
	}
	public int GetNextTime() {
		return _mNextTime;
	}

	/**
	 * Outside write mode this stores the round's score in the group, under a fixed label for
	 * challenge mode or the mode's name otherwise. It then builds the answer list and hides the
	 * quiz views.
	 */
	public void ShowGrade() {
		post(new Runnable() {
			@Override
			public void run() {
				if(!IsWriteMode()) {
					_mDBGroup.GetGrade(getContext()).Updata(_mAssOkCount, _mRunCount);
					if (IsChallengeMode()) {
						_mDBGroup.SaveTestGrade("\u5927\u6311\u6230", _mAssOkCount, _mRunCount);
					} else {
						_mDBGroup.SaveTestGrade(RDBWord.MODE_STR[_mTestMode],_mAssOkCount, _mRunCount);
					}
				}

				_mDlgGrade.Start();
				mReset();

				_mDlgWord.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Collects one entry per scored question through Add; Start turns the entries into rows and
	 * Close hides the view and empties it. Tapping a row speaks that row's word.
	 */
	private class MGradeView extends JMMDialogScrollLinearLayout {
		private class MData {
			public final RDBWord _mWord;
			public final int 	 _mTime;
			public final boolean _mIsOk;

			public MData(RDBWord inWord, int inTime, boolean inIsOk) {
				_mWord= inWord;
				_mTime= inTime;
				_mIsOk= inIsOk;
			}
		}
		final private List<MData> _mList= new ArrayList<MData>();
		
		/**
		 * The row's tag is its word, so a tap clears pending speech and queues that word with no
		 * delay.
		 */
		private final OnClickListener _mOnClickListener= new OnClickListener() { 
			@Override
			public void onClick(View v) {
				final Object tag= v.getTag();
				if(tag instanceof RDBWord) {
					final RDBWord word= (RDBWord) tag;
					_mSpeakPlayer.Clear();
					_mSpeakPlayer.Add(word.WordE(), 1, 0);
					_mSpeakPlayer.Next();
				}
			}
		};

		public MGradeView(Context inContext) {
			super(inContext,new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		}

		public void Close() {
			setVisibility(GONE);
			_mDlgRoot.removeAllViews();
			_mList.clear();
		}
		/**
		 * Rows are appended to _mDlgRoot without clearing it first, so Close must run before each
		 * new round; the outer Start does this.
		 */
		public void Start() {
			final LinearLayout.LayoutParams lp= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			setVisibility(VISIBLE);

			MData data;
			for(int i=0, n=_mList.size(); i<n; ++i) {
				data= _mList.get(i);
				_mDlgRoot.addView(new MView(getContext(),data), lp);
			}
		}
		public void Add(RDBWord inWord, int inTime, boolean inIsOk) {
			_mList.add(new MData(inWord, inTime, inIsOk));
		}
		private class MView extends LinearLayout {
			public MView(Context inContext, MData inData) {
				super(inContext);
				final LayoutParams lp= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
				setPadding(5,5,5,5);
				setOnClickListener(_mOnClickListener);
				setTag(inData._mWord);

				// Rows for wrong answers use the same red as a wrong choice in mOnAss.
				final int color= inData._mIsOk ? Color.WHITE : 0xffc04040;
				TextView tv;

				tv= _mUI.NewTextView(0,inData._mWord.WordE(), null,null);
				tv.setTextColor(color);
				addView(tv);

				tv= _mUI.NewTextView(0,inData._mWord.WordC(),null,null);
				tv.setGravity(Gravity.RIGHT);
				tv.setTextColor(color);
				addView(tv, lp);
			}
		}
	}
}
