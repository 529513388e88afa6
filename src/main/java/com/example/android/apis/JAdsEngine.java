package com.example.android.apis;

import android.view.ViewGroup;

/**
 * Base of an ad service: a banner made in a parent view, shown or hidden, and released.
 */
public abstract class JAdsEngine
{
	/**
	 * Makes the banner inside inParent. inParams are its layout params in inParent (null for the
	 * engine's own); the three numbers are layout choices left to the engine.
	 */
	public abstract void BCreate(ViewGroup inParent, ViewGroup.LayoutParams inParams, int inSize, int inPos, int inMargin);

	public abstract void BShow(boolean isShow);

	public abstract void Release();
}
