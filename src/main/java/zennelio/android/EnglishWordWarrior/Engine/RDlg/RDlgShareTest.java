/*
 * Builds and runs the settings dialog for exporting a test sheet from a group of words or
 * sentences. OnShowDialog posts a Runnable that checks the group and the share directory, then
 * shows an AlertDialog whose content is an RDlgShareTest. Pressing the positive button calls
 * OnShare. OnShare has the inner MToolsView read its spinners and check boxes and save them to
 * SharedPreferences, then builds an RDBTestTitle from those settings and hands it to
 * RDlgShareSentence. MToolsView loads the saved settings before it creates its widgets, so each
 * dialog opens with the choices of the last export.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMDialog;

import zennelio.android.EnglishWordWarrior.Engine.RConfig;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBTestTitle;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RDlgShareTest extends LinearLayout 
{
////////////////////////////////////////////////////////////////////////////////////////////////
// static data
	private static final String KEY_BASE = "RDlgShareTest";
	/**
	 * Choices for the question-count spinner; the saved setting is a position in this array, not a
	 * count, so position 2 means 20 questions.
	 */
	private static final int[] TEST_COUNT = {10, 15, 20, 25, 30, 40, 50};


	
////////////////////////////////////////////////////////////////////////////////////////////////
// members
	private final RDBGroup _mDBGroup;
	/**
	 * Holds every export option, both the widgets and the values read from them.
	 */
	private final MToolsView _mDlgTools;
	private final REngineListen _mListen;
	private final boolean _mIsWordsDB;
	
	/**
	 * Lays out a header showing the group's item count, then a ScrollView wrapping the options
	 * panel, so the long list of options can scroll inside the dialog.
	 */
	public RDlgShareTest( REngineListen inListen, RDBGroup inDBGroup, boolean isWordsDB)
	{
		super( inListen.GetActivity() );
		_mDBGroup = inDBGroup;
		_mListen = inListen;
		_mIsWordsDB = isWordsDB;
		//
		Activity ac = inListen.GetActivity();
		setOrientation( LinearLayout.VERTICAL );
		
		TextView tv = JMMDialog.NewTextView( inListen.GetActivity(), 0, "單字句型總數：" + _mDBGroup.GetCount(), "", null);
		tv.setGravity( Gravity.CENTER_HORIZONTAL );
		addView( tv );
		
		ScrollView scroll = new ScrollView(ac);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT) );
		
		_mDlgTools = new MToolsView(ac);
		scroll.addView(_mDlgTools, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT) );
	}
	
	/**
	 * OnOK must run first: it copies the current widget state into the MToolsView fields and saves
	 * it, and without it the title would be built from the values loaded when the dialog opened.
	 */
	public void OnShare()
	{
		_mDlgTools.OnOK();
		int count = _mDlgTools.mGetTestCount();
		RDBTestTitle srcTitle = new RDBTestTitle( _mListen.GetDB(), 
												  _mDlgTools._mTestMode, 
												  count, 
												  _mDlgTools._mLevelMode,
												  _mDlgTools._mHelpMode,
												  _mDlgTools._mIsQuitPrintC,
												  _mDBGroup, 
												  _mIsWordsDB);
		// An empty test title means the group produced no questions for these settings, so a
		// message dialog is shown instead of continuing to the sentence export.
		if( srcTitle.GetCount() <= 0 )
		{
			_mListen.GetMessage().SendDialog("這個單元無法輸出句型測驗卷");
			return;
		}
		
		// A second title is built from srcTitle and the same count; it supplies the test name and
		// is passed on together with the three print flags that RDBTestTitle does not take.
		RDBTestTitle title = new RDBTestTitle( srcTitle, count );
		RDlgShareSentence.OnShowDialog( _mListen, title.GetTestName(), title, _mDlgTools._mIsPrintHelp, _mDlgTools._mIsPrintAss, _mDlgTools._mIsAssPrintC );
	}

	/**
	 * Does the work on a posted Runnable and quietly does nothing when the group is null or empty,
	 * or when RConfig.ShareCheckDir returns an empty string. The dialog works on a new RDBGroup
	 * built from inDBGroup rather than on inDBGroup itself.
	 */
	public static void OnShowDialog( final REngineListen inListen, final RDBGroup inDBGroup, final boolean isWordsDB )
	{
		inListen.GetMessage().PostRunnable( new Runnable()
		{
			@Override
			public void run()
			{
				if( inDBGroup == null || inDBGroup.GetCount() <= 0 )
				{
					return;
				}
				if( JMM.strIsEmpty( RConfig.ShareCheckDir( inListen.GetActivity() ) ) )
				{
					return;
				}
				RDBGroup group = new RDBGroup( inDBGroup, true );
				final RDlgShareTest view = new RDlgShareTest( inListen, group, isWordsDB );
				AlertDialog.Builder builder = new AlertDialog.Builder( inListen.GetActivity() );
				builder.setView( view );
				builder.setTitle( "請設定輸出格式" );
				builder.setNegativeButton("取消", null );
				// Only the positive button starts the export; the negative button has a null
				// listener, so it just closes the dialog.
				builder.setPositiveButton("輸出", new DialogInterface.OnClickListener() 
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						view.OnShare();
					}
				} );
				builder.create().show();
			}
		});
	}
	
	
	/**
	 * Options panel: integer fields hold spinner positions, boolean fields hold check-box states,
	 * and the initial values serve as defaults before anything has been saved.
	 */
	private class MToolsView extends LinearLayout
	{
		private int _mTestMode = 0;
		private int _mTestCount = 0;
		private int _mLevelMode = 0;
		private int _mHelpMode = 1;
		
		private boolean _mIsPrintHelp = true;
		private boolean _mIsPrintAss = true;
		private boolean _mIsQuitPrintC = false;
		private boolean _mIsAssPrintC = true;
		
		private final Spinner _mDlgTestModeSpinner;
		private final Spinner _mDlgTestCountSpinner;
		private final Spinner _mDlgTestLevelSpinner;
		private final Spinner _mDlgHelpModeSpinner;
		private final CheckBox _mDlgQuitPrintC;
		private final CheckBox _mDlgPrintHelp;
		private final CheckBox _mDlgPrintAss;
		private final CheckBox _mDlgAssPrintC;
		
		public MToolsView(Context inContext) 
		{
			super(inContext);
			setOrientation( LinearLayout.VERTICAL );
			
			// Must run before the spinners and check boxes are created, because their initial
			// selections are taken from these fields.
			mLoad();
			addView( JMMDialog.NewTextView(inContext, 0, "測驗模式", null, null) );
			/**
			 * mode spinner
			 */
			_mDlgTestModeSpinner = JMMDialog.NewSpinner(inContext, RDBTestTitle.TEST_MODE_STR, _mTestMode);
			addView( _mDlgTestModeSpinner, JMMDialog.NewLayoutParamsMW() );
			/**
			 * test count spinner
			 */
			addView( JMMDialog.NewTextView(inContext, 0, "測驗題數", null, null) );
			_mDlgTestCountSpinner = JMMDialog.NewSpinner(inContext, JMM.intArrayToStrArray( "%d 題", TEST_COUNT), _mTestCount);
			addView( _mDlgTestCountSpinner, JMMDialog.NewLayoutParamsMW() );
			/**
			 * test level spinner
			 */
			addView( JMMDialog.NewTextView(inContext, 0, "測驗難度", null, null) );
			_mDlgTestLevelSpinner = JMMDialog.NewSpinner(inContext, RDBTestTitle.TEST_LEVEL_STR, _mLevelMode);
			addView( _mDlgTestLevelSpinner, JMMDialog.NewLayoutParamsMW() );
			/**
			 * help mode spinner
			 */
			addView( JMMDialog.NewTextView(inContext, 0, "漏字提示", null, null) );
			_mDlgHelpModeSpinner = JMMDialog.NewSpinner(inContext, RDBTestTitle.TEST_HELP_STR, _mHelpMode); 
			addView( _mDlgHelpModeSpinner, JMMDialog.NewLayoutParamsMW() );
			
			_mDlgQuitPrintC = new CheckBox(inContext);
			JMMDialog.InitTextView( _mDlgQuitPrintC, "題目印中文翻譯 (克漏字適用)");
			_mDlgQuitPrintC.setChecked( _mIsQuitPrintC );
			addView( _mDlgQuitPrintC, JMMDialog.NewLayoutParamsMW() );
			
			_mDlgPrintHelp = new CheckBox(inContext);
			JMMDialog.InitTextView( _mDlgPrintHelp, "印參考單字");
			_mDlgPrintHelp.setChecked( _mIsPrintHelp );
			addView( _mDlgPrintHelp, JMMDialog.NewLayoutParamsMW() );
			
			_mDlgPrintAss = new CheckBox(inContext);
			JMMDialog.InitTextView( _mDlgPrintAss, "印答案");
			_mDlgPrintAss.setChecked( _mIsPrintAss );
			addView( _mDlgPrintAss, JMMDialog.NewLayoutParamsMW() );
			
			_mDlgAssPrintC = new CheckBox(inContext);
			JMMDialog.InitTextView( _mDlgAssPrintC, "答案印中文翻譯 " );
			_mDlgAssPrintC.setChecked( _mIsAssPrintC );
			addView( _mDlgAssPrintC, JMMDialog.NewLayoutParamsMW() );
		}
		
		/**
		 * Turns the stored spinner position into a question count through TEST_COUNT.
		 */
		public int mGetTestCount()
		{
			return TEST_COUNT[_mTestCount];
		}
		
		/**
		 * event on OK
		 */
		public void OnOK()
		{
			// Read back in OnOK only, so the fields stay at their loaded values until the user
			// confirms.
			_mTestMode = _mDlgTestModeSpinner.getSelectedItemPosition();
			_mTestCount = _mDlgTestCountSpinner.getSelectedItemPosition();
			_mLevelMode = _mDlgTestLevelSpinner.getSelectedItemPosition();
			_mHelpMode = _mDlgHelpModeSpinner.getSelectedItemPosition();
			
			_mIsPrintHelp = _mDlgPrintHelp.isChecked();
			_mIsPrintAss = _mDlgPrintAss.isChecked();
			_mIsQuitPrintC = _mDlgQuitPrintC.isChecked();
			_mIsAssPrintC = _mDlgAssPrintC.isChecked();
			
			mSave();
		}
		
		/**
		 * The name is fixed, so every instance of this dialog reads and writes the same
		 * preferences file.
		 */
		private String KEY() { return KEY_BASE; };
		/**
		 * Each saved value falls back to the field's current value, so on first use the defaults
		 * above apply unchanged.
		 */
		private void mLoad()
		{
			SharedPreferences sp = getContext().getSharedPreferences( KEY(), Context.MODE_PRIVATE );
			_mTestMode = sp.getInt("_mTestMode", _mTestMode);
			_mTestCount = sp.getInt("_mTestCount", _mTestCount);
			_mLevelMode = sp.getInt("_mLevelMode", _mLevelMode);
			_mHelpMode = sp.getInt("_mHelpMode", _mHelpMode);
			//
			_mIsPrintHelp = sp.getBoolean("_mIsPrintHelp", _mIsPrintHelp);
			_mIsPrintAss = sp.getBoolean("_mIsPrintAss", _mIsPrintAss);
			_mIsQuitPrintC = sp.getBoolean("_mIsQuitPrintC", _mIsQuitPrintC);
			_mIsAssPrintC = sp.getBoolean("_mIsAssPrintC", _mIsAssPrintC);
		}
		
		private void mSave()
		{
			SharedPreferences.Editor edit = getContext().getSharedPreferences( KEY(), Context.MODE_PRIVATE ).edit();
			edit.putInt("_mTestMode", _mTestMode);
			edit.putInt("_mTestCount", _mTestCount);
			edit.putInt("_mLevelMode", _mLevelMode);
			edit.putInt("_mHelpMode", _mHelpMode);
			
			edit.putBoolean("_mIsPrintHelp", _mIsPrintHelp);
			edit.putBoolean("_mIsPrintAss", _mIsPrintAss);
			edit.putBoolean("_mIsQuitPrintC", _mIsQuitPrintC);
			edit.putBoolean("_mIsAssPrintC", _mIsAssPrintC);
			
			// commit writes synchronously, so the settings are on disk before OnShare builds the
			// test title.
			edit.commit();
		}
	}
}
