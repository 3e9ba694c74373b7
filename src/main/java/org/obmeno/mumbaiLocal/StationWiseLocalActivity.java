/*
 * Lets the user pick a start station and a destination station from the list passed in the
 * stations intent extra. The list is shown in two spinners backed by that same list. The find
 * button shows a toast naming both selected stations, and the exit button closes the screen.
 * Selection callbacks take no action.
 */
package org.obmeno.mumbaiLocal;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.core.R;

public class StationWiseLocalActivity extends MyActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private ArrayList<String> stations = null;
	private Spinner startStnSpin;
	private Spinner destStnSpin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflate your View
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
        ViewGroup.inflate(this, R.layout.station_local_layout, vg);

		// Both spinner adapters below wrap this list, so the launching intent has to supply it.
		stations = this.getIntent().getStringArrayListExtra("stations");

		View exitBtn = findViewById(R.id.stnExitBtn);
		exitBtn.setOnClickListener(this);

		View findBtn = findViewById(R.id.stnFindTrainBtn);
		findBtn.setOnClickListener(this);

		startStnSpin = (Spinner) findViewById(R.id.startStnSpin);
		destStnSpin = (Spinner) findViewById(R.id.destStnSpin);

		ArrayAdapter<String> startSpinAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stations);
		startStnSpin.setAdapter(startSpinAdap);

		ArrayAdapter<String> endSpinAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stations);
		destStnSpin.setAdapter(endSpinAdap);
		
		startStnSpin.setOnItemSelectedListener(this);
		destStnSpin.setOnItemSelectedListener(this);
	}

	@Override
	public void onDestroy() {
		startStnSpin = null;
		destStnSpin = null;
		stations = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.stnExitBtn) {
			finish();
		} else if (v.getId() == R.id.stnFindTrainBtn) {
			// Spinner positions index directly into stations, because each adapter was built from
			// this same list in the same order.
			String msg = "Find Train From "
					+ stations.get(startStnSpin.getSelectedItemPosition())
					+ " To "
					+ stations.get(destStnSpin.getSelectedItemPosition());
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// No spinner has a branch of its own, so every selection falls to the default case and
		// does nothing here.
		switch (parent.getId()) {
		default:
			break;
		} 
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
}
