/*
 * Builds the top-level more screen by inflating its layout into this LinearLayout, finding the
 * shared title view and setting its text. initView must run first, since initData reads the field
 * it fills.
 */
package com.sina.vin.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;

public class MoreFirstView extends LinearLayout {
	private Context context;
	private View mMoreFirstView;
	private TextView firstTitle;

	public MoreFirstView(Context context) {
		super(context);
		this.context = context;
		mMoreFirstView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_main_more_first, this);

		initView();
		initData();
		setListener();
	}

	private void initView() {
		// The search covers only the inflated tree, which is this view itself because inflate was
		// given this as its root.
		firstTitle = (TextView) mMoreFirstView.findViewById(R.id.text_title_nomal);
	}

	private void initData() {
		firstTitle.setText(R.string.main_more);
	}

	private void setListener() {

	}
}
