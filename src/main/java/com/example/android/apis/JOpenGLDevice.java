package com.example.android.apis;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * The drawing device over an OpenGL ES 1.x GL10. Procedures draw in back-buffer coordinates
 * (0..back width, 0..back height, y down), which Begin2D stretches over the whole surface.
 * Colours are ints whose bytes, in native order, are R, G, B, A (on little-endian devices
 * 0xAABBGGRR); SetPointer's colour buffers and SRSTFactor use the same packing.
 */
public class JOpenGLDevice
{
	private GL10 _mGL = null;
	private final int _mBackW;
	private final int _mBackH;
	private final boolean _mIsTranslucent;
	/**
	 * Surface size. Until the surface is known it equals the back buffer, so the scales are 1.
	 */
	private volatile int _mViewW;
	private volatile int _mViewH;
	/**
	 * When false, SetPointer leaves the colour array off and the SRSTFactor colour is used.
	 */
	private boolean _mIsColorPoint = true;
	private final JOpenGLTextureBuffer _mTextureBuffer = new JOpenGLTextureBuffer(this);

	public JOpenGLDevice(int inBackW, int inBackH, boolean inIsTranslucent)
	{
		_mBackW = inBackW;
		_mBackH = inBackH;
		_mIsTranslucent = inIsTranslucent;
		_mViewW = inBackW;
		_mViewH = inBackH;
	}

	/**
	 * A new GL surface (and context): the textures of the old one are gone, so the buffer forgets
	 * them without deleting; the procedures load them again.
	 */
	void OnCreate(GL10 inGL, int inViewW, int inViewH)
	{
		_mGL = inGL;
		_mTextureBuffer.Lost();
		if(inViewW > 0 && inViewH > 0)
		{
			_mViewW = inViewW;
			_mViewH = inViewH;
		}
		_mGL.glClearColor(0.0f, 0.0f, 0.0f, _mIsTranslucent ? 0.0f : 1.0f);
		_mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	}

	void OnSize(GL10 inGL, int inViewW, int inViewH)
	{
		_mGL = inGL;
		_mViewW = inViewW;
		_mViewH = inViewH;
		_mGL.glViewport(0, 0, inViewW, inViewH);
	}

	void OnFrame(GL10 inGL)
	{
		_mGL = inGL;
	}

	public GL10 GetDevice()
	{
		return _mGL;
	}

	public JOpenGLTextureBuffer GetTextureBuffer()
	{
		return _mTextureBuffer;
	}

	public int GetBackWidth()
	{
		return _mBackW;
	}

	/**
	 * Width / height of the surface (of the back buffer until the surface is known).
	 */
	public float GetAspect()
	{
		return (float)_mViewW / (float)_mViewH;
	}

	/**
	 * Surface width / back width. E.g. a 400-wide surface over the 800-wide back buffer gives 0.5.
	 */
	public float BackToViewScaleW()
	{
		return (float)_mViewW / (float)_mBackW;
	}

	public float BackToViewScaleH()
	{
		return (float)_mViewH / (float)_mBackH;
	}

	/**
	 * Projection 0..back width by 0..back height with y down, and an identity model view. It
	 * pushes nothing, so End2D is not needed to balance it.
	 */
	public void Begin2D()
	{
		_mGL.glMatrixMode(GL10.GL_PROJECTION);
		_mGL.glLoadIdentity();
		_mGL.glOrthof(0.0f, _mBackW, _mBackH, 0.0f, -1.0f, 1.0f);
		_mGL.glMatrixMode(GL10.GL_MODELVIEW);
		_mGL.glLoadIdentity();
	}

	/**
	 * Hands the frame's 2D drawing to the driver; the surface swaps after the frame.
	 */
	public void End2D()
	{
		_mGL.glFlush();
	}

