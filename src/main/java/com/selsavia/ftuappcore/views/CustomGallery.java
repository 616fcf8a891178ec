package com.selsavia.ftuappcore.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * A Gallery that moves one photo per swipe, whatever the speed of the fling.
 */
public class CustomGallery extends Gallery {

	public CustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A swipe to the left shows the next photo, a swipe to the right the previous one.
		onKeyDown(e2.getX() < e1.getX() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT, null);
		// Consuming the fling skips Gallery's own momentum scroll, so a fast swipe still moves
		// exactly one photo.
		return true;
	}
}
