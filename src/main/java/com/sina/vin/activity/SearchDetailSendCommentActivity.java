/*
 * Collects a new comment or a reply for one news item and sends it in the background. Extras read
 * in onCreate set the mode: type "2" prefills the box with a quote of the comment being answered,
 * and any other type leaves it empty. The ok button checks that something beyond the prefill was
 * typed, passes the news id and the whole box text to GetSendCommentListTask, and closes the
 * screen at once, so the outcome appears only as a toast from the task.
 */
package com.sina.vin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.network.SinaVinLib;
import com.sina.vin.utils.Log;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.HttpException;
import org.json.JSONException;

public class SearchDetailSendCommentActivity extends Activity {
	private EditText editText;
	private ImageView ok, cancel;
	private String type;
	private String newsid, user, content;// type为1，代表评论，为2，代表回复评论
	/**
	 * Shared by both buttons; it reads editText, type, user and content, so onCreate binds views
	 * and reads extras before setListener attaches it.
	 */
	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.imageview_search_news_comment_ok:
				Log.e("ok");
				// Index 0 is the news id and index 1 the whole box text, quote prefix included;
				// doInBackground reads them as params[0] and params[1].
				String[] str = { newsid, editText.getText().toString() };
				if ("2".equals(type)) {// 如果是回复，
					// A reply counts as empty when its length equals the prefilled prefix. For a
					// short quote that is 3 + user + 3 + content + 2; for example, user "abc" and
					// content "hello" give 8+3+5 = 16. For a long quote (over 20 characters) it is
					// 3 + user + 3 + 10 + 8 = 24 + user.
					if (str[1].length() == (content.length() > 20 ? 24 : 8 + content.length())
							+ user.length()) {
						Toast.makeText(SearchDetailSendCommentActivity.this,
								"回复内容不能为空", Toast.LENGTH_SHORT).show();
						// break leaves the switch without sending or finishing, so the user stays
						// on the screen to edit.
						break;
					}
				} else if (str[1].length() == 0) {
					Toast.makeText(SearchDetailSendCommentActivity.this,
							"评论内容不能为空", Toast.LENGTH_SHORT).show();
					break;
				}
				new GetSendCommentListTask(SearchDetailSendCommentActivity.this).execute(str);
				// The screen closes right after the task starts; the result toast comes from the
				// task, not from this activity.
				finish();
				break;

			case R.id.imageview_search_news_comment_cancel:
				finish();
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_search_send_comment);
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
		editText = (EditText) findViewById(R.id.edittext_search_news_comment_con);
		ok = (ImageView) findViewById(R.id.imageview_search_news_comment_ok);
		cancel = (ImageView) findViewById(R.id.imageview_search_news_comment_cancel);

	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// getExtras() must be non-null here; type and news id are read in every mode, user and
		// content only for replies.
		type = (String) bundle.get("SEARCH_DETAIL_COMMENT_COMORHUIFU");
		newsid = (String) bundle.get("SEARCH_DETAIL_COMMENT_NEWSID");

		if ("2".equals(type)) {
			user = (String) bundle.get("SEARCH_DETAIL_COMMENT_USER");
			content = (String) bundle.get("SEARCH_DETAIL_COMMENT_CONTENT");
			if (content.length() > 20) {
				editText.setText("回复@" + user + "//[" + content.substring(0, 10)
						+ "......]:");
				// Puts the cursor at the end of the quote prefix, so typed text follows "]:"; the
				// empty check in onClick uses the same lengths.
				editText.setSelection(24 + user.length());
			} else {
				editText.setText("回复@" + user + "//[" + content + "]:");
				editText.setSelection(8 + user.length() + content.length());
			}
		}

	}

	private void setListener() {
		cancel.setOnClickListener(onClick);
		ok.setOnClickListener(onClick);
	}

	private class GetSendCommentListTask extends
			SinaVinAsyncTask<String, String, String> {

		/**
		 * Set by doInBackground when the request throws and left null on a normal return;
		 * onPostExecute checks it before looking at the result.
		 */
		private String exception;

		public GetSendCommentListTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected String doInBackground(String... params) {
			String netResult = null;
			try {
				netResult = SinaVinLib.getInstance(taskContext)
						.getSendCommentInfo(params[0], params[1]);
			} catch (JSONException e) {
				// getResources() resolves through the enclosing activity, because the task is an
				// inner class.
				exception = getResources().getString(R.string.exception_json);
				e.printStackTrace();
			} catch (HttpException e) {
				exception = getResources().getString(
						R.string.exception_network);
				e.printStackTrace();
			} catch (IOException e) {
				exception = getResources().getString(
						R.string.exception_network);
				e.printStackTrace();
			}
			return netResult;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (exception != null) {

				Toast.makeText(taskContext, exception, Toast.LENGTH_SHORT)
						.show();
			} 
			else if ("success".equals(result)) {
				// Only the exact string "success" counts; any other result with no exception shows
				// nothing. A type other than "1", including null, gets the reply message.
				if("1".equals(type)){
					Toast.makeText(taskContext, "评论成功!", Toast.LENGTH_SHORT)
						.show();
				}
				else{
					Toast.makeText(taskContext, "回复成功!", Toast.LENGTH_SHORT)
					.show();
				}
				
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
