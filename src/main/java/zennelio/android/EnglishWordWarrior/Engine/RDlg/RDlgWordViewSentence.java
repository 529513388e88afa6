/*
 * A layout for one word group that holds a scroll view wrapping a JMMDialogWrapLayout root.
 * mSetMode replaces _mBase with the group's ToCSV result for a given mode.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.content.Context;
import android.widget.LinearLayout;

import com.example.android.apis.JMMDialog;
import com.example.android.apis.JMMDialogWrapLayout;
import com.example.android.apis.JMMStringArray;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgWordViewSentence extends LinearLayout
{
    private final RUI _mUI;
    private final RDBGroup _mDBGroup;
    private final Context _mContext;
    private final JMMDialogWrapLayout _mDlgRoot;
    /**
     * Starts as an empty JMMStringArray and is replaced, not appended to, by mSetMode.
     */
    private JMMStringArray _mBase = new JMMStringArray();
    
    public RDlgWordViewSentence(RUI inUI, RDBGroup inDBGroup) {
        super(inUI.GetActivity());
        _mContext = inUI.GetActivity();
        _mUI = inUI;
        _mDBGroup = inDBGroup;
        
        _mDlgRoot = new JMMDialogWrapLayout(_mContext);
        addView(JMMDialog.NewScrollView(_mDlgRoot));
    }
    
    private void mSetMode(int inMode) {
        _mBase = _mDBGroup.ToCSV(inMode);
    }
}
