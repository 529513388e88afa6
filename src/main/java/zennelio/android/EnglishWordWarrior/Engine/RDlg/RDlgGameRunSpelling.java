/*
 * Builds a spelling quiz as a row of letter boxes, one per character of the quiz word. It tracks
 * the typed answer as a string whose length is the index of the next box to fill. SetQuiz rebuilds
 * the boxes, OnAss fills them in order and skips boxes that need no input, and GetAssItems
 * supplies choices for what is still missing. IsOk, ShowAss, ShowHelp and SetFocus then read or
 * recolor the boxes. The answer string and the box list must stay aligned, so SetQuiz has to run
 * before letters are entered.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.android.apis.JMM;

import java.util.ArrayList;
import java.util.List;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

class RDlgGameRunSpelling extends FrameLayout {
    
	private final RUI 			_mUI;
	private final LinearLayout 	_mDlgRoot;
	/**
	 * One box per quiz character, in order; box i matches character i of _mSpellingQuiz.
	 */
	private final List<MDlgItem>_mDlgBuffer = new ArrayList<MDlgItem>();
	private int 				_mTestMode;
	private String 				_mSpellingQuiz = "";
	/**
	 * Letters entered so far; its length is both the count of filled boxes and the index of the
	 * box to focus.
	 */
	private String 				_mSpellingAss = "";
	
	public RDlgGameRunSpelling(Context context, RUI inUI,
			int inTestMode) {
		super(context);
		_mTestMode = inTestMode;
		_mUI = inUI;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL|Gravity.TOP;
		_mDlgRoot = new LinearLayout(context);
		_mDlgRoot.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(_mDlgRoot,lp);
	}
	
	private final Runnable _mRunnable = new Runnable() {
		@Override
		public void run() {
			final int n = _mDlgBuffer.size();
			for (int i=0;i<n;i++) {
				final MDlgItem item = _mDlgBuffer.get(i);
				final ViewGroup.LayoutParams lp = item.getLayoutParams();
				if (lp==null) break;
				lp.width=item.getWidth();
				item.setLayoutParams(lp);
			}
		}
	};
	
	public void SetFocus() {
		final int n = _mDlgBuffer.size();
		// Example: with "ca" entered for "cat", box 2 is highlighted and the others are dimmed.
		final int sel = _mSpellingAss.length();
		for (int i=0;i<n;i++) {
			_mDlgBuffer.get(i).SetFocus(i==sel);
		}
	}
	
	public void ShowHelp() {
		// n is the last box index, so the checks below need at least three boxes.
		final int n = _mDlgBuffer.size() - 1;
		if (n > 1) {
			// Mode A reveals each box whose quiz letter is not one of a, e, i, o, u or y, leaving
			// the vowels to guess.
			if (RDBWord.MODE_SPELLING_A==_mTestMode) {
				final char[] ch = _mSpellingQuiz.toLowerCase().toCharArray();
				for (int i = 0;i <= n;i++) {
					if ("aeiouy".indexOf(ch[i]) >= 0) {
						
					} else {
						_mDlgBuffer.get(i).ShowHelp();
					}
				}
			} else if (RDBWord.MODE_SPELLING_B==_mTestMode) {
				// Mode B reveals the first box, and also the last one when the word has four or
				// more characters.
				_mDlgBuffer.get(0).ShowHelp();
				if (n >= 3) {
					_mDlgBuffer.get(n).ShowHelp();
				}
			}
		}
	}
	
	public void ShowAss() {
		final int n = _mDlgBuffer.size();
		for (int i = 0;i < n;i++) {
			_mDlgBuffer.get(i).ShowAss();
		}
	}
	
	
	public boolean IsOk() {
		final int n = _mDlgBuffer.size();
		for (int i = 0;i < n;i++) {
			if (!_mDlgBuffer.get(i).IsOk()) return false;
		}
		return true;
	}
	
	public String[] GetAssItems() {
		final int qlen = _mSpellingQuiz.length();
		final int alen = _mSpellingAss.length();
		// Example: quiz "apple" with "ap" entered passes "ple" and false; once every box is
		// filled, null is returned.
		if (qlen > alen) {
			return RDBWord.SpellingAssItem(_mTestMode, _mSpellingQuiz.substring(alen),alen == 0);
		} else {
			return null;
		}
	}
	
	public void OnAss(String inChar) {
		if (!JMM.strIsEmpty(inChar)) {
			final int n = _mSpellingAss.length();
			// Characters past the last box are dropped; each accepted character fills the next box
			// and extends the answer string.
			if (n < _mDlgBuffer.size()) {
				final int kn = inChar.length();
				for (int k=0;k<kn;k++) {
					final int nid = k + n;
					if (nid >= _mDlgBuffer.size()) break;						
					final char ch = inChar.charAt(k);
					_mDlgBuffer.get(nid).OnAss(ch);
					_mSpellingAss += ch;
				}
				// mOnNextChar may call OnAss again, so a run of boxes that need no input is filled
				// in one chain, e.g. the "-" in "ice-cream" right after "ice".
				mOnNextChar();
			}
		}
	}
	
	private void mOnNextChar() {
		final int n = _mSpellingAss.length();
		if (n < _mDlgBuffer.size()) {
			final MDlgItem item = _mDlgBuffer.get(n);
			// Boxes holding a character JMM.charIsEN rejects are filled with that character and
			// are never typed.
			if (item.No()) {
				OnAss(item.AssToStr());
			}
		}
	}
	
	public void SetQuiz(int inTestMode,String inQuiz) {
		_mTestMode = inTestMode;
		_mSpellingQuiz = inQuiz;
		_mSpellingAss = "";
		_mDlgRoot.removeAllViews();
		_mDlgBuffer.clear();
		final int n = inQuiz.length();
		for (int i = 0;i < n;i++) {
			final MDlgItem item = new MDlgItem(getContext(),inQuiz.charAt(i));
			_mDlgRoot.addView(item);
			_mDlgBuffer.add(item);
		}
		// Leading boxes that take no input are passed, so the first typed letter goes to the first
		// English box.
		mOnNextChar();
	}
	
	/**
	 * One character box: a help line on top, the answer letter in the middle and an underline mark
	 * below.
	 */
	private class MDlgItem extends LinearLayout {

		private final TextView _mDlgT;
		private final TextView _mDlgB;
		private final TextView _mDlgHelp;
		/**
		 * Expected character; _mSel holds what was entered and starts at 0.
		 */
		private final char _mAss;
		private char _mSel;
		private final boolean _mNo;
		private final String UNDERLINE_MARK = "\u00AF";
		
		public MDlgItem(Context context,char inAss) {
			super(context);
			_mAss = inAss;
			_mSel = 0;
			setOrientation(LinearLayout.VERTICAL);
			_mDlgT = _mUI.NewTextView(0,String.valueOf(_mAss), null,null);
			_mDlgB = _mUI.NewTextView(0,UNDERLINE_MARK, null,null);
			_mDlgHelp = _mUI.NewTextView(0,"?",null,null);
			// Near-zero alpha keeps the expected letter invisible while it still sizes the box to
			// that letter's width.
			_mDlgT.setAlpha(0.01f);
			_mDlgT.setTextColor(Color.BLACK);
			addView(_mDlgHelp);
			addView(_mDlgT);
			addView(_mDlgB);
			final float fontSize = _mUI.Font().Title();
			_mDlgHelp.setTextSize(fontSize);
			_mDlgT.setTextSize(fontSize);
			_mDlgB.setTextSize(fontSize);
			_mDlgHelp.setTextColor(Color.LTGRAY);
			// Such boxes are prefilled and show their character at once; OnAss and ShowHelp here
			// are this box's own methods.
			_mNo = !JMM.charIsEN(inAss);
			if (_mNo) {
				OnAss(inAss);
				ShowHelp();
			}
		}
		
		public boolean No() {
			return _mNo;
		}
		
		public void OnAss(char inAss) {
			_mSel = inAss;
			_mDlgT.setAlpha(1.0f);
			_mDlgT.setTextColor(Color.WHITE);
			_mDlgT.setText(String.valueOf(inAss));
		}
		
		public void ShowAss() {
			// Correct entries turn light gray and wrong ones red, and the help line then shows the
			// expected letter in yellow.
			final boolean ok = IsOk();
			if (ok) {
				_mDlgT.setTextColor(Color.LTGRAY);				
				_mDlgB.setTextColor(Color.LTGRAY);				
			} else {
				_mDlgB.setTextColor(0xFFC04040);
				_mDlgT.setTextColor(0xFFC04040);
			}
			ShowHelp();
			_mDlgHelp.setTextColor(Color.YELLOW);
		}
		
		public void ShowHelp() {
			_mDlgHelp.setText(String.valueOf(_mAss));
			_mDlgHelp.setTextColor(Color.LTGRAY);
		}
		
		public String AssToStr() {
			return String.valueOf(_mAss);
		}
		
		public boolean IsOk() {
			// Compares the entered character with the expected one through JMM.charIsEquals.
			return JMM.charIsEquals(_mSel, _mAss);
		}
		
		public void SetFocus(boolean isFocus) {
			if (isFocus) {
				_mDlgB.setTextColor(Color.YELLOW);
				_mDlgHelp.setTextColor(Color.YELLOW);
			} else {
				_mDlgB.setTextColor(Color.GRAY);
				_mDlgHelp.setTextColor(Color.LTGRAY);				
			}
		}
		
	}//MDlg		

}
