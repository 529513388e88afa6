/*
 * Places a scroll view holding a vertical LinearLayout inside this layout, so views added to
 * _mDlgRoot scroll together. When layout params are given, the same params apply to both the
 * scroll view and the inner layout.
 */
package com.example.android.apis;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class JMMDialogScrollLinearLayout extends LinearLayout
{
	protected final LinearLayout _mDlgRoot;
	protected final ScrollView _mDlgScroll;
	
	public JMMDialogScrollLinearLayout(Context inContext, LayoutParams inLayoutParams)
	{
		super(inContext);
		_mDlgRoot = new LinearLayout(inContext);
		_mDlgRoot.setOrientation(LinearLayout.VERTICAL);
		
		_mDlgScroll = new ScrollView(inContext);
		if(inLayoutParams != null)
		{
			addView(_mDlgScroll, inLayoutParams);
			_mDlgScroll.addView(_mDlgRoot, inLayoutParams);
		}
		else
		{
			addView(_mDlgScroll);
			_mDlgScroll.addView(_mDlgRoot);
		}
	}
}
