/*
 * Sets up a perspective camera that looks at a target point and draws helper line geometry for a
 * 3D scene on a JOpenGLDevice. Begin3D stores the GL10 in _mGL, switches the device to its 3D
 * render state and pushes both matrices. End3D pops them, so the two calls must pair, and
 * OriginWVP needs Begin3D first because it uses _mGL. OriginWVP reads the public vectors _vP, _vV
 * and _vW on every call, so callers move the camera by editing those fields. The origin axes and
 * the grid are built into buffers and drawn as GL_LINES on demand.
 */
package com.example.android.apis.JOpenGL3D;

import android.opengl.GLU;

import com.example.android.apis.JMM;
import com.example.android.apis.JOpenGLDevice;
import com.example.android.apis.JOpenGLVector3;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class JOpenGL3DWVP {
	private static final int	_mWorldOriginNum	= 6;
	private GL10				_mGL				= null;
	private final float			_mWDH;
	private final JOpenGLDevice	_mD3D;

	/**
	 * x is the vertical field of view in radians (π/4, 45 degrees), and y and z are the near and
	 * far clip distances. OriginWVP passes them to gluPerspective after turning x into degrees
	 * with 57.295776.
	 */
	public final JOpenGLVector3	_vP					= new JOpenGLVector3(0.7853982f, 10.0f, 500.0f);
	public final JOpenGLVector3	_vV					= new JOpenGLVector3(0.7853982f, -1.5707964f, 200.0f);
	public final JOpenGLVector3	_vW					= new JOpenGLVector3(0.0f, 0.0f, 0.0f);
	private final JOpenGLVector3 _vVPoint			= new JOpenGLVector3();
	private FloatBuffer _mWorldOriginPos			= null;
	private IntBuffer	_mWorldOriginColor			= null;
	private FloatBuffer _mWorldGridPos				= null;
	private int			_mWorldGridColor			= 0;
	private int			_mWorldGridNum				= 0;

	public JOpenGL3DWVP(JOpenGLDevice inD3D) {
		_mWDH = inD3D.GetAspect();
		_mD3D = inD3D;
	}

	public void Begin3D() {
		_mGL = _mD3D.GetDevice();
		_mD3D.RS3D();
		_mGL.glMatrixMode(GL10.GL_PROJECTION);
		_mGL.glPushMatrix();
		_mGL.glMatrixMode(GL10.GL_MODELVIEW);
		_mGL.glPushMatrix();
	}

	public void End3D() {
		_mGL.glMatrixMode(GL10.GL_PROJECTION);
		_mGL.glPopMatrix();
		_mGL.glMatrixMode(GL10.GL_MODELVIEW);
		_mGL.glPopMatrix();
	}

	/**
	 * Buffers are allocated on the first call only. Later calls overwrite the same six vertices,
	 * two per axis, and their colors, with each endpoint pair getting one color. The position is
	 * reset to 0 before and after each put so drawing starts at the first vertex.
	 */
	public void CreateWorldOrigin(float r, float h, float w, int cr, int ch, int cw) {
		if (_mWorldOriginPos == null) {
			_mWorldOriginPos = JOpenGLDevice.FloatBufferFromFloatBuffer(_mWorldOriginNum * 3);
			_mWorldOriginColor = JOpenGLDevice.IntBufferFromIntBuffer(_mWorldOriginNum);
		}

		float pos[] = { 0.0f, 0.0f, 0.0f, r, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, h, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, w };

		_mWorldOriginPos.position(0);
		_mWorldOriginPos.put(pos);
		_mWorldOriginPos.position(0);

		int color[] = { cr, cr, ch, ch, cw, cw };
		_mWorldOriginColor.position(0);
		_mWorldOriginColor.put(color);
		_mWorldOriginColor.position(0);
	}

	public void DrawWorldOrigin() {
		if (_mWorldOriginPos != null) {
			_mD3D.SetPointer(_mWorldOriginPos, _mWorldOriginColor, null);
			_mD3D.DrawPrimitive(GL10.GL_LINES, _mWorldOriginNum);
		}
	}

	/**
	 * Example: m=2, n=2, r=h=1 gives num=6, 12 vertices and 36 floats. The first loop makes lines
	 * at x=-1, 0 and 1 running from z=-1 to 1, and the second makes lines at z=-1, 0 and 1 running
	 * from x=-1 to 1, all at y=0. Each call allocates a new buffer.
	 */
	public void CreateWorldGrid(int m, int n, float r, float h, int c) {
		_mWorldGridColor = c;
		int num = m + n + 2;
		_mWorldGridNum = num * 2;
		float x = -(m / 2.0f) * r;
		float z = -(n / 2.0f) * h;
		_mWorldGridPos = JOpenGLDevice.FloatBufferFromFloatBuffer(num * 3 * 2);
		float xyz = x;
		for (int i = 0; i <= m; i++) {
			_mWorldGridPos.put(xyz);
			_mWorldGridPos.put(0.0f);
			_mWorldGridPos.put(z);
			_mWorldGridPos.put(xyz);
			_mWorldGridPos.put(0.0f);
			_mWorldGridPos.put(-z);
			xyz += r;
		}
		xyz = z;
		for (int i = 0; i <= n; i++) {
			_mWorldGridPos.put(x);
			_mWorldGridPos.put(0.0f);
			_mWorldGridPos.put(xyz);
			_mWorldGridPos.put(-x);
			_mWorldGridPos.put(0.0f);
			_mWorldGridPos.put(xyz);
			xyz += h;
		}
		_mWorldGridPos.position(0);
	}

	public void DrawWorldGrid() {
		if (_mWorldGridPos != null) {
			_mD3D.SRSTFactor(_mWorldGridColor);
			_mD3D.SetPointer(_mWorldGridPos, null, null);
			_mD3D.DrawPrimitive(GL10.GL_LINES, _mWorldGridNum);
		}
	}

	public void OriginWVP() {
		JOpenGLVector3 point = new JOpenGLVector3();
		_mGL.glMatrixMode(GL10.GL_PROJECTION);
		_mGL.glLoadIdentity();
		_vV.x = JMM.wrapf(_vV.x, 6.2831855f);
		_vV.y = JMM.wrapf(_vV.y, 6.2831855f);
		GLU.gluPerspective(_mGL, _vP.x * 57.295776f, _mWDH, _vP.y, _vP.z);
		// SpheralAngle fills point with the eye offset from the two wrapped angles and z, and
		// returns the y component of the up vector. The offset is added to _vW, so the camera
		// circles the target it looks at.
		float up = _vV.SpheralAngle(point);
		_vVPoint.Add(point, _vW);
		GLU.gluLookAt(_mGL, _vVPoint.x, _vVPoint.y, _vVPoint.z, _vW.x, _vW.y, _vW.z, 0.0f, up, 0.0f);
		_mGL.glMatrixMode(GL10.GL_MODELVIEW);
		_mGL.glLoadIdentity();
	}

	public String Debug() {
		return String.format("W:%02f,%02f,%02f\r\n", _vW.x, _vW.y, _vW.z) + String.format("V:%02f,%02f,%02f\r\n", _vV.x, _vV.y, _vV.z) + String.format("P:%02f,%02f,%02f\r\n", _vP.x, _vP.y, _vP.z);
	}
}
