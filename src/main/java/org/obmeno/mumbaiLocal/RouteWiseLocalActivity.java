/*
 * Shows the train routes from the trainRoutes string array and acts on a tap according to the
 * routeWise intent extra, which defaults to true. In route-wise mode it opens a dialog of that
 * route's direction choices, and a pick there launches TrainsListActivity with the matching route
 * path. Otherwise it reads the route's station asset and launches StationWiseLocalActivity with
 * that list. The tapped row index is kept in routeType and read by every later step, so the dialog
 * handler depends on onItemClick having set it first. Row index 3 finishes the activity in either
 * mode.
 */
package org.obmeno.mumbaiLocal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.obmeno.components.MyActivity;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;

public class RouteWiseLocalActivity extends MyActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private String[] routes = null;
	/**
	 * Index of the tapped route row, -1 until a row is tapped. Both open methods and
	 * startTrainsActivity compare it with the route constants.
	 */
	private int routeType = -1;
	private String routePath = "";
	private boolean routeWise = true;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		routeWise = getIntent().getBooleanExtra("routeWise", true);
		
		// Inflate your View
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
        // Adds this screen's layout into the lldata container, which has to happen before
        // routeList can be looked up below.
        ViewGroup.inflate(this, R.layout.route_local_layout, vg);
        
		routes = this.getResources().getStringArray(
				R.array.trainRoutes);
		
		ListView listView = (ListView) findViewById(R.id.routeList);
		ArrayAdapter<String> routeAdapter = new ArrayAdapter<String> (this, android.R.layout.simple_list_item_1, routes);
		listView.setAdapter(routeAdapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onDestroy() {
		routes = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Builds the direction dialog and keeps it in alertDlg, so the item handler can dismiss it
	 * before starting the trains screen.
	 */
	private void OpenRouteDialog(String[] alertItems) {
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long which) {
				alertDlg.dismiss();
				startTrainsActivity(position);
			}
		};
		alertDlg = create2ItemListAlertDialog("Select", alertItems, onItemClickListener);
		alertDlg.show();
		// Following code is just to enable fullscreen width of dialog
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes, so only the width and height below are
        // changed.
        lp.copyFrom(alertDlg.getWindow().getAttributes());
        lp.width=WindowManager.LayoutParams.FILL_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        alertDlg.getWindow().setAttributes(lp);
	}

	/**
	 * Turns the tapped route plus the dialog row into one of the direction path constants. An
	 * unknown route clears routePath.
	 */
	private void startTrainsActivity(int position) {
		switch (routeType) {
			case CONSTANTS.CENTRAL_ROUTE:
				if (position == CONSTANTS.UP) {
					routePath = CONSTANTS.CENTRALROUTE_DIRECTION_UP;
				} else if (position == CONSTANTS.DOWN) {
					routePath = CONSTANTS.CENTRALROUTE_DIRECTION_DOWN;
				}
				break;

			case CONSTANTS.HARBOUR_ROUTE:
				if (position == CONSTANTS.UP) {
					routePath = CONSTANTS.HARBOURROUTE_DIRECTION_UP;
				} else if (position == CONSTANTS.DOWN) {
					routePath = CONSTANTS.HARBOURROUTE_DIRECTION_DOWN;
				}
				break;

			case CONSTANTS.WESTERN_ROUTE:
				if (position == CONSTANTS.UP) {
					routePath = CONSTANTS.WESTERNROUTE_DIRECTION_UP;
				} else if (position == CONSTANTS.DOWN) {
					routePath = CONSTANTS.WESTERNROUTE_DIRECTION_DOWN;
				}
				break;
			default:
				routePath = "";
				break;
		}

		// An empty path starts nothing. Otherwise the path goes to TrainsListActivity as the
		// RoutePath extra.
		if (routePath.length() != 0) {
			Intent trainsList = new Intent(this , TrainsListActivity.class);
			trainsList.putExtra("RoutePath", routePath);
			startActivity(trainsList);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
				routeType = position;
				if(routeWise)
					OpenForRouteWise();
				else
					OpenForStationWise();
	}

	/**
	 * Each route reads its own station asset through GetLines and wraps the array in an ArrayList,
	 * because putStringArrayListExtra takes that type.
	 */
	private void OpenForStationWise() {
		Intent i = new Intent(this, StationWiseLocalActivity.class);
		ArrayList<String> stations;
		switch (routeType) {
		   case CONSTANTS.CENTRAL_ROUTE: //Central   
				String[] centStns = ResourceReader.GetLines(this, "centralstations.txt");
				stations = new ArrayList<String>(Arrays.asList(centStns));
				i.putStringArrayListExtra("stations", stations);
				startActivity(i);
				break;
		   case CONSTANTS.HARBOUR_ROUTE: //Harbour   
				String[] hrbrStns = ResourceReader.GetLines(this, "harbourstations.txt");
				stations = new ArrayList<String>(Arrays.asList(hrbrStns));
				i.putStringArrayListExtra("stations", stations);
				startActivity(i);
				break;
		   case CONSTANTS.WESTERN_ROUTE: //Western   
			   	String[] wstrnStns = ResourceReader.GetLines(this, "westernstations.txt");
				stations = new ArrayList<String>(Arrays.asList(wstrnStns));
				i.putStringArrayListExtra("stations", stations);
				startActivity(i);				
				break;
		case 3:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each known route loads its own direction labels. Their row positions are later compared with
	 * CONSTANTS.UP and CONSTANTS.DOWN in startTrainsActivity.
	 */
	private void OpenForRouteWise() {
		String[] dialogText;
		switch (routeType) {
		case CONSTANTS.CENTRAL_ROUTE: // Central Route
			dialogText = this.getResources().getStringArray(R.array.centralRouteTypes);
			OpenRouteDialog(dialogText);
			break;
		case CONSTANTS.HARBOUR_ROUTE: // Harbour Route
			dialogText = this.getResources().getStringArray(R.array.harbourRouteTypes);
			OpenRouteDialog(dialogText);
			break;
		case CONSTANTS.WESTERN_ROUTE: // Western Route
			dialogText = this.getResources().getStringArray(R.array.westernRouteTypes);
			OpenRouteDialog(dialogText);
			break;
		case 3:
			finish();
			break;
		default:
			break;
		}		
	}
}
