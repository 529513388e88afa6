package com.example.android.apis;

/**
 * A row of images loaded together: numbered keys (Load16), or the cells of one strip image
 * (LoadCartoon16) whose glyphs RenderMath draws.
 */
public class JOpenGLImageArray
{
	/**
	 * The glyph order of a cartoon strip (the app's RConfig.MATH_CHAR): cell i holds character i.
	 */
	private static final String MATH_CHAR = "0123456789-[]/";

	private JOpenGLImage[] _mImage = new JOpenGLImage[0];

	/**
	 * inCount images of the keys String.format(inFormat, 0 .. inCount - 1), as
	 * JOpenGLImage.NewImageArray16.
	 */
	public void Load16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inFormat, int inCount)
	{
		_mImage = JOpenGLImage.NewImageArray16(inBuffer, inCSV, inFile, inFormat, inCount);
	}

	/**
	 * inKey's rect is the whole strip; its image is cut into MATH_CHAR.length() equal cells side
	 * by side, each an item here with its share of the rect (e.g. a strip 0, 0, 280, 40 gives
	 * cells 20 wide). A missing key leaves no items; a missing image file leaves cells without
	 * textures.
	 */
	public void LoadCartoon16(JOpenGLTextureBuffer inBuffer, JMMStringArray inCSV, JMMInterface.IFile inFile, String inKey)
	{
		String[] field = JOpenGLImage.FindCSV16(inCSV, inKey);
		if(field == null)
		{
			_mImage = new JOpenGLImage[0];
			return;
		}

		float x = JOpenGLImage.CSVValue(field, 1);
		float y = JOpenGLImage.CSVValue(field, 2);
		float w = JOpenGLImage.CSVValue(field, 3);
		float h = JOpenGLImage.CSVValue(field, 4);
		String name = JOpenGLImage.CSVImage(field);
		JOpenGLTextureBuffer.MImage image = (name != null ? inBuffer.Load(inFile, name, 0) : null);

		int count = MATH_CHAR.length();
		float cellW = w / count;
		_mImage = new JOpenGLImage[count];
		for(int i = 0; i < count; ++i)
		{
			_mImage[i] = new JOpenGLImage();
			_mImage[i].SetRect(x + cellW * i, y, cellW, h);
			if(image != null)
				_mImage[i].SetTexture(inBuffer.GetD3D(), image._mTexture[0], (float)i / count, (float)(i + 1) / count);
		}
	}

	public JOpenGLImage GetAt(int inIndex)
	{
		return _mImage[inIndex];
	}

	/**
	 * Draws every item moved by inDX, inDY.
	 */
	public void RenderAll(float inDX, float inDY)
	{
		for(JOpenGLImage image : _mImage)
			image.Render(inDX, inDY);
	}

	/**
	 * The index of the first item whose rect holds x, y, or -1.
	 */
	public int HitTest(int inX, int inY)
	{
		for(int i = 0; i < _mImage.length; ++i)
			if(_mImage[i].HitTest(inX, inY))
				return i;
		return -1;
	}

	/**
	 * Draws inText with the strip's glyphs, centred in inRect's rect: glyphs as tall as the rect
	 * and as wide as the cell's proportions give, shrunk together when the row would be wider than
	 * the rect. Characters outside MATH_CHAR are skipped. E.g. cells 20 x 40 and a rect 100 x 40
	 * draw "12" as two 20 x 40 glyphs from x + 30.
	 */
	public void RenderMath(JOpenGLImage inRect, String inText)
	{
		if(_mImage.length == 0)
			return;

		int count = 0;
		for(int i = 0; i < inText.length(); ++i)
			if(MATH_CHAR.indexOf(inText.charAt(i)) >= 0)
				++count;
		if(count == 0)
			return;

		float h = inRect.H();
		float w = _mImage[0].W() * h / _mImage[0].H();
		if(w * count > inRect.W())
		{
			float fit = inRect.W() / (w * count);
			w *= fit;
			h *= fit;
		}
		float x = inRect.X() + (inRect.W() - w * count) / 2.0f;
		float y = inRect.Y() + (inRect.H() - h) / 2.0f;
		for(int i = 0; i < inText.length(); ++i)
		{
			int glyph = MATH_CHAR.indexOf(inText.charAt(i));
			if(glyph < 0)
				continue;
			_mImage[glyph].RenderRect(x, y, w, h);
			x += w;
		}
	}
}
