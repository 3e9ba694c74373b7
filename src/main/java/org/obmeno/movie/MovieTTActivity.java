/*
 * Search start screen: the user picks one of three radio options (by movie, by theatre or by
 * language) and submits, which fetches a list from the matching server script in a rotation-aware
 * background task. The task holds its own reference to the current activity. Across a
 * configuration change the old instance detaches it and hands it over through
 * getLastNonConfigurationInstance, and the new instance reattaches it and shows the spinner again
 * if it is still running. On finishing, the task calls onTaskCompleted, which dismisses the dialog
 * and opens either the expandable language list or the movies list, depending on the stored search
 * type.
 */
package org.obmeno.movie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.RotationAwareTask;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;

//-------------------------------------------------------------------------------------
public class MovieTTActivity extends MyActivity implements View.OnClickListener
{
	/**
	 * Created lazily by showProgressDialog and set back to null after a task completes, so the
	 * next request builds a fresh one.
	 */
	private ProgressDialog prgDlg;
	/**
	 * The task in flight, or null when none is running; this is what is carried over a rotation.
	 */
	private MTTProgressAsyncTask pat;
	private RadioGroup moviesRg;

	//----------------------------------------------------------------------------------
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        // Holds the task that the previous instance returned from
        // onRetainNonConfigurationInstance, or null on a first launch.
        final Object data = getLastNonConfigurationInstance();        
		if (data instanceof MTTProgressAsyncTask) 
		{
	      	pat = (MTTProgressAsyncTask)data;
	       	// Reattaching also copies the search type and, if the task finished while detached,
	       	// delivers its result at once through onTaskCompleted.
	       	pat.setActivity(this);
	       	if (!pat.isCompleted()) {
	       		showProgressDialog();
	       	}
		}
        
        /* creating sub layout */
        ViewGroup vg = (ViewGroup)super.findViewById(R.id.lldata);
        // Screen content goes into the lldata container of the parent layout, so the findViewById
        // calls below work only after this inflate.
        ViewGroup.inflate(this, R.layout.movies_layout, vg);
        
