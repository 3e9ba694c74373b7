/*
 * Shows a cancellable spinner ProgressDialog over the given activity while doInBackground runs;
 * the base doInBackground returns null, and overriding it supplies the work. Cancelling the dialog
 * cancels the task. onCancelled then closes the dialog and drops the activity, while a normal
 * finish closes and drops the dialog in onPostExecute. Progress values 1 (RESPONSE_NULL) and 2
 * (NO_MATCH) show the network-delay and no-match toasts.
 */
package org.obmeno.components;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import org.obmeno.core.CONSTANTS;

public abstract class ProgressAsyncTask extends AsyncTask<String, Integer, String> {

	protected Activity mActivity;
	protected ProgressDialog prgDlg;
	protected int RESPONSE_NULL = 1;
	protected int NO_MATCH = 2;

	protected ProgressAsyncTask(Activity act) {
		mActivity = act;
		// The dialog is built here and shown in onPreExecute, so the activity passed in must still
		// be alive when execute is called.
		prgDlg = new ProgressDialog(mActivity);
		prgDlg.setMessage("Retrieving data, Please wait...");
		prgDlg.setCancelable(true);
		prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}

	@Override
	protected String doInBackground(String... params) {
		return null;
	}

	@Override
	protected void onCancelled(String result) {
		super.onCancelled();

		try {
			if (prgDlg != null && prgDlg.isShowing()) {
				prgDlg.dismiss();
			}

			mActivity = null;
		} catch (Exception e) {

		}
	}

	@Override
	protected void onPreExecute() {
		prgDlg.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// cancel(true) interrupts doInBackground, and AsyncTask then calls onCancelled
				// instead of onPostExecute.
				cancel(true);
			}
		});

		prgDlg.show();
	}

	@Override
	protected void onProgressUpdate(Integer... integers) {

		super.onProgressUpdate(integers);

		if (integers == null || integers.length == 0) {
			return;
		}

		// Only the first value counts. Any value other than 1 or 2 shows nothing.
		if (integers[0].intValue() == RESPONSE_NULL) {
			Toast.makeText(mActivity, CONSTANTS.NetworkDelayMsg, Toast.LENGTH_LONG).show();
		} else if (integers[0].intValue() == NO_MATCH) {
			Toast.makeText(mActivity, CONSTANTS.NoMatchFound, Toast.LENGTH_LONG).show();
		}

	}

	@Override
	protected void onPostExecute(String response) {

		try {
			prgDlg.dismiss();
			prgDlg = null;
		} catch (Exception e) {

		}

	}

}
