/*
 * Runs a feedback screen where the user writes a message, may add contact details, and sends both
 * to the server. Tapping the check area flips isCheck. That swaps the contact EditText for a
 * TextView copy of its text and decides whether an empty contact blocks sending. A send tap checks
 * the input, hides the keyboard and runs GetSendRepayTask, which calls SinaVinLib.getSendRepay off
 * the UI thread. The activity finishes only when the reply equals "succ". Every click path uses
 * inputMethodManager, which initData assigns, so it must run before setListener.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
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
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

public class MoreRepayActivity extends Activity {
	/** Title */
	private TextView aboutTitle;
	private ImageView back;
	private Button send;
	private EditText editTextDown;
	private EditText editTextUp;
	private TextView textViewDown;
	private ImageView imagView;
	/**
	 * Starts false, so a contact is optional until the user ticks the box.
	 */
	private boolean isCheck = false;
	private LinearLayout imagViewClick;
	/**
	 * Stays null until initData assigns it; the click handlers depend on that having happened.
	 */
	private InputMethodManager inputMethodManager = null;

	View.OnClickListener onClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.imageview_title_nomal_left:
				// isActive guards the hide call so it only runs while the input method is active.
				if (inputMethodManager.isActive())
					inputMethodManager.hideSoftInputFromWindow(MoreRepayActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				finish();
				break;
			case R.id.imageview_title_nomal_right:
				/** 发送信息到服务器 */
				// The names are crossed: Up reads editTextDown (contact, editText2) and down
				// reads editTextUp (content, editText1). str is therefore {contact, content},
				// which matches getSendRepay(args[0], args[1]).
				String Up = editTextDown.getText().toString();
				String down = editTextUp.getText().toString();
				// Built before validation, so it holds exactly what was shown on screen when send
				// was tapped.
				final String[] str = { Up, down };
				if (inputMethodManager.isActive())
					inputMethodManager.hideSoftInputFromWindow(MoreRepayActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);// 隐藏软键盘
				// Empty content is rejected whatever isCheck is; break leaves the switch without
				// starting the task.
				if ("".equals(down)) {
					Toast.makeText(MoreRepayActivity.this, "内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				// The contact is required only while isCheck is true. With the box unticked, the
				// text left in the hidden contact field is still sent: isCheck false with contact
				// "" sends {"", content}.
				if (isCheck && "".equals(Up)) {
					Toast.makeText(MoreRepayActivity.this, "请输入联系方式！", Toast.LENGTH_SHORT).show();
					break;
				} else {
					new GetSendRepayTask(MoreRepayActivity.this).execute(str);
				}
				break;
			case R.id.more_repay_imageview_click:
				/** 选择是否要联系方式 */
				if (isCheck) {
					imagView.setBackgroundResource(R.drawable.history_upload_checkout);
					String upText = editTextDown.getText().toString();
					editTextDown.setVisibility(View.INVISIBLE);
					textViewDown.setVisibility(View.VISIBLE);
					textViewDown.setText(upText);
					isCheck = false;
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					imagView.setBackgroundResource(R.drawable.history_upload_checkin);
					editTextDown.setVisibility(View.VISIBLE);
					textViewDown.setVisibility(View.INVISIBLE);
					isCheck = true;
					inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_main_more_repay);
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
		aboutTitle = (TextView) findViewById(R.id.text_title_nomal);
		back = (ImageView) findViewById(R.id.imageview_title_nomal_left);
		textViewDown = (TextView) findViewById(R.id.more_repay_textview);
		send = (Button) findViewById(R.id.imageview_title_nomal_right);
		editTextUp = (EditText) findViewById(R.id.more_repay_editText1);
		imagView = (ImageView) findViewById(R.id.more_repay_imageview);
		editTextDown = (EditText) findViewById(R.id.more_repay_editText2);
		imagViewClick = (LinearLayout) findViewById(R.id.more_repay_imageview_click);
	}

	private void initData() {
		aboutTitle.setText(R.string.main_more_repay);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void setListener() {
		back.setOnClickListener(onClick);
		send.setOnClickListener(onClick);
		imagViewClick.setOnClickListener(onClick);
	}

	private class GetSendRepayTask extends SinaVinAsyncTask<String, String, String> {
		/**
		 * Stays null unless a catch block runs, which is how onPostExecute tells a failure from a
		 * server reply.
		 */
		private String exception;

		public GetSendRepayTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected String doInBackground(String... args) {
			String result = null;
			try {
				// args[0] is the contact and args[1] the content, in the order str was built.
				result = SinaVinLib.getInstance(MoreRepayActivity.this).getSendRepay(args[0], args[1]);
			} catch (JSONException e) {
				// Each caught exception stores a message string from resources and leaves result
				// null.
				exception = MoreRepayActivity.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = MoreRepayActivity.this.getResources().getString(R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = MoreRepayActivity.this.getResources().getString(R.string.exception_json);
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (exception != null) {
				Toast.makeText(MoreRepayActivity.this, exception, Toast.LENGTH_SHORT).show();
			} else {
				// With the literal compared first, a null result is handled. Any reply other than
				// "succ" shows a toast and keeps the screen open with the input intact.
				if ("succ".equals(result)) {
					Toast.makeText(MoreRepayActivity.this, "感谢您的建议，我们会在第一时间处理!", Toast.LENGTH_SHORT).show();
					MoreRepayActivity.this.finish();
				} else {
					Toast.makeText(MoreRepayActivity.this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

}
