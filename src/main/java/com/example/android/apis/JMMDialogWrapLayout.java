package com.example.android.apis;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flows its children left to right into lines. A child that does not fit in what is left of the
 * width starts a new line; each line is as high as its highest child. With no width limit
 * (UNSPECIFIED) everything stays on one line. Gone children take no room.
 */
public class JMMDialogWrapLayout extends ViewGroup
{
	public JMMDialogWrapLayout(Context inContext)
	{
		super(inContext);
	}

	/**
	 * Adds the views in order, each with wrap-content layout params.
	 */
	public void addViews(View[] inViews)
	{
		for(View v : inViews)
			addView(v);
	}

	@Override
	protected void onMeasure(int inWidthMeasureSpec, int inHeightMeasureSpec)
	{
		int widthMode = MeasureSpec.getMode(inWidthMeasureSpec);
		int maxWidth = (widthMode == MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE
				: MeasureSpec.getSize(inWidthMeasureSpec) - getPaddingLeft() - getPaddingRight();

		int x = 0;
		int lineHeight = 0;
		int height = 0;
		int width = 0;
		int n = getChildCount();
		for(int i = 0; i < n; i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() == GONE)
				continue;
			measureChild(child, inWidthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// A child wider than a whole line still gets a line of its own.
			if(x > 0 && x + w > maxWidth)
			{
				height += lineHeight;
				x = 0;
				lineHeight = 0;
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
			width = Math.max(width, x);
		}
		height += lineHeight;

		setMeasuredDimension(
				resolveSize(width + getPaddingLeft() + getPaddingRight(), inWidthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), inHeightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean inChanged, int inLeft, int inTop, int inRight, int inBottom)
	{
		int left = getPaddingLeft();
		int maxRight = inRight - inLeft - getPaddingRight();
		int x = left;
		int y = getPaddingTop();
		int lineHeight = 0;
		int n = getChildCount();
		for(int i = 0; i < n; i++)
		{
			View child = getChildAt(i);
			if(child.getVisibility() == GONE)
				continue;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if(x > left && x + w > maxRight)
			{
				y += lineHeight;
				x = left;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
