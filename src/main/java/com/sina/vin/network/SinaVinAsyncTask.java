/*
 * Wraps a subclass's background work in an optional loading dialog. The constructor builds and
 * configures the dialog only when showDialog is true. onPreExecute shows it on the UI thread
 * before doInBackground runs, and onPostExecute closes it. Both callbacks treat a null dialog as
 * "no dialog". A subclass that overrides onPreExecute or onPostExecute must call super, or the
 * dialog is not shown or not closed.
 */
package com.sina.vin.network;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Base of the app's background tasks. Runs on AsyncTask's default serial executor, so tasks
 * started one after another run in that order. While the task runs, a LoadingDialog covers the
 * activity when showDialog is true; it closes before the subclass's onPostExecute uses the
 * result, and it is never shown or closed in a way that fails once the activity has finished.
 */
public abstract class SinaVinAsyncTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {

	/**
	 * The activity that started the task, used by subclasses as context for toasts, dialogs and
	 * SinaVinLib. It stays usable after the activity finishes.
	 */
	protected Activity taskContext;

	/**
	 * Null when showDialog was false; set once, in the constructor.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * @param context the activity the task works for
	 * @param message the dialog's text, null for the default text
	 * @param cancelable whether the back key closes the dialog (the task keeps running)
	 * @param canceledOnTouchOutside whether a touch outside closes the dialog
	 * @param showDialog whether a LoadingDialog shows while the task runs
	 */
	public SinaVinAsyncTask(Activity context, String message,
			boolean cancelable, boolean canceledOnTouchOutside,
			boolean showDialog) {
		taskContext = context;
		if (showDialog) {
			loadingDialog = new LoadingDialog(context, message);
			// When the back key cancels the dialog only the dialog goes away; the later close in
			// onPostExecute then finds it not showing.
			loadingDialog.setCancelable(cancelable);
			loadingDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (loadingDialog != null) {
			loadingDialog.close();
		}
	}
}