        moviesRg = (RadioGroup)findViewById(R.id.movies_radiogroup);
        View submitBtn = findViewById(R.id.movieSubmitBtn);
        View retBtn = findViewById(R.id.movieExitBtn);
        submitBtn.setOnClickListener(this);
        retBtn.setOnClickListener(this);
    }
	//----------------------------------------------------------------------------------
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Detaching stops the task from calling into this destroyed instance; a result that
		// arrives while detached waits in the task until setActivity is called again.
		if (pat != null) pat.setActivity(null);
		// The next instance shows its own dialog while the task runs.
		if (prgDlg != null) prgDlg.dismiss();
		// Null when no task is running, and then the next instance starts without one.
		return pat;
	}
	//----------------------------------------------------------------------------------
	public void showProgressDialog()
	{
		// The dialog is built once per instance and reused; it is cancelable, so back can hide it
		// while the task keeps running.
		if (prgDlg == null) {
	        prgDlg = new ProgressDialog(this);
	        prgDlg.setMessage("Retrieving data, Please wait...");
	        prgDlg.setCancelable(true);
	        prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		// Showing can throw when the window is no longer attached; the error is logged and
		// otherwise ignored.
		try {
			if (prgDlg != null && !prgDlg.isShowing()) { 
				prgDlg.show();
			}
		} catch (Exception e) {
			Log.e(TAG, "Ignore this LEAKED Error : "+e.getMessage());
		}
	}
	//----------------------------------------------------------------------------------
	String selectedType = "";
	/**
	 * Receives the task's lines, which are null when the request came back empty or matched
	 * nothing; then only the dialog is cleaned up.
	 */
	public void onTaskCompleted(ArrayList<String> lines)
	{
		if (prgDlg != null) {
			try {
				prgDlg.dismiss();
				prgDlg = null;
			} catch (Exception e) {}
		}
		// Cleared so a finished task is not handed to the next instance and delivered again.
		pat = null;
		if (lines != null)
		{
			// For a language search the first line is the update heading, so it is taken off the
			// list and sent separately and the expandable list gets only data lines.
			if (selectedType.equalsIgnoreCase("L"))
			{
				String lastUpdate = lines.get(0);
				lines.remove(0);
				Intent intent = new Intent(MovieTTActivity.this, 
											MovieLangExpandActivity.class);
				intent.putStringArrayListExtra("lines", lines);
				intent.putExtra("dialogMode", false);
				intent.putExtra("lastUpdateStr", lastUpdate);
				intent.putExtra("type", "Movies");
				startActivity(intent);
			}
			else {
				// Movie and theatre searches pass their M or T flag, with the heading line still
				// first in the list.
				Intent intent = new Intent(MovieTTActivity.this, 
		 									MoviesListActivity.class);
				intent.putStringArrayListExtra("lines", lines);
				intent.putExtra("byMoviesTheatre", selectedType);
				startActivity(intent);
			}
		}
	}
	//----------------------------------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.movieExitBtn) {
			finish();
		} else if (view.getId() == R.id.movieSubmitBtn) {
			// -1 means no radio button is checked.
			int selectedRb = moviesRg.getCheckedRadioButtonId();
			switch (selectedRb) {
			case -1: Toast.makeText(this, "Please select to Search", 
									Toast.LENGTH_LONG).show();
					break;
			// All three options share one path, and getDataBySelected maps the id to a type letter
			// and a script.
			case R.id.byMoviesRb:			
			case R.id.byTheatreRb: 		
			case R.id.byLangRb:
					getDataBySelected(selectedRb);
					break;
			}
		}
	}
	//----------------------------------------------------------------------------------
	private void getDataBySelected(int selectedRb)
	{
		String url;
		// The type letter is set before the task starts because onTaskCompleted reads it to pick
		// the next screen and setActivity copies it to a new instance.
		if (selectedRb == R.id.byMoviesRb) {
			selectedType  = "M";
			url = "http://www.cityportal.example/a/movies_getlist.php";
		} else if (selectedRb == R.id.byTheatreRb) {
			selectedType = "T";
			url = "http://www.cityportal.example/a/movies_gettheaterlist.php";
		} else if (selectedRb == R.id.byLangRb) {
			selectedType = "L";
			url = "http://www.cityportal.example/a/movies_languagelist.php";
		} else {
			// An unknown id returns before any task is created, leaving pat unchanged.
			return;
		}
		pat = new MTTProgressAsyncTask(this);
		pat.execute(url);
	}
	//----------------------------------------------------------------------------------
	private class MTTProgressAsyncTask extends RotationAwareTask
	{
		/**
		 * The activity to report to; null while detached during a rotation.
		 */
		private MovieTTActivity mat = null;
		/**
		 * The parsed result is kept on the task so it can be delivered later to whichever instance
		 * attaches.
		 */
		private ArrayList<String> lines = null;
	
		//------------------------------------------------------------------------------
		protected MTTProgressAsyncTask(MovieTTActivity act) {
			// The base task gets the application context, which outlives any single activity
			// instance.
			super(act.getApplicationContext());
			setActivity(act);
		}
		//------------------------------------------------------------------------------
		@Override
		protected void onPreExecute()
		{
			// Runs on the UI thread right after execute, while mat is still the creating activity.
			mat.showProgressDialog();
		}
		//------------------------------------------------------------------------------
		@Override
		protected String doInBackground(String... args)
		{
			String url = args[0];
			// No request parameters are sent to these list scripts.
			ArrayList<Params> p = new ArrayList<Params>();
			String response = getDataFromServer(url, p);

			if (response == null || (response != null && response.equals(""))) {
				// The code goes through publishProgress because doInBackground runs off the UI
				// thread and can't show anything itself.
				publishProgress(RESPONSE_NULL);
				return null;
			}
			
			if (response == NoInternet) return null;
			
			if (response != null && response.length() > 0)
			{
				lines = Parse.convertStringToLines(response);
				if (lines.get(0).startsWith(Parse.NA)) {
					publishProgress(NO_MATCH);
					// lines is cleared so that a later delivery passes null and onTaskCompleted
					// opens nothing.
					lines = null;
					return null;
				}
				lines = reframeFirstLines(lines);
			}
			else return null;
			// Any non-null result marks success; the data itself travels in lines, not in this
			// string.
			return "DONE";
		}
		//------------------------------------------------------------------------------
		private ArrayList<String> reframeFirstLines(ArrayList<String> lines)
		{
			// Unlike the language screen's version there is no Parse.None case: a first line with
			// a hyphen gets the Last Updated prefix, and others are kept.
			if (lines.get(0).contains("-")) {
				String updated = "Last Updated "+ lines.get(0);
				lines.set(0, updated);
			}
			return lines;
		}
		//------------------------------------------------------------------------------
		/**
		 * Call the setter method when an activity is destroyed, and call again 
		 * when it is re-initialized
		 */
		void setActivity(MovieTTActivity act) 
		{
			mat = act;
			// A new instance after a rotation takes the search type the click set on the old one.
			if (act != null) act.selectedType = selectedType;
			// A task that finished while detached is delivered on reattach; with act null, mat is
			// null and the notify call does nothing.
			if (isCompleted()) notifyActivityTaskCompleted();
		}
		//------------------------------------------------------------------------------
		@Override
		protected void notifyActivityTaskCompleted()
		{
			if (mat != null) mat.onTaskCompleted(lines);
		}
		//------------------------------------------------------------------------------
	}
}
//-------------------------------------------------------------------------------------
