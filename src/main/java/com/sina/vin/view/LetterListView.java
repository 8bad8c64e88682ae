/*
 * Splits its height into 26 equal rows. onDraw places each letter near the bottom of its row, and
 * onTouchEvent maps the finger's y to a row the same way. The row is kept in choose, which drives
 * the red highlight; the listener is called only when the row changes. Lifting or cancelling sets
 * choose back to -1, so every letter turns gray again.
 */
package com.sina.vin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 右侧字母索引栏: draws A to Z from top to bottom in equal rows. Touching or dragging over it
 * reports the letter under the finger each time that letter changes.
 */
public class LetterListView extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** Index of the letter under the finger, -1 when not touched. */
	private int choose = -1;
	private Paint paint = new Paint();

	public LetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener l) {
		this.onTouchingLetterChangedListener = l;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = (float) getHeight() / LETTERS.length;
		// Text is 80% of the row height or of the bar width, whichever is smaller; a 520 px high
		// bar has 20 px rows and 16 px text.
		paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			// The touched letter is drawn in red, the rest in gray.
			paint.setColor(i == choose ? Color.RED : Color.GRAY);
			// The baseline sits 20% of a row above the row's bottom, so with 20 px rows the
			// baseline of A is at y 16.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// The row under the finger, clamped to A and Z when the finger leaves the bar.
			int index = (int) (event.getY() / getHeight() * LETTERS.length);
			// For y 130 in a 520 px bar the row is 6.5, truncated to 6 (G). A y of -10 truncates
			// toward zero to 0, and y 600 gives 30, clamped to 25.
			index = Math.max(0, Math.min(LETTERS.length - 1, index));
			// Moving within one letter's row reports nothing, so the listener sees each letter
			// once each time the finger enters it.
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			// Returning true on the down keeps the following move and up events coming to this
			// view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
