/*
 * Shows an array of words as a scrolling list where each row has the English word above its
 * Chinese meaning. MGroupAdapter creates or reuses an MView row per position and fills it from the
 * word array. Tapping a row, or calling Pos, stores the selected word in _mSelTag and recolors
 * rows so the selected one is yellow and the rest light gray. Tapping also speaks the English word
 * unless SetSpeak(false) was called.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.apis.JSpeak.JSpeakEngine;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgWordViewList extends ListView
{
    protected final RUI _mUI;
    private final RDBWord[] _mDBWords;
    /**
     * Selected word, compared by reference with each row's word; null means no row is highlighted.
     */
    private Object _mSelTag = null;
    private boolean _mNoSpeak = false;
    /**
     * One listener shared by all rows; each row sets its tag to itself, so the tag leads back to
     * the row whose word should be spoken.
     */
    private final OnClickListener _mOnClickListener = new OnClickListener() {
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof MView) {
                MView mv = (MView)tag;
                mv.Speak();
            }
        }
    };
    class MView extends LinearLayout {
        private RDBWord _mWord = null;
        private final TextView _mDlgE = _mUI.NewTextView(0, null, null, null);
        private final TextView _mDlgC = _mUI.NewTextView(0, null, null, null);
        
        public MView(Context context) {
            super(context);
            
            setOrientation(VERTICAL);
            setPadding(10, 10, 10, 10);
            addView(_mDlgE);
            addView(_mDlgC);
            setOnClickListener(_mOnClickListener);
            setTag(this);
        }
        
        public void SetData(RDBWord inWord) {
            _mWord = inWord;
            _mDlgC.setText(_mWord.WordC());
            _mDlgE.setText(_mWord.WordE());
            InitColor();
        }
        
        public void Speak() {
            // When speaking is off a tap does nothing at all, so the highlight does not move
            // either.
            if (!_mNoSpeak) {
                JSpeakEngine.SpeakLanguage(1);
                JSpeakEngine.SpeakText(_mWord.WordE());
                mListUpdata(_mWord);
            }
        }
        
        /**
         * Called from SetData as well as InitList, so a recycled row picks up the right color when
         * scrolled into view even though InitList only reaches rows currently on screen.
         */
        public void InitColor() {
            final int color;
            if (_mSelTag != _mWord) {
                color = Color.LTGRAY;
            }
            else {
                color = Color.YELLOW;
            }
            _mDlgC.setTextColor(color);
            _mDlgE.setTextColor(color);
        }
        
        /**
         * GONE rather than INVISIBLE, so the hidden Chinese line takes no space in the row.
         */
        public void ShowC(boolean isShow) {
            if (isShow)
                _mDlgC.setVisibility(View.VISIBLE);
            else
                _mDlgC.setVisibility(View.GONE);
        }
    }
    
    public RDlgWordViewList(RUI inUI, RDBWord[] inDBWords) {
        super(inUI.GetActivity());
        _mUI = inUI;
        _mDBWords = inDBWords;
        
        setAdapter(new MGroupAdapter());
    }
    
    public void SetSpeak(boolean isSpeak) {
        _mNoSpeak = !isSpeak;
    }
    
    public void Show(boolean isShow) {
        if (isShow) {
            setVisibility(View.VISIBLE);
        }
        else {
            setVisibility(View.GONE);
        }
    }
    
    /**
     * An index at or beyond the array length is ignored; otherwise the list scrolls toward the
     * word and highlights it without speaking it.
     */
    public void Pos(int inIndex) {
        if (inIndex < _mDBWords.length) {
            final RDBWord word = _mDBWords[inIndex];
            smoothScrollToPosition(inIndex);
            mListUpdata(word);
        }
    }
    
    private void mListUpdata(Object inTag) {
        _mSelTag = inTag;
        InitList();

    }
    
    /**
     * Only on-screen rows exist as child views, so only they are recolored here; the rest get
     * their color when the adapter binds them.
     */
    public void InitList() {
        final int n = getChildCount();
        for(int i=0; i<n; ++i) {
            final View v = getChildAt(i);
            if (v instanceof MView) {
                final MView cv = (MView)v;
                cv.InitColor();
            }
        }
    }
    
    class MGroupAdapter extends BaseAdapter {
        public int getCount() {
            return _mDBWords.length;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final MView view;
            // A non-null convertView is cast to MView, since this adapter only ever creates MView
            // rows.
            if (convertView == null) {
                view = new MView(_mUI.GetActivity());
            }
            else {
                view = (MView)convertView;
            }
            final RDBWord tag = _mDBWords[position];
            view.SetData(tag);
            return view;
        }
    }
}
