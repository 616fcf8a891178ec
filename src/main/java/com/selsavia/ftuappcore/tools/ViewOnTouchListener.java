/*
 * Turns a mostly horizontal swipe on a view into previous or next callbacks. A finger moved right
 * by more than 150 pixels, with at most 20 pixels of vertical drift, calls previous; the same move
 * to the left calls next.
 */
package com.selsavia.ftuappcore.tools;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ViewOnTouchListener implements View.OnTouchListener{

	private final ViewEventInterface mEventInterface;
	private int mPosStartX, mPosStartY;
	private final int DIFF_X_SIZE = 150;
	private final int MAX_DIFF_Y_SIZE = 20;

	public ViewOnTouchListener(ViewEventInterface eventInterface){
		mEventInterface = eventInterface;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			mPosStartX = (int) event.getX();
			mPosStartY = (int) event.getY();
		}else if(event.getAction() == MotionEvent.ACTION_UP){
			int diffX = (int) (event.getX() - mPosStartX);
			int diffY = (int) (event.getY() - mPosStartY);
			if(Math.abs(diffX) > DIFF_X_SIZE && Math.abs(diffY) <= MAX_DIFF_Y_SIZE) {
				Log.d("ViewOnTouchListener", String.valueOf(diffX));
				if(diffX > 0) {
					mEventInterface.OnViewEventPrevious();
				}else{
					mEventInterface.OnViewEventNext();
				}
			}
		}
		// Returning true for every event, including the down, keeps the later up event coming to
		// this listener.
		return true;
	}

	public interface ViewEventInterface{
		void OnViewEventPrevious();
		void OnViewEventNext();
	}
}
