/*
 * Keeps three matrices. mBaseMatrix fits and centres the bitmap, and mSuppMatrix holds the user's
 * zoom and pan. mDisplayMatrix is rebuilt as base then supp every time it is set on the view.
 * setImageBitmapResetBase and onLayout rebuild the base from the view and bitmap sizes; panBy and
 * the zoom methods change only supp and then apply the product again. center measures the drawn
 * rectangle through that product and pans the bitmap back.
 */
package com.sina.vin.view.viewpager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * Image view that zooms and pans its bitmap on request; the gestures come from outside.
 *
 * The base matrix fits the bitmap into the view, centred, and mBaseZoom is that fitting scale.
 * The user's zoom and pan sit on top of it: getScale is the zoom relative to the fitted bitmap,
 * so 1 shows the whole bitmap. mMinZoom and mMaxZoom are the bounds the caller keeps the zoom in.
 */
public class ImageViewTouch extends ImageView {

	public float mBaseZoom = 1f;
	public float mMinZoom = 1f;
	public float mMaxZoom = 4f;
	/** The bitmap shown, null until setImageBitmapResetBase. */
	public BitmapDrawable mBitmapDisplayed;

	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDisplayMatrix = new Matrix();
	/**
	 * Scratch array for getScale, reused so reading the zoom allocates nothing.
	 */
	private final float[] mMatrixValues = new float[9];

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw with setImageMatrix instead of its own
		// fitting.
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows bitmap fitted to the view. With resetSupp any earlier zoom and pan are dropped.
	 */
	public void setImageBitmapResetBase(Bitmap bitmap, boolean resetSupp) {
		mBitmapDisplayed = new BitmapDrawable(getResources(), bitmap);
		setImageDrawable(mBitmapDisplayed);
		if (resetSupp) {
			mSuppMatrix.reset();
		}
		// Before the first layout the view has no size; onLayout fits the bitmap then.
		if (getWidth() > 0) {
			setupBaseMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Every layout refits the base, so after a size change the bitmap is fitted again while
		// supp's zoom and pan carry over unchanged.
		if (mBitmapDisplayed != null) {
			setupBaseMatrix();
		}
	}

	private void setupBaseMatrix() {
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w = mBitmapDisplayed.getIntrinsicWidth();
		float h = mBitmapDisplayed.getIntrinsicHeight();
		// The smaller ratio makes the whole bitmap fit: a 1000x500 bitmap in a 500x500 view gives
		// min(0.5, 1) = 0.5, drawn at 500x250 with 125 px above and below.
		mBaseZoom = Math.min(viewWidth / w, viewHeight / h);
		mBaseMatrix.reset();
		mBaseMatrix.postScale(mBaseZoom, mBaseZoom);
		mBaseMatrix.postTranslate((viewWidth - w * mBaseZoom) / 2, (viewHeight - h * mBaseZoom) / 2);
		setImageMatrix(getImageViewMatrix());
	}

	/** The matrix the bitmap is drawn with: the fitting base and then the user's zoom and pan. */
	public Matrix getImageViewMatrix() {
		// The same Matrix object is returned on every call and overwritten by the next one, so
		// callers use it at once.
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		// Only supp is read, so the fitting scale is excluded; X scale is the zoom as long as supp
		// holds only the uniform scales and translations applied here.
		return mMatrixValues[Matrix.MSCALE_X];
	}

	public void panBy(float dx, float dy) {
		mSuppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Moves the bitmap back into the view: along an axis where it is smaller than the view it is
	 * centred, where it is larger no gap is left at either edge.
	 */
	public void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed == null) {
			return;
		}
		RectF rect = new RectF(0, 0, mBitmapDisplayed.getIntrinsicWidth(),
				mBitmapDisplayed.getIntrinsicHeight());
		// Mapping the bitmap's bounds through base and supp gives where it is drawn, in view
		// pixels.
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0;
		float deltaY = 0;
		if (horizontal) {
			deltaX = centerDelta(rect.left, rect.right, getWidth());
		}
		if (vertical) {
			deltaY = centerDelta(rect.top, rect.bottom, getHeight());
		}
		panBy(deltaX, deltaY);
	}

	private static float centerDelta(float start, float end, int viewSize) {
		// With a 500 px view: a 300 px image at 50 gets (500-300)/2 - 50 = 50; a 1000 px image at
		// 20 gets -20; one from -600 to 400 gets 100 to close the right gap.
		if (end - start < viewSize) {
			return (viewSize - (end - start)) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}

	/** Zooms to scale about the centre of the view and keeps the bitmap in the view. */
	public void zoomTo(float scale) {
		zoomToPoint(scale, getWidth() / 2f, getHeight() / 2f);
	}

	/** Zooms to scale keeping the point (x, y) in place, then keeps the bitmap in the view. */
	public void zoomToPoint(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
		center(true, true);
	}

	/** Zooms to scale keeping the point (x, y) in place; the bitmap may leave the view. */
	public void zoomToNoCenter(float scale, float x, float y) {
		// Supp is scaled by the ratio of the wanted zoom to the current one; going from 2 to 3
		// posts 1.5 about (x, y), which leaves that point where it was drawn.
		float deltaScale = scale / getScale();
		mSuppMatrix.postScale(deltaScale, deltaScale, x, y);
		setImageMatrix(getImageViewMatrix());
	}

	/** Sets the zoom the same way as zoomToNoCenter, for the value a pinch settles on. */
	public void zoomToNoCenterValue(float scale, float x, float y) {
		zoomToNoCenter(scale, x, y);
	}

	/**
	 * Plays a short zoom of the whole view about (x, y), from the factor from to the factor to
	 * of the zoom it has. From a factor back to 1 it shows a zoom set at once sliding into place.
	 */
	public void zoomToNoCenterWithAni(float from, float to, float x, float y) {
		// Pivot coordinates are in the view's own pixels; the animation changes only how the view
		// is drawn, not the matrix, so getScale is unaffected.
		ScaleAnimation animation = new ScaleAnimation(from, to, from, to, x, y);
		animation.setDuration(300);
		startAnimation(animation);
	}
}
