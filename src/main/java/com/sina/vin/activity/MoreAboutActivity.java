/*
 * Builds its content from a view object rather than a layout resource, then looks up the back icon
 * inside that view.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sina.vin.R;
import com.sina.vin.view.more.MoreFirstAboutView;
import com.umeng.analytics.MobclickAgent;

/**
 * The "About" screen: shows MoreFirstAboutView, whose title bar's back button closes it.
 */
public class MoreAboutActivity extends Activity {

	private ImageView back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new MoreFirstAboutView(this));
		// back is null unless MoreFirstAboutView contains a view with this id, and the next line
		// would then throw NullPointerException.
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
}
