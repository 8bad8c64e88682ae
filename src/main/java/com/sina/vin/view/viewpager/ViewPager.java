/*
 * Keeps one child per adapter page and moves between them only by scrolling its own content; page
 * i sits at i × width, so a settled pager scrolls to mCurItem × width. onInterceptTouchEvent
 * decides from the first move past the slop to take a horizontal drag, leave it to an inner
 * scroller, or give up a vertical gesture. onTouchEvent then follows the finger and, on release,
 * picks a target for setCurrentItem. Settling runs mSettleRunnable once per animation frame until
 * the Scroller ends; scroll states and page offsets reach the listener as they happen.
 */
package com.sina.vin.view.viewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Adapter;
import android.widget.Scroller;

/**
 * Horizontal pager. Every page of the adapter is a child laid out one pager width after the
 * other; a horizontal drag moves them and on release the pager settles on the nearest page, or
 * on the next one in the direction of a fling. Children that can still scroll sideways (an inner
 * pager) get the drag first.
 *
 * The adapter's getView(position, null, pager) gives the page for a position. Pages are taken
 * again whenever the adapter reports a change, so pages added after setAdapter show at once.
 */
public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		/** position is the newly selected page, pre the one selected before. */
		void onPageSelected(int position, int pre);

		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Upper bound, in ms, of a settle animation.
	 */
	private static final int MAX_SETTLE_DURATION = 600;

	private Adapter mAdapter;
	private OnPageChangeListener mOnPageChangeListener;
	private int mCurItem;
	private int mScrollState = SCROLL_STATE_IDLE;
	private Scroller mScroller;

	/**
	 * True from startDrag until endDrag; onInterceptTouchEvent returns it to take the gesture from
	 * the children.
	 */
	private boolean mIsBeingDragged;
	/**
	 * Set when the gesture belongs to a child or is vertical; no drag starts until the next up or
	 * cancel clears it.
	 */
	private boolean mIsUnableToDrag;
	/**
	 * X of the down, used so a fast release that barely moved is not treated as a fling.
	 */
	private float mInitialMotionX;
	private float mLastMotionX;
	private float mLastMotionY;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;

	/**
	 * Any change or invalidation rebuilds every page, keeping the current page while it is still
	 * in range.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			populate();
		}

		@Override
		public void onInvalidated() {
			populate();
		}
	};

	private final Runnable mSettleRunnable = new Runnable() {
		public void run() {
			// Each frame moves to the Scroller's current x and posts itself again; once the
			// Scroller is done the pager goes idle at the target.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			} else {
				setScrollState(SCROLL_STATE_IDLE);
			}
		}
	};

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context, new DecelerateInterpolator());
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		// Slower releases than 400dp a second settle on the nearest page instead of turning one.
		mMinimumVelocity = (int) (400 * context.getResources().getDisplayMetrics().density);
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// A new adapter always starts on the first page; populate then scrolls there.
		mCurItem = 0;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		populate();
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mOnPageChangeListener = listener;
	}

	public int getCurrentItem() {
		return mCurItem;
	}

	public void setCurrentItem(int item) {
		setCurrentItem(item, false);
	}

	/**
	 * Selects item, clamped to the pages there are. With smoothScroll the pages slide to it,
	 * otherwise they jump.
	 */
	public void setCurrentItem(int item, boolean smoothScroll) {
		int count = getPageCount();
		if (count == 0) {
			return;
		}
		// With 5 pages, item 7 becomes 4 and -1 becomes 0.
		item = Math.max(0, Math.min(count - 1, item));
		int pre = mCurItem;
		mCurItem = item;
		// The listener hears of the new page before any scrolling, and not at all when the page is
		// unchanged.
		if (pre != item && mOnPageChangeListener != null) {
			mOnPageChangeListener.onPageSelected(item, pre);
		}
		int destX = item * getWidth();
		// Before layout the width is 0, so the jump path is taken; onSizeChanged later moves to
		// mCurItem × width.
		if (smoothScroll && getWidth() > 0) {
			int dx = destX - getScrollX();
			if (dx == 0) {
				setScrollState(SCROLL_STATE_IDLE);
				return;
			}
			// A settle already running is dropped, so only one runnable moves the pages.
			removeCallbacks(mSettleRunnable);
			// Duration grows with distance: with 1080 px pages a full page gives min(600, 700) =
			// 600 ms, and half a page 300 + 100 = 400 ms.
			mScroller.startScroll(getScrollX(), 0, dx, 0,
					Math.min(MAX_SETTLE_DURATION, Math.abs(dx) * MAX_SETTLE_DURATION / getWidth() + 100));
			setScrollState(SCROLL_STATE_SETTLING);
			postOnAnimation(mSettleRunnable);
		} else {
			stopSettling();
			scrollTo(destX, 0);
			setScrollState(SCROLL_STATE_IDLE);
		}
	}

	private int getPageCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	/** Takes every page from the adapter again and keeps the current page in range. */
	private void populate() {
		// Every page is rebuilt with a null convertView, so no view is reused across changes.
		removeAllViews();
		int count = getPageCount();
		for (int i = 0; i < count; i++) {
			addView(mAdapter.getView(i, null, this));
		}
		// When pages were removed, the current page falls back to the last one, or 0 when none are
		// left; the listener is not told.
		if (mCurItem >= count) {
			mCurItem = Math.max(0, count - 1);
		}
		stopSettling();
		scrollTo(mCurItem * getWidth(), 0);
		requestLayout();
	}

	private void stopSettling() {
		removeCallbacks(mSettleRunnable);
		mScroller.abortAnimation();
	}

	private void setScrollState(int state) {
		if (mScrollState != state) {
			mScrollState = state;
			if (mOnPageChangeListener != null) {
				mOnPageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// A fixed height is given to every page; otherwise the pager is as high as its
		// highest page.
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children first get the pager's own height spec, so under AT_MOST or UNSPECIFIED each
			// reports the height it wants.
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxHeight;
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			// A second pass gives every page the final height exactly, so all pages are as high as
			// the pager.
			int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(childWidthSpec, childHeightSpec);
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Page i spans i × width to (i + 1) × width in content coordinates; the scroll decides
			// which one shows.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A size change drops any settle and jumps, so the current page stays aligned to the new
		// width.
		stopSettling();
		scrollTo(mCurItem * w, 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnPageChangeListener != null && getWidth() > 0) {
			// Width 1000 and scroll 2350 give position 2, 350 px and offset 0.35.
			int position = l / getWidth();
			int offsetPixels = l - position * getWidth();
			mOnPageChangeListener.onPageScrolled(position, (float) offsetPixels / getWidth(),
					offsetPixels);
		}
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		// A negative direction asks whether earlier pages lie to the left; an outer pager's
		// canScroll asks this.
		if (direction < 0) {
			return getScrollX() > 0;
		}
		return getScrollX() < (getPageCount() - 1) * getWidth();
	}

	/**
	 * Whether a view under (x, y) inside v, v itself excluded when checkV is false, can still
	 * scroll against the drag dx.
	 */
	private boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = v.getScrollX();
			int scrollY = v.getScrollY();
			// Children are tested topmost first; the point moves into each child's space by adding
			// the group's scroll and subtracting the child's left and top.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				if (x + scrollX >= child.getLeft() && x + scrollX < child.getRight()
						&& y + scrollY >= child.getTop() && y + scrollY < child.getBottom()
						&& child.getVisibility() == VISIBLE
						&& canScroll(child, true, dx, x + scrollX - child.getLeft(),
								y + scrollY - child.getTop())) {
					return true;
				}
			}
		}
		// A drag to the right (dx > 0) pulls content from the left, so a view counts when it can
		// scroll in direction -dx.
		return checkV && v.canScrollHorizontally(-dx);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Up or cancel ends any drag; the events stay with the child.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			endDrag();
			return false;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mInitialMotionX = mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			mIsUnableToDrag = false;
			// A touch during settling catches the pages where they are.
			if (mScrollState == SCROLL_STATE_SETTLING) {
				stopSettling();
				mIsBeingDragged = true;
				setScrollState(SCROLL_STATE_DRAGGING);
			} else {
				mIsBeingDragged = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mIsBeingDragged || mIsUnableToDrag) {
				break;
			}
			float x = ev.getX();
			// dx is measured from the last recorded x, which stays at the down position until a
			// drag starts.
			float dx = x - mLastMotionX;
			float xDiff = Math.abs(dx);
			float yDiff = Math.abs(ev.getY() - mLastMotionY);
			// The inner-scroller check comes first, so a move over a child that can still scroll
			// is never taken, however horizontal it is.
			if (xDiff > mTouchSlop && canScroll(this, false, (int) dx, (int) x, (int) ev.getY())) {
				// An inner view scrolls sideways itself; this gesture is left to it.
				mIsUnableToDrag = true;
			} else if (xDiff > mTouchSlop && xDiff > yDiff) {
				startDrag(x);
			} else if (yDiff > mTouchSlop) {
				mIsUnableToDrag = true;
			}
			break;
		}
		// Velocity is tracked from the down even while children get the events, so a drag taken
		// midway has its full history.
		trackVelocity(ev);
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without pages the touch is not consumed and passes on.
		if (getPageCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A down that reaches here directly, with no child taking it, also stops a settle in
			// progress.
			stopSettling();
			mInitialMotionX = mLastMotionX = ev.getX();
			mLastMotionY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = ev.getX();
			if (!mIsBeingDragged && Math.abs(x - mLastMotionX) > mTouchSlop) {
				startDrag(x);
			}
			if (mIsBeingDragged) {
				float deltaX = mLastMotionX - x;
				mLastMotionX = x;
				int maxX = (getPageCount() - 1) * getWidth();
				// With 3 pages of 1000 px, scroll 1980 and a finger 50 px further left gives 2030,
				// clamped to 2000.
				int scrollX = (int) Math.max(0, Math.min(maxX, getScrollX() + deltaX));
				scrollTo(scrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Units of 1000 give pixels per second, capped at the platform's maximum fling
				// velocity.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				float velocity = mVelocityTracker.getXVelocity();
				int width = getWidth();
				int target;
				if (Math.abs(velocity) > mMinimumVelocity
						&& Math.abs(ev.getX() - mInitialMotionX) > mTouchSlop) {
					// A fling goes one page in its direction from the page it started on.
					target = velocity < 0 ? mCurItem + 1 : mCurItem - 1;
				} else {
					// Otherwise the nearest page: with width 1000, scroll 1499 gives 1999/1000 =
					// 1, and 1500 gives 2.
					target = (getScrollX() + width / 2) / width;
				}
				// setCurrentItem clamps a fling past the first or last page back into range.
				setCurrentItem(target, true);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mIsBeingDragged) {
				// A cancelled drag slides back to the page it started from.
				setCurrentItem(mCurItem, true);
			}
			endDrag();
			break;
		}
		return true;
	}

	private void startDrag(float x) {
		mIsBeingDragged = true;
		mLastMotionX = x;
		if (getParent() != null) {
			// Keeps parents, such as an outer pager, from taking the gesture once this pager
			// drags.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void endDrag() {
		mIsBeingDragged = false;
		mIsUnableToDrag = false;
		if (mVelocityTracker != null) {
			// The tracker is recycled at every up or cancel and obtained again by trackVelocity on
			// the next event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}
}
