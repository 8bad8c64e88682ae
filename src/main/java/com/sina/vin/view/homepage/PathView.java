/*
 * Handles one tap at a time. The down records which of three regions it hit, and the up reports
 * that region to the listener only if the finger lifts in the same region. Other events go to
 * View's default handling.
 */
package com.sina.vin.view.homepage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Transparent touch layer over the three home icons. The upper half belongs to the top icon
 * (pageType 1, scan), the lower left quarter to the left icon (2, type the VIN) and the lower
 * right quarter to the right icon (3, car search). A tap is reported when the finger goes up in
 * the same part it went down in.
 */
public class PathView extends View {

	public interface OnPathViewClickListener {
		void onPathViewClick(int pageType);
	}

	private OnPathViewClickListener onPathViewClickListener;
	/**
	 * Region of the last down, 1 to 3, compared with the region of the up.
	 */
	private int downType;

	public PathView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPathViewClickListener(OnPathViewClickListener l) {
		this.onPathViewClickListener = l;
	}

	/**
	 * 1 for the upper half, 2 for the lower left, 3 for the lower right.
	 */
	private int getPageType(float x, float y) {
		// The split follows the view's current size: in a 400x600 view a tap at (100, 250) is 1,
		// and one at (300, 450) is 3.
		if (y < getHeight() / 2f) {
			return 1;
		}
		return x < getWidth() / 2f ? 2 : 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downType = getPageType(event.getX(), event.getY());
			// Consuming the down is what makes the up reach this view.
			return true;
		case MotionEvent.ACTION_UP:
			if (onPathViewClickListener != null
					&& downType == getPageType(event.getX(), event.getY())) {
				onPathViewClickListener.onPathViewClick(downType);
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
