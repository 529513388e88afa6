package com.example.android.apis;

/**
 * A large image (the full-screen background) drawn over its CSV rect as tiles, so no texture
 * passes TILE pixels a side.
 */
public class JOpenGLImageBig
{
	private static final int TILE = 512;

	private JOpenGLImage[] _mTile = new JOpenGLImage[0];

	/**
	 * Loads inKey's line (KEY, x, y, w, h, image). False when the key is missing. A missing key
	 * or image file draws nothing.
	 */
	public boolean LoadImage16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inKey)
	{
		_mTile = new JOpenGLImage[0];
		String[] field = JOpenGLImage.FindCSV16(inCSV, inKey);
		if(field == null)
			return false;

		String name = JOpenGLImage.CSVImage(field);
		JOpenGLTextureBuffer.MImage image = (name != null ? inBuffer.Load(inFile, name, TILE) : null);
		if(image == null)
			return true;

		// Each tile keeps its place in the image, scaled to the rect. E.g. an 800 x 1280 image on
		// a 400 x 640 rect puts the tile at image x 512 at rect x + 256.
		float x = JOpenGLImage.CSVValue(field, 1);
		float y = JOpenGLImage.CSVValue(field, 2);
		float scaleW = JOpenGLImage.CSVValue(field, 3) / image._mWidth;
		float scaleH = JOpenGLImage.CSVValue(field, 4) / image._mHeight;
		_mTile = new JOpenGLImage[image._mTexture.length];
		for(int i = 0; i < _mTile.length; ++i)
		{
			JOpenGLTextureBuffer.MTexture texture = image._mTexture[i];
			_mTile[i] = new JOpenGLImage();
			_mTile[i].SetRect(x + texture._mLeft * scaleW, y + texture._mTop * scaleH, texture._mWidth * scaleW, texture._mHeight * scaleH);
			_mTile[i].SetTexture(inBuffer.GetD3D(), texture, 0.0f, 1.0f);
		}
		return true;
	}

	/**
	 * Draws the image moved by inDX, inDY from its rect.
	 */
	public void Render(float inDX, float inDY)
	{
		for(JOpenGLImage tile : _mTile)
			tile.Render(inDX, inDY);
	}
}
