/*
 * Shows the timing rows passed in the TimesList extra, then checks and scrolls to the row at
 * ToSelectPos. When a tapped row contains CONSTANTS.SPECIALMESSAGE_ALERT_CHARACTER, it takes the
 * route's own timing at that position from TrainsListActivity.selectedTrainRoute. It then shows
 * the special message stored under that time in a dialog with a custom title. The specialMsgs map
 * and the route's timings therefore have to use the same time strings.
 */
package org.obmeno.mumbaiLocal;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import org.obmeno.components.MyActivity;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;

public class TimingListActivity extends MyActivity implements AdapterView.OnItemClickListener {
	private ListView timeListView = null;
	private String[] listItems;
	private int toSelectPos = -1;
	private TrainRoute trainRoute = null;
	private Hashtable<String, String> spMsgs = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Inflate your View
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
        ViewGroup.inflate(this, R.layout.timings_list_layout, vg);
        
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// Extras: "TimesList" holds the rows, "ToSelectPos" is the row to check, and "specialMsgs"
		// is an optional Map.
		listItems = extras.getStringArray("TimesList");
		toSelectPos = extras.getInt("ToSelectPos");
		Serializable data = intent.getSerializableExtra("specialMsgs");
		trainRoute = TrainsListActivity.selectedTrainRoute;
		if (data != null) {
			// Copies the passed map into a Hashtable. When the extra is absent, spMsgs stays null.
			spMsgs = new Hashtable<String, String>((Map<String, String>) data);
		}

		ArrayAdapter<String> ad = new ArrayAdapter<String>(this,
				R.layout.list_item, R.id.listRowView, listItems);
		
		timeListView = (ListView) findViewById(R.id.listList);
		timeListView.setAdapter(ad);
		timeListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// setSelection scrolls the row into view, and setItemChecked highlights it under
		// single-choice mode.
		timeListView.setSelection(toSelectPos);
		timeListView.setItemChecked(toSelectPos, true);
		timeListView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		timeListView = null;
		listItems = null;
		spMsgs = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
		timeListView.setItemChecked(toSelectPos, true); // Keep the originally chosen station checked
		final String itemClicked = timeListView.getAdapter().getItem(position).toString();
		if (timeListView.getAdapter().getItem(position).toString().indexOf(CONSTANTS.SPECIALMESSAGE_ALERT_CHARACTER) > -1) {
			// The message key is the route's own timing at this row position, not the text shown
			// in the row.
			String orgStnTime = trainRoute.getTimeOfStation(position);
			String stnTime = itemClicked;
			if (stnTime.indexOf("pm") > -1) { // Add 12 hours to make it 24 hrs only for pm's
				String s = stnTime.substring(0, 2);
				int i = Integer.parseInt(s);
				i += 12;
				stnTime = i + stnTime.substring(2);
			}
			stnTime.substring(0, 5).trim();
			// The title is a TextView, centred and given vertical margins, used in place of the
			// default dialog title.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			TextView tv = new TextView(this);
			tv.setBackgroundColor(getResources().getColor(R.color.black));
			tv.setText("Train Info....");
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 20, 0, 20);
            tv.setLayoutParams(lp);
            tv.setTextSize(20);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setTextAppearance(this, R.style.inResultTitleStyle);
			builder.setCustomTitle(tv);
			builder.setCancelable(true);
			builder.setMessage(spMsgs.get(orgStnTime));
			builder.create().show();
		}
	}
}
