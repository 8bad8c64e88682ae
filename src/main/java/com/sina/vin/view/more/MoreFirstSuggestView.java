/*
 * Shows the suggestion screen with three image buttons; a single click listener dispatches on view
 * id to the Sina, SMS and email handlers. The email and SMS handlers each build an Intent with
 * fixed text and start it from the hosting activity. An inner background task can fetch an OAuth
 * request-token URL using the provider and consumer held by the application object, which initView
 * caches in app.
 */
package com.sina.vin.view.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.entity.Picture;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.utils.SharedPreferencesUtil;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class MoreFirstSuggestView extends LinearLayout {

	/**
	 * Kept as an Activity because the code calls startActivity and getApplication on it.
	 */
	private Activity context;
	private View mMoreFirstAboutView;
	private TextView aboutTitle;
	private ImageView sina;
	private ImageView message;
	private ImageView email;
	private SharedPreferencesUtil spUtil;
	private SinaVinApplication app;
	public Picture picture;

	public MoreFirstSuggestView(Activity context) {
		super(context);
		this.context = context;
		mMoreFirstAboutView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_main_more_suggest, this);

		initView();
		initData();
		setListener();

	}

	private void initView() {
		aboutTitle = (TextView) mMoreFirstAboutView
				.findViewById(R.id.text_title_nomal);
		sina = (ImageView) mMoreFirstAboutView.findViewById(R.id.suggest_sina);
		message = (ImageView) mMoreFirstAboutView
				.findViewById(R.id.suggest_message);
		email = (ImageView) mMoreFirstAboutView
				.findViewById(R.id.suggest_email);

		// The cast requires the running application class to be SinaVinApplication; otherwise it
		// throws ClassCastException.
		app = (SinaVinApplication) context.getApplication();
	}

	private void initData() {
		aboutTitle.setText(R.string.main_more_suggest);
	}

	private void setListener() {
		sina.setOnClickListener(onClick);
		message.setOnClickListener(onClick);
		email.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.suggest_sina:
				sendSina();
				break;
			case R.id.suggest_message:
				sendMessage();
				break;
			case R.id.suggest_email:
				sendEmail();
				break;

			default:
				break;
			}
		}
	};

	public void sendSina() {
	}

	public void sendEmail() {
		// createChooser lets the user pick the sending app. The later setType call replaces the
		// earlier one, so the intent goes out as text/plain.
		Intent intentEmail = new Intent(Intent.ACTION_SEND);
		intentEmail.setType("plain/text");
		intentEmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "主题");
		intentEmail.putExtra(android.content.Intent.EXTRA_EMAIL, "收件人");
		intentEmail.putExtra(android.content.Intent.EXTRA_TEXT, "内容");
		intentEmail.setType("text/plain");
		context.startActivity(Intent.createChooser(intentEmail, "邮件发送中"));
	}

	public void sendMessage() {
		Uri smsUri = Uri.parse("");
		Intent intentSendMessage = new Intent(Intent.ACTION_VIEW, smsUri);
		// The message body is prefilled through the "sms_body" extra, and the MIME type set below
		// selects the messaging app.
		intentSendMessage.putExtra("sms_body", "内容");
		intentSendMessage.setType("vnd.android-dir/mms-sms");
		context.startActivity(intentSendMessage);

	}

	private class OAuthSinaTask extends
			SinaVinAsyncTask<String, String, String> {
		/**
		 * Holds the message of whichever OAuth exception was caught; stays null on success.
		 */
		private String sina_exception = null;

		public OAuthSinaTask(Activity context) {
			super(context, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

			// params[0] is passed to retrieveRequestToken as the callback URL. The method returns
			// null when any of the four caught exceptions is thrown.
			String authUrl = null;

			try {
				authUrl = app.getSinaOAuthProvider().retrieveRequestToken(
						app.getSinaOAuthConsumer(), params[0]);
			} catch (OAuthMessageSignerException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthNotAuthorizedException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthExpectationFailedException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			} catch (OAuthCommunicationException e) {
				sina_exception = e.getMessage();
				e.printStackTrace();
			}
			return authUrl;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
	}

}
