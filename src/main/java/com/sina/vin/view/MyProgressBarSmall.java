/*
 * A smaller variant of the cycling loading indicator, with its own layout and three loadingsmall
 * drawables. Each of three Runnables sets one frame on the ImageView and posts the next on the
 * shared Handler after 300 ms, returning from the third frame to the first. The ring starts 20 ms
 * after construction. It is stopped when the view becomes invisible, gone or detached, and
 * restarted from frame one when it becomes visible.
 */
package com.sina.vin.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.vin.R;

public class MyProgressBarSmall extends LinearLayout {
	private Context context;
	private ImageView point;
	/**
	 * This Handler uses the looper of the thread that constructs the view, and every frame runs
	 * there.
	 */
	Handler handler=new Handler();
	protected Runnable smallLoadingFrame1;
	protected Runnable smallLoadingFrame2;
	protected Runnable smallLoadingFrame3;
	
	public MyProgressBarSmall(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_myprogressbarsmall, this);
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		
		
	}

	private void initData() {
		
	}

	/**
	 * The Runnables refer to each other through fields that are read only when run executes. All
	 * three are assigned here before the first delayed post can fire, so the ring never reaches a
	 * null frame.
	 */
	private void initView() {
		point=(ImageView) findViewById(R.id.item_progressbar_point);
		smallLoadingFrame1=new Runnable() {
			
			@Override
			public void run() {
				
				point.setBackgroundResource(R.drawable.loadingsmall1);
				handler.postDelayed(smallLoadingFrame2, 300);
			}
		};
		smallLoadingFrame2=new Runnable() {
			
			@Override
			public void run() {
				point.setBackgroundResource(R.drawable.loadingsmall2);
				handler.postDelayed(smallLoadingFrame3, 300);
			}
		};
		smallLoadingFrame3=new Runnable() {
			
			@Override
			public void run() {
				point.setBackgroundResource(R.drawable.loadingsmall3);
				handler.postDelayed(smallLoadingFrame1, 300);
			}
		};
		// Starts the ring 20 ms after construction.
		handler.postDelayed(smallLoadingFrame1, 20);
	}
	    @Override
	    protected void onVisibilityChanged(View changedView, int visibility) {
	        switch (visibility) {
			case View.INVISIBLE:
			case View.GONE:
				// INVISIBLE and GONE remove the pending frames.
				handler.removeCallbacks(smallLoadingFrame1);
				handler.removeCallbacks(smallLoadingFrame2);
				handler.removeCallbacks(smallLoadingFrame3);
				break;

			default:
				// VISIBLE, also on attaching, starts the loop again from the first frame, with
				// no frame of an earlier loop left pending.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(smallLoadingFrame1, 20);
				break;
			}
	    }

	    @Override
	    protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        // Detached, the loop stops; attaching again reports VISIBLE, which restarts it.
	        handler.removeCallbacksAndMessages(null);
	    }
	
}
