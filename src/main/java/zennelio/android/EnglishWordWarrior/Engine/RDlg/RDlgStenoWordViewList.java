/*
 * Wraps an RDlgWordViewList, filled from the group's word array, so RDlgSteno can show or hide the
 * list mode and pass position, reset and speak calls through to it.
 */
package zennelio.android.EnglishWordWarrior.Engine.RDlg;

import android.widget.LinearLayout;

import zennelio.android.EnglishWordWarrior.Engine.RDB.RDBGroup;
import zennelio.android.EnglishWordWarrior.Engine.RUI;

public class RDlgStenoWordViewList extends LinearLayout
{
	private final RDlgWordViewList _mDlg;
	
	public RDlgStenoWordViewList(RDlgSteno.MSteno inSteno, RUI inUI, RDBGroup inDBGroup)
	{
		super(inUI.GetActivity());
		// 加入單字列表
		_mDlg = new RDlgWordViewList(inUI, inDBGroup.ToArray());
		addView(_mDlg, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
	}
	
	// 顯示隱藏列表式
	public void Show(boolean isShow)
	{
		// GONE rather than INVISIBLE, so the hidden list gives up its space to the pager in the
		// shared root.
		if(isShow) { setVisibility(VISIBLE); }
		else { setVisibility(GONE); }
	}
	
	// 改變選取單字位置
	public void Pos(int inIndex)
	{ _mDlg.Pos(inIndex); }
	
	// 重新設定列表
	public void InitList()
	{ _mDlg.InitList(); }
	
	// 設定是否朗讀
	public void SetSpeak(boolean isSpeak)
	{ _mDlg.SetSpeak(isSpeak); }

	
}
