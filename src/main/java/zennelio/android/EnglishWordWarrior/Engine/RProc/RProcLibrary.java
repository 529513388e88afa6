/*
 * Library word screen that keeps only a loading flag and a dialog reference. Its per-frame run
 * does nothing, and End drops the dialog before the base End runs.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import zennelio.android.EnglishWordWarrior.Engine.RDlg.RDlgLibrary;
import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

/**
 * 單字庫頁面
 *
 */
public class RProcLibrary extends RProc 
{
	private int _mLoading = 0;
	private RDlgLibrary _mDlg = null;

	public RProcLibrary(REngineListen inListen) 
	{
		super(inListen);
	}
    public void RProc_Start()
    {
    	_mLoading = 1;
    }
    public void RProc_Run() {}
    public void RProc_End()
    {
    	_mDlg = null;
    	super.RProc_End();
    }
    @Override
    public void RProc_Reset()
    {
    	_mLoading = 1;
    	super.RProc_Reset();
    }
}
