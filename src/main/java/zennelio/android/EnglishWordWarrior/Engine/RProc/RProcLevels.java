/*
 * Level selection screen. RProc_Start posts a task that builds the RDlgLevels dialog, and
 * RProc_Run loads textures once, sleeps while the dialog is null, then calls mRun each frame. mRun
 * draws the background, the title icon, the SD load icon, the system buttons and three own
 * buttons. The title icon calls SelectDB and the SD icon calls SelectSD. Buttons 1 and 2 start
 * steno with the last group or a random group, and button 0 only plays the button sound.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import com.example.android.apis.JMM;
import com.example.android.apis.JMMInterface;
import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLImage;
import com.example.android.apis.JOpenGLImageBig;
import com.example.android.apis.JOpenGLTextureBuffer;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgLevels;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

/**
 * 所有關卡的顯示介面
 *
 */
public class RProcLevels extends RProc
{
	/**
	 * Count of own buttons loaded as BN_ images and walked by mRenderBN.
	 */
	private static final int NUM = 3;
	private int _mLoading = 0;
	private RDlgLevels _mDlg = null;
	//
	private final JOpenGLImageBig _miBack = new JOpenGLImageBig();
	//
	private final JOpenGLImage _miTitleItem = new JOpenGLImage();
	private final JOpenGLImage _miSDItem = new JOpenGLImage();
	//
	private JOpenGLImage[] _miBN = null;
	//
	private final JMMStringArray _mCSV;
	//
    private final Runnable _mInitRunnable = new Runnable()
	{
		public void run() 
		{ 
			_mDlg = new RDlgLevels(_mListen, _mCSV);
			_mUI.SetView(_mDlg);
		}
	};

	public RProcLevels(REngineListen inListen)
	{
		super(inListen);
		_mCSV = _mListen.LoadCSV("point/RLevels.csv");
	}
    public void RProc_Start()
    {
    	// Unlike the game screen, no state is set; this screen has no state machine.
    	_mLoading = 1;
    	_mListen.GetMessage().PostRunnable(_mInitRunnable);
    }
    public void RProc_Run()
    {
    	// Loading is checked before the dialog, so textures can load while the dialog task is
    	// still pending.
    	if (_mLoading != 0) mLoading();
    	else if (_mDlg == null) JMM.Sleep(500);
    	else mRun();
    }
    public void RProc_End()
    {
    	super.RProc_End();
    	//
    	_mDlg = null;
    }
    @Override
    public void RProc_Reset()
    {
    	_mLoading = 1;
    	super.RProc_Reset();
    }
    private void mLoading()
    {
    	JMMInterface.IFile ifile = _mListen.FileListen();
		JOpenGLTextureBuffer TIBuffer = _mD3D.GetTextureBuffer();
		JMMStringArray iCSV = _mCSV;
		//
		mLoadSystemBN();
		//
		_miBack.LoadImage16(TIBuffer, iCSV, ifile, "BACK_IMAGE");
		//
		_miBN = JOpenGLImage.NewImageArray16(TIBuffer, iCSV, ifile, "BN_%02d", NUM);
		//
		_miTitleItem.LoadImageCSV16(TIBuffer, iCSV, ifile, "TITLE_ICON");
		_miSDItem.LoadImageCSV16(TIBuffer, iCSV, ifile, "TITLE_LOAD_SD");
		//
		_mLoading = 0;
    }
    private void mRun()
    {
    	_mD3D.Begin2D();
		_mD3D.Clear();
		_mD3D.RS2D();
		_miBack.Render(0, 0);
		//
		mRenderTitleItem();
		// to load sd card text file
		mRenderLoadSD();
		//
		mRunSystemBN();
		mRenderBN();
		//
		_mD3D.End2D();
    }
    private void mRenderLoadSD()
    {
    	_miSDItem.Render();
		if (_mUI.BN0UP() == false) return;
		//
		int x = _mUI.X();
		int y = _mUI.Y();
		if (_miSDItem.HitTest(x, y) == false) return;
		//
		_mDlg.SelectSD();
    }
    private void mRenderTitleItem()
    {
    	_miTitleItem.Render();
		if (_mUI.BN0UP() == false) return;
		//
		int x = _mUI.X();
		int y = _mUI.Y();
		if (_miTitleItem.HitTest(x, y) == false) return;
		//
		_mDlg.SelectDB();
    }
    private void mRenderBN()
    {
    	int i;
    	for (i = 0; i < NUM; ++i) _miBN[i].Render();
		if (_mUI.BN0UP() == false) return;
		//
		int x = _mUI.X();
		int y = _mUI.Y();
		for (i = 0; i < NUM; ++i)
		{
			// Only the first button hit is handled, and it plays the button sound even when its
			// case does nothing.
			if (_miBN[i].HitTest(x, y) == false) continue;
			//
			_mSound.PlayBN();
			switch (i)
			{
			// Cases 1 and 2 share one call, and mRunStart picks the group by index; index 0 falls
			// through with no action.
			case 1 :
			case 2 : mRunStart(i); 
			}
			return;
		}
    }
    /**
     * Mode 1 uses GetLastGroup and mode 2 uses GetRandomGroup. If the group is null, nothing
     * starts.
     */
    private void mRunStart(int inMode)
    {
    	RDBGroup g = null;
    	if      (1 == inMode) g = _mListen.GetDB().GetLastGroup();
    	else if (2 == inMode) g = _mListen.GetDB().GetRandomGroup();
    	//
    	if (g != null) _mListen.OnStenoStart(g);
    }
}
