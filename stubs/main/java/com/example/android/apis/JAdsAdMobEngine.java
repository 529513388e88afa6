// Stand-in for the AdMob banner service, whose real class needs the third-party ad SDK that is
// not rebuilt here. It shows and loads no ads: BCreate adds nothing to the parent.
package com.example.android.apis;

import android.app.Activity;
import android.view.ViewGroup;

public class JAdsAdMobEngine extends JAdsEngine
{
	public JAdsAdMobEngine(Activity inActivity, boolean isTest, String inAppId, String inBannerId, String inInterstitialId, String[] inTestDeviceIds)
	{
	}

	@Override
	public void BCreate(ViewGroup inParent, ViewGroup.LayoutParams inParams, int inSize, int inPos, int inMargin)
	{
	}

	@Override
	public void BShow(boolean isShow)
	{
	}

	@Override
	public void Release()
	{
	}
}
