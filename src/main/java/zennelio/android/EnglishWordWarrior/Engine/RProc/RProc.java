/*
 * Base class for the screens that the engine's run loop drives. The constructor takes the
 * listener, UI, graphics device and sound from the listener. Subclasses override the empty
 * lifecycle hooks and keep their flow in a small state triple (_mState, _mState2, _mTime), which
 * mState resets together. The class also loads the shared system button row from RSystem.csv. Each
 * frame it draws that row and turns a tap on one of its buttons into an exit, option or TTS option
 * call on the listener.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import com.example.android.apis.JMMStringArray;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLImage;

import zennelio.android.EnglishWordWarrior.Engine.REngineListen;
import zennelio.android.EnglishWordWarrior.Engine.RSound;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

/**
 * run loop
 *
 */
public class RProc
{
	protected int _mState = 0;
	protected int _mState2 = 0;
	protected int _mTime = 0;
	//
	private JOpenGLImage[] _mSysBN = null;
	//
	protected final REngineListen _mListen;
	protected final RUI _mUI;
	protected final JOpenGLDevice _mD3D;
	protected final RSound _mSound;
	//
	public RProc(REngineListen inListen)
	{
		_mListen = inListen;
		_mUI = _mListen.GetUI();
		_mD3D = _mUI .GetD3D();
		_mSound = _mListen.GetSound();
	}
    //
	protected void mState(int inMode)
	{
		// A new state always starts with sub-state 0 and an elapsed time of 0, so subclasses can
		// measure time spent in the current state by adding to _mTime.
		_mState = inMode;
		_mState2 = 0;
		_mTime = 0;
	}
	public boolean mStateCheck(int inState) { return _mState == inState; }
	public int TIME() { return _mUI.Time(); }
    //
    public void RProc_Start(){}
    public void RProc_Run() {}
    public void RProc_End() {}
    public void RProc_Reset(){}
    public void OnReturn() { _mListen.OnCloseGame(); }
    //
    protected void mLoadSystemBN()
    {
    	// This must run before mRunSystemBN, because _mSysBN stays null until it does; the texture
    	// buffer's RemoveAll would also discard these images if called afterwards.
    	JMMStringArray inCSV = _mListen.LoadCSV("point/RSystem.csv");
		_mSysBN = JOpenGLImage.NewImageArray16(_mD3D.GetTextureBuffer(), inCSV, 
				                               _mListen.FileListen(), "SYSBN_%02d", 3);
    }
    protected boolean mRunSystemBN()
    {
    	for (int i = 0; i < _mSysBN.length; ++i) _mSysBN[i].Render();
    	//
    	if (_mUI.BN0UP() == false) return false;
    	//
    	int x = _mUI.X();
    	int y = _mUI.Y();
    	// Only a release of the main button is checked, and the first button hit decides; true is
    	// returned only when a listener handler was called.
    	for (int i = 0; i < _mSysBN.length; ++i)
    	{
    		if (_mSysBN[i].HitTest(x, y) == false) continue;
    		//
    		switch (i)
    		{
    		case 0 : _mListen.OnExitGame(); return true;
    		case 1 : _mListen.OnOption();   return true;
    		case 2 : _mListen.OnTTSOption();return true;
    		default: return false;
    		}
    	}
    	return false;
    }
}
