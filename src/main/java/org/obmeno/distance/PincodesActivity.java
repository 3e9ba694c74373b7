/*
 * Looks up pin codes in three modes chosen by a radio group: pin code to location, location to pin
 * code, and station with an east or west side to pin codes. Submit checks the input of the current
 * mode, stores the cleaned value in entered (and side for stations), then starts a background
 * task. The task picks an endpoint and parameters by the same mode and, on success, opens
 * ExpandListActivity with the reply lines. checkedRadio, entered and side are shared with the
 * task, which reads them in doInBackground, so they must be set before execute. Failures and
 * no-match replies are shown as toasts.
 */
package org.obmeno.distance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.ExpandListActivity;
import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.ProgressAsyncTask;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.obmeno.mumbaiLocal.ResourceReader;

public class PincodesActivity extends MyActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	private String[] stations;
	private RadioGroup pinsRG;
	private RadioGroup ewRG;
	private EditText codeTxt, locTxt;
	private Spinner stnSpin;

	/**
	 * Id of the checked mode radio; onCreate sets pin mode as the default and onCheckedChanged
	 * keeps it current.
	 */
	private int checkedRadio = -1;
	/**
	 * Holds whichever value was validated last; every Validate method overwrites it on success.
	 */
	private String entered = "";
	/**
	 * Set only in station mode and otherwise keeps its previous value, but the task sends it only
	 * for stations.
	 */
	private String side = "";

	private PProgressAsyncTask pat = null;
	View submitBtn = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewGroup vg = (ViewGroup) findViewById(R.id.lldata);
		ViewGroup.inflate(PincodesActivity.this, R.layout.pin_layout, vg);
		stations = ResourceReader.GetLines(this, "pincodestations.txt");

		submitBtn = findViewById(R.id.pinSubmitBtn);
		View exitBtn = findViewById(R.id.pinExitBtn);

		ewRG = (RadioGroup) findViewById(R.id.eastwest_radiogroup);
		pinsRG = (RadioGroup) findViewById(R.id.pins_radiogroup);
		codeTxt = (EditText) findViewById(R.id.pin_codeTxt);
		locTxt = (EditText) findViewById(R.id.pin_locTxt);
		stnSpin = (Spinner) findViewById(R.id.stnCmb);
		ArrayAdapter<String> stnAdap = new ArrayAdapter<String>(
				PincodesActivity.this, android.R.layout.simple_spinner_item,
				stations);
		stnSpin.setAdapter(stnAdap);
		stnSpin.setOnItemSelectedListener(this);
		pinsRG.setOnCheckedChangeListener(this);
		submitBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		// Pin mode applies until the user changes the radio group, because assigning the field
		// here fires no onCheckedChanged.
		checkedRadio = R.id.byPinRadio;
		codeTxt.requestFocus();
		// The soft keyboard stays hidden at start even though codeTxt has focus.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public void onDestroy() {
		pinsRG = null;
		ewRG = null;
		codeTxt = null;
		locTxt = null;
		stnSpin = null;
		stations = null;
		pat = null;
		super.onDestroy();
	}

	private boolean ValidatePinCode() {
		String s = codeTxt.getText().toString().trim();
		if (s.length() == 0) {
			Toast.makeText(PincodesActivity.this, "Enter pin code",
					Toast.LENGTH_LONG).show();
			return false;
		}
		// The trimmed length must be 6 to 8 characters; "40001" (5) is rejected, "400001" passes.
		// Digits are not checked here.
		if (s.length() < 6 || s.length() > 8) {
			Toast.makeText(PincodesActivity.this, "Invalid Pin code",
					Toast.LENGTH_LONG).show();
			return false;
		}

		entered = s;
		return true;
	}

	private boolean ValidateLocation() {
		String s = locTxt.getText().toString().trim();
		if (s.length() == 0) {
			Toast.makeText(PincodesActivity.this, "Enter location",
					Toast.LENGTH_LONG).show();
			return false;
		}
		// Only the bare words "road" or "marg" in any case are rejected; "Linking Road" passes.
		if (s.equalsIgnoreCase("road") || s.equalsIgnoreCase("marg")) {
			Toast.makeText(PincodesActivity.this, "Enter proper location",
					Toast.LENGTH_LONG).show();
			return false;
		}
		entered = s;
		return true;
	}

	private boolean ValidateStation() {
		int ewSelected = ewRG.getCheckedRadioButtonId();
		// A position of -1 means the spinner has no selection, e.g. with an empty station list.
		if (stnSpin.getSelectedItemPosition() == -1) {
			Toast.makeText(PincodesActivity.this, "Select Station",
					Toast.LENGTH_LONG).show();
			return false;
		} else if (ewSelected == -1) {
			Toast.makeText(PincodesActivity.this,
					"Select East/West for the station", Toast.LENGTH_LONG)
					.show();
			return false;
		}

		// The station is sent lowercased, e.g. "Dadar " becomes "dadar".
		entered = stnSpin.getSelectedItem().toString().trim().toLowerCase();
		// Any other checked id leaves side unchanged.
		if (ewSelected == R.id.byEastRadio) {
			side = "east";
		}
		if (ewSelected == R.id.byWestRadio) {
			side = "west";
		}
		return true;
	}

	/**
	 * Always returns true; invalid input only shows a toast, and a mode id matching none of the
	 * three starts no task.
	 */
	private boolean onSubmitClicked() {
		if (checkedRadio == R.id.byPinRadio) {
			if (ValidatePinCode()) {
				pat = new PProgressAsyncTask(PincodesActivity.this);
				pat.execute("");
			}
		} else if (checkedRadio == R.id.byLocRadio) {
			if (ValidateLocation()) {
				pat = new PProgressAsyncTask(PincodesActivity.this);
				pat.execute("");
			}
		} else if (checkedRadio == R.id.byStnRadio) {
			if (ValidateStation()) {
				pat = new PProgressAsyncTask(PincodesActivity.this);
				pat.execute("");
			}
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pinSubmitBtn:
			onSubmitClicked();
			break;
		case R.id.pinExitBtn:
			this.finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Input types follow the mode so the keyboard fits it; station mode only records the id.
		checkedRadio = checkedId;
		if (checkedId == R.id.byPinRadio) {
			codeTxt.setInputType(InputType.TYPE_CLASS_NUMBER);
			codeTxt.requestFocus();
		} else if (checkedId == R.id.byLocRadio) {
			locTxt.setInputType(InputType.TYPE_CLASS_TEXT);
			locTxt.requestFocus();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private class PProgressAsyncTask extends ProgressAsyncTask {

		protected PProgressAsyncTask(Activity act) {
			super(act);
		}

		@Override
		protected String doInBackground(String... params) {
			String response = "";
			ArrayList<Params> p = null;
			// A mode outside the three cases leaves the empty string, which onPostExecute reports
			// as a network delay.
			switch (checkedRadio) {
			case R.id.byPinRadio:
				p = new ArrayList<Params>();
				p.add(new Params("pin", entered));
				response = getDataFromServer(
						"http://www.citysite.example/a/pincode_pincode2location.php",
						p);
				break;
			case R.id.byLocRadio:
				p = new ArrayList<Params>();
				p.add(new Params("loc", entered));
				response = getDataFromServer(
						"http://www.citysite.example/a/pincode_location2pincode.php",
						p);
				break;
			case R.id.byStnRadio:
				p = new ArrayList<Params>();
				p.add(new Params("stn", entered));
				p.add(new Params("side", side));
				response = getDataFromServer(
						"http://www.citysite.example/a/pincode_stationwise.php", p);
				break;
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Null or empty replies show NetworkDelayMsg; a reply that is the NoInternet object
			// shows nothing further here.
			if (response == null || (response != null && response.length() == 0)) {
				Toast.makeText(mActivity, NetworkDelayMsg, Toast.LENGTH_LONG)
						.show();
			} else if (response == NoInternet) {

			} else if (response != null && response.length() > 0) {
				final ArrayList<String> lines = Parse
						.convertStringToLines(response);

				// The first line decides the branch: a Parse.NA prefix means no match, and "More"
				// in any case asks the user for a more precise location.
				if (lines.get(0).startsWith(Parse.NA)) {
					Toast.makeText(mActivity, CONSTANTS.NoMatchFound,
							Toast.LENGTH_LONG).show();
				} else if (lines.get(0).equalsIgnoreCase("More")) {
					Toast.makeText(PincodesActivity.this,
							"Enter proper location", Toast.LENGTH_LONG).show();
				} else {

					// Station results are passed on unchanged; the other two modes have their
					// Parse.None markers stripped first.
					if (checkedRadio == R.id.byLocRadio
							|| checkedRadio == R.id.byPinRadio) {
						clearNone(lines);
					}
					Intent intent = new Intent(PincodesActivity.this,
							ExpandListActivity.class);
					intent.putExtra("dialogMode", false);
					intent.putExtra("link", "");
					// clearNone edits this same list in place, so the activity receives the
					// cleaned lines.
					intent.putStringArrayListExtra("lines", lines);
					startActivity(intent);
				}
			}
		}

		// Strips the Parse.None marker from the result lines
		private ArrayList<String> clearNone(ArrayList<String> lines) {
			// In pin mode the first line is cut at the first Parse.None, dropping it and all after
			// it, e.g. "A" + None + "B" becomes "A". In location mode every occurrence is removed
			// from every line. The returned list is the same list that was passed in.
			if (checkedRadio == R.id.byPinRadio) {
				if (lines.get(0).contains(Parse.None)) {
					String l = lines.get(0);
					l = l.substring(0, l.indexOf(Parse.None));
					lines.set(0, l);
				}
			} else if (checkedRadio == R.id.byLocRadio) {
				for (int i = 0; i < lines.size(); i++) {
					if (lines.get(i).contains(Parse.None)) {
						String l = lines.get(i);
						l = l.replace(Parse.None, "");
						lines.set(i, l);
					}
				}
			}
			return lines;
		}

	}
}
