/*
 * Builds the account screen. The constructor inflates the account layout into this LinearLayout,
 * looks up the common title view, then fills it in, so initView has to run before initData.
 */
package com.sina.vin.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;

public class MoreFirstAcountView extends LinearLayout {

	private Context context;
	private View mMoreFirstAcountView;
	private TextView acountTitle;

	public MoreFirstAcountView(Context context) {
		super(context);
		this.context = context;
		mMoreFirstAcountView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_main_more_acount, this);

		initView();
		initData();
		setListener();

	}

	private void initView() {
		// The title id is shared by several screens, so the lookup searches only this view's
		// inflated tree.
		acountTitle = (TextView) mMoreFirstAcountView
				.findViewById(R.id.text_title_nomal);
	}

	private void initData() {
		acountTitle.setText(R.string.main_more_acount);
	}

	private void setListener() {

	}

}
