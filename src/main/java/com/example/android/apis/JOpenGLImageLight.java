/*
 * Draws a timed banner made of an optional backdrop and a text image. The backdrop is blended with
 * a fade factor from JMM.getpiFade. The text is offset by backWidth times one minus that factor:
 * to the right during the first half of the base time and to the left during the second. Render
 * advances the single effect set by Start, while AddItem and RunItem play a queue of effects one
 * after another, carrying leftover time into the next.
 */
package com.example.android.apis;

import java.util.ArrayList;
import java.util.List;

public class JOpenGLImageLight
{
	private int _mBaseTime = 0;
	private int _mRunTime = 0;
	private int _mRangeTime = 0;
	private JOpenGLImage _miLightBack = null;
	private JOpenGLImage[] _miText = null;
	private final JOpenGLDevice _mD3D;
	private class MItem
	{
		private final int _mBase;
		private final int _mRange;
		private final JOpenGLImage _miBack;
		private final JOpenGLImage _miText;
		
		public MItem(JOpenGLImage inLightBack, JOpenGLImage inText, int inBaseTime, int inRangeTime)
		{
			_mBase = inBaseTime;
			_mRange = inRangeTime;
			_miBack = inLightBack;
			_miText = inText;
		}
	}
	private final List<MItem> _mBuffer = new ArrayList<MItem>();
	private int _mRunIndex = 0;
	
	public JOpenGLImageLight(JOpenGLDevice inD3D)
	{
		_mD3D = inD3D;
	}
	
	public void Start()
	{
		Start(2000, 200);
	}
	
	public void Start(int inBaseTime, int inRangeTime)
	{
		_mRunTime = 0;
		_mBaseTime = inBaseTime;
		_mRangeTime = inRangeTime;
	}
	
	public int BaseTime()
	{
		return _mBaseTime;
	}
	
	public int RunTime()
	{
		return _mRunTime;
	}
	
	public boolean Render(JOpenGLDevice inD3D, JOpenGLImage inLightBack, JOpenGLImage inText, int inTime)
	{
		_mRunTime += inTime;
		return Render(inD3D, inLightBack, inText, _mRangeTime, _mBaseTime, _mRunTime);
	}
	
	public static boolean Render(JOpenGLDevice inD3D, JOpenGLImage inLightBack, JOpenGLImage inText, int inRangeTime, int inBaseTime, int inRunTime)
	{
		// Once run time reaches base time, nothing is drawn and true reports the effect finished.
		// A missing or unloaded text image draws nothing but still lets time run out.
		if(inBaseTime <= inRunTime)
			return true;
		
		if(inText == null || inText.IsImage() == false)
			return false;
		
		int backWidth = inD3D.GetBackWidth();
		int halfBase = inBaseTime / 2;
		float pi = JMM.getpiFade(inRangeTime, inBaseTime, inRunTime);
		if(inLightBack != null)
		{
			inD3D.DisableColorPoint();
			inD3D.SRSBlendSrcOne();
			inD3D.SRSTFactorAlpha(pi);
			inLightBack.RenderScale(0.0f, 0.0f, inD3D.GetBackWidth(), 1.0f);
			inD3D.EnableColorPoint();
			inD3D.SRSBlend();
		}
		// With backWidth 800 and a factor of 0.25, the text is drawn at x 600 before halfBase and
		// at -600 after it.
		if(inRunTime < halfBase)
			inText.Render(backWidth * (1.0f - pi), 0.0f);
		else
			inText.Render(-backWidth * (1.0f - pi), 0.0f);
		return false;
	}
	
	public boolean Render(int inId, int inTime)
	{
		// Needs SetImage first, because inId indexes the text array given there.
		return Render(_mD3D, _miLightBack, _miText[inId], inTime);
	}
	
	public void SetImage(JOpenGLImage inBackImage, JOpenGLImage[] inTextImage)
	{
		_miLightBack = inBackImage;
		_miText = inTextImage;
		// Without a backdrop, the first text image doubles as the backdrop used by Render(int,
		// int) and by the one-argument AddItem.
		if(_miLightBack == null && _miText != null)
			_miLightBack = _miText[0];
	}
	
	public void Clear()
	{
		_mBuffer.clear();
		_mRunTime = 0;
		_mRunIndex = 0;
	}
	
	public void AddItem(JOpenGLImage inLightBack, JOpenGLImage inText, int inBaseTime, int inRangeTime)
	{
		_mBuffer.add(new MItem(inLightBack, inText, inBaseTime, inRangeTime));
	}
	
	public void AddItem(JOpenGLImage inLightBack, JOpenGLImage inText)
	{
		_mBuffer.add(new MItem(inLightBack, inText, 2000, 200));
	}
	
	public void AddItem(JOpenGLImage inText)
	{
		_mBuffer.add(new MItem(_miLightBack, inText, 2000, 200));
	}
	
	public boolean RunItem(int inTime)
	{
		if(_mRunIndex >= _mBuffer.size())
			return true;
		
		MItem item = _mBuffer.get(_mRunIndex);
		_mRunTime += inTime;
		// The finishing frame draws nothing. Subtracting base keeps the overshoot, so with base
		// 2000 and run time 2010 the next item starts at 10 ms.
		if(Render(_mD3D, item._miBack, item._miText, item._mRange, item._mBase, _mRunTime))
		{
			_mRunTime -= item._mBase;
			++_mRunIndex;
		}
		return false;
	}
	
	public int GetRunIndex()
	{
		return _mRunIndex;
	}
}
