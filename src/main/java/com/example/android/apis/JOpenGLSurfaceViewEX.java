package com.example.android.apis;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GLSurfaceView that is its own renderer. It renders continuously; every callback but
 * GLViewFinish runs on the GL thread.
 */
public class JOpenGLSurfaceViewEX extends GLSurfaceView implements GLSurfaceView.Renderer
{
	public interface Callback
	{
		/**
		 * Each frame.
		 */
		public boolean GLViewRun();

		/**
		 * The view left its window (it is done for).
		 */
		public boolean GLViewFinish();

		/**
		 * A new GL surface: its textures must be loaded again.
		 */
		public boolean GLViewCreate();

		public boolean GLViewSurfaceChanged(int inWidth, int inHeight);
	}

	private final Callback _mCallback;
	private final JOpenGLDevice _mD3D;

	/**
	 * inBackW x inBackH is the back buffer the procedures draw in. inIsTranslucent gives the
	 * surface an alpha channel, cleared to transparent, laid over the window.
	 */
	public JOpenGLSurfaceViewEX(Activity inActivity, Callback inCallback, int inBackW, int inBackH, boolean inIsTranslucent)
	{
		super(inActivity);
		_mCallback = inCallback;
		_mD3D = new JOpenGLDevice(inBackW, inBackH, inIsTranslucent);
		if(inIsTranslucent)
		{
			setEGLConfigChooser(8, 8, 8, 8, 16, 0);
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setZOrderOnTop(true);
		}
		setRenderer(this);
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

	public JOpenGLDevice GetDevice()
	{
		return _mD3D;
	}

	/**
	 * Asks for a frame; while rendering continuously one follows anyway.
	 */
	public void Present()
	{
		requestRender();
	}

	@Override
	public void onSurfaceCreated(GL10 inGL, EGLConfig inConfig)
	{
		// The view's size stands for the surface's until onSurfaceChanged, so GLViewCreate
		// already sees the right scale.
		_mD3D.OnCreate(inGL, getWidth(), getHeight());
		_mCallback.GLViewCreate();
	}

	@Override
	public void onSurfaceChanged(GL10 inGL, int inWidth, int inHeight)
	{
		_mD3D.OnSize(inGL, inWidth, inHeight);
		_mCallback.GLViewSurfaceChanged(inWidth, inHeight);
	}

	@Override
	public void onDrawFrame(GL10 inGL)
	{
		_mD3D.OnFrame(inGL);
		_mCallback.GLViewRun();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		_mCallback.GLViewFinish();
	}
}
