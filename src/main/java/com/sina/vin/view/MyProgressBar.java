/*
 * A loading indicator that cycles one ImageView's background through three drawables. Three
 * Runnables on a Handler each set their frame and post the next after 300 ms, so they form a ring
 * of 1, 2, 3 and back to 1. The first frame is posted 20 ms after construction. Visibility changes
 * and detaching cancel the pending frames, and becoming visible again restarts the ring.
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

public class MyProgressBar extends LinearLayout {
	private Context context;
	private ImageView point;
	/**
	 * A Handler built with no arguments binds to the constructing thread's looper, so every frame
	 * runs on that thread.
	 */
	Handler handler=new Handler();
	protected Runnable loadingFrame1;
	protected Runnable loadingFrame2;
	protected Runnable loadingFrame3;
	
	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_myprogressbar, this);
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		
		
	}

	private void initData() {
		
	}

	/**
	 * Each Runnable refers to the next through a field, which is read when run executes rather
	 * than when it is created. For this reason all three fields are assigned before the first post
	 * fires.
	 */
	private void initView() {
		point=(ImageView) findViewById(R.id.item_progressbar_point);
		loadingFrame1=new Runnable() {
			
			@Override
			public void run() {
				
				point.setBackgroundResource(R.drawable.loading1);
				handler.postDelayed(loadingFrame2, 300);
			}
		};
		loadingFrame2=new Runnable() {
			
			@Override
			public void run() {
				point.setBackgroundResource(R.drawable.loading2);
				handler.postDelayed(loadingFrame3, 300);
			}
		};
		loadingFrame3=new Runnable() {
			
			@Override
			public void run() {
				point.setBackgroundResource(R.drawable.loading3);
				handler.postDelayed(loadingFrame1, 300);
			}
		};
		// Starts the ring 20 ms after construction.
		handler.postDelayed(loadingFrame1, 20);
	}
	    @Override
	    protected void onVisibilityChanged(View changedView, int visibility) {
	        switch (visibility) {
			case View.INVISIBLE:
			case View.GONE:
				// INVISIBLE and GONE remove the pending frames.
				handler.removeCallbacks(loadingFrame1);
				handler.removeCallbacks(loadingFrame2);
				handler.removeCallbacks(loadingFrame3);
				break;

			default:
				// VISIBLE, also on attaching, starts the loop again from the first frame, with
				// no frame of an earlier loop left pending.
				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(loadingFrame1, 20);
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
