/*
 * Holds the options for a simulated dictation test, which the dialog's own text describes as
 * teacher-reads, student-writes on paper and not scored. The options are speaking mode, question
 * count, answer time, English hint mode, and whether Chinese and English are shown. The
 * constructor loads them from a private SharedPreferences file, and Save writes them back.
 * ShowDialog puts the inner MDialog form in a scroll view inside an AlertDialog. On OK the form
 * copies widget state into the outer fields, they are saved, and then the caller's callback runs
 * and reads them through the getters; Cancel changes nothing.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMMDialog;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBWord;

public class RDlgWriteOption {
    public static final int[] TEST_COUNT = RConfig.TestCount();
    public static final String[] SPEAK_MODE_STR = RDBWord.SPEAK_MODE_STR;
    public static final String[] NEXT_TIME_STR = RDBWord.NEXT_TIME_STR;
    public static final String[] HELP_STR = RDBWord.HELP_STR;
    public interface RDlgWriteOption_OnOk { void OnOk(); }
    /**
     * Separate preferences file from RDlgTestOption; both use an "_mCount" key, and the file name
     * keeps them from sharing a value.
     */
    private static final String KEY = "RDlgWriteOption";

    /**
     * Default count is TEST_COUNT[2], so that array needs at least three entries; the stored value
     * is the count itself.
     */
    private int _mCount = TEST_COUNT[2];
    private int _mSpeakMode = 0;
    private boolean _mIsShowC = true;
    private boolean _mIsShowE = false;
    /**
     * Stored as the spinner position times NEXT_TIME_RANGE, not as the position.
     */
    private int _mNextTime = 0;
    private int _mHelp = 0;
    
    public RDlgWriteOption(Context inContext) {
        SharedPreferences sp = inContext.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        _mCount = sp.getInt("_mCount", _mCount);
        _mSpeakMode = sp.getInt("_mSpeakMode", _mSpeakMode);
        _mNextTime = sp.getInt("_mNextTime", _mNextTime);
        _mIsShowC = sp.getBoolean("_mIsShowC", _mIsShowC);
        _mIsShowE = sp.getBoolean("_mIsShowE", _mIsShowE);
        _mHelp = sp.getInt("_mHelp", _mHelp);
    }

    public void Save(Context inContext) {
        SharedPreferences.Editor edit = inContext.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        edit.putInt("_mCount", _mCount);
        edit.putInt("_mSpeakMode", _mSpeakMode);
        edit.putInt("_mNextTime", _mNextTime);
        edit.putBoolean("_mIsShowC", _mIsShowC);
        edit.putBoolean("_mIsShowE", _mIsShowE);
        edit.putInt("_mHelp", _mHelp);
        edit.commit();
    }
    
    public int SpeakMode() {
        return _mSpeakMode;
    }
    
    public int Count() {
        return _mCount;
    }
    
    public int NextTime() {
        return _mNextTime;
    }
    
    public boolean IsShowC() {
        return _mIsShowC;
    }
    
    public boolean IsShowE() {
        return _mIsShowE;
    }
    
    public int HelpMode() {
        return _mHelp;
    }
    
    /**
     * Unlike RDlgTestOption.ShowDialog there is no group check here, so the dialog is shown every
     * time.
     */
    public void ShowDialog(final Context inContext, final RDlgWriteOption_OnOk inListen) {
        final MDialog view = new MDialog(inContext);
        AlertDialog.Builder builder = new AlertDialog.Builder(inContext);
        final DialogInterface.OnClickListener okListen = new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) { 
                 view.OnOk();
                 Save(inContext);
                 inListen.OnOk(); }};
        // Wrapped in a scroll view so the long form, with its intro text, four spinners and two
        // checkboxes, can scroll inside the dialog.
        builder.setView(JMMDialog.NewScrollView(view));
        builder.setPositiveButton("確定(OK)", okListen);
        builder.setNegativeButton("取消(Cancel)", null);
        builder.show();
    }
    
    private class MDialog extends LinearLayout {
        private final Spinner _mDlgSpeakMode;
        private final Spinner _mDlgCount;
        private final Spinner _mDlgNextTime;
        /**
         * Step between answer-time choices: position p maps to p * 5 when saved and back to a
         * position by integer division when shown.
         */
        private final int NEXT_TIME_RANGE = 5;
        private final Spinner _mDlgHelp;
        private final CheckBox _mDlgIsShowC;
        private final CheckBox _mDlgIsShowE;
        public MDialog(Context inContext) {
            super(inContext);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(10, 0, 10, 20);
            // SpeakMode indexes SPEAK_MODE_STR to pick the shown choice, so it must be a valid
            // position; help mode is passed as a position and count as its value.
            _mDlgSpeakMode = JMMDialog.NewSpinner(inContext, SPEAK_MODE_STR, SPEAK_MODE_STR[_mSpeakMode]);
            _mDlgCount = JMMDialog.NewSpinner(inContext, "%d 題", TEST_COUNT, _mCount);
            // Converts the stored time back to a position, e.g. 15 / 5 gives position 3; a value
            // that is not a multiple of 5 rounds down, so 17 also gives 3.
            _mDlgNextTime = JMMDialog.NewSpinner(inContext, NEXT_TIME_STR, _mNextTime / NEXT_TIME_RANGE);
            _mDlgHelp = JMMDialog.NewSpinner(inContext, HELP_STR, _mHelp);
            _mDlgIsShowC = new CheckBox(inContext);
            _mDlgIsShowE = new CheckBox(inContext);
            
            setOrientation(VERTICAL);
            
            TextView tv;
            // Title and explanation are styled after being added; the explanation is added with
            // lp, so it gets the same side and bottom margins as the spinners.
            tv = JMMDialog.NewTextView(inContext, 0, "自我聽寫模擬測驗", null, null);
            addView(tv);
            tv.setTextSize(20);
            tv.setTextColor(Color.WHITE);
            tv = JMMDialog.NewTextView(inContext, 0, 
                    "這項測驗是模擬聽寫測驗，也就是【老師唸、學生寫】的聽寫方式進行，所以請先準備好紙與筆，答題時請寫在紙上，在測驗結束時請自行對照答案。\r\n" +
                            "此項模擬測驗不會計入成績", null, null);
            addView(tv, lp);
            tv.setPadding(20, 0, 20, 20);
            tv.setTextSize(16);
            tv.setTextColor(Color.WHITE);

            addView(JMMDialog.NewTextView(inContext, 0, "發音方式", null, null));
            addView(_mDlgSpeakMode, lp);
            addView(JMMDialog.NewTextView(inContext, 0, "題目數", null, null));
            addView(_mDlgCount, lp);
            addView(JMMDialog.NewTextView(inContext, 0, "答題時間", null, null));
            addView(_mDlgNextTime, lp);
            addView(JMMDialog.NewTextView(inContext, 0, "英文提示", null, null));
            addView(_mDlgHelp, lp);
            
            _mDlgIsShowC.setText("顯示中文");
            _mDlgIsShowC.setChecked(_mIsShowC);
            addView(_mDlgIsShowC);
            
            _mDlgIsShowE.setText("顯示英文");
            _mDlgIsShowE.setChecked(_mIsShowE);
            addView(_mDlgIsShowE);
        }
        
        public void OnOk() {
            // Position p stores TEST_COUNT[p], so the count spinner's order must match that array.
            _mCount = TEST_COUNT[_mDlgCount.getSelectedItemPosition()];
            _mSpeakMode = _mDlgSpeakMode.getSelectedItemPosition();
            // E.g. position 3 is stored as 15, which the constructor's division turns back into
            // position 3 next time.
            _mNextTime = _mDlgNextTime.getSelectedItemPosition() * NEXT_TIME_RANGE;
            _mIsShowE = _mDlgIsShowE.isChecked();
            _mIsShowC = _mDlgIsShowC.isChecked();
            _mHelp = _mDlgHelp.getSelectedItemPosition();
        }
    }
}
