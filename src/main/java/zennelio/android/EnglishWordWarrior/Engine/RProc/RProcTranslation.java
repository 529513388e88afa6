/*
 * Shows a translation screen for text passed to the constructor, using a sentence dialog over a
 * group this class owns. RProc_Start posts a mode chooser, and also the init runnable that builds
 * an RDlgSentence over _mDBGroup. Picking a mode refills that group from ToSentenceGroup and posts
 * the init runnable again, so the dialog is rebuilt on the new content. Frame loading and drawing
 * follow the other study screens, but only the sentence, word-list and share buttons act. Back and
 * the chooser's negative button both close the game instead of returning to levels.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgSentence;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgShareTest;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgShareWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RProcTranslation extends RProc {
	private int				_mLoading = 0;
	private RDlgSentence				_mDlg = null;
	//
	private final JOpenGLImageBig		_miBack = new JOpenGLImageBig();
	private JOpenGLImage [] 				_miBN = null;
	//
	private final RDBGroup					_mDBGroup = new RDBGroup();
	//
	private static final int		NUM = 8;
	//
	private final String					_mSrcString;
	//
	private final Runnable          _mSelModeRunnable = new Runnable(){
		// Empties the group first, so each pick replaces earlier content. Choice 0 requests mixed
		// Chinese and English display (true), and choice 1 requests all-English display (false).
		// Any other index leaves the group empty but still rebuilds the dialog.
		private final DialogInterface.OnClickListener	_mOnClickListener = new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				_mDBGroup.RemoveAll();
				if(0 == which){
					_mDBGroup.Add(_mListen.GetDB().ToSentenceGroup(_mSrcString, true));
				}else if(1 == which){
					_mDBGroup.Add(_mListen.GetDB().ToSentenceGroup(_mSrcString, false));
				}
				_mListen.GetMessage().PostRunnable(_mInitRunnable);
			}
		};
		//
		public void run(){
			// Each label explains the mode: one line of the source is one passage, displayed
			// either with automatic language detection or entirely as English.
			final String [] items = { "中英混合\r\n一行為一段文章，會自動判斷中英文顯示", "全部英文\r\n一行為一段文章，全部以英文文章方式顯示"};
			AlertDialog.Builder		dlg = new AlertDialog.Builder(_mListen.GetActivity());
			dlg.setTitle("請選擇顯示模式");
			dlg.setItems(items, _mOnClickListener);
			dlg.setNegativeButton("結束", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_mListen.OnCloseGame();
				}
			});
			AlertDialog		dlgview = dlg.create();
			// The chooser cannot be dismissed, so the user must pick a mode or press the close
			// button, which ends the game.
			dlgview.setCancelable(false);
			dlgview.show();
		}
	};
	private final Runnable          _mInitRunnable = new Runnable() {
		public void run(){
			_mDlg = new RDlgSentence(_mListen, _mDBGroup, _mCSV, 0);
			_mUI.SetView(_mDlg);
		}
	};
	//
	private final JMMStringArray _mCSV;
	public RProcTranslation(String inSrcString, REngineListen inListen) {
		super(inListen);
		//
		_mSrcString = inSrcString;
		// _mSrcString is kept unparsed; it is only split into sentences when a display mode is
		// chosen.
		_mCSV = _mListen.LoadCSV("point/RTranslation.csv");
	}
	//
	public void RProc_Start(){
		_mLoading = 1;
		//
		_mListen.GetMessage().PostRunnable(_mSelModeRunnable);
		// The dialog is built once from whatever the group holds when this runs, then built again
		// after the user picks a mode.
		_mListen.GetMessage().PostRunnable(_mInitRunnable);
	}
	public void RProc_Run(){
		if(_mLoading != 0){
			mLoading();
		}else if(null == _mDlg){
			JMM.Sleep(500);
		}else{
			mRun();
		}
	}
	public void RProc_End(){
		super.RProc_End();
		_mDlg = null;
	}
	public void RProc_Reset(){
		_mLoading = 1;
		super.RProc_Reset();
	}
	//
	@Override
	public void OnReturn() {
		// Closes the game when there is no dialog or when the dialog's OnReturn returns true.
		if(null == _mDlg || _mDlg.OnReturn()){
			_mListen.OnCloseGame();
		}
	}
	//
	private void mLoading(){
		JMMInterface.IFile file = _mListen.FileListen();
		JOpenGLTextureBuffer	texbuffer = _mD3D.GetTextureBuffer();
		JMMStringArray			csv = _mCSV;
		//
		mLoadSystemBN();
		_miBack.LoadImage16(texbuffer, csv, file, "BACK_IMAGE");
		//
		_miBN = JOpenGLImage.NewImageArray16(texbuffer, csv, file, "BN_%02d", NUM);
		_mLoading = 0;
	}
	private void mRun(){
		_mD3D.Begin2D();
		_mD3D.Clear();
		_mD3D.RS2D();
		_miBack.Render(0.0F, 0.0F);
		//
		mRunSystemBN();
		mRenderBN();
		//
		_mD3D.End2D();
		_mDlg.StenoThreadRun(TIME());
	}
	private void mRenderBN(){
		int		i;
		for(i=0; i<NUM; ++i){
			_miBN[i].Render();
		}
		if(_mUI.BN0UP()){
			final int x = _mUI.X();
			final int y = _mUI.Y();
			for(i=0; i<NUM; ++i){
				if(_miBN[i].HitTest(x, y)){
					_mSound.PlayBN();
					// Only indexes 1, 2 and 7 act on this screen; the level-change buttons used by
					// the other screens are ignored.
					switch(i){
					case 2:
						_mDlg.ShowWordList();
						break;
					case 1:
						_mDlg.ShowSentence();
						break;
					case 7:
						mRunShareLevels();
						break;
					}
					break;
				}
			}
		}
	}
	private void mRunShareLevels(){
		// Captures the dialog so the later share choice can still read its word group.
		final RDlgSentence dlg = _mDlg;
		if(null != dlg){
			_mListen.GetMessage().PostRunnable(new Runnable(){
				public void run() {
					final String [] items = {"單字練習卷", "句型測驗卷 (試用)"};
					AlertDialog.Builder dlgbu = new AlertDialog.Builder(_mListen.GetActivity());
					dlgbu.setTitle("請選擇輸出方式");
					dlgbu.setNegativeButton("取消", null);
					dlgbu.setItems(items, new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog, int which) {
							// Item 1 (the sentence test, marked trial) shares a test of the
							// translated group with false as its flag; item 0 shares the dialog's
							// word group as a word practice sheet.
							switch(which){
							case 1:
								RDlgShareTest.OnShowDialog(_mListen, _mDBGroup, false);
								break;
							default:
								RDlgShareWord.OnShowDialog(_mListen, dlg.GetWordGroup());
								break;
							}
						}
					});
					dlgbu.show();
				}
			});
		}
	}
}
