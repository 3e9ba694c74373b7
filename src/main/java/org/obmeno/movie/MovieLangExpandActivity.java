/*
 * Shows an expandable list that the parent ExpandListActivity sets up. When a child row is tapped,
 * it posts that child's name to a server script in a background task and then opens
 * MoviesListActivity with the returned lines. The update text that the launching intent supplied
 * is forwarded unchanged to the next screen. A spinner dialog that can't be cancelled covers the
 * screen from the task's start until its result arrives. A null or empty response shows a
 * network-delay toast, and a not-available first line shows a no-match toast; neither opens a new
 * screen.
 */
package org.obmeno.movie;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.ExpandListActivity;
import org.obmeno.components.ExpandListChild;
import org.obmeno.components.Params;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.web.Parse;

//=====================================================================================
public class MovieLangExpandActivity extends ExpandListActivity 
									implements ExpandableListView.OnChildClickListener
{
	/**
	 * Update text from the launching screen; it stays empty when the intent lacks the extra and is
	 * forwarded as-is to MoviesListActivity.
	 */
	private String lastUpdateStr = "";

	//----------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
		Intent sender = getIntent();
		if (sender.hasExtra("lastUpdateStr")) {
			lastUpdateStr = sender.getStringExtra("lastUpdateStr");
		}
		// Registering this activity sends every child tap to onChildClick.
		ExpandList.setOnChildClickListener(this);
	}
	//----------------------------------------------------------------------------------
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, 
								int groupPosition, int childPosition, long id)
	{
		ExpandListChild ch = 
			(ExpandListChild)ExpAdapter.getChild(groupPosition, childPosition);
		// The child's name becomes the task's only argument, read back as args[0] in
		// doInBackground.
		TheatresProgressAsyncTask pat = new TheatresProgressAsyncTask(this);
		pat.execute(ch.getName());
		// Returning false reports the click as not consumed, so the list's default child-click
		// handling still runs.
		return false;
	} 
	//----------------------------------------------------------------------------------
	private class TheatresProgressAsyncTask extends AsyncTask<String, Integer, String>
	{
		/**
		 * Set on the background thread and read again in onPostExecute to pass the name on to the
		 * next screen.
		 */
		private String movieName = "";
		private Activity mActivity;
		private ProgressDialog prgDlg;
	
		//------------------------------------------------------------------------------
		protected TheatresProgressAsyncTask(Activity act) {
			mActivity = act;
	        prgDlg = new ProgressDialog(mActivity);
	        prgDlg.setMessage("Retrieving data, Please wait...");
	        prgDlg.setCancelable(false);
	        prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);				
		}
		//------------------------------------------------------------------------------
		@Override
		protected String doInBackground(String... args)
		{
			movieName = args[0];
			ArrayList<Params> p = new ArrayList<Params>();
			p.add(new Params("movie", movieName));
			return getDataFromServer("http://www.cityportal.example/a/movies_mv2th.php", p);
		}
		//------------------------------------------------------------------------------
		@Override
		protected void onPreExecute()
		{
			prgDlg.show();
		}
		//------------------------------------------------------------------------------
		@Override
		protected void onPostExecute(String response)
		{
			// After a rotation the dialog's window went with the old instance, and dismiss throws.
			try {
				prgDlg.dismiss();
			} catch (Exception e) {}
			// Null and empty responses both get the delay message and stop here.
			if (response == null || (response != null && response.equals(""))) {
				Toast.makeText(mActivity, NetworkDelayMsg, 
						Toast.LENGTH_LONG).show();
				return;
			}
			
			// The NoInternet marker stops processing without a toast.
			if (response == NoInternet) return;
			
			if (response != null && response.length() > 0)
			{
				ArrayList<String> lines = Parse.convertStringToLines(response);
				// A first line starting with Parse.NA gives the no-match toast instead of opening
				// the list.
				if (lines.get(0).startsWith(Parse.NA)) {
					Toast.makeText(mActivity, CONSTANTS.NoMatchFound, 
							Toast.LENGTH_LONG).show();
					return;
				}
				// Only the first line is rewritten as a heading; the other lines pass through
				// untouched.
				lines = reframeFirstLines(lines);
				Intent intent = new Intent(MovieLangExpandActivity.this, 
					 						MoviesListActivity.class);
				intent.putStringArrayListExtra("lines", lines);
				// This is the same T flag that MovieTTActivity sends for a by-theatre search.
				intent.putExtra("byMoviesTheatre", "T");
				intent.putExtra("movieName", movieName);
				intent.putExtra("lastUpdateStr", lastUpdateStr);
				MovieLangExpandActivity.this.startActivity(intent);		
			}
		}
		//------------------------------------------------------------------------------
		private ArrayList<String> reframeFirstLines(ArrayList<String> lines)
		{
			// A first line containing Parse.None becomes "Currently Getting Updated", and one such
			// as "a-b" becomes "Last Updated a-b"; any other line is kept. The None check runs
			// first, so a line with both keeps only the updating text.
			if (lines.get(0).contains(Parse.None)) {
				lines.set(0, "Currently Getting Updated");
			} else if (lines.get(0).contains("-")) {
				String updated = "Last Updated "+ lines.get(0);
				lines.set(0, updated);
			}
			return lines;
		}
		//------------------------------------------------------------------------------		
	}
	
}
//=====================================================================================
