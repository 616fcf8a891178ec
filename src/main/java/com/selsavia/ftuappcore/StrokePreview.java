/*
 * Draws the brush preview as a circle in the primary colour, centred in the view, whose diameter
 * is the last value given to setBrushSize; each change redraws it.
 */
package com.selsavia.ftuappcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the editor's brush as a filled circle of the chosen diameter.
 */
public class StrokePreview extends View {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mBrushSize = 0;

	public StrokePreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(getResources().getColor(R.color.colorPrimary));
	}

	public void setBrushSize(int size) {
		mBrushSize = size;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The radius is half the size, so a size of 20 gives a circle 20 pixels across, and the
		// starting size of 0 gives a zero radius.
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mBrushSize / 2f, mPaint);
	}
}
