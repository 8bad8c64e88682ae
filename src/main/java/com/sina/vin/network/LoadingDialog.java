/*
 * Puts the loading layout in a dialog tied to one activity. show refuses an activity that is
 * finishing. close is a no-op when the dialog is not showing, and it swallows the error thrown
 * when the window has already gone. SinaVinAsyncTask shows one before its work and closes it
 * afterwards.
 */
package com.sina.vin.network;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.sina.vin.R;

/**
 * 加载中对话框: the "loading" layout (the AnimationImage car frames and a text) in a small
 * translucent dialog. show() does nothing once the activity is finishing, and close() may be
 * called whether or not the dialog is showing, also after the activity's window is gone.
 */
public class LoadingDialog extends Dialog {

	/**
	 * Kept so show can ask isFinishing; the dialog also gets this activity as its context through
	 * super.
	 */
	private final Activity activity;

	public LoadingDialog(Activity activity) {
		this(activity, null);
	}

	/**
	 * @param message 提示文字, null keeps the layout's text
	 */
	public LoadingDialog(Activity activity, String message) {
		super(activity, R.style.Transprent_Dialog);
		this.activity = activity;
		// The layout is set right after super applies the style, so findViewById below can find
		// the text view.
		setContentView(R.layout.loading);
		if (message != null) {
			((TextView) findViewById(R.id.loading_text)).setText(message);
		}
	}

	@Override
	public void show() {
		// If show is skipped here, a later close sees isShowing false and does nothing.
		if (!activity.isFinishing()) {
			super.show();
		}
	}

	public void close() {
		if (isShowing()) {
			try {
				dismiss();
			} catch (IllegalArgumentException e) {
				// The activity's window was already removed, so there is nothing left to close.
			}
		}
	}
}
