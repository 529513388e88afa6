/*
 * Drives a sentence-study screen for one level group. The constructor loads the screen's CSV
 * layout, and RProc_Start posts a runnable that builds an RDlgSentence for _mDBGroup and sets it
 * as the view. RProc_Run first loads the background and eight button images, then waits until the
 * dialog exists before drawing frames. Each frame draws the background and buttons, reacts to a
 * button release, and advances the dialog by TIME(). Changing level clears the view, replaces
 * _mDBGroup and posts the same init runnable again, so the dialog is rebuilt for the new group.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import android.content.DialogInterface;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDialog;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgSentence;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgShareTest;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgShareWord;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RProcSentence extends RProc{
	private int				_mLoading = 0;
	private RDlgSentence				_mDlg = null;
	//
	private final JOpenGLImageBig		_miBack = new JOpenGLImageBig();
	private JOpenGLImage []				_miBN = null;
	//
	private RDBGroup					_mDBGroup = null;
	//
	private static final int		NUM = 8;
	//
	//Init
	//
	private final Runnable          _mInitRunnable = new Runnable() {
		// Reads _mDBGroup when it runs rather than when it is posted, so SetDBGroup must come
		// before RProc_Start, and a level change only has to swap the field before reposting.
		public void run(){
			_mDlg = new RDlgSentence(_mListen, _mDBGroup, _mCSV, 0);
			_mUI.SetView(_mDlg);
		}
	};
	//
	private final JMMStringArray _mCSV;
	public RProcSentence(REngineListen inListen) {
		super(inListen);
		//
		_mCSV = _mListen.LoadCSV("point/RSentence.csv");
	}
	//
	public void RProc_Start(){
		_mLoading = 1;
		_mListen.GetMessage().PostRunnable(_mInitRunnable);
	}
	/**
	 * There are three states: a nonzero _mLoading loads the images once; once the images are
	 * loaded but the posted init runnable has not yet created the dialog, the loop sleeps 500 ms
	 * instead of spinning; otherwise it draws a frame.
	 */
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
		// Setting the flag makes the next Run call reload every image before drawing again.
		_mLoading = 1;
		super.RProc_Reset();
	}
	//
	@Override
	public void OnReturn() {
		// Goes back to level selection when there is no dialog, or when the dialog's own OnReturn
		// returns true.
		if(null== _mDlg || _mDlg.OnReturn()){
			_mListen.OnLevelsStart();
		}
	}
	//
	public void SetDBGroup(RDBGroup inDBGroup){
		_mDBGroup = inDBGroup;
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
		//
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
		// Only the first button containing the release point acts, because of the break after the
		// switch. Indexes 0, 3 and 4 play the click sound but trigger nothing here.
		if(_mUI.BN0UP()){
			final int x = _mUI.X();
			final int y = _mUI.Y();
			for(i=0; i<NUM; ++i){
				if(_miBN[i].HitTest(x, y)){
					_mSound.PlayBN();
					switch(i){
					case 1:
						_mDlg.ShowSentence();
						break;
					case 2:
						_mDlg.ShowWordList();
						break;
					case 5:
						mRunNextLevels(-1);
						break;
					case 6:
						mRunNextLevels(1);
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
		// Captures the current dialog so the share callback still has it if _mDlg is set to null
		// later.
		final RDlgSentence dlg = _mDlg;
		if(dlg != null){
			_mListen.GetMessage().OnShare(new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which) {
					// A choice of 1 shares a test built from the level group; any other choice
					// shares the word group taken from the dialog.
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
		}
	}
	/**
	 * inAdd is the level offset, -1 for the previous level and +1 for the next. The lookup runs
	 * here, and the result is handled in the posted runnable: null shows a "no previous level" or
	 * "no next level" message, the same group does nothing, and a group that is not open shows its
	 * NoOpenStr text. The caller is paused for 500 ms after posting.
	 */
	public void mRunNextLevels(int inAdd){
		final RDBGroup group = _mListen.GetDB().NextLevels(_mDBGroup, inAdd);
		_mListen.GetMessage().PostRunnable(new Runnable() {
			public void run() {
				RDialog dlg = _mListen.GetMessage();
				if(null == group){
					if(inAdd < 0)dlg.SendDialog("沒有上一關");
					if(inAdd > 0)dlg.SendDialog("沒有下一關");
				}else if(group == _mDBGroup){
					// already on this level
				}else if(group.NoOpen()){
					dlg.SendDialog(group.NoOpenStr());
				}else{
					// The view is cleared before the group is swapped and selected in the
					// database. The init runnable posted next then builds a fresh dialog for the
					// new group.
					_mUI.SetView(null);
					_mDBGroup = group;
					_mListen.GetDB().SelectGroup(group);
					_mListen.GetMessage().PostRunnable(_mInitRunnable);
				}
			}
		});
		JMM.Sleep(500);
	}
}
