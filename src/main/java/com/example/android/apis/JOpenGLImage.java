package com.example.android.apis;

import android.graphics.Rect;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

/**
 * A rect in back-buffer coordinates and, optionally, a texture drawn over it. The layout CSVs
 * hold one line per key: KEY, x, y, w, h and an optional image path, split by tabs. Without a
 * texture (no image column, a missing file, or a rect-only load) nothing is drawn, but the rect
 * still hit-tests and converts.
 */
public class JOpenGLImage
{
	/**
	 * A unit square as a triangle strip (top left, top right, bottom left, bottom right),
	 * translated and scaled onto the rect when drawn.
	 */
	private static final FloatBuffer _mQuad = JOpenGLDevice.FloatBufferFromFloatBuffer(new float[] {
			0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f });
	private static final IntBuffer _mWhite = JOpenGLDevice.IntBufferFromIntBuffer(new int[] { -1, -1, -1, -1 });

	private float _mX = 0.0f;
	private float _mY = 0.0f;
	private float _mW = 0.0f;
	private float _mH = 0.0f;
	private JOpenGLDevice _mD3D = null;
	private JOpenGLTextureBuffer.MTexture _mTexture = null;
	private FloatBuffer _mTex = null;

	/**
	 * The fields of inKey's line (first field equal to inKey, at least five fields), or null.
	 * The first such line wins.
	 */
	static String[] FindCSV16(JMMStringArray inCSV, String inKey)
	{
		int count = inCSV.GetCount();
		for(int i = 0; i < count; ++i)
		{
			String[] field = inCSV.GetAt(i).split("\t");
			if(field.length >= 5 && field[0].trim().equals(inKey))
				return field;
		}
		return null;
	}

	/**
	 * The image path of a line (sixth field), or null when there is none or it is blank.
	 */
	static String CSVImage(String[] inField)
	{
		if(inField.length < 6 || inField[5].trim().length() == 0)
			return null;
		return inField[5].trim();
	}

	static float CSVValue(String[] inField, int inIndex)
	{
		return Float.parseFloat(inField[inIndex].trim());
	}

	/**
	 * inCount images of the keys String.format(inFormat, 0 .. inCount - 1), e.g. "BN_%02d" gives
	 * BN_00, BN_01 ...; a missing key gives an empty image in its place.
	 */
	public static JOpenGLImage[] NewImageArray16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inFormat, int inCount)
	{
		JOpenGLImage[] image = new JOpenGLImage[inCount];
		for(int i = 0; i < inCount; ++i)
		{
			image[i] = new JOpenGLImage();
			image[i].LoadImageCSV16(inBuffer, inCSV, inFile, String.format(Locale.ROOT, inFormat, i));
		}
		return image;
	}

	/**
	 * Rect and image of inKey. False when the key is missing; the image is then empty (zero rect,
	 * no texture). A missing image file leaves the rect without a texture.
	 */
	public boolean LoadImageCSV16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inKey)
	{
		String[] field = FindCSV16(inCSV, inKey);
		if(mSetRect(field) == false)
			return false;

		String name = CSVImage(field);
		JOpenGLTextureBuffer.MImage image = (name != null ? inBuffer.Load(inFile, name, 0) : null);
		if(image != null)
			SetTexture(inBuffer.GetD3D(), image._mTexture[0], 0.0f, 1.0f);
		return true;
	}

	/**
	 * Only the rect of inKey (an image column is ignored); used to place Android views. False
	 * when the key is missing, which leaves a zero rect.
	 */
	public boolean LoadRectCSV16(JMMStringArray inCSV, String inKey)
	{
		return mSetRect(FindCSV16(inCSV, inKey));
	}

	private boolean mSetRect(String[] inField)
	{
		_mTexture = null;
		_mTex = null;
		if(inField == null)
		{
			SetRect(0.0f, 0.0f, 0.0f, 0.0f);
			return false;
		}
		SetRect(CSVValue(inField, 1), CSVValue(inField, 2), CSVValue(inField, 3), CSVValue(inField, 4));
		return true;
	}

	void SetRect(float inX, float inY, float inW, float inH)
	{
		_mX = inX;
		_mY = inY;
		_mW = inW;
		_mH = inH;
	}

	/**
	 * Draws the texture's part from inU0 to inU1 (fractions of the part's width) over the rect.
	 */
	void SetTexture(JOpenGLDevice inD3D, JOpenGLTextureBuffer.MTexture inTexture, float inU0, float inU1)
	{
		float u0 = inTexture._mU * inU0;
		float u1 = inTexture._mU * inU1;
		float v = inTexture._mV;
		_mD3D = inD3D;
		_mTexture = inTexture;
		_mTex = JOpenGLDevice.FloatBufferFromFloatBuffer(new float[] { u0, 0.0f, u1, 0.0f, u0, v, u1, v });
	}

	float X()
	{
		return _mX;
	}

	float Y()
	{
		return _mY;
	}

	float W()
	{
		return _mW;
	}

	float H()
	{
		return _mH;
	}

	public boolean IsImage()
	{
		return _mTexture != null;
	}

	public void Render()
	{
		RenderRect(_mX, _mY, _mW, _mH);
	}

	/**
	 * Draws moved by inDX, inDY.
	 */
	public void Render(float inDX, float inDY)
	{
		RenderRect(_mX + inDX, _mY + inDY, _mW, _mH);
	}

	/**
	 * Draws moved by inDX, inDY, with width and height times inScaleW, inScaleH from the top left.
	 * E.g. a rect 0, 500, 1, 100 with scale 800, 1 covers 0..800 by 500..600.
	 */
	public void RenderScale(float inDX, float inDY, float inScaleW, float inScaleH)
	{
		RenderRect(_mX + inDX, _mY + inDY, _mW * inScaleW, _mH * inScaleH);
	}

	/**
	 * Draws the texture over any rect; nothing without a texture.
	 */
	void RenderRect(float inX, float inY, float inW, float inH)
	{
		if(_mTexture == null)
			return;

		GL10 gl = _mD3D.GetDevice();
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _mTexture._mId);
		_mD3D.SetPointer(_mQuad, _mWhite, _mTex);
		gl.glPushMatrix();
		gl.glTranslatef(inX, inY, 0.0f);
		gl.glScalef(inW, inH, 1.0f);
		_mD3D.DrawPrimitive(GL10.GL_TRIANGLE_STRIP, 4);
		gl.glPopMatrix();
	}

	/**
	 * True when x, y (back-buffer coordinates) lies in the rect, right and bottom edges excluded.
	 */
	public boolean HitTest(int inX, int inY)
	{
		return inX >= _mX && inX < _mX + _mW && inY >= _mY && inY < _mY + _mH;
	}

	/**
	 * The rect in view pixels, e.g. 100, 200, 300, 400 with scales 0.5 gives 50, 100, 200, 300
	 * (left, top, right, bottom).
	 */
	public Rect ToRect(float inScaleW, float inScaleH)
	{
		return new Rect(Math.round(_mX * inScaleW), Math.round(_mY * inScaleH),
				Math.round((_mX + _mW) * inScaleW), Math.round((_mY + _mH) * inScaleH));
	}
}
