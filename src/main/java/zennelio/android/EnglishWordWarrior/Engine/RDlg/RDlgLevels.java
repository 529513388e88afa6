/*
 * Lists the word groups of the selected level set under a tappable header that names the set. The
 * constructor builds the header and a ListView fed by MGroupAdapter, then posts mInitDialog, which
 * positions both from rectangles in the CSV and scrolls to the last used group. SelectDB and
 * SelectSD swap the group source through dialogs and then rebuild the adapter. Tapping an open row
 * hands its group to the listener's OnStenoStart, and a row's grade button opens RDlgGrade.
 * _mLastGroup, read by the rows and by ToLastView, marks the highlighted group.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDB;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroupBuffer;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgLevels extends FrameLayout {

	private final REngineListen _mListen;
	private final RUI _mUI;
	private final JMMStringArray _mCSV;
	/**
	 * Compared by reference with each row's group to pick the yellow highlight; refreshed whenever
	 * the adapter is rebuilt.
	 */
	private RDBGroup _mLastGroup;
	private final LinearLayout _mDlgRoot;
	private final TextView _mDlgDBName;
	private final ListView _mDlgList;
	
	public RDlgLevels(REngineListen inListen,JMMStringArray inCSV) {
		super(inListen.GetActivity());
		final Activity ac = inListen.GetActivity();
		_mListen = inListen;
		_mUI = inListen.GetUI();
		_mCSV = inCSV;
		_mLastGroup = _mListen.GetDB().GetLastGroup();
		_mDlgRoot = new LinearLayout(ac);
		_mDlgRoot.setOrientation(LinearLayout.VERTICAL);
		addView(_mDlgRoot);
		_mDlgDBName = _mUI.NewTextView(0, "", null, _mDlgDBNameOnClickListener);
		_mDlgDBName.setTextColor(Color.YELLOW);
		addView(_mDlgDBName);
		_mDlgList = new ListView(ac);
		_mDlgList.setAdapter(new MGroupAdapter());
		_mDlgRoot.addView(_mDlgList);
		setBackgroundColor(0x05000000);
		// Deferred to the view's message queue, so positioning runs after the constructor has
		// returned.
		post(new Runnable() {
			@Override
			public void run() {
				mInitDialog();
			}
		});
	}

	
	private final OnClickListener _mDlgDBNameOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			SelectDB();
		}
	};
	
	public void SelectDB() {
		// View.post runs the dialog on the UI thread, whichever thread calls this.
		post(new Runnable() {
			@Override
			public void run() {
				mSelectDB();
			}
		});
	}
	
	private void mSelectDB() {
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	final RDB db = _mListen.GetDB();
            	// which is the tapped item's index in the GetLevelsName array, and SelectLevels
            	// receives it unchanged.
            	db.SelectLevels(which);
            	_mDlgDBName.setText(db.GetLastLevelName());
            	// The group list changed, so the adapter and the highlight are rebuilt.
            	mResetAdapter();
            	_mListen.GetSound().PlayBN();
            }
        };
        
		final RDB db = _mListen.GetDB();
        String[] items = db.GetLevelsName();
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setItems(items,listener);
		builder.setTitle("請選擇...");
		builder.create().show();
		_mListen.GetSound().PlayBN();
	}
	
	
	public void SelectSD() {
		post(new Runnable() {
			@Override
			public void run() {
				mSelectSD();
			}
		});		
	}
	
	private void mSelectSD() {
		RDlgSelectSD.RDlgSelectSDListen listen = new RDlgSelectSD.RDlgSelectSDListen() {
			@Override
			public void RDlgSelectSDListen_OnOk(RDBGroupBuffer inBuffer) {
				mResetAdapter();
				_mDlgDBName.setText(inBuffer.Name());
				_mListen.GetSound().PlayBN();
			}
		};
		// RDlgSelectSD calls OnOk with the chosen buffer, whose name becomes the header text.
		RDlgSelectSD.SDList(_mListen.GetDB(),_mUI.GetActivity(), listen);
		_mListen.GetSound().PlayBN();		
	}
	
	/**
	 * A new adapter is set because MGroupAdapter copies GetGroups() only once, in its constructor.
	 */
	private void mResetAdapter() {
		post(new Runnable() {
			@Override
			public void run() {
				_mLastGroup = _mListen.GetDB().GetLastGroup();
				_mDlgList.setAdapter(new MGroupAdapter());
			}
		});
	}
	
	public void ToLastView() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				final RDB db = _mListen.GetDB();
				// Leaves three rows above the last group: index 5 selects row 2; any index below 3
				// leaves the scroll as it is.
				int nid = db.GetGroupIndex(_mLastGroup) - 3;
				if (nid >=0 ) _mDlgList.setSelection(nid);
				_mDlgDBName.setText(db.GetLastLevelName());
			}
		},100);
	}

	private void mInitDialog() {
		JOpenGLImage img = new JOpenGLImage();
		// The one image object is loaded with the list rectangle and applied, then loaded with the
		// header rectangle and applied, so each SetPos must follow its own load.
		img.LoadRectCSV16(_mCSV,"LIST_POS");
		_mUI.SetPos(_mDlgList, img);
		img.LoadRectCSV16(_mCSV,"DB_NAME_POS");
		_mUI.SetPos(_mDlgDBName, img);
		ToLastView();
	}
	
	
	class MGroupAdapter extends BaseAdapter {

		/**
		 * Snapshot of the groups when the adapter is created; later database changes need a new
		 * adapter.
		 */
		private final RDBGroup[] _mBuffer;

		public MGroupAdapter() {
			super();
			_mBuffer = _mListen.GetDB().GetGroups();
		}
		
		@Override
		public int getCount() {
			return _mBuffer.length;
		}
		
		private final OnClickListener _mOnClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
            	Object tag = v.getTag();
            	// Each row is its own tag, which is how the tapped view leads back to its group.
            	if (tag instanceof MView) {
            		MView mv = (MView)tag;
            		RDBGroup group = mv.Group();
            		// A closed group shows its reason and plays the error sound; an open one
            		// starts the session through the listener.
            		if (group.NoOpen()) {
            			JMM.MessageBox(getContext(), group.NoOpenStr());
            			_mListen.GetSound().PlayErr();					
            		} else {
            			_mListen.GetSound().PlayBN();
            			_mListen.OnStenoStart(group);
            		}
            	}
            }
        };
		
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MView view;
			if (convertView==null) {
				view = new MView(_mUI.GetActivity());				
			} else {
				// Recycled rows come only from this adapter, so the cast holds.
				view = (MView)convertView;
			}
			view.SetData(_mBuffer[position]);
			return view;			
		}
		
		class MView extends LinearLayout {

			private RDBGroup _mGroup = null;
			private final TextView _mDlgName;
			private final TextView _mDlgData;
			private final Button _mDlgGrade;
			public MView(Context context) {
				super(context);
				setOrientation(LinearLayout.VERTICAL);
				setPadding(0, 5, 0, 5);
				_mDlgName = _mUI.NewTextView(0, null, null, null);
				_mDlgData = _mUI.NewTextView(0, null, null, null);
				_mDlgGrade = new Button(context);
				// Hidden until SetData finds an open word-mode group that is not from SD.
				_mDlgGrade.setVisibility(View.GONE);
				_mUI.InitTextView(_mDlgGrade, 0, "成績列表", null, _mButtonOnClickListener);
				_mDlgName.setGravity(Gravity.LEFT);
				addView(_mDlgName);
				_mDlgData.setGravity(Gravity.LEFT);
				_mDlgData.setPadding(20, 0, 0, 0);
				_mDlgData.setTextColor(Color.GRAY);
				
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The data text and the grade button share a FrameLayout, so the button sits at
				// the right edge of the same line.
				FrameLayout  layout = new FrameLayout(context);
				LinearLayout baseLayout = new LinearLayout(context);
				baseLayout.addView(layout,llp);
				addView(baseLayout);				
				layout.addView(_mDlgData);
				FrameLayout.LayoutParams flpb = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				flpb.gravity = Gravity.RIGHT;
				layout.addView(_mDlgGrade,flpb);
				_mDlgGrade.setVisibility(View.GONE);
				
				setOnClickListener(_mOnClickListener);
				// Tag and click listener are set once here; SetData later only swaps the group.
				setTag(this);
			}
			
			private final OnClickListener _mButtonOnClickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null!=_mGroup)  {
						RDlgGrade.Show(getContext(),_mUI,_mGroup);					
					}
				}
			};			
			
			public void SetData(RDBGroup inGroup) {
				final RDBGroup.MGrade grade = inGroup.GetGrade(getContext());
				_mGroup = inGroup;
				_mDlgName.setText(inGroup.Name());
				// Rows are recycled, so the button is hidden again before each bind and shown only
				// when the checks below pass.
				_mDlgGrade.setVisibility(View.GONE);
				if (inGroup.IsOpen()) {
					if (!inGroup.IsWordMode()) {
						_mDlgData.setText("");
					} else {
						// Example: a word-mode group of 120 words shows "●120字" followed by its
						// grade text.
						_mDlgData.setText(String.format("●%d字",inGroup.GetCount()) + grade.GetGrade());
						if (!inGroup.IsSD()) {
							_mDlgGrade.setVisibility(View.VISIBLE);
						}
					}
				} else {
					_mDlgData.setText("");
				}
				if (inGroup.NoOpen()) {
					_mDlgName.setTextColor(Color.GRAY);
					_mDlgData.setTextColor(Color.GRAY);
				} else {
					// Reference comparison: only the exact object from GetLastGroup is drawn in
					// yellow.
					if (_mLastGroup != inGroup) {
						_mDlgName.setTextColor(Color.WHITE);
						_mDlgData.setTextColor(Color.LTGRAY);
					} else {
						_mDlgName.setTextColor(Color.YELLOW);
						_mDlgData.setTextColor(Color.YELLOW);
					}
				}
			}
			
			public RDBGroup Group() {
				return _mGroup;
			}
		}
		
	}//MGroupAdapter

}//RDlgLevels
