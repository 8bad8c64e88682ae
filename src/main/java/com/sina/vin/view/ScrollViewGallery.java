/*
 * Overrides only the fling. Instead of a scroll whose length grows with velocity, it passes one
 * D-pad left or right key to Gallery's own key handling, so velocity decides only the direction.
 */
package com.sina.vin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Gallery of full-width pages. A fling moves exactly one page, so the page dots follow the
 * pages one by one and no page is skipped.
 */
public class ScrollViewGallery extends Gallery {

	public ScrollViewGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A fling to the right shows the previous page, one to the left the next page.
		if (velocityX > 0) {
			onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			// A fling with zero horizontal velocity also lands here and turns to the next page.
			onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
