/*
 * Builds a panel that lists the sentences of an RDBGroup, one MDlgLine row per entry, with each
 * sentence split into tappable word views. It can swap that list for a word-list view of
 * translated words and switch back. The constructor speaks the group's English name, then posts
 * positioning and list building to the UI queue. One JSpeakPlayer is shared by every row: taps
 * queue text on it, and StenoThreadRun advances it and pushes its current string to all rows to
 * recolor the matching sentence or word. A non-empty _mThisWords marks that the word view is
 * showing, and OnReturn and GetWordGroup both read that.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMDialog;
import com.example.android.apis.JMMDialogWrapLayout;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JSpeak.JSpeakEngine;
import com.example.android.apis.JSpeak.JSpeakPlayer;

import java.util.ArrayList;
import java.util.List;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;
import zennelio.android.EnglishWordWarrior.Engine.RUI;
import zennelio.android.EnglishWordWarrior.F.R;

public class RDlgSentence extends FrameLayout {
	/*
	 * UI
	 */
	private final TextView _mDlgTitleName;
	private final LinearLayout _mDlgRoot;
	private final LinearLayout _mDlgSentence;
	private final ScrollView _mDlgScroll;
	
	/*
	 * DB
	 */
	private final RDBGroup _mThisWords = new RDBGroup();

	/*
	 * Speak
	 */
	private String _mRunSpeakText = null;
	/**
	 * The outer panel and all inner rows share this one player, and each speak request clears it
	 * first, so only the latest request plays.
	 */
	private final JSpeakPlayer _mSpeakPlayer = new JSpeakPlayer();
	
	/*
	 * other
	 */
	private final RUI _mUI;
	private final RDBGroup _mDBGroup;
	private final JMMStringArray _mCSV;
	private final REngineListen _mListen;
	public static final int MODE_WORD = 0;
	public static final int MODE_SENTENCE = 0;
	/**
	 * Holds the MDlgLine rows in display order; mInitList rebuilds it and mRunSpeakStr walks it to
	 * recolor.
	 */
	private final List<MDlgLine> _mBuffer = new ArrayList<MDlgLine>();
	/*
	 * Start
	 */
	private final int _mMode;
	public RDlgSentence(REngineListen inListen, RDBGroup inDBGroup, JMMStringArray inCSV, int inMode) {
		super(inListen.GetActivity());
		Activity ac = inListen.GetActivity();
		_mMode = inMode;
		_mListen = inListen;
		_mUI = inListen.GetUI();
		_mCSV = inCSV;
		_mDBGroup = inDBGroup;
		
		// Init Dialog Title
		{
			_mDlgTitleName = _mUI.NewTextView(0, _mDBGroup.NameC(), null, null);
			_mDlgTitleName.setTextColor(0xFFCCCC00);
			addView(_mDlgTitleName);
		}

		// Init Sentence
		{
			_mDlgRoot = new LinearLayout(ac);
			_mDlgRoot.setOrientation(LinearLayout.VERTICAL);
			addView(_mDlgRoot);

			_mDlgSentence = new LinearLayout(ac);
			_mDlgSentence.setOrientation(LinearLayout.VERTICAL);

			// Only _mDlgSentence sits inside the scroll view. ShowWord removes this scroll view
			// from _mDlgRoot, and ShowSentence adds the same instance back, so the sentence rows
			// survive the switch.
			_mDlgScroll = JMMDialog.NewScrollView(_mDlgSentence);
			_mDlgRoot.addView(_mDlgScroll, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		}
		// Alpha 0x05 makes the background an almost fully transparent black.
		setBackgroundColor(0x05000000);
		
		JSpeakEngine.SpeakTextEx(_mDBGroup.NameE());
		// View.post queues the runnable until the view is attached and the UI loop runs it, so
		// positioning happens after construction. mInitList posts once more, so the rows are built
		// after the positions are applied.
		post(new Runnable() {
			@Override
			public void run() {
				mInitDialog();
				mInitList();
			}
		});
		
	}
	
	/*
	 * GetWords
	 */
	public RDBGroup GetWordGroup(){
		// The result starts from _mDBGroup and gets the words currently shown by ShowWord if there
		// are any. Otherwise it gets a fresh translation of the group's CSV with common words
		// removed, the same words ShowWordList would show.
		RDBGroup ret = new RDBGroup(_mDBGroup, false);
		
		if(_mThisWords.GetCount()> 0 ){
			ret.Add(_mThisWords.ToArray());
		}else{
			RDB db = _mListen.GetDB();
			RDBWord[] words = db.Translation(_mDBGroup.ToCSV().ToArray());
			words = db.WordRemoveCommon(words);
			ret.Add(words);
		}
		return ret;
	}
	
	/*
	 * Return
	 */
	public boolean OnReturn(){
		// While the word view is showing, this switches back to the sentences and returns false;
		// it returns true only when the sentence view is already current.
		if(_mThisWords.GetCount()>0){
			ShowSentence();
			return false;
		}
		return true;
	}
	
	/*
	 * Init List
	 */
	private void mInitList(){
		post(new Runnable() {
			@Override
			public void run() {
				Context ac = getContext();
				// Clearing the buffer and the views first keeps repeated calls from duplicating
				// rows. Each group entry gives one row with a 10-pixel top margin and a 20-pixel
				// bottom margin.
				int n = _mDBGroup.GetCount();
				_mBuffer.clear();
				_mDlgSentence.removeAllViews();
				for(int i=0;i<n;i++){
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(0, 10, 0, 20);
					MDlgLine item = new MDlgLine(ac,  _mDBGroup.GetAt(i));
					_mBuffer.add(item);
					_mDlgSentence.addView(item, lp);
				}
				
			}
		});
	}
	

	/*
	 * Init
	 */
	private void mInitDialog() {

		// Root
		JOpenGLImage img = new JOpenGLImage();
		// Both rects come from _mCSV by key, and the same image object is reused for the second
		// lookup once the first position has been applied.
		img.LoadRectCSV16(_mCSV, "LIST_POS");
		_mUI.SetPos(_mDlgRoot, img);

		// Title Name
		img.LoadRectCSV16(_mCSV, "TITLE_NAME_POS");
		_mUI.SetPos(_mDlgTitleName, img);
	}
	public void ShowWord(String inStr, boolean isRemoveCommon){
		ShowWord(new JMMStringArray(inStr), isRemoveCommon);
	}
	public void ShowWord(JMMStringArray inCSV, boolean isRemoveCommon){
		ShowWord(inCSV.ToArray(), isRemoveCommon);
	}
	public void ShowWord(final String[] inArray, final boolean isRemoveCommon){
		post(new Runnable() {
			@Override
			public void run() {
				
				RDB db = _mListen.GetDB();
				RDBWord[] words = db.Translation(inArray);
				// _mThisWords is cleared before it is filled, so it reflects only this call. An
				// empty result leaves it empty and keeps the sentence view, showing a message box
				// instead.
				_mThisWords.RemoveAll();
				if(isRemoveCommon){
					 words = db.WordRemoveCommon(words);
					_mThisWords.Add(words);
				} else {
					_mThisWords.Add(words);
				}
				if(_mThisWords.GetCount()>0){
					// Removing all children also detaches _mDlgScroll, which ShowSentence re-adds.
					_mDlgRoot.removeAllViews();
					RDlgWordViewList dlg = new RDlgWordViewList(_mUI, _mThisWords.ToArray());
					_mDlgRoot.addView(dlg, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				}else{
					JMM.MessageBox(getContext(), "沒有單字");
				}
				
			}
		});
		
	}
	public void ShowWordList(){
		post(new Runnable() {
			@Override
			public void run() {
				// ShowWord posts again, so the list appears two UI-queue turns later. It covers
				// every group entry with common words removed.
				ShowWord(_mDBGroup.ToCSV().ToArray(),true);
			}
		});
	}
	public void ShowSentence(){
		post(new Runnable() {
			@Override
			public void run() {
				// Emptying _mThisWords is what makes OnReturn and GetWordGroup treat the sentence
				// view as current again.
				_mThisWords.RemoveAll();
				_mDlgRoot.removeAllViews();
				_mDlgRoot.addView(_mDlgScroll);
			}
		});
	}
	/*
	 * Stenograph Thread Run
	 */
	private boolean mThreadRun(int inTime) {
		// Reports the player's current string for highlighting, then advances the player by
		// inTime. The result is true when Run returns false, and StenoThreadRun discards it.
		mRunSpeakStr(_mSpeakPlayer.GetSpeakString());
		return !_mSpeakPlayer.Run(inTime);
	}
	
	/*
	 * Run Speak Str
	 */
	private void mRunSpeakStr(final String inStr) {
		// A change is detected by reference identity rather than String.equals, so an update is
		// posted only when the player hands back a different String object. The recolor goes
		// through post because it touches views.
		if (_mRunSpeakText != inStr) {
			_mRunSpeakText = inStr;
			post(new Runnable() {
				@Override
				public void run() {
					int n = _mBuffer.size();
					for(int i=0;i<n;i++){
						_mBuffer.get(i).RunSpeakStr(inStr);
					}
				}
			});
		}
		
	}

	/*
	 * Thread Runs
	 */
	public void StenoThreadRun(int inTime){
		mThreadRun(inTime);
	}
	
	/*
	 * Speak
	 */
	private void mSpeak(String[] inStr) {
		_mSpeakPlayer.Clear();
		_mSpeakPlayer.Add(inStr, 1, 200, 0);
	}
	private void mSpeak(String inStr) {
		_mSpeakPlayer.Clear();
		// Splits the text into sentences with JMM.strSubStringSentence and queues them through the
		// array overload, which clears the player again.
		mSpeak(JMM.strSubStringSentence(inStr));		
	}
	/*
	 * Show Popup Window
	 */
	private void mShowPopup(View inPosView, View inView){
		LinearLayout view = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The popup is focusable. With setOutsideTouchable and a background drawable set, a tap
		// outside dismisses it, and the click listener below dismisses it on a tap on the wrapper
		// itself.
		final PopupWindow popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		lp.setMargins(20, 5, 20, 5);

		view.setBackgroundResource(R.drawable.shape_rectangle_gray);
		
		view.addView(inView, lp);
		popWindow.setOutsideTouchable(true);
		popWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
		// Drops below the anchor view, shifted 50 pixels to the right.
		popWindow.showAsDropDown(inPosView, 50, 0);

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				popWindow.dismiss();
			}
		});

	}
	private void mShowPopup(View inView, String inStr ){
		Context ac = getContext();
		RDB db = _mListen.GetDB();
		
		// One word may translate to several entries, and each becomes an MDlgWord. When there is
		// none, only a toast appears; the click listener has already spoken the word before
		// calling here.
		RDBWord[] words = db.Translation(inStr);
		int n = words.length;
		if(n>0){
			LinearLayout layout = new LinearLayout(ac);
			layout.setOrientation(LinearLayout.VERTICAL);
			for(int i=0;i<n;i++){
				layout.addView(new MDlgWord(ac, words[i]));
			}
			mShowPopup(inView, layout);
		} else {
			JMM.Toast(ac, "沒有翻譯");
		}
	}

	/*
	 * View OnClickListen
	 */
	private final View.OnClickListener _mWordOnClickListen = new View.OnClickListener() {
		public void onClick(View v) {
			// Views with no tag do nothing. Otherwise the tag text is spoken and then looked up
			// for the popup.
			Object tag = v.getTag();
			if (tag != null) {
				String str = tag.toString();
				mSpeak(str);
				mShowPopup(v,str);
			}
		}
	};
	
	/*
	 * Sentence Array
	 */
	private class MDlgSentenceArray{
		/**
		 * Compared by identity in RunSpeakStr against the string the player is speaking.
		 */
		private final String _mStr;
		private static final int STOP_COLOR= Color.WHITE;
		private static final int RUN_COLOR = Color.YELLOW;
		/**
		 * Stays null until ToTextView runs, and RunSpeakStr does nothing while it is null or
		 * empty.
		 */
		private TextView[] _mDlgTextViews = null;
		public MDlgSentenceArray(Context inContext, String inStr){
			_mStr = inStr;
		}
		public TextView[] ToTextView(Context inContext){
			JMMStringArray csv = new JMMStringArray(_mStr).Split(" ");
			int n = csv.GetCount();
			TextView[] tvs = new TextView[n];
			// Each call replaces the stored array, so highlighting follows the most recently built
			// views.
			_mDlgTextViews = tvs;
			for(int i=0;i<n;i++){
				String word = csv.GetAt(i);
				TextView tv = _mUI.NewTextView(i, word+" "	, JMM.strLeaveEnglish(word)	, _mWordOnClickListen);
				tvs[i] = tv;
				tv.setGravity(Gravity.LEFT);
				tv.setOnLongClickListener(_mWordOnLongClickListener);
			}
			return tvs;
		}
		/**
		 * Field initializers run before the constructor body, so this listener already exists when
		 * ToTextView attaches it. Long-pressing any word speaks the whole sentence.
		 */
		private final OnLongClickListener _mWordOnLongClickListener =
				new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						mSpeak(_mStr);
						return true;
					}
				};
		/*
		 * Run
		 */
		public boolean RunSpeakStr(String inStr){
			// The cases are tested in order. An empty string turns every word white. This exact
			// sentence object turns every word yellow. Any other string turns yellow only the
			// words whose tag is that same object and turns the rest white. The method returns
			// true when inStr is this sentence object.
			boolean ret = false;
			if(!JMM.ArrayIsEmpty( _mDlgTextViews)){
				if(_mStr==inStr){
					ret = true;
				}
				int n  = _mDlgTextViews.length;
				if(JMM.strIsEmpty(inStr)){
					for(int i=0;i<n;i++){
						_mDlgTextViews[i].setTextColor(STOP_COLOR);
					}
				} else if(ret) {
					for(int i=0;i<n;i++){
						_mDlgTextViews[i].setTextColor(RUN_COLOR);
					}
				}else{
					for(int i=0;i<n;i++){
						if(inStr==_mDlgTextViews[i].getTag()){
							_mDlgTextViews[i].setTextColor(RUN_COLOR);
						}else{
							_mDlgTextViews[i].setTextColor(STOP_COLOR);
						}
					}
				}
				
			}
			return ret;
		}
	}
	
	/*
	 * Line 
	 */
	private class MDlgLine extends LinearLayout{
		/**
		 * Tool icons are laid out at 48 by 48 pixels.
		 */
		static final int imageSize = 48;
		private final RDBWord _mWord;
		private final LinearLayout _mDlgList;
		private final JMMStringArray _mEBuffer = new JMMStringArray();
		/**
		 * Holds the sentence split of the entry's English text, and _mDlgSentence[i] wraps
		 * _mSpeakStr[i].
		 */
		private final String[] _mSpeakStr;
		private final MDlgSentenceArray[] _mDlgSentence;
		private final View _mTranslation;
		
		final View.OnClickListener _mTranslationListen = new View.OnClickListener() {
			public void onClick(View v) {
				Object tag = v.getTag();
				if (!JMM.objNo(tag)) {
					// Splits the translation at full-width full stops and queues the pieces,
					// replacing whatever is playing.
					String[] str = tag.toString().split("。");
					if (!JMM.ArrayIsEmpty(str)) {
						_mSpeakPlayer.Clear();
						_mSpeakPlayer.Add(str, 0, 500, 200);
					}
				}
			}
		};
		
		public MDlgLine(Context inContext, RDBWord inWord){
			super(inContext);
			_mSpeakStr = JMM.strSubStringSentence(inWord.WordE());
			int n = _mSpeakStr.length;
			_mDlgSentence = new MDlgSentenceArray[n];
			for(int i=0;i<n;i++){
				_mDlgSentence[i] = new MDlgSentenceArray(inContext, _mSpeakStr[i]);
			}
			
			LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); //tools
			LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(imageSize, imageSize); //image
			{
				LinearLayout toolLayout = new LinearLayout(inContext);
				tlp.setMargins(5, 5, 5, 5);
				addView(toolLayout, tlp);
				toolLayout.setOrientation(VERTICAL);
				
				// _mToolsOnClickListen tells the icons apart by comparing the view id with these
				// drawable ids, so the play icon falls into the default case. That field is
				// declared below but is initialized before this constructor body runs. The
				// translation icon is added only when JMM.strIsTrue accepts WordC.
				toolLayout.addView(JMMDialog.NewToolImage(inContext, R.drawable.ic_play_arrow_white_48dp, _mToolsOnClickListen),new LayoutParams(ilp));
				toolLayout.addView(JMMDialog.NewToolImage(inContext, R.drawable.mm_word_white_48dp, _mToolsOnClickListen), new LayoutParams(ilp));
				if (JMM.strIsTrue(inWord.WordC())) {
					toolLayout.addView(JMMDialog.NewToolImage(inContext,
							R.drawable.mm_translation_white_48dp,
							_mToolsOnClickListen), new LayoutParams(ilp));
				}

			}
			{
				
				LinearLayout wordLayout = new LinearLayout(inContext);
				addView(wordLayout);
				wordLayout.setOrientation(VERTICAL);
				_mWord = inWord;
				_mDlgList  = new LinearLayout(inContext);
				_mDlgList.setOrientation(VERTICAL);
				wordLayout.addView(_mDlgList);

				TextView tv = _mUI.NewTextView(0, _mWord.WordC(),_mWord.WordC(),_mTranslationListen);
				wordLayout.addView(tv);
				tv.setGravity(Gravity.LEFT);
				_mTranslation  = tv;
				// The translation row starts hidden, and mShowTranslation toggles it.
				_mTranslation.setVisibility(GONE);
				
				mInitELayout(0);
			}
		}
		
				
		public void RunSpeakStr(String inStr){
			int n  = _mDlgSentence.length;
			for(int i=0;i<n;i++){
				_mDlgSentence[i].RunSpeakStr(inStr);
			}
		}

		private final View.OnClickListener _mToolsOnClickListen = new View.OnClickListener(){
			public void onClick(View inView){
				switch(inView.getId()){
	    		case R.drawable.mm_word_white_48dp:
	    			// Shows this row's words without dropping common ones; they replace the
	    			// sentence view until OnReturn or ShowSentence switches back.
	    			ShowWord(_mSpeakStr, false);
	    			break;
	    		case R.drawable.mm_translation_white_48dp:
	    			mShowTranslation();
	    			break;
	    		default:
	    			// The play icon lands here and queues all of this row's sentences.
	    			mSpeak(_mSpeakStr);
		    		break;
	    		}
	    	}
	    };

	    
	    private void mShowTranslation(){
	    	// Each tap toggles the translation line.
	    	if(View.GONE == _mTranslation.getVisibility()){
	    		_mTranslation.setVisibility(View.VISIBLE);
	    	}else{
	    		_mTranslation.setVisibility(View.GONE);
	    	}
	    }
		
		// Sentence to TextView
	    private void mInitELayout(int inMode){
			// _mDlgList is cleared first, so a second call rebuilds the row. Every sentence's word
			// views go into one shared wrap layout, so the sentences flow together.
			JMMDialogWrapLayout layout= new JMMDialogWrapLayout(getContext());
			int n = _mDlgSentence.length;
			_mDlgList.removeAllViews();
			_mDlgList.addView(layout);
			for(int i=0;i<n;i++){
				TextView[] tvs = _mDlgSentence[i].ToTextView(getContext());
				layout.addViews(tvs);
			}
			
		}
	}
	
	/*
	 * Word
	 */
	private class MDlgWord extends LinearLayout{
		private final RDBWord _mWord;
		public MDlgWord(Context inContext, RDBWord inWord){
			super(inContext);
			setOrientation(VERTICAL);
			
			_mWord = inWord;
			// Shows English above Chinese, with no tag or listener, so the popup content is
			// display only.
			addView(_mUI.NewTextView(0, _mWord.WordE(), null, null));
			addView(_mUI.NewTextView(0, _mWord.WordC(), null,null));
		}
	}
	
	
	
}
