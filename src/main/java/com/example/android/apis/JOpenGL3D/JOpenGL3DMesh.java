/*
 * Turns caller-supplied position, color and texture arrays into device buffers once at
 * construction and keeps the vertex count. Bind passes those buffers to JOpenGLDevice.SetPointer.
 * Each Render overload then calls glDrawArrays with GL_TRIANGLES, either over the stored count
 * from vertex 0 or over a range the caller gives.
 */
package com.example.android.apis.JOpenGL3D;

import com.example.android.apis.JOpenGLDevice;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds one triangle list. Bind must set its pointers on the device before any Render call draws
 * from them.
 */
public class JOpenGL3DMesh {
	private final FloatBuffer	_mPos;
	private final FloatBuffer	_mTex;
	private final IntBuffer		_mColor;
	private final int			_mCount;

	public JOpenGL3DMesh(int inCount, float[] inPos, int[] inColor, float[] inTex) {
		_mCount = inCount;
		_mPos = JOpenGLDevice.FloatBufferFromFloatBuffer(inPos);
		_mTex = JOpenGLDevice.FloatBufferFromFloatBuffer(inTex);
		_mColor = JOpenGLDevice.IntBufferFromIntBuffer(inColor);
	}

	public void Bind(JOpenGLDevice inD3D) {
		inD3D.SetPointer(_mPos, _mColor, _mTex);
	}

	public void Render(JOpenGLDevice inD3D) {
		inD3D.GetDevice().glDrawArrays(GL10.GL_TRIANGLES, 0, _mCount);
	}

	public void Render(GL10 inGL) {
		inGL.glDrawArrays(GL10.GL_TRIANGLES, 0, _mCount);
	}

	/**
	 * Draws inCount vertices from vertex 0, so 3 draws only the first triangle; the value is not
	 * compared with _mCount.
	 */
	public void Render(GL10 inGL, int inCount) {
		inGL.glDrawArrays(GL10.GL_TRIANGLES, 0, inCount);
	}

	public void Render(GL10 inGL, int inStart, int inCount) {
		inGL.glDrawArrays(GL10.GL_TRIANGLES, inStart, inCount);
	}
}
