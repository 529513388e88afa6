/*
 * Holds the test settings: question mode, question count, and whether the correct answer is spoken
 * after a wrong one. The constructor loads them from a private SharedPreferences file, and Save
 * writes them back. ShowDialog builds an AlertDialog around the inner MDialog form. On OK the form
 * copies its widget state into the outer fields, the fields are saved, and only then does the
 * caller's callback run, so it sees the new values through Mode, Count and IsErrSpeakAss; Cancel
 * leaves every field untouched.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMDialog;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;

public class RDlgTestOption {
    public static final int[] TEST_COUNT = RConfig.TestCount();
    public static final String[] TEST_MODE = RDBWord.MODE_STR;
    public interface RDlgTestOption_OnOk { void OnOk(); }
    /**
     * Name of the preferences file; the entry keys inside it overlap with RDlgWriteOption's, so
     * this separate file name is what keeps the two sets apart.
     */
    private static final String KEY = "RDlgTestOption";

    /**
     * Default count is the third entry of TEST_COUNT, so that array needs at least three entries;
     * the stored value is the count itself, not a spinner position.
     */
    private int _mCount = TEST_COUNT[2];
    private int _mMode = 0;
    private boolean _mErrSpeakAss = true;

    public RDlgTestOption(Context inContext) {
        SharedPreferences sp = inContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        _mCount = sp.getInt("_mCount", _mCount);
        _mMode = sp.getInt("_mMode", _mMode);
        _mErrSpeakAss = sp.getBoolean("_mErrSpeakAss", _mErrSpeakAss);
    }

    public void Save(Context inContext) {
        SharedPreferences.Editor edit = inContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        edit.putInt("_mCount", _mCount);
        edit.putInt("_mMode", _mMode);
        edit.putBoolean("_mErrSpeakAss", _mErrSpeakAss);
        // commit writes synchronously before returning, so a new instance built right after reads
        // these values.
        edit.commit();
    }
    
    public int Mode() {
        return _mMode;
    }
    
    public int Count() {
        return _mCount;
    }
    
    public boolean IsErrSpeakAss() {
        return _mErrSpeakAss;
    }
    
    public void ShowDialog(final Context inContext, final RDBGroup inGroup, final RDlgTestOption_OnOk inListen) {
        // Groups loaded from the SD card are refused with a message box and no dialog is shown, so
        // the callback never runs for them.
        if (inGroup.IsSD()) {
            JMM.MessageBox(inContext, "SD卡載入的字庫不支援【練習】與【大挑戰】");
            return;
        }
        
        final MDialog view = new MDialog(inContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(inContext);
        // Order matters: fields are updated before Save persists them, and Save runs before the
        // caller's callback reads them.
        final DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) { 
                 view.OnOk();
                 Save(inContext);
                 inListen.OnOk(); }};
        builder.setView(view);
        builder.setPositiveButton("確定(OK)", okListen);
        builder.setNegativeButton("取消(Cancel)", null);
        builder.show();
    }
    
    private class MDialog extends LinearLayout {
        private final Spinner _mDlgMode;
        private final Spinner _mDlgCount;
        private final CheckBox _mDlgErrSpeakAss;
        public MDialog(Context inContext) {
            super(inContext);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 20);
            // The stored mode is used as an index into TEST_MODE, so it must be a valid position;
            // the count spinner instead receives the stored count value.
            _mDlgMode = JMMDialog.NewSpinner(inContext, TEST_MODE, TEST_MODE[_mMode]);
            _mDlgCount = JMMDialog.NewSpinner(inContext, "%d 題", TEST_COUNT, _mCount);
            _mDlgErrSpeakAss = new CheckBox(inContext);
            
            setOrientation(VERTICAL);
            addView(JMMDialog.NewTextView(inContext, 0, "出題方式", null, null));
            addView(_mDlgMode, lp);
            addView(JMMDialog.NewTextView(inContext, 0, "題目數", null, null));
            addView(_mDlgCount, lp);
            
            _mDlgErrSpeakAss.setText("答錯時唸正確答案");
            _mDlgErrSpeakAss.setChecked(_mErrSpeakAss);
            addView(_mDlgErrSpeakAss);
        }
        
        public void OnOk() {
            // Spinner position p stores TEST_COUNT[p], so the count spinner's order must match
            // TEST_COUNT; the mode is kept as its bare position.
            _mCount = TEST_COUNT[_mDlgCount.getSelectedItemPosition()];
            _mMode = _mDlgMode.getSelectedItemPosition();
            _mErrSpeakAss = _mDlgErrSpeakAss.isChecked();
        }
    }
}
