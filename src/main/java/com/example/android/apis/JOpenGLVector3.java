/*
 * A mutable three-float vector with in-place set, add and scale. SpheralAngle reads x as
 * elevation, y as azimuth and z as radius, and writes the matching point, with y as the up axis,
 * into outPos.
 */
package com.example.android.apis;

public class JOpenGLVector3
{
    /// <summary>
    /// X軸
    /// </summary>
    public float x;

    /// <summary>
    /// Y軸
    /// </summary>
    public float y;
    
    /// <summary>
    /// Z軸
    /// </summary>
    public float z;

	public JOpenGLVector3()
	{
		Identity();
	}
	
	public JOpenGLVector3(JOpenGLVector3 inVec3)
	{
		x = inVec3.x;
		y = inVec3.y;
		z = inVec3.z;
	}
	
	public JOpenGLVector3(float inX, float inY, float inZ)
	{
		x = inX;
		y = inY;
		z = inZ;
	}

	public void Identity()
	{
		x = 0.0f;
		y = 0.0f;
		z = 0.0f;
	}
	
	public void Set(JOpenGLVector3 inVec3)
	{
		x = inVec3.x;
		y = inVec3.y;
		z = inVec3.z;
	}
	
	public void Set(float inX, float inY, float inZ)
	{
		x = inX;
		y = inY;
		z = inZ;
	}
	
	public void Add(JOpenGLVector3 inSrc1, JOpenGLVector3 inSrc2)
	{
		x = inSrc1.x + inSrc2.x;
		y = inSrc1.y + inSrc2.y;
		z = inSrc1.z + inSrc2.z;
	}
	
	public void Add(JOpenGLVector3 inSrc1)
	{
		x += inSrc1.x;
		y += inSrc1.y;
		z += inSrc1.z;
	}
	
	public float SpheralAngle(JOpenGLVector3 outPos)
	{
		float cosX;
		// Near +/- PI/2 the cosine is replaced by a small epsilon
		if(Math.abs(Math.abs(x) - 1.5707964f) < 1e-05f)
			cosX = 1e-05f;
		else
			cosX = (float)(Math.cos(x));
		
		outPos.y = z * (float)(Math.sin(x));
		outPos.x = z * cosX * (float)(Math.cos(y));
		outPos.z = z * cosX * (float)(Math.sin(y));
		
		// Returns -1 when the cosine of the elevation is negative, as for x = PI. For x 0, y 0, z
		// 5, outPos becomes (5, 0, 0) and 1 is returned.
		if(cosX < 0.0f)
			return -1.0f;
		return 1.0f;
	}
	
	public void Modulate(float inValue)
	{
		x *= inValue;
		y *= inValue;
		z *= inValue;
	}
	
	public void Modulate(JOpenGLVector3 inSrc, float inValue)
	{
		x = inSrc.x * inValue;
		y = inSrc.y * inValue;
		z = inSrc.z * inValue;
	}
}
