/*
 * Runs a steno (timed memorisation) screen for one level group. After loading, each frame draws
 * the background and then one of two control sets, switching on the dialog's IsRunSteno. When
 * steno is not running, eight level buttons start steno, open test, write or challenge dialogs,
 * change level, or share. While steno is running, four controls open a test, end the run, or pause
 * and resume it. The _mStenoIsStop flag is shared by these paths: it stops StenoThreadRun from
 * being called, and it is set by test, end and stop and cleared by any level-button press.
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
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgSelectTest;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgShareTest;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgShareWord;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgSteno;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RProcSteno extends RProc{
	//
	private int				_mLoading = 0;
	private RDlgSteno				_mDlg = null;
	//
	private final JOpenGLImageBig		_miBack = new JOpenGLImageBig();
	private JOpenGLImage [] 				_miBN = null;
	//
	private RDBGroup					_mDBGroup = null;
	//
	private final JOpenGLImage		_miStenoEnd = new JOpenGLImage();
	/**
	 * Together with _miStenoEnd, these images replace the level buttons while steno runs. Stop and
	 * Continue are drawn in turn according to _mStenoIsStop.
	 */
	private final JOpenGLImage		_miStenoStop = new JOpenGLImage();
	private final JOpenGLImage		_miStenoContinue = new JOpenGLImage();
	private final JOpenGLImage		_miStenoTest = new JOpenGLImage();
	//
	private	boolean			_mStenoIsStop = false;
	//
	private static final int		NUM = 8;
	//Init
	//
	private final Runnable          _mInitRunnable = new Runnable() {
		// Uses _mDBGroup as it is when the runnable executes, so a level change only needs to swap
		// the field and repost this runnable.
		public void run(){
			_mDlg = new RDlgSteno(_mListen, _mDBGroup, _mCSV);
			_mUI.SetView(_mDlg);
		}
	};
	//
	private final JMMStringArray _mCSV;
	public RProcSteno(REngineListen inListen) {
		super(inListen);
		_mCSV = _mListen.LoadCSV("point/RSteno.csv");
	}
	//
	public void RProc_Start(){
		_mLoading = 1;
		_mListen.GetMessage().PostRunnable(_mInitRunnable);
	}
	/**
	 * Nonzero _mLoading loads the images. A missing dialog means the posted init runnable has not
	 * run yet, so the loop sleeps 500 ms. Otherwise it draws a frame.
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
		// Forces every image, including the four steno controls, to be reloaded on the next Run.
		_mLoading = 1;
		super.RProc_Reset();
	}
	//
	@Override
	public void OnReturn() {
		// mEndSteno returns true when a running steno gets the confirmation prompt. The return
		// action goes to level selection only when nothing is running.
		if(!mEndSteno()){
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
		// The steno controls use LoadImageCSV16 with their own CSV keys; the level buttons come
		// from the BN_00 to BN_07 pattern below.
		_miStenoEnd.LoadImageCSV16(texbuffer, csv, file, "STENO_END");
		_miStenoStop.LoadImageCSV16(texbuffer, csv, file, "STENO_STOP");
		_miStenoContinue.LoadImageCSV16(texbuffer, csv, file, "STENO_CONTINUE");
		_miStenoTest.LoadImageCSV16(texbuffer, csv, file, "STENO_TEST");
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
		mRenderRunSteno();
		//
		_mD3D.End2D();
		// While paused, frames are still drawn and taps still handled, but the dialog's steno
		// clock is not advanced.
		if(!_mStenoIsStop){
			_mDlg.StenoThreadRun(TIME());
		}
	}
	private void mRenderBN(){
		// Level buttons are drawn and hit-tested only outside a steno run. A button release here
		// first clears any pause left from an earlier run.
		if(!_mDlg.IsRunSteno()){
			int		i;
			for(i=0; i<NUM; ++i){
				_miBN[i].Render();
			}
			if(_mUI.BN0UP()){
				_mStenoIsStop = false;
				final int x = _mUI.X();
				final int y = _mUI.Y();
				for(i=0; i<NUM; ++i){
					if(_miBN[i].HitTest(x, y)){
						_mSound.PlayBN();
						// Index 0 does nothing, 1 starts steno, 2 to 4 open the test, write and
						// challenge dialogs, 5 and 6 move one level back or forward, and 7 opens
						// sharing.
						switch(i){
						case 1:
							_mDlg.StartSteno();
							break;
						case 2:
							mRunTest();
							break;
						case 3:
							mRunWrite();
							break;
						case 4:
							mRunChallenge();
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
	}
	private void mRenderRunSteno(){
		if(_mDlg.IsRunSteno()){
			_miStenoTest.Render();
			_miStenoEnd.Render();
			if(_mStenoIsStop){
				_miStenoContinue.Render();
			}else{
				_miStenoStop.Render();
			}
			if(_mUI.BN0UP()){
				final int x = _mUI.X();
				final int y = _mUI.Y();
				// The three hit tests are independent, so overlapping areas would all fire. The
				// Stop image's area toggles the pause whether Stop or Continue is the one drawn.
				if(_miStenoTest.HitTest(x, y)){
					mOnTest();
				}
				if(_miStenoEnd.HitTest(x, y)){
					mEndSteno();
				}
				if(_miStenoStop.HitTest(x, y)){
					_mStenoIsStop = !_mStenoIsStop;
				}
			}
		}
	}
	//
	//
	private void mOnTest(){
		// Pauses the run before handing the current group to the listener's test selection, so the
		// steno clock does not advance while the test is open.
		if(_mDlg.IsRunSteno()){
			_mStenoIsStop = true;
			_mListen.OnSelectTest(_mDBGroup);
		}
	}
	// Returns true when a running steno is asked to be ended
	private boolean mEndSteno(){
		// Pauses right away, then posts a confirmation prompt asking whether to end steno. Only
		// its OK listener calls StopSteno. The cancel listener is null, so the pause stays on
		// until the Stop control is tapped again.
		boolean		ret = false;
		if(null != _mDlg && _mDlg.IsRunSteno()){
			_mStenoIsStop = true;
			final DialogInterface.OnClickListener	okListen = new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int which){
					_mDlg.StopSteno();
				}
			};
			_mListen.GetMessage().PostRunnable(new Runnable(){
				public void run() {
					_mSound.PlayBN();
					JMM.MessageBox(_mUI.GetActivity(),
							"您是否要結束速記？", "Quit", okListen, null);
				}
			});
			ret = true;
		}
		return ret;
	}
	//
	private void mRunChallenge(){
		// Captures the group at the moment of the tap for the posted runnable.
		final RDBGroup group = _mDBGroup;
		_mListen.GetMessage().PostRunnable(new Runnable() {
			@Override
			public void run() {
				mMSGRunChallenge(group);
			}
		});
	}
	//
	private void mRunShareLevels(){
		_mListen.GetMessage().OnShare(new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				// A choice of 1 shares a test of the group with true as its flag; any other choice
				// shares the level group's words.
				switch(which){
				case 1:
					RDlgShareTest.OnShowDialog(_mListen, _mDBGroup, true);
					break;
				default:
					RDlgShareWord.OnShowDialog(_mListen, _mDBGroup);
					break;
				}
			}
		});
	}
	//
	private void mMSGRunChallenge(RDBGroup inGroup){
		RDlgSelectTest.ShowChallengeDialog(_mListen, _mDBGroup);
	}
	private void mRunTest(){
		RDlgSelectTest.ShowTestDialog(_mListen, _mDBGroup);
	}
	private void mRunWrite(){
		RDlgSelectTest.ShowWriteDialog(_mListen, _mDBGroup);
	}
	public void mRunNextLevels(int inAdd){
		// Works like the sentence screen. A null result reports that there is no previous or next
		// level, the same group is ignored, a group that is not open shows its message, and
		// otherwise the view is cleared and the dialog is rebuilt for the new group. The caller
		// then sleeps 500 ms.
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
