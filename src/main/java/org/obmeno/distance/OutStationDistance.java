/*
 * Looks up the road distance from a fixed start station to a destination picked in a spinner,
 * fetching the answer over HTTP in a background task that survives configuration changes. Pressing
 * calculate starts a new task unless the destination equals the start; the task calls
 * getDataFromServer, splits the reply into lines and records an outcome. On completion it calls
 * onTaskCompleted, which dismisses the progress dialog and shows the lines in an alert dialog.
 * When the activity is recreated, onRetainNonConfigurationInstance detaches the task and onCreate
 * reclaims it; setActivity re-attaches it and delivers a result that is already finished.
 */
package org.obmeno.distance;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.RotationAwareTask;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.obmeno.core.web.RequestMethod;
import org.obmeno.core.web.RestClient;

public class OutStationDistance extends DistanceActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private String startStn = "Mumbai"; // Only Mumbai to other
	private OProgressAsyncTask oat = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This is whatever onRetainNonConfigurationInstance returned before the recreation; the
		// instanceof check also rejects null on a fresh start.
		Object retained = getLastNonConfigurationInstance();
		if (retained instanceof OProgressAsyncTask) {
			Log.i(TAG, "Reclaiming previous background task..");
			oat = (OProgressAsyncTask) retained;
			oat.setActivity(this);
			// Only a task that is still running needs its progress dialog shown again.
			if (!oat.isCompleted()) {
				showProgressDialog();
			}
		}

		ViewGroup vg = (ViewGroup) findViewById(R.id.lldata);
		ViewGroup.inflate(OutStationDistance.this, R.layout.distance_out_layout,
				vg);

		// The spinner shows this list and onClick indexes it by spinner position, so the two stay
		// aligned.
		stations = getIntent().getStringArrayListExtra("stns");

		View calcBtn = findViewById(R.id.calcLclDistBtn);
		View exitBtn = findViewById(R.id.exitLclDistBtn);
		calcBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		destStnSpin = (Spinner) findViewById(R.id.distLclEndStnSpin);
		ArrayAdapter<String> endSpinAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stations);
		destStnSpin.setAdapter(endSpinAdap);
		destStnSpin.setOnItemSelectedListener(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		if (oat != null) {
			// The retained task must drop its reference to the activity being destroyed; the next
			// instance re-attaches itself in onCreate.
			oat.setActivity(null);
		}
		return oat;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.calcLclDistBtn:
			// For example, choosing "Mumbai" equals startStn, so a toast is shown and no request
			// is sent.
			String dest = stations.get(destStnSpin.getSelectedItemPosition());
			if (startStn.equals(dest)) {
				Toast.makeText(
						this,
						"OOPS!! To get the Distance, please select different Target station",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Each click replaces the field, so only the latest task is retained across a
			// rotation.
			oat = new OProgressAsyncTask(this);
			oat.execute("");
			break;
		case R.id.exitLclDistBtn:
			this.finish();
			break;
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Runs on the background thread from doInBackground and sends the trimmed destination as the
	 * "dst" parameter of a GET. Exceptions are printed and swallowed, so the result is whatever
	 * getResponse holds, which doInBackground treats as no response when it is null or empty.
	 */
	private String getDataFromServer() {

		final RestClient client = new RestClient(
				"http://www.citysite.example/a/distance_frm_mumbai.php");
		client.AddParam("dst", destStnSpin.getSelectedItem().toString().trim());
		String response = "";
		try {
			client.Execute(RequestMethod.GET);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		response = client.getResponse();
		return response;
	}

	private void prepareAlertDialogToDisplay(final ArrayList<String> lines) {
		try {
			// The dialog title joins both stations, e.g. "Mumbai To Thane".
			AlertDialog scrnDlg = createAlertBuilder(lines,
					startStn + " To " + destStnSpin.getSelectedItem().toString());
			scrnDlg.show();
		} catch (Exception e) {
		}
	}

	/**
	 * The progress dialog is dismissed in every case. The lines are shown only when there is at
	 * least one line and a destination is selected, so a null argument (no match or no response)
	 * just closes the dialog.
	 */
	private void onTaskCompleted(final ArrayList<String> lines) {
		if (prgDlg != null) {
			try {
				prgDlg.dismiss();
				prgDlg = null;
			} catch (Exception e) {
			}
		}
		try {
			if (lines == null || lines.size() <= 0) {
				return;
			}
			if (startStn == null || startStn.length() <= 0) {
				return;
			}
			if (destStnSpin.getSelectedItem() == null) {
				return;
			}
			prepareAlertDialogToDisplay(lines);
		} catch (Exception e) {
		}
	}

	private class OProgressAsyncTask extends RotationAwareTask {
		private OutStationDistance oActivity = null;
		private String outcome = null;
		private ArrayList<String> lines = null;

		protected OProgressAsyncTask(OutStationDistance act) {
			// The base task is given the application context, so only oActivity ties the task to
			// an activity.
			super(getApplicationContext());
			setActivity(act);
		}

		@Override
		protected void onCancelled(String result) {
			super.onCancelled();
			try {

				if (prgDlg != null && prgDlg.isShowing()) {
					prgDlg.dismiss();
				}
				oActivity = null;
			} catch (Exception e) {
			}
		}

		@Override
		protected void onPreExecute() {
			// The constructor has already set oActivity, so it is not null here.
			oActivity.showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String response = getDataFromServer();
			// Null and empty both count as no response: RESPONSE_NULL is published, null is
			// returned and outcome stays null, so completion only closes the dialog.
			if (response == null
					|| (response != null && response.length() == 0)) {
				publishProgress(RESPONSE_NULL);
				response = null;
			} else if (response != null && response.length() > 0) {
				lines = Parse.convertStringToLines(response);

				// A first line starting with Parse.NA marks that no distance was found.
				if (lines.get(0).startsWith(Parse.NA)) {
					outcome = "NO_MATCH";
				} else {
					outcome = "DONE";
				}
			}
			return response;
		}

		@Override
		protected void notifyActivityTaskCompleted() {
			super.notifyActivityTaskCompleted();
			// oActivity is null while the task is detached during a rotation; lines and outcome
			// stay in the fields until setActivity delivers them.
			if (oActivity != null) {
				// outcome only ever holds one of these two literals or null. Without "DONE" only the
				// progress dialog is dismissed.
				if (outcome == "NO_MATCH") {
					oActivity
							.showShortToast("Road Distance couldn't be found between the selected stations");
				}
				if (outcome == "DONE") {
					oActivity.onTaskCompleted(lines);
				} else {
					oActivity.onTaskCompleted(null);
				}
			}
		}

		// Re-attaches the task to an activity and delivers a result that arrived while detached
		void setActivity(OutStationDistance act) {
			oActivity = act;
			if (isCompleted()) {
				notifyActivityTaskCompleted();
			}
		}
	}
}