	public void Clear()
	{
		_mGL.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * 2D states: no depth test, no culling, no lighting, alpha blending, texture colour modulated
	 * by the vertex colour, vertex colours on.
	 */
	public void RS2D()
	{
		_mGL.glDisable(GL10.GL_DEPTH_TEST);
		_mGL.glDisable(GL10.GL_CULL_FACE);
		_mGL.glDisable(GL10.GL_LIGHTING);
		_mGL.glEnable(GL10.GL_BLEND);
		_mGL.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		SRSBlend();
		EnableColorPoint();
	}

	/**
	 * 3D states: as RS2D, but with a depth test.
	 */
	public void RS3D()
	{
		RS2D();
		_mGL.glEnable(GL10.GL_DEPTH_TEST);
		_mGL.glDepthFunc(GL10.GL_LEQUAL);
	}

	/**
	 * Ordinary alpha blending: source * alpha + destination * (1 - alpha).
	 */
	public void SRSBlend()
	{
		_mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Additive blending: source * alpha added onto the destination (a light).
	 */
	public void SRSBlendSrcOne()
	{
		_mGL.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE);
	}

	/**
	 * The colour used while the colour array is off (DisableColorPoint, or a null colour buffer).
	 */
	public void SRSTFactor(int inColor)
	{
		ByteBuffer rgba = ByteBuffer.allocate(4).order(ByteOrder.nativeOrder());
		rgba.putInt(0, inColor);
		_mGL.glColor4f((rgba.get(0) & 0xFF) / 255.0f, (rgba.get(1) & 0xFF) / 255.0f,
				(rgba.get(2) & 0xFF) / 255.0f, (rgba.get(3) & 0xFF) / 255.0f);
	}

	/**
	 * White with alpha inAlpha (0..1) as the factor colour.
	 */
	public void SRSTFactorAlpha(float inAlpha)
	{
		_mGL.glColor4f(1.0f, 1.0f, 1.0f, inAlpha);
	}

	public void EnableColorPoint()
	{
		_mIsColorPoint = true;
	}

	/**
	 * Vertex colours are ignored until EnableColorPoint, so the SRSTFactor colour (set after this)
	 * tints what is drawn.
	 */
	public void DisableColorPoint()
	{
		_mIsColorPoint = false;
		_mGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	/**
	 * Positions are 3 floats a vertex, colours one packed int a vertex, texture coordinates 2
	 * floats a vertex. A null colour turns the colour array off; a null texture turns texturing
	 * off (the texture to use is bound before drawing).
	 */
	public void SetPointer(FloatBuffer inPos, IntBuffer inColor, FloatBuffer inTex)
	{
		_mGL.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		_mGL.glVertexPointer(3, GL10.GL_FLOAT, 0, inPos);
		if(inColor != null && _mIsColorPoint)
		{
			_mGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
			_mGL.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, inColor);
		}
		else
			_mGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
		if(inTex != null)
		{
			_mGL.glEnable(GL10.GL_TEXTURE_2D);
			_mGL.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			_mGL.glTexCoordPointer(2, GL10.GL_FLOAT, 0, inTex);
		}
		else
		{
			_mGL.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			_mGL.glDisable(GL10.GL_TEXTURE_2D);
		}
	}

	/**
	 * Draws inCount vertices of the pointers set by SetPointer, from the first.
	 */
	public void DrawPrimitive(int inMode, int inCount)
	{
		_mGL.glDrawArrays(inMode, 0, inCount);
	}

	/**
	 * A direct, native-order buffer holding inData, positioned at 0; null gives null.
	 */
	public static FloatBuffer FloatBufferFromFloatBuffer(float[] inData)
	{
		if(inData == null)
			return null;
		FloatBuffer buffer = FloatBufferFromFloatBuffer(inData.length);
		buffer.put(inData);
		buffer.position(0);
		return buffer;
	}

	/**
	 * A direct, native-order buffer of inCount zeros.
	 */
	public static FloatBuffer FloatBufferFromFloatBuffer(int inCount)
	{
		return ByteBuffer.allocateDirect(inCount * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public static IntBuffer IntBufferFromIntBuffer(int[] inData)
	{
		if(inData == null)
			return null;
		IntBuffer buffer = IntBufferFromIntBuffer(inData.length);
		buffer.put(inData);
		buffer.position(0);
		return buffer;
	}

	public static IntBuffer IntBufferFromIntBuffer(int inCount)
	{
		return ByteBuffer.allocateDirect(inCount * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
	}
}
