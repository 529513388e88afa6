/*
 * A single-line TextView that shrinks its text, just before each draw, until the text fits the
 * width inside the padding. It starts from the last size given to setTextSize and steps down one
 * unit at a time. It never goes below a floor near MIN. The shrinking steps call super.setTextSize
 * so _mSize keeps the requested size, and setText restores that size before the next fit.
 */
package com.example.android.apis;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

public class JMMDialogAutoSizeTextView extends TextView {

    private final static float MIN = 9.0f;
    /**
     * The requested size. Only the public setTextSize changes it, never the fitting loop.
     */
    private float _mSize;
    private final Paint _mTestPaint;

    public JMMDialogAutoSizeTextView(Context inContext) {
        super(inContext);
        _mSize = MIN;
        _mTestPaint = new Paint();
        setSingleLine( true );
    }
    
    @Override
    public void setTextSize(float size) {
    	super.setTextSize(size);
    	_mSize = size;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        final String text = getText().toString();
        final int availableWidth = getWidth();
        mRefitText(text, availableWidth);
        super.onDraw(canvas);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
    	super.setText(text, type);
    	// Setting new text resets the size to the requested one, so short text can grow back after
    	// long text shrank it.
    	setTextSize(_mSize);
    }
    
    private void mRefitText(String text, float textWidth) {
        if( text.length() <= 0 ) return;
        if (textWidth <= 0)
            return;

        //重設 TextPaint
        _mTestPaint.set(getPaint());
        //計算TextView 的寬度(要扣掉左右的padding)
        final float availableWidth = textWidth - getPaddingLeft() - getPaddingRight();
        //取得目前的字體大小
        float cTextSize = _mSize;
        float testWidth;
        // Each pass applies the size and then decrements it. For example, from 20 it tries 20, 19,
        // 18 and so on. Because the check uses the decremented value, it stops at 10 at the latest
        // with MIN 9.
        do {
        	super.setTextSize(cTextSize--);
	        //重設 TextPaint
	        _mTestPaint.set(getPaint());
	        //測試此字體寬度是否已經超過設定的TextView 寬度
	        testWidth = _mTestPaint.measureText(text);        	
        } while( testWidth > availableWidth && cTextSize > MIN);
    }
    

}
