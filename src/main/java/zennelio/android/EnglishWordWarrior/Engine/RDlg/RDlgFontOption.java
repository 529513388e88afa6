/*
 * Shows a dialog for setting five font sizes, each as a labeled seek bar whose label is drawn at
 * the chosen size as a preview. Show wraps a new instance in an AlertDialog. The constructor
 * builds a row of preset buttons above a scrolling column of bars, then posts a load of the
 * current values from RFont. Moving a bar, by hand or through SetPos, stores a size clamped to
 * MIN..MAX. OK copies those sizes into the given RFont, saves it and shows a message; Cancel
 * leaves the RFont unchanged.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMDialog;

import zennelio.android.EnglishWordWarrior.Engine.RFont;
import zennelio.android.EnglishWordWarrior.F.R;

public class RDlgFontOption extends LinearLayout
{
	/**
	 * Output hands these to RFont.SetData in the order list, title, _mDlgAss, big English, big
	 * Chinese, which is not the order the fields are declared in.
	 */
	private final MBar	_mDlgList;
	private final MBar	_mDlgBigC;
	private final MBar	_mDlgBigE;
	private final MBar	_mDlgTitle;
	private final MBar	_mDlgAss;

	public RDlgFontOption(Activity inActivity)
	{
		super(inActivity);

		// Inner column that goes inside the ScrollView; the five bars are added here, not to this
		// view.
		LinearLayout body = new LinearLayout(inActivity);
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp;

		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// tools
		{
			View v_tools = new MToolsView(inActivity);
			lp.setMargins(10, 10, 10, 20);
			addView(v_tools, lp);
		}

		// body
		{

			ScrollView v_body = new ScrollView(inActivity);

			DisplayMetrics dm = new DisplayMetrics();
			inActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The scroll area is sized from the screen: a 1080x1920 display gives 810x1280 pixels,
			// and any further bars scroll inside it.
			lp.width = dm.widthPixels * 3 / 4;
			lp.height = dm.heightPixels * 2 / 3;

			body.setOrientation(LinearLayout.VERTICAL);
			v_body.addView(body);
			addView(v_body, lp);
		}

		// One LayoutParams instance with weight 1 and 5-pixel margins is passed to all five bars.
		lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(5, 5, 5, 5);
		lp.weight = 1;

		_mDlgList = new MBar(inActivity, "列表");
		body.addView(_mDlgList, lp);
		_mDlgBigC = new MBar(inActivity, "大字(中)");
		body.addView(_mDlgBigC, lp);
		_mDlgBigE = new MBar(inActivity, "大字(英)");
		body.addView(_mDlgBigE, lp);
		_mDlgTitle = new MBar(inActivity, "題目");
		body.addView(_mDlgTitle, lp);
		_mDlgAss = new MBar(inActivity, "答案");
		body.addView(_mDlgAss, lp);

		mInitData();
	}

	private void mInitData()
	{
		// Posted to the view's message queue, so the load runs later on the UI thread rather than
		// inside the constructor; each SetPos reaches the bar's size and label through
		// onProgressChanged.
		this.post(new Runnable()
		{

			@Override
			public void run()
			{
				RFont lFont = new RFont(getContext());
				_mDlgList.SetPos(lFont.List());
				_mDlgTitle.SetPos(lFont.Title());
				_mDlgBigE.SetPos(lFont.BigE());
				_mDlgBigC.SetPos(lFont.BigC());
				_mDlgAss.SetPos(lFont.Ass());
			}
		});
	}

	/**
	 * Sends the clamped sizes kept in each bar, not the raw seek bar progress.
	 */
	public void Output(RFont outFont)
	{
		outFont.SetData(_mDlgList.Pos(), _mDlgTitle.Pos(), _mDlgAss.Pos(),
				_mDlgBigE.Pos(), _mDlgBigC.Pos());
	}

	/**
	 * inOutFont is changed and saved only when OK is pressed.
	 */
	static public void Show(final Activity inActivity, final RFont inOutFont)
	{
		final RDlgFontOption view = new RDlgFontOption(inActivity);

		AlertDialog.Builder builder = new AlertDialog.Builder(inActivity);
		builder.setView(view);
		builder.setTitle("字體設定");
		builder.setNegativeButton("取消(Cancel)", null);
		builder.setPositiveButton("確定(OK)", new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Values are copied into the font before Save, so the saved data holds the
				// dialog's sizes.
				view.Output(inOutFont);
				inOutFont.Save(inActivity);
				JMM.MessageBox(inActivity,
						"完成\r\n部份界面可能要重新載入才能套用新設定");
			}
		});

		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Row of preset buttons; a click passes the button's view id to mRun, which sets all five bars
	 * at once.
	 */
	private class MToolsView extends LinearLayout
	{
		public MToolsView(Context inContext)
		{
			super(inContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			Button b;
			b = JMMDialog.NewButton(inContext, 0, "小", null, _mOnClickListener);
			b.setSingleLine();
			addView(b, lp);
			b = JMMDialog.NewButton(inContext, 1, "普", null, _mOnClickListener);
			b.setSingleLine();
			addView(b, lp);
			b = JMMDialog.NewButton(inContext, 2, "中", null, _mOnClickListener);
			b.setSingleLine();
			addView(b, lp);
			b = JMMDialog.NewButton(inContext, 3, "大", null, _mOnClickListener);
			b.setSingleLine();
			addView(b, lp);
			b = JMMDialog.NewButton(inContext, 4, "巨", null, _mOnClickListener);
			b.setSingleLine();
			addView(b, lp);
		}

		private final OnClickListener _mOnClickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mRun(v.getId());
			}
		};

		private void mRun(int inId)
		{
			// Id 0, and any id without its own case, falls to default and applies the smallest
			// preset.
			switch (inId)
			{
				default :
				{
					_mDlgList.SetPos(12);
					_mDlgTitle.SetPos(16);
					_mDlgAss.SetPos(12);
					_mDlgBigE.SetPos(20);
					_mDlgBigC.SetPos(18);
				}
					break;
				case 1 :
				{
					_mDlgList.SetPos(20);
					_mDlgTitle.SetPos(24);
					_mDlgAss.SetPos(16);
					_mDlgBigE.SetPos(28);
					_mDlgBigC.SetPos(28);
				}
					break;
				case 2 :
				{
					_mDlgList.SetPos(24);
					_mDlgTitle.SetPos(28);
					_mDlgAss.SetPos(24);
					_mDlgBigE.SetPos(40);
					_mDlgBigC.SetPos(36);
				}
					break;
				case 3 :
				{
					_mDlgList.SetPos(32);
					_mDlgTitle.SetPos(40);
					_mDlgAss.SetPos(28);
					_mDlgBigE.SetPos(50);
					_mDlgBigC.SetPos(40);
				}
					break;
				case 4 :
				{
					// Largest preset; its top value, 80, stays inside MAX of 120.
					_mDlgList.SetPos(40);
					_mDlgTitle.SetPos(60);
					_mDlgAss.SetPos(40);
					_mDlgBigE.SetPos(80);
					_mDlgBigC.SetPos(60);
				}
					break;
			}
		}
	}

	/**
	 * Bounds for every bar's size; TextView.setTextSize(float) reads the value in sp.
	 */
	private final static float	MIN	= 9;
	private final static float	MAX	= 120;

	private class MBar extends LinearLayout
	{
		final TextView						_mDlgText;
		final SeekBar						_mDlgBar;
		private final String				_mName;
		private float						_mSize;

		public MBar(Activity inActivity, String inStr)
		{
			super(inActivity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			setOrientation(LinearLayout.VERTICAL);

			this.setBackgroundResource(R.drawable.shape_rectangle_gray);
			_mName = inStr;
			// Holds MIN until the first progress change arrives through the listener.
			_mSize = MIN;

			_mDlgText = new TextView(inActivity);
			_mDlgText.setSingleLine();
			_mDlgText.setTextColor(Color.WHITE);
			_mDlgText.setGravity(Gravity.CENTER);
			addView(_mDlgText, lp);

			_mDlgBar = new SeekBar(inActivity);
			_mDlgBar.setOnSeekBarChangeListener(_mBarChangeListener);
			addView(_mDlgBar, lp);
			// Progress runs from 0 to 120, so the low positions 0 to 8 are clamped up to 9 in
			// mUpdata.
			_mDlgBar.setMax((int) MAX);
		}

		public void SetPos(float inSize)
		{
			// The fraction is dropped, and the stored size changes only through the listener, not
			// here.
			_mDlgBar.setProgress((int) inSize);
		}

		public float Pos()
		{
			return _mSize;
		}

		protected void mUpdata(float inSize)
		{
			// Clamping example: progress 5 becomes 9, and progress 120 stays 120.
			_mSize = Math.max(inSize, MIN);
			_mSize = Math.min(_mSize, MAX);
			// The label shows the name and the whole-number size, drawn at that size as a live
			// preview.
			_mDlgText.setText(String.format("%s :%d", _mName, (int) _mSize));
			_mDlgText.setTextSize(_mSize);
		}

		private final SeekBar.OnSeekBarChangeListener	_mBarChangeListener	= new SeekBar.OnSeekBarChangeListener()
																			{

																				@Override
																				public void onStopTrackingTouch(
																						SeekBar seekBar)
																				{
																				}

																				@Override
																				public void onStartTrackingTouch(
																						SeekBar seekBar)
																				{
																				}

																				@Override
																				public void onProgressChanged(
																						SeekBar seekBar,
																						int progress,
																						boolean fromUser)
																				{
																					// Fires for user drags and for setProgress calls
																					// from SetPos alike.
																					mUpdata(progress);
																				}
																			};
	}
}
