package org.obmeno.movie;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;

/**
 * Lists movies or theatres. One click narrows the list to the other kind for the chosen item, and
 * a second pick fetches show timings and opens MovieTimeListActivity.
 */
public class MoviesListActivity extends MyActivity implements AdapterView.OnItemClickListener 
{
	private ProgressDialog prgDlg;
	private ListView listView = null;
	
	String movieName;
	boolean getTheatreOrTimings = false;		//by default we are getting Movie Names
	boolean hasMovieAlready = false;			//Are we invoked from Movie name or theatre names
	
	private MLProgressAsyncTask pat = null;
	String theaterName;
	ArrayAdapter<String> ad = null;
	ArrayList<String> listItems;
	ArrayList<String> lines;
	String selectedType = "";
	
	@Override
   	public void onCreate(Bundle savedInstanceState)
   	{
   		super.onCreate(savedInstanceState);
  		// After a rotation the running task is handed over, and setActivity gives this instance the
  		// level and names the click set. It redelivers a result that finished while no activity was
  		// attached. The dialog is shown again because the new instance has none.
  		Object retained = getLastNonConfigurationInstance();
		if (retained instanceof MLProgressAsyncTask)
		{
			this.pat = (MLProgressAsyncTask) retained;
			this.pat.setActivity(this);
			if (!pat.isCompleted()) 
			{
				showProgressDialog();
			}
		}
	
   	    // Include the layout
   	 	ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
 	    ViewGroup.inflate(this, R.layout.movies_list_layout, vg);
 	    String lastUpdateStr = "";
 	    
 	    Intent intent = getIntent();
 	   	// The caller must send "lines" and a "byMoviesTheatre" of "M" or "T". A missing type
 	   	// throws at the title check below, and any other value makes clicks do nothing.
 	   	listItems = new ArrayList<String>(intent.getExtras().getStringArrayList("lines"));

 	   	selectedType = intent.getStringExtra("byMoviesTheatre");
 	   	// When a movie was already chosen, the update text comes as its own extra. Otherwise it is
 	   	// the first row of "lines" and is removed before the adapter sees the list.
 	   	if(intent.hasExtra("movieName"))
 	   	{
 	   		movieName = intent.getStringExtra("movieName");
 	   		hasMovieAlready = true;
 	   		
 	   		lastUpdateStr = intent.getStringExtra("lastUpdateStr");
 	   	}
 	   	else if(listItems != null && listItems.size() > 0)
 	   	{
	   		lastUpdateStr = listItems.get(0);
	   		listItems.remove(0);
 	   	}
		
		TextView tv = (TextView)findViewById(R.id.moviesTitle);
		if(selectedType.equalsIgnoreCase("M"))
			tv.setText("Timetable by Movie names");
		else if(selectedType.equalsIgnoreCase("T"))
			tv.setText("Timetable by Theaters");
		
		TextView updateTv = (TextView)findViewById(R.id.updtMovieTitle);
		updateTv.setText(lastUpdateStr);
	
 	    // The adapter keeps listItems as its backing list, so a later ad.clear() empties listItems
 	    // too. listItems is a copy, so the intent's list stays whole for a recreated instance.
 	    ad = new ArrayAdapter<String>(this, R.layout.list_item, R.id.listRowView, listItems); 
	    listView = (ListView) findViewById(R.id.listList);
		listView.setAdapter(ad);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		
		listView.setOnItemClickListener(this);
   	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);

  	    ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
 	    ViewGroup.inflate(this, R.layout.movies_list_layout, vg);
    }
     
    @Override
    public Object onRetainNonConfigurationInstance()
    {
    	 // Detached so the task never calls into the instance being destroyed. Returning null when
    	 // no task runs (onTaskCompleted clears pat) makes the next onCreate skip the hand-over.
    	 if (pat!=null)
    		 pat.setActivity(null);
    	 // The new instance shows its own dialog while the task runs.
    	 if (prgDlg != null)
    		 prgDlg.dismiss();
    	  	    
    	 return pat;
    }
    
    public void showProgressDialog()
    {
    	if(prgDlg == null)
    	{	
		   	 prgDlg = new ProgressDialog(this);
			 prgDlg.setMessage("Retrieving data, Please wait...");
			 prgDlg.setCancelable(true);
			 prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    	}
		
		 // show() can fail once the activity window is gone; the error is only logged and the
		 // screen carries on without a dialog.
		 try
		 {
			 if(prgDlg != null && !prgDlg.isShowing())
			 {
				 prgDlg.show();
			 }
		 }
		 catch(Exception e)
		 {
			 Log.e(TAG, "Ignore this LEAKED Error : " +e.getMessage());
		 }
    	   	
    }
    
	/**
	 * response is the value doInBackground returned; null (a failure or no match) skips the list
	 * update and takes back the level the click set. Clearing prgDlg makes the next
	 * showProgressDialog build a fresh dialog, and clearing pat keeps a finished task from being
	 * handed to the next instance.
	 */
	private void onTaskCompleted(String response)
	{
		if(prgDlg != null)
		{
			try{
				prgDlg.dismiss();
				prgDlg=null;
			}catch(Exception e){}
		}
		pat = null;
	
		if (response != null)
		{
			returnFromAsyncTask();
		}
		else	//the list still shows the level before the click
			getTheatreOrTimings = !getTheatreOrTimings && !hasMovieAlready;
	}   
	
    
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
	{
		if (position != ListView.INVALID_POSITION && view.getParent() == listView) 
		{
		    if(selectedType.equalsIgnoreCase("M"))		//movies is selected
		    	comingFromMovies(position);
		    else if(selectedType.equalsIgnoreCase("T"))	//theatres is selected
		    	comingFromTheaters(position);
		}
	}

	
	/**
	 * With getTheatreOrTimings false the row is a movie, so fetch its theatres. With it true the
	 * row is a theatre for movieName, so fetch timings and go back to the first level.
	 */
	private void comingFromMovies(int position)
	{
		if(! getTheatreOrTimings)											//we are at movies Level
		{
	        movieName = listView.getAdapter().getItem(position).toString().trim();
	        getTheatreOrTimings = true; 	//get theatres now
	        
			// A new task per click because an AsyncTask instance can run only once.
			pat = new MLProgressAsyncTask(this);			//starts absorbing data
			pat.execute("oneClicked");
		}
		else		//we are at Timings Level
		{
			theaterName = listView.getAdapter().getItem(position).toString().trim();
			getTheatreOrTimings = false; 	//start from Movies level overagain
		    
			pat = new MLProgressAsyncTask(this);			//starts absorbing data
			pat.execute("bothSelected");
		}
	}
	
	
	/**
	 * When the screen was opened for a given movie, one theatre click completes the selection.
	 * Otherwise the first click fetches the movies for that theatre.
	 */
	private void comingFromTheaters(int position)
	{
		if(! getTheatreOrTimings)
		{
			theaterName = listView.getAdapter().getItem(position).toString().trim();

			pat = new MLProgressAsyncTask(this);			//starts absorbing data
			
			if(hasMovieAlready)         //movie already chosen, theatre completes the selection
				pat.execute("bothSelected");
			else
			{
				getTheatreOrTimings = true; 	//get movies now
				pat.execute("oneClicked");
			}
		}
		else			//at Timings Level
		{
			movieName = listView.getAdapter().getItem(position).toString().trim();
			getTheatreOrTimings = false; 	//start from Movies level overagain
		        
			pat = new MLProgressAsyncTask(this);			//starts absorbing data
			pat.execute("bothSelected");
		}
	}
	
	
	void returnFromAsyncTask()
    {
		//coming here from Theatres or Timings level
		if(getTheatreOrTimings)         	//got theatres or timing matches
		{
			//clearing away the listView and repopulating it with the new data
			ad.clear();
			ad = new ArrayAdapter<String>(this, R.layout.list_item, R.id.listRowView, lines); 
			listView.setAdapter(ad);
			listView.invalidateViews();
		}
		else		//coming from Timings level
		{
			//if we started at theatres level we now will start from theatres level again
			if(hasMovieAlready == false)
			{
				getTheatreOrTimings = true; //so it again will start from theatres level 
			}
			
			//launching MovieTimeList output screen
	       	Intent intent = new Intent(this, MovieTimeListActivity.class);
	         intent.putStringArrayListExtra("lines", lines);
	         intent.putExtra("movieName", movieName);
	         intent.putExtra("theaterName", theaterName);
	         startActivity(intent);
		} 
    }
    
	
    /**
     * As an inner class it reads selectedType, movieName and theaterName on the activity that
     * created it. setActivity hands the level and names over to a new instance, and the parsed
     * lines go to vActivity with the result.
     */
    private class MLProgressAsyncTask extends AsyncTask<String, Integer, String>
    {
    	private MoviesListActivity vActivity = null;
    	private String response = "";
    	private ArrayList<String> lines = null;
    	
    	private boolean completed = false;
    	/**
    	 * Codes sent through publishProgress so the toast is made on the UI thread.
    	 */
    	private int RESPONSE_NULL = 1;
    	private int NO_MATCH = 2;
         
    	protected MLProgressAsyncTask(MoviesListActivity act)
    	{
    		this.setActivity(act);
    	}

        @Override
        protected void onPreExecute() 
        {
        	vActivity.showProgressDialog();
        }
        
        @Override
        protected String doInBackground(String... args)
        {
        	response = "";
        	String task = args[0];		//gets the task value passed
        	String URL_STRING = null;
        	
        	ArrayList<Params> paramList = new ArrayList<Params>();
        	if(selectedType.equalsIgnoreCase("M"))			//coming from the movies list
        	{
	        	if(task.equalsIgnoreCase("oneClicked"))		//we choose movie given in movieName, dealing with Theatre level data
	        	{
	        		URL_STRING = "http://www.cityguide.example/a/movies_mv2th.php";		
	        		paramList.add(new Params("movie", movieName));        	
	        		response = getDataFromServer(URL_STRING, paramList);
	        	}
        	}
        	else if(selectedType.equalsIgnoreCase("T"))		//coming from Theatres list
        	{
	        	if(task.equalsIgnoreCase("oneClicked"))		//choosing a theatre, dealing with Movie Level data
	        	{
	        		URL_STRING = "http://www.cityguide.example/a/movies_th2mv.php";	
	        		paramList.add(new Params("theater", theaterName));        	
	        		response = getDataFromServer(URL_STRING, paramList);
	        	}
        	}
        	
        	if(task.equalsIgnoreCase("bothSelected"))			//one selected earlier, now getting the Show Timings info
        	{
        		URL_STRING = "http://www.cityguide.example/a/movies_showtimings.php";
        		paramList.add(new Params("movie", movieName));
        		paramList.add(new Params("theater", theaterName));
        		response = getDataFromServer(URL_STRING, paramList);
        	}
          		
    		if(response == null || (response != null && response.equals("")))
    		{
    			publishProgress(RESPONSE_NULL);
    			return null;
    		}
    		
    		if(response == NoInternet)
    		{
    			return null;
    		}
        	
    		if(response != null && response.length() > 0)
    		{
    			lines = Parse.convertStringToLines(response);
            	
    			// Assumes the parser yields at least one line for a non-empty response.
    			if(lines.get(0).startsWith(Parse.NA))		//No Records found for your string
            	{
            		publishProgress(NO_MATCH);
            		return null;
            	}
    		}
    		
        	return "DONE";
        }
        
       @Override
        protected void onPostExecute(String response)
        {
            super.onPostExecute(response);
            this.response = response;
            // Set before notifying so setActivity can redeliver to an activity attached later.
            completed = true;
            notifyActivityTaskCompleted();
        }       

       
        @Override
        protected void onProgressUpdate(Integer... integers) 
        {
            super.onProgressUpdate(integers);
            if(integers == null || integers.length == 0)
            	return;
            
            if(integers[0] == RESPONSE_NULL)
			{
    			Toast.makeText(vActivity, CONSTANTS.NetworkDelayMsg, Toast.LENGTH_LONG).show();
			}
            else if(integers[0] == NO_MATCH)
            {
    			Toast.makeText(vActivity, CONSTANTS.NoMatchFound, Toast.LENGTH_LONG).show();
            }

         }       
         
         void setActivity(MoviesListActivity act)
         {
        	 this.vActivity = act;
        	 if (act != null)
        	 {
        		 act.getTheatreOrTimings = getTheatreOrTimings;
        		 act.movieName = movieName;
        		 act.theaterName = theaterName;
        	 }
        	 if (completed)
        	 {
        		 notifyActivityTaskCompleted();
        	 }
         }
         
         boolean isCompleted()
         {
        	 return completed;
         }
         
         private void notifyActivityTaskCompleted()
         {
	        if (vActivity != null)
	        {
	       	    vActivity.lines = lines;
	       	    vActivity.onTaskCompleted(response);
	        }
         }
    }
}
