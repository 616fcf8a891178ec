/*
 * Draws help text in a speech balloon. onMeasure wraps the text in a StaticLayout that fits the
 * width offered, then asks for the text's height plus padding and the tail. onDraw fills a rounded
 * body, then a triangular tail at the spot the style picks, then the text. The layout is cached
 * and rebuilt only when the text or the width changes, so measuring and drawing share one layout.
 */
package com.selsavia.ftuappcore.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selsavia.ftuappcore.R;

/**
 * Shows a help text (android:text, or setText) in a speech balloon. The style picks where the
 * balloon's tail points: styles 1 to 3 point up, 4 to 6 point down, at three quarters, half or a
 * quarter of the width.
 */
public class BalloonImageView extends ImageView {
	private static final int[] TEXT_ATTR = { android.R.attr.text };

	private final Paint mBalloonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final float mPadding;
	private final float mTail;
	private String mText = "";
	private int mStyle = 1;
	private StaticLayout mLayout;

	public BalloonImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mPadding = 16 * density;
		mTail = 14 * density;
		mBalloonPaint.setColor(getResources().getColor(R.color.balloon));
		mTextPaint.setColor(getResources().getColor(R.color.text_dark));
		mTextPaint.setTextSize(17 * getResources().getDisplayMetrics().scaledDensity);

		// Only android:text is read from the XML attributes; without it the text stays empty.
		TypedArray a = context.obtainStyledAttributes(attrs, TEXT_ATTR);
		CharSequence text = a.getText(0);
		a.recycle();
		if (text != null) {
			mText = text.toString();
		}
	}

	public void setStyle(int style) {
		mStyle = style;
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		// Dropping the cached layout makes layoutFor wrap the new text even at the same width, and
		// requestLayout lets the height follow the new text.
		mLayout = null;
		requestLayout();
		invalidate();
	}

	private boolean pointsUp() {
		return mStyle <= 3;
	}

	private StaticLayout layoutFor(int width) {
		// The text keeps two paddings from each side, one outside the body and one inside it. For
		// example, a 360 px width with a 16 px padding leaves 296 px. The result is never below 1,
		// so StaticLayout always gets a positive width.
		int textWidth = Math.max(1, width - (int) (4 * mPadding));
		if (mLayout == null || mLayout.getWidth() != textWidth) {
			mLayout = new StaticLayout(mText, mTextPaint, textWidth, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
		}
		return mLayout;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// The height is the text plus four paddings plus the tail. resolveSize lets an exact
		// height spec win and caps the height at an at-most spec.
		int height = (int) (layoutFor(width).getHeight() + 4 * mPadding + mTail);
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// For an upward tail the body moves down by the tail's height, so the tip can reach y 0.
		// For a downward tail the body starts at the top and the tip reaches the bottom edge.
		// Either way the body is the view's height less the tail.
		float top = pointsUp() ? mTail : 0;
		RectF body = new RectF(mPadding, top, getWidth() - mPadding, getHeight() - mTail + top);
		canvas.drawRoundRect(body, mPadding, mPadding, mBalloonPaint);

		// (mStyle - 1) % 3 gives 0, 1 and 2 for styles 1 to 3 and again for 4 to 6, putting the
		// tip at 3/4, 2/4 or 1/4 of the width; style 5 on a 400 px view gives 200.
		float tailX = getWidth() * (3 - (mStyle - 1) % 3) / 4f;
		float baseY = pointsUp() ? body.top : body.bottom;
		float tipY = pointsUp() ? 0 : getHeight();
		Path tail = new Path();
		tail.moveTo(tailX - mTail, baseY);
		tail.lineTo(tailX, tipY);
		tail.lineTo(tailX + mTail, baseY);
		tail.close();
		canvas.drawPath(tail, mBalloonPaint);

		canvas.save();
		// The text starts two paddings in from the left and one padding below the body's top; the
		// layout is asked for at the current width, so it matches the one measured.
		canvas.translate(2 * mPadding, body.top + mPadding);
		layoutFor(getWidth()).draw(canvas);
		canvas.restore();
	}
}
