/*
 * Shows a landscape help screen: a gallery of seven help images with a row of indicator dots, and
 * an animated back control. initData loads two animations and chains them so that each one's end
 * starts the other, which keeps the back icon looping. It then fills the adapter and builds one
 * dot per image. Selecting a gallery item calls resetFoncus, which highlights the dot at that
 * position and resets the rest. The order initView, initData, setListener matters: the list and
 * views must exist before they are filled, and the adapter must exist before addGalleryIcon calls
 * resetFoncus.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sina.vin.R;
import com.sina.vin.adapter.MoreHelpGalleryAdapter;
import com.sina.vin.view.ScrollViewGallery;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class MoreHelpActivity extends Activity {
	private ImageView back;
	private LinearLayout backClick;
	private Resources resources;
	private ScrollViewGallery scrollViewGallery;
	private MoreHelpGalleryAdapter adapter;
	private ArrayList<Integer> list;
	private LinearLayout galleryPoint;
	private Animation backAnimation1;
	private Animation backAnimation2;
	/**
	 * Only the back area's click is handled here; gallery selection is handled by the listener set
	 * in setListener.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_help_back_linearlayout:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts backAnimation1, then links the pair: each onAnimationEnd clears the icon and starts
	 * the other animation. The sequence runs 1, 2, 1, 2 with no end condition in this code.
	 */
	public void backAnmi() {
		
		back.startAnimation(backAnimation1);
		backAnimation1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Clearing first removes the finished animation from the view before the next one
				// is attached.
				back.clearAnimation();
				back.startAnimation(backAnimation2);
			}
		});
		
		backAnimation2.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				back.clearAnimation();
				back.startAnimation(backAnimation1);
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The orientation is set before setContentView, so the layout is built for landscape.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.view_main_more_help);
		initView();
		initData();
		setListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		scrollViewGallery = (ScrollViewGallery) findViewById(R.id.gallery_main_guide);
		back = (ImageView) findViewById(R.id.more_help_back);
		backClick = (LinearLayout) findViewById(R.id.more_help_back_linearlayout);
		galleryPoint = (LinearLayout) findViewById(R.id.history_card_point_linearLayout);
		resources = getResources();
		// Created empty here and filled in initData, which is why initView must run first.
		list = new ArrayList<Integer>();
	}

	private void initData() {
		backAnimation1 = AnimationUtils.loadAnimation(MoreHelpActivity.this, R.anim.helpback);
		backAnimation2 = AnimationUtils.loadAnimation(MoreHelpActivity.this, R.anim.helpback2);
		
		backAnmi();
		
		adapter = new MoreHelpGalleryAdapter(this);
		// The order of these adds is the order of the gallery pages and of their dots.
		list.add(R.drawable.help00);
		list.add(R.drawable.help01);
		list.add(R.drawable.help02);
		list.add(R.drawable.help03);
		list.add(R.drawable.help04);
		list.add(R.drawable.help5);
		list.add(R.drawable.help06);
		adapter.add(list);
		// 放入适配器
		scrollViewGallery.setAdapter(adapter);

		// One dot per image, seven here.
		addGalleryIcon(list.size());
	}

	private void setListener() {
		backClick.setOnClickListener(onClick);
		scrollViewGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
				// The gallery position is used directly as the dot index.
				resetFoncus(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Removing old dots first keeps a repeat call from adding more. All dots share the one lp
	 * object, and resetFoncus(0) highlights the first dot.
	 */
	private void addGalleryIcon(int length) {
		galleryPoint.removeAllViews();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 5;
		lp.gravity = Gravity.CENTER_VERTICAL;
		for (int i = 0; i < length; i++) {
			ImageView img = new ImageView(this);
			img.setBackgroundResource(R.drawable.guide_gellay_change_0);
			img.setLayoutParams(lp);
			galleryPoint.addView(img);
		}
		resetFoncus(0);
	}

	private void resetFoncus(int position) {
		// The loop bound is the adapter count, so galleryPoint needs at least that many children,
		// because getChildAt returns null past the end; addGalleryIcon builds list.size() of them.
		int leng = adapter.getCount();
		float w = resources.getDimension(R.dimen.guide_focus_icon_w);
		for (int k = 0; k < leng; k++) {
			ImageView imgIcon = (ImageView) galleryPoint.getChildAt(k);
			ViewGroup.LayoutParams params = imgIcon.getLayoutParams();
			// Replaces WRAP_CONTENT with the dimension resource; the cast truncates, so 10.5 px
			// becomes 10.
			params.width = (int) w;
			params.height = (int) w;
			// For position 2, dot 2 gets guide_gellay_change_1 and every other dot gets
			// guide_gellay_change_0.
			if (position == k) {
				imgIcon.setBackgroundResource(R.drawable.guide_gellay_change_1);
			} else {
				imgIcon.setBackgroundResource(R.drawable.guide_gellay_change_0);
			}
		}
	}
}
