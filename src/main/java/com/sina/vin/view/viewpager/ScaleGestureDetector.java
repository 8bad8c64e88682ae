/*
 * Tracks one pinch with three fields. A second finger coming down starts it if the fingers are
 * apart and onScaleBegin agrees. Each move while it runs updates the current span and calls
 * onScale, and any finger lifting or a cancel ends it through onScaleEnd. The previous span
 * advances only when onScale returns true, so while a listener declines, the factor keeps growing
 * from the last accepted span.
 */
package com.sina.vin.view.viewpager;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Detects a two finger pinch from the events it is fed. onScale gets the point midway between
 * the first two fingers; getScaleFactor is the span between them now divided by the span at the
 * previous onScale that returned true (or at the start of the pinch).
 */
public class ScaleGestureDetector {

	/**
	 * onScaleBegin returns true to start the pinch; the other methods do nothing.
	 */
	public static class SimpleOnScaleGestureListener {
		public boolean onScale(ScaleGestureDetector detector, float middleX, float middleY) {
			return false;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private final SimpleOnScaleGestureListener mListener;
	private boolean mInProgress;
	private float mPrevSpan;
	private float mCurrSpan;

	public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
		mListener = listener;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			// A third finger during a pinch does not restart it, and spans always use pointers 0
			// and 1.
			if (!mInProgress && ev.getPointerCount() >= 2) {
				mPrevSpan = mCurrSpan = span(ev);
				// A zero span would later be divided by, so two fingers at one point never start a
				// pinch.
				mInProgress = mPrevSpan > 0 && mListener.onScaleBegin(this);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mInProgress && ev.getPointerCount() >= 2) {
				mCurrSpan = span(ev);
				float middleX = (ev.getX(0) + ev.getX(1)) / 2;
				float middleY = (ev.getY(0) + ev.getY(1)) / 2;
				if (mListener.onScale(this, middleX, middleY)) {
					// Example: spans 200, 220, 240 give 1.1 and then 240/220 if the first was
					// accepted, or 240/200 = 1.2 if not.
					mPrevSpan = mCurrSpan;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting either of the fingers ends the pinch.
			if (mInProgress) {
				mListener.onScaleEnd(this);
				mInProgress = false;
			}
			break;
		}
		// Always true, so the caller is told every event was consumed, pinch or not.
		return true;
	}

	public boolean isInProgress() {
		return mInProgress;
	}

	public float getScaleFactor() {
		// Before any pinch both spans are 0 and the factor is 1.
		return mPrevSpan > 0 ? mCurrSpan / mPrevSpan : 1;
	}

	private static float span(MotionEvent ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
