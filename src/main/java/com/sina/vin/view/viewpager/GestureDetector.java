/*
 * A small state machine over one stream of touch events. A down may begin a drag or complete a
 * double tap, and moves past the touch slop become onScroll calls with the distance since the last
 * move. An up that ended neither a drag nor a double tap posts mTapConfirmed; that runnable
 * reports the single tap unless a new down or a cancel removes it first. Copies of the last down
 * and up are obtained here, owned here and recycled when replaced.
 */
package com.sina.vin.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Detects drags, single taps, double taps and the lifting of the finger from the events it is
 * fed, and reports them to its listener. A single tap is confirmed only when no second tap
 * follows within the double tap timeout.
 */
public class GestureDetector {

	/**
	 * Every method returns false and does nothing; override the ones needed.
	 */
	public static class SimpleOnGestureListener {
		/** distanceX and distanceY are the movement since the last call, last minus new. */
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		/** The finger went up, whatever the gesture was. */
		public boolean onUp(MotionEvent e) {
			return false;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		public boolean onDoubleTap(MotionEvent e) {
			return false;
		}
	}

	/**
	 * Read once when the class loads and shared by every detector.
	 */
	private static final int DOUBLE_TAP_TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

	private final SimpleOnGestureListener mListener;
	/**
	 * Created on the constructing thread, which needs a Looper; the delayed confirmation runs on
	 * that thread.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Slops are kept squared so distances compare without a square root; a touch slop of 8 px
	 * gives 64.
	 */
	private final int mTouchSlopSquare;
	private final int mDoubleTapSlopSquare;

	private MotionEvent mCurrentDownEvent;
	private MotionEvent mPreviousUpEvent;
	private float mLastX;
	private float mLastY;
	private boolean mIsScrolling;
	private boolean mIsDoubleTap;
	/** A tap is waiting for its confirmation. */
	private boolean mTapPending;

	/**
	 * Runs on the handler DOUBLE_TAP_TIMEOUT after a tap's up; a down or a cancel in between
	 * removes it.
	 */
	private final Runnable mTapConfirmed = new Runnable() {
		public void run() {
			mTapPending = false;
			if (mPreviousUpEvent != null) {
				mListener.onSingleTapConfirmed(mPreviousUpEvent);
			}
		}
	};

	public GestureDetector(Context context, SimpleOnGestureListener listener) {
		mListener = listener;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		int touchSlop = configuration.getScaledTouchSlop();
		int doubleTapSlop = configuration.getScaledDoubleTapSlop();
		mTouchSlopSquare = touchSlop * touchSlop;
		mDoubleTapSlopSquare = doubleTapSlop * doubleTapSlop;
	}

	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = false;
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A second down soon after a tap, near it, is a double tap, and the first tap is then
			// not confirmed as single.
			mIsDoubleTap = mTapPending && mPreviousUpEvent != null
					&& ev.getEventTime() - mPreviousUpEvent.getEventTime() <= DOUBLE_TAP_TIMEOUT
					&& distanceSquare(mPreviousUpEvent, ev) < mDoubleTapSlopSquare;
			// Removing the pending confirmation is what keeps the first tap of a double tap, or a
			// tap followed quickly by a drag, from also being reported as single.
			mHandler.removeCallbacks(mTapConfirmed);
			mTapPending = false;
			if (mIsDoubleTap) {
				handled = mListener.onDoubleTap(ev);
			}
			// The previous copy is recycled before it is replaced, so each obtained event is given
			// back exactly once.
			if (mCurrentDownEvent != null) {
				mCurrentDownEvent.recycle();
			}
			mCurrentDownEvent = MotionEvent.obtain(ev);
			mLastX = x;
			mLastY = y;
			mIsScrolling = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// A second finger ends any tap; the drag goes on from where the fingers are now.
			mIsDoubleTap = false;
			mIsScrolling = true;
			mLastX = x;
			mLastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Without a recorded down there is nothing to drag from; during a double tap, moves
			// are ignored until the up.
			if (mCurrentDownEvent == null || mIsDoubleTap) {
				break;
			}
			// Slop is measured from the down, not the last move, so with slop 8 the finger must
			// get more than 8 px from where it landed.
			if (!mIsScrolling && distanceSquare(mCurrentDownEvent, ev) > mTouchSlopSquare) {
				mIsScrolling = true;
			}
			if (mIsScrolling && (x != mLastX || y != mLastY)) {
				// distanceX is last minus new: a finger moving right from x 100 to 110 gives -10.
				handled = mListener.onScroll(mCurrentDownEvent, ev, mLastX - x, mLastY - y);
				mLastX = x;
				mLastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			// onUp is called for every up, and its return is what this event reports.
			handled = mListener.onUp(ev);
			if (mPreviousUpEvent != null) {
				mPreviousUpEvent.recycle();
			}
			mPreviousUpEvent = MotionEvent.obtain(ev);
			// Only a tap (no drag, not the second tap of a pair) waits to be confirmed.
			if (!mIsScrolling && !mIsDoubleTap) {
				mTapPending = true;
				// The confirmation waits the same timeout a second tap must arrive within, so when
				// it runs the pair can no longer form.
				mHandler.postDelayed(mTapConfirmed, DOUBLE_TAP_TIMEOUT);
			}
			mIsScrolling = false;
			mIsDoubleTap = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel drops a pending tap without reporting it.
			mHandler.removeCallbacks(mTapConfirmed);
			mTapPending = false;
			mIsScrolling = false;
			mIsDoubleTap = false;
			break;
		}
		return handled;
	}

	private static float distanceSquare(MotionEvent a, MotionEvent b) {
		float dx = b.getX() - a.getX();
		float dy = b.getY() - a.getY();
		return dx * dx + dy * dy;
	}
}
