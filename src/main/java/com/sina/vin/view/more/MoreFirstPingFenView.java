/*
 * Shows the feedback form from the repay layout and lets the user switch between an editable lower
 * field and a plain label by tapping an image. A single isCheck flag records which of the two is
 * visible. The click listener reads and inverts that flag on each tap and swaps the image
 * background to match. Listeners are attached in the constructor only after every view has been
 * looked up, since they touch those fields.
 */
package com.sina.vin.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;

public class MoreFirstPingFenView extends LinearLayout {

	private Context context;
	private View mMoreFirstRepayView;
	private TextView aboutTitle;
	private EditText editTextUp;
	private EditText editTextDown;
	private TextView textViewDown;
	private ImageView imagView;
	/**
	 * False means the label is showing and the next tap reveals the edit field; true means the
	 * reverse.
	 */
	private boolean isCheck = false;
	private Button send;

	public MoreFirstPingFenView(Context context) {
		super(context);
		this.context = context;
		mMoreFirstRepayView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_main_more_repay, this);

		initView();
		initData();
		setListener();

	}

	private void initView() {
		aboutTitle = (TextView) mMoreFirstRepayView
				.findViewById(R.id.text_title_nomal);
		textViewDown = (TextView) mMoreFirstRepayView
				.findViewById(R.id.more_repay_textview);
		send = (Button) mMoreFirstRepayView
				.findViewById(R.id.imageview_title_nomal_right);
		editTextUp = (EditText) mMoreFirstRepayView
				.findViewById(R.id.more_repay_editText1);
		imagView = (ImageView) mMoreFirstRepayView
				.findViewById(R.id.more_repay_imageview);
		editTextDown = (EditText) mMoreFirstRepayView
				.findViewById(R.id.more_repay_editText2);
	}

	private void initData() {
		aboutTitle.setText(R.string.main_more_repay);
	}

	private void setListener() {
		imagView.setOnClickListener(onClick);
		send.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.more_repay_imageview:
				// Starting from false, the first tap shows the field and sets true, and the second
				// tap hides it again and sets false.
				if (isCheck) {
					imagView.setBackgroundResource(R.drawable.history_upload_checkout);
					editTextDown.setVisibility(View.INVISIBLE);
					textViewDown.setVisibility(View.VISIBLE);
					isCheck = false;
				} else {
					imagView.setBackgroundResource(R.drawable.history_upload_checkin);
					editTextDown.setVisibility(View.VISIBLE);
					textViewDown.setVisibility(View.INVISIBLE);
					isCheck = true;
				}
				break;

			default:
				break;
			}
		}
	};

}
