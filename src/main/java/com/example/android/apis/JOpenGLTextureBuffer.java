package com.example.android.apis;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * The textures of the device, by image name: an image already loaded is shared, RemoveAll
 * deletes them all. Each texture is a power of two on each side (GL ES 1.x), the image part
 * sitting at its top left.
 */
public class JOpenGLTextureBuffer
{
	/**
	 * One GL texture holding the part (_mLeft, _mTop, _mWidth, _mHeight) of an image; the part
	 * spans 0.._mU by 0.._mV of the texture.
	 */
	static class MTexture
	{
		final int _mId;
		final float _mU;
		final float _mV;
		final int _mLeft;
		final int _mTop;
		final int _mWidth;
		final int _mHeight;

		MTexture(int inId, float inU, float inV, int inLeft, int inTop, int inWidth, int inHeight)
		{
			_mId = inId;
			_mU = inU;
			_mV = inV;
			_mLeft = inLeft;
			_mTop = inTop;
			_mWidth = inWidth;
			_mHeight = inHeight;
		}
	}

	/**
	 * A loaded image: its pixel size and its textures, one, or tiles in rows from the top left.
	 */
	static class MImage
	{
		final int _mWidth;
		final int _mHeight;
		final MTexture[] _mTexture;

		MImage(int inWidth, int inHeight, MTexture[] inTexture)
		{
			_mWidth = inWidth;
			_mHeight = inHeight;
			_mTexture = inTexture;
		}
	}

	private final JOpenGLDevice _mD3D;
	private final Map<String, MImage> _mBuffer = new HashMap<String, MImage>();

	JOpenGLTextureBuffer(JOpenGLDevice inD3D)
	{
		_mD3D = inD3D;
	}

	JOpenGLDevice GetD3D()
	{
		return _mD3D;
	}

	/**
	 * Loads inName (opened through inFile) once per tile size and shares it afterwards. inTile 0
	 * puts the whole image in one texture; otherwise it is cut into inTile x inTile tiles. Null
	 * when the file cannot be opened or decoded (nothing is kept then, so a later call tries
	 * again).
	 */
	MImage Load(JMMInterface.IFile inFile, String inName, int inTile)
	{
		String key = inName + "\t" + inTile;
		MImage image = _mBuffer.get(key);
		if(image != null)
			return image;

		Bitmap bitmap = mDecode(inFile, inName);
		if(bitmap == null)
			return null;

		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int tileW = inTile > 0 ? inTile : width;
		int tileH = inTile > 0 ? inTile : height;
		List<MTexture> textures = new ArrayList<MTexture>();
		for(int top = 0; top < height; top += tileH)
			for(int left = 0; left < width; left += tileW)
				textures.add(mUpload(bitmap, left, top, Math.min(tileW, width - left), Math.min(tileH, height - top)));
		bitmap.recycle();

		image = new MImage(width, height, textures.toArray(new MTexture[textures.size()]));
		_mBuffer.put(key, image);
		return image;
	}

	/**
	 * Deletes every texture.
	 */
	public void RemoveAll()
	{
		List<Integer> ids = new ArrayList<Integer>();
		for(MImage image : _mBuffer.values())
			for(MTexture texture : image._mTexture)
				ids.add(texture._mId);
		_mBuffer.clear();
		if(ids.isEmpty())
			return;

		int[] names = new int[ids.size()];
		for(int i = 0; i < names.length; ++i)
			names[i] = ids.get(i);
		_mD3D.GetDevice().glDeleteTextures(names.length, names, 0);
	}

	/**
	 * The GL context went away with its textures: forget them without deleting.
	 */
	void Lost()
	{
		_mBuffer.clear();
	}

	private static Bitmap mDecode(JMMInterface.IFile inFile, String inName)
	{
		InputStream in = inFile.IFile_OnOpen(inName);
		if(in == null)
			return null;
		try
		{
			return BitmapFactory.decodeStream(in);
		}
		finally
		{
			try
			{
				in.close();
			}
			catch(IOException e)
			{
			}
		}
	}

	private static int mPowerOfTwo(int inSize)
	{
		int size = 1;
		while(size < inSize)
			size <<= 1;
		return size;
	}

	/**
	 * Puts the part into a new texture, padded to powers of two. E.g. an 800 x 100 part goes in
	 * a 1024 x 128 texture with u 0.78125 and v 0.78125.
	 */
	private MTexture mUpload(Bitmap inBitmap, int inLeft, int inTop, int inWidth, int inHeight)
	{
		int texW = mPowerOfTwo(inWidth);
		int texH = mPowerOfTwo(inHeight);
		Bitmap part = inBitmap;
		if(inLeft != 0 || inTop != 0 || inWidth != texW || inHeight != texH || inBitmap.getWidth() != texW || inBitmap.getHeight() != texH)
		{
			part = Bitmap.createBitmap(texW, texH, Bitmap.Config.ARGB_8888);
			new Canvas(part).drawBitmap(inBitmap, new Rect(inLeft, inTop, inLeft + inWidth, inTop + inHeight),
					new Rect(0, 0, inWidth, inHeight), null);
		}

		GL10 gl = _mD3D.GetDevice();
		int[] id = new int[1];
		gl.glGenTextures(1, id, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, part, 0);
		if(part != inBitmap)
			part.recycle();

		return new MTexture(id[0], (float)inWidth / texW, (float)inHeight / texH, inLeft, inTop, inWidth, inHeight);
	}
}
