/*
 * Keeps a menu step whose Start and Reset both set the loading flag to 1, while each Run call does
 * nothing at all.
 */
package zennelio.android.EnglishWordWarrior.Engine.RProc;

import zennelio.android.EnglishWordWarrior.Engine.REngineListen;

public class RProcMenu extends RProc {
	private int				_mLoading;
	//
	public RProcMenu(REngineListen inListen) {
		super(inListen);
		_mLoading = 0;
	}
	//
	public void RProc_Start(){
		_mLoading = 1;
	}
	public void RProc_Run(){
	}
	public void RProc_End(){
		super.RProc_End();
	}
	public void RProc_Reset(){
		_mLoading = 1;
		super.RProc_Reset();
	}
}
