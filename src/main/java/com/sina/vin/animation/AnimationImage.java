/*
 * Runs a looping frame animation inside an ImageView. One Runnable, rr, sets the next image from
 * pb_res and reposts itself with postDelayed every 300 ms. setVisibility stops or restarts that
 * loop, and the constructor starts it right away. index keeps the frame position across a stop and
 * a restart.
 */
package com.sina.vin.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.sina.vin.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AnimationImage extends ImageView {

	public ExecutorService pool = Executors.newFixedThreadPool(1);

	int[] pb_res = { R.drawable.dialog_car1, R.drawable.dialog_car2,
			R.drawable.dialog_car1, R.drawable.dialog_car2 };

	boolean stop_flag = false;
	int index;
	refresh_runnable rr;

	public AnimationImage(Context context) {
		this(context, null);
	}

	public AnimationImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		stop_flag = true;
		index = -1;
		rr = null;
		startAnimation();
	}

	@Override
	public void setVisibility(int visibility) {
		// The loop starts only when the visibility really changes, so calling VISIBLE twice cannot
		// post rr a second time and run two tick chains at once.
		if (this.getVisibility() != visibility) {
			super.setVisibility(visibility);
			if (visibility == View.GONE || visibility == View.INVISIBLE) {
				stopAnimation();
			} else if (visibility == View.VISIBLE) {
				startAnimation();
			}
		}
	};

	private void startAnimation() {
		stop_flag = false;
		if (rr == null) {
			rr = new refresh_runnable();
			Log.d("", "new refresh_runnable()");
		}
		post(rr);
	}

	private void stopAnimation() {
		stop_flag = true;
		removeCallbacks(rr);
	}

	class refresh_runnable implements Runnable {
		@Override
		public void run() {
			if (stop_flag) {
				removeCallbacks(this);
			} else {
				if (index == -1) {
					index = 0;
				} else {
					index++;
				}
				// With four entries, index runs 0, 1, 2, 3, 0 and so on. The starting value of -1
				// makes the first tick show entry 0.
				index %= pb_res.length;
				setImageResource(pb_res[index]);
				postDelayed(rr, 300);
			}
		}
	}
}
