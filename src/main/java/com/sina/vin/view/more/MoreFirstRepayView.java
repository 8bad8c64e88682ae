/*
 * Shows a feedback form. Its send button passes the two typed texts to a background task, which
 * submits them through SinaVinLib and reports the outcome with a toast. Tapping the image switches
 * between the lower edit field and a label that echoes its text, flipping the soft keyboard each
 * time. The click listener shares the isCheck flag and the input method manager fetched in
 * initData, so the constructor runs initData before setListener.
 */
package com.sina.vin.view.more;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

public class MoreFirstRepayView extends LinearLayout {

	private Activity context;
	private View mMoreFirstRepayView;
	private TextView aboutTitle;
	private EditText editTextUp;
	private EditText editTextDown;
	private TextView textViewDown;
	private ImageView imagView;
	private boolean isCheck = false;
	private Button send;
	/**
	 * Stays null until initData runs; the listener calls it on every click, which is safe only
	 * because listeners are attached after initData.
	 */
	private InputMethodManager inputMethodManager = null;

	public MoreFirstRepayView(Activity context) {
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
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void setListener() {
		imagView.setOnClickListener(onClick);
		send.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.imageview_title_nomal_right:
				// Sending only happens while the input method reports itself active; otherwise the
				// click does nothing.
				if (inputMethodManager.isActive()) {

					String strsex = editTextDown.getText().toString();
					String strmsg = editTextUp.getText().toString();
					// Order matters: params[0] is the lower field and params[1] the upper,
					// matching the two arguments given to getSendRepay.
					String[] str = { strsex, strmsg };
					// Hides the keyboard using the window token of the activity's currently
					// focused view before the task starts.
					inputMethodManager.hideSoftInputFromWindow(context
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					new GetSendRepayTask(context).execute(str);
				}

				break;
			case R.id.more_repay_imageview:

				if (isCheck) {
					imagView.setBackgroundResource(R.drawable.history_upload_checkout);

					// Copies the typed text into the label, so typing "abc" and tapping leaves
					// "abc" visible once the field is hidden.
					String str = editTextDown.getText().toString();
					editTextDown.setVisibility(View.INVISIBLE);
					textViewDown.setVisibility(View.VISIBLE);
					textViewDown.setText(str);
					isCheck = false;
					// toggleSoftInput flips whatever the keyboard's current state is, so both
					// branches call it to close or open it alongside the field.
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imagView.setBackgroundResource(R.drawable.history_upload_checkin);
					editTextDown.setVisibility(View.VISIBLE);
					textViewDown.setVisibility(View.INVISIBLE);
					isCheck = true;
					inputMethodManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;

			default:
				break;
			}
		}
	};

	private class GetSendRepayTask extends
			SinaVinAsyncTask<String, String, String> {

		/**
		 * Set only when a caught exception occurs; onPostExecute checks it before looking at the
		 * result.
		 */
		private String exception;

		public GetSendRepayTask(Activity context) {
			super(context, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			return;
		}

		@Override
		protected String doInBackground(String... params) {

			// Stays null if any of the three caught exceptions is thrown.
			String res = null;
			try {
				res = SinaVinLib.getInstance(context).getSendRepay(params[0],
						params[1]);
			} catch (JSONException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return res;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (exception != null) {
				Toast.makeText(context, exception, Toast.LENGTH_SHORT).show();
			} else {
				// Only the exact string "succ" counts as success. Any other result, including
				// null, shows the toast saying feedback content cannot be empty.
				if ("succ".equals(result)) {

					Toast.makeText(context, "感谢您的建议，我们会在第一时间处理!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "反馈内容不能为空", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

}
