/*
 * Builds a full-screen popup menu over a parent view in one of three layouts, chosen by the
 * constructor's state: share, upload, or scan take-photo. Button taps either dismiss the popup,
 * pass a menu index to the registered onMenuPopupClickListener, or start sharing. Email sharing
 * opens a chooser. Sina sharing first runs an OAuth request-token task when the stored token is
 * "0" and otherwise opens ShareWeiboActivity. The upload and scan buttons call the listener
 * without a null check, so setonMenuPopupClickListener must be called before those buttons can be
 * tapped. show, isShowing and dismiss all act on the one PopupWindow created in the constructor.
 */
package com.sina.vin.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sina.vin.R;
import com.sina.vin.SinaVinApplication;
import com.sina.vin.activity.ShareBindingActivity;
import com.sina.vin.activity.ShareWeiboActivity;
import com.sina.vin.entity.Picture;
import com.sina.vin.network.SinaVinAsyncTask;
import com.sina.vin.utils.SharedPreferencesUtil;

import oauth.signpost.exception.OAuthCommunicationException;
import oauth.signpost.exception.OAuthExpectationFailedException;
import oauth.signpost.exception.OAuthMessageSignerException;
import oauth.signpost.exception.OAuthNotAuthorizedException;

public class MenuPopup {
	private Activity mContext;
	private PopupWindow mPopupWindow;
	private View mParent;

	private SinaVinApplication app;
	private SharedPreferencesUtil spUtil;

	/**
	 * STATE_* values choose the layout in the constructor, while MENU_* and ID_MENU_* values are
	 * indices given to menuOnClick. MENU_SCAN_TAKEPHOTO_QICHE shares the value 3 with
	 * STATE_SCAN_TAKEPHOTO, but the two are used in different roles.
	 */
	public static final int STATE_SHARE = 1;
	public static final int STATE_UPLOAD = 2;
	public static final int STATE_SCAN_TAKEPHOTO=3;
	public static final int MENU_SCAN_TAKEPHOTO_QICHE=3;
	public static final int MENU_SCAN_TAKEPHOTO_XINSHI=4;

	/**
	 * ID_MENU_PHOTO and ID_MENU_TAKEPHOTO are reported only by the upload layout. They reuse the
	 * values 1 and 2, so a listener can tell them apart only by which popup it registered with.
	 */
	public static final int ID_MENU_PHOTO = 1;

	public static final int ID_MENU_TAKEPHOTO = 2;

	/**
	 * cancel, photo and takePhoto are assigned only by initUploadView; the other layouts keep
	 * their buttons in locals.
	 */
	private Button cancel;

	private Button photo;

	private Button takePhoto;

	private onMenuPopupClickListener menuClickListener;

	public Picture picture;

	public void setonMenuPopupClickListener(onMenuPopupClickListener listener) {
		this.menuClickListener = listener;
	}

