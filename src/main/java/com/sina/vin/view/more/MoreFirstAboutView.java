/*
 * Builds the about screen by inflating its layout into this LinearLayout and writing the title
 * text. The constructor must find the title view in initView before initData writes to it.
 */
package com.sina.vin.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;

public class MoreFirstAboutView extends LinearLayout {

	private Context context;
	private View mMoreFirstAboutView;
	private TextView aboutTitle;

	public MoreFirstAboutView(Context context) {
		super(context);
		this.context = context;
		// With a non-null root, inflate attaches the layout's children to this view and returns
		// that root, so this field refers to this same LinearLayout.
		mMoreFirstAboutView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_main_more_about, this);

		initView();
		initData();
		setListener();

	}

	private void initView() {
		aboutTitle = (TextView) mMoreFirstAboutView
				.findViewById(R.id.text_title_nomal);
	}

	private void initData() {
		aboutTitle.setText(R.string.main_more_about);
	}

	private void setListener() {

	}

	View.OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			default:
				break;
			}
		}
	};

}
