/*
 * Shows the recorded test grades of one word group in a dialog list. Show reads the grades from
 * the group and, when there are none, only shows a message box. Otherwise it wraps an RDlgGrade,
 * whose ListView is driven by MGradeAdapter, in an AlertDialog. The adapter binds each grade to a
 * two-line row, reusing rows the list hands back.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.apis.JMM;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup.MTestGrade;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgGrade extends LinearLayout {

	/**
	 * The same array the adapter reads; nothing here changes it.
	 */
	private final MTestGrade[] _mGradeBuffer;
	private final ListView _mDlgList;
	private final RUI _mUI;	
	
	public RDlgGrade(Context inContext,RUI inUI, MTestGrade[] inGrade) {
		super(inContext);
		_mGradeBuffer = inGrade;
		_mUI = inUI;
		_mDlgList = new ListView(inContext);
		_mDlgList.setAdapter(NewAdapter());
		addView(_mDlgList);
	}
	
	private MGradeAdapter NewAdapter() {
		return new MGradeAdapter(_mGradeBuffer);
	}
	
	public static void Show(Context inContext,RUI inUI,RDBGroup inDBGroup) {
		final MTestGrade[] grades = inDBGroup.GetTestGrade();
		String strMsg = "【" + inDBGroup.NameC() + "】";
		// An empty grade array shows a message that the group has not been tested yet and asks for
		// a practice or challenge run; no dialog is built.
		if (grades.length <= 0) {
			JMM.MessageBox(inContext,strMsg + "沒有測驗過\r\n請進行【練習】或【大挑戰】吧");
		} else {
			final RDlgGrade dlg = new RDlgGrade(inContext, inUI, grades);
			AlertDialog.Builder builder = new AlertDialog.Builder(inContext);			
			builder.setView(dlg);
			builder.setTitle(strMsg + "成績列表...");
			builder.create().show();
		}
	}
	
	class MGradeAdapter extends BaseAdapter {

		private final MTestGrade[] _mGrade;
		
		public MGradeAdapter(MTestGrade[] inGrade) {
			_mGrade = inGrade;
		}
		
		@Override
		public int getCount() {
			return _mGrade.length;
		}

		@Override
		public Object getItem(int position) {
			// Rows are bound from the array directly, so no item object is exposed.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MView view;
			if (null==convertView) {
				view = new MView(getContext());
			} else {
				// Recycled rows come only from this adapter, so the cast holds.
				view = (MView)convertView;
			}
			view.SetData(_mGrade[position]);
			return view;
		}
		
		private class MView extends LinearLayout {

			private final TextView _mDlgGrade;
			private final TextView _mDlgData;
			
			public MView(Context context) {
				super(context);
				setOrientation(LinearLayout.VERTICAL);
				_mDlgData = _mUI.NewTextView(0, null, null, null);
				_mDlgGrade = _mUI.NewTextView(0, null, null, null);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// Indents the grade lines under the date line.
				llp.leftMargin=40;
				addView(_mDlgData);
				addView(_mDlgGrade,llp);
				_mDlgGrade.setGravity(Gravity.LEFT);
				_mDlgData.setGravity(Gravity.LEFT);
				_mDlgData.setSingleLine();
				_mDlgData.setTextColor(Color.GRAY);
			}
			
			public void SetData(MTestGrade inGrade) {
				// Top line: day and time; below it, the mode name, then PIStr and the score in
				// parentheses on a second line.
				_mDlgData.setText(inGrade._mDay+"　"+inGrade._mTime);
				_mDlgGrade.setText(inGrade.ModeName()+"\r\n" + inGrade.PIStr() + "　" + "("+inGrade.Score()+")");
			}
			
		}
		
	}//MGradeAdapter
	
}//Grade