	public MenuPopup(Activity context, View view, int state) {
		this.mContext = context;
		this.mParent = view;
		View layout = null;
		app = (SinaVinApplication) mContext.getApplication();
		spUtil = SharedPreferencesUtil.getInstance(mContext);
		// A state other than 1, 2 or 3 leaves layout null, and the setOnKeyListener call below
		// then throws a NullPointerException.
		switch (state) {
		case STATE_SHARE:
			layout = initShareView(context);
			break;
		case STATE_UPLOAD:
			layout = initUploadView(context);
			break;
		case STATE_SCAN_TAKEPHOTO:
			layout=initScanTakePhoto(context);
			break;
		}
		// The MENU key shows the popup when it is hidden. Any other key, or MENU while it is
		// shown, dismisses it. Returning false lets the key event keep propagating.
		layout.setOnKeyListener(new View.OnKeyListener() {

			public boolean onKey(View v, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_MENU && !isShowing()) {
					show();
				} else {
					dismiss();
				}
				return false;
			}
		});
		// A tap on the layout's background dismisses the popup; buttons with their own click
		// listeners handle their taps first.
		layout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (isShowing()) {
					dismiss();
				}
			}
		});
		
		// The window fills the parent. A PopupWindow needs a background drawable for outside
		// touches and the back key to dismiss it, so a transparent one is set here alongside
		// focusable and outside-touchable.
		mPopupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		mPopupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				android.R.color.transparent));
		mPopupWindow.setAnimationStyle(R.style.menu_anim_style);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
	}
	/**
	 * The two option buttons report their index but leave the popup open; only cancel dismisses
	 * it.
	 */
	public View initScanTakePhoto(Context context){
		View menuLayout = LayoutInflater.from(mContext).inflate(R.layout.layout_scan_menu_takephoto, null);
		Button qiche=(Button) menuLayout.findViewById(R.id.button_sacn_takephoto_qiche);
		Button xinshi=(Button) menuLayout.findViewById(R.id.button_sacn_takephoto_xinshi);
		Button cancel=(Button) menuLayout.findViewById(R.id.button_sacn_takephoto_cancel);
		qiche.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				menuClickListener.menuOnClick(MENU_SCAN_TAKEPHOTO_QICHE);
			}
		});
		xinshi.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				menuClickListener.menuOnClick(MENU_SCAN_TAKEPHOTO_XINSHI);
				
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dismiss();
				
			}
		});
		return menuLayout;
		
	}
	/**
	 * Both share buttons dismiss the popup before starting their share, so the next screen is not
	 * covered by it.
	 */
	public View initShareView(Context context) {
		View menuLayout = LayoutInflater.from(mContext).inflate(
				R.layout.layout_share_menu, null);
		Button sina = (Button) menuLayout.findViewById(R.id.button_share_sina);
		Button cancel = (Button) menuLayout
				.findViewById(R.id.button_share_cancel);
		Button mail = (Button) menuLayout.findViewById(R.id.button_share_mail);
		sina.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();
				sendSina();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				dismiss();
			}
		});
		mail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();
				sendEmail();
			}
		});
		return menuLayout;
	}

	/**
	 * Each upload option reports its index to the listener first and then dismisses the popup.
	 */
	public View initUploadView(Context context) {
		View menuLayout = LayoutInflater.from(context).inflate(
				R.layout.layout_upload_menu, null);
		takePhoto = (Button) menuLayout
				.findViewById(R.id.button_upload_takePhoto);
		photo = (Button) menuLayout.findViewById(R.id.button_upload_photo);
		cancel = (Button) menuLayout.findViewById(R.id.button_upload_cancel);
		takePhoto.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				menuClickListener.menuOnClick(ID_MENU_TAKEPHOTO);
				dismiss();
			}
		});
		photo.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				menuClickListener.menuOnClick(ID_MENU_PHOTO);
				dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dismiss();

			}
		});
		return menuLayout;
	}

	/**
	 * The popup is anchored at the top of the parent's window with no offset; since it is
	 * full-size, it covers that window.
	 */
	public void show() {
		mPopupWindow.showAtLocation(mParent, Gravity.TOP, 0, 0);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	/**
	 * Builds a share intent whose text embeds the car type stored in preferences, then lets the
	 * user pick the sending app through a chooser.
	 */
	public void sendEmail() {
		String carType = spUtil.getCarType();
		// 产生一个Intent对象，action为ACTION_SEND
		Intent intentEmail = new Intent(Intent.ACTION_SEND);

		// 设置纯文本MIME类型
		intentEmail.setType("plain/text");

		// 设置emailIntent的主题
		intentEmail.putExtra(Intent.EXTRA_SUBJECT, "主题");

		// 设置emailIntent的收件人
		intentEmail.putExtra(Intent.EXTRA_EMAIL, "收件人");

		// 设置emailIntent的内容
		intentEmail.putExtra(Intent.EXTRA_TEXT, "我使用#汽车身份证#应用能够通过扫描VIN码获得"
				+ carType + "的详细信息，快来试试吧");
		// This replaces the "plain/text" type set above, so the intent is sent as text/plain,
		// which the chooser uses to list matching apps.
		intentEmail.setType("text/plain");
		// 执行此intent,弹出界面让用户选择通过何种方式发送
		mContext.startActivity(Intent.createChooser(intentEmail, "邮件发送中"));

	}

	public void sendSina() {
		// A stored token of "0" is treated as not yet bound to Weibo.
		if (spUtil.getSinaToken().equals("0")) {
			// 如果还未认证并绑定微博，进入认证绑定页面
			new OAuthSinaTask(mContext).execute(new String[] { "sinavin://sina" });
		} else {
			// 开始上传功能
			Intent intent = new Intent();
			intent.putExtra("EXTRA_UPLOAD_VIN", "1");
			intent.putExtra("EXTRA_UPLOAD_NEWTITLE",
					spUtil.getNewTitle());
			intent.setClass(mContext, ShareWeiboActivity.class);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Fetches an OAuth request token in the background, using params[0] as the callback URL. The
	 * authorization URL it gets back is opened in ShareBindingActivity for a result.
	 */
	private class OAuthSinaTask extends
			SinaVinAsyncTask<String, String, String> {
		/**
		 * Set by any of the four OAuth exceptions. onPostExecute checks this field, not whether
		 * the result is null, to choose the error path.
		 */
		private String sina_exception = null;

		public OAuthSinaTask(Activity activity) {
			super(activity, null, true, true, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null when retrieveRequestToken throws.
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
			// On failure, the exception message is shown as a toast and no activity is started.
			if (sina_exception != null) {
				Toast.makeText(mContext, sina_exception, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(mContext, ShareBindingActivity.class);
				intent.setData(Uri.parse(result));
				// The binding result comes back to the host activity's onActivityResult with
				// request code ACTIVITY_RESULT_GET_UID (19).
				mContext.startActivityForResult(intent, SinaVinApplication.ACTIVITY_RESULT_GET_UID);
			}
		}
	}

	/**
	 * Receives the menu index of the button tapped in the upload or scan layouts.
	 */
	public interface onMenuPopupClickListener {
		void menuOnClick(int index);

	}
}
