/*
 * Shows a list of dating profiles fetched from a server, each with a photo, a name and a link.
 * Choosing a radio button sets category, and popular or new also reset pageNo to 1. callAsyncTask
 * then picks qtype and starts a DatingAsyncTask, which fetches and parses the list and downloads
 * every image on its background thread. On completion the task calls back onTaskCompleted, which
 * swaps in a fresh ImageAdapter. Across a configuration change the running task is detached in
 * onRetainNonConfigurationInstance and reattached in the next onCreate, so its result still
 * reaches the new activity.
 */
package org.obmeno.dating;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.RotationAwareTask;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.obmeno.core.web.RestClient;

public class DatingActivity extends MyActivity implements View.OnClickListener,
                                                    RadioGroup.OnCheckedChangeListener {

    private ProgressDialog prgDlg;
    private ListView listView;
    private ImageAdapter adapter;
    private TextView moreTv;
    private List<DateRowItem> dateList;
    /**
     * Only the most recently started task is kept here, and it is the one handed over across
     * configuration changes.
     */
    private DatingAsyncTask dat = null;
    
    String category = "";
    String qtype = "";
    String url = "http://www.cityportal.example/a/dating_get.php";
    
    /**
     * True for the popular and new categories, which have a second page reached through the More
     * link; false for latest.
     */
    private boolean isPop_New;
    /**
     * Either 1 or 2: only a More click moves it from 1 to 2, and choosing popular or new sets it
     * back to 1.
     */
    private int pageNo;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A task retained by onRetainNonConfigurationInstance comes back here. setActivity
        // delivers its result at once if it already finished; otherwise the spinner is shown
        // again, because the old dialog went with the old activity.
        Object retained = getLastNonConfigurationInstance();
        if (retained instanceof DatingAsyncTask) {
            Log.i(TAG, "Reclaiming previous background task..");
            dat = (DatingAsyncTask) retained;
            dat.setActivity(this);
            if (!dat.isCompleted()) {
                showProgressDialog();
            }
        }
        
        ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
        ViewGroup.inflate(this, R.layout.dating_layout , vg);
        
        findViewById(R.id.datgRegbtn).setOnClickListener(this);
        findViewById(R.id.datgSearchbtn).setOnClickListener(this);
        findViewById(R.id.datgReturnbtn).setOnClickListener(this);
        
        RadioGroup rg = (RadioGroup) findViewById(R.id.dating_radiogroup);
		rg.setOnCheckedChangeListener(this);

		// data to feed
		dateList = new ArrayList<DateRowItem>();

		listView = (ListView) findViewById(R.id.datList);
		// The adapter starts empty and is replaced whole by gotItemsFromTask each time a result
		// arrives.
		adapter = new ImageAdapter(this,R.layout.dating_list_row, dateList);

		// setting the ListView adapter
		listView.setAdapter(adapter);
		
		moreTv = (TextView) findViewById(R.id.datLayMoreId);
		moreTv.setOnClickListener(this);
	}
    
    @Override
    public void onDestroy() {
        // Dismissing before destruction keeps the dialog window from leaking out of the finished
        // activity.
        if(prgDlg != null)
            prgDlg.dismiss();
        adapter = null;
        listView = null;
        dateList = null;
        
        moreTv = null;
        prgDlg = null;
        dat = null;

        super.onDestroy();
    }
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detaching first stops the task from calling back into this activity while it is
		// destroyed; the returned task is picked up again in onCreate.
		if(dat != null)
			dat.setActivity(null);
		return dat;
	}
	
	public void showProgressDialog()
	{
		 // The dialog is created lazily and reused; onTaskCompleted nulls it, so the next request
		 // builds a new one. show() may throw if the window is gone, and that is only logged.
		 if(prgDlg == null)
		 {
			 prgDlg= new ProgressDialog(this);
			 prgDlg.setMessage("Retrieving data, Please wait...");
			 prgDlg.setCancelable(true);
			 prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 }
		 
		 try
		 {
			 if (prgDlg != null && !prgDlg.isShowing())
			 {
			 	prgDlg.show();
			 }
		 }
		catch(Exception e)
		{
			Log.e(TAG, "Ignore this LEAKED Error : " + e.getMessage());
		}
	 }

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
			case R.id.datgRegbtn:
				startActivity(new Intent(Intent.ACTION_VIEW,
				        Uri.parse("http://www.cityportal.example/dating/account/register/")));
				break;
			
			case R.id.datgSearchbtn:
				startActivity(new Intent(Intent.ACTION_VIEW,
				        Uri.parse("http://www.cityportal.example/dating/search/")));
				break;
				
			case R.id.datgReturnbtn:
				finish();
				break;
				
			case R.id.datLayMoreId:
				// The More link acts only for popular and new. Example: on popular page 1, a tap
				// sets pageNo to 2, refetches popular with qtype two and blanks the link.
				if(isPop_New)
				{
					if(pageNo == 1)
						pageNo = 2;
					callAsyncTask();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
		switch(checkedId)
		{
			case R.id.byPopularRb:
				isPop_New = true;
				category = "popular";
				pageNo = 1;
				callAsyncTask();
				break;
				
			case R.id.byLatestRb:
				
				isPop_New = false;
				category = "latest";
				callAsyncTask();
				break;
				
			case R.id.byNewRb:
				
				isPop_New = true;
				category = "new";
				pageNo = 1;
				callAsyncTask();
				break;
			default:
				break;
		}
	}
	
	public void callAsyncTask()
	{
		// Page 1 sends qtype one and shows an underlined More link, while later pages send two and
		// hide it. Latest leaves qtype as it was and hides the link.
		if(isPop_New)
		{
			if(pageNo == 1)
			{
				qtype = "one";
				moreTv.setText(Html.fromHtml("<u>More</u>"));
			}
			else
			{
				qtype = "two";
				moreTv.setText("");
			}
		}
		else
		{
			moreTv.setText("");
		}
		
		// An empty category means no radio button has been chosen yet, so nothing is requested.
		if(category.length() > 0)
		{	
			dat= new DatingAsyncTask(this);
			dat.execute(category, url, qtype);
		}
	}
	
	private void onTaskCompleted(ArrayList<DateRowItem> dates)
	{
		 // Nulling the dialog here makes the next showProgressDialog create a fresh one.
		 if(prgDlg != null)
		 {
			 try
			 {
				 prgDlg.dismiss();
				 prgDlg = null;
			 }
			catch(Exception e) { }
		 }
		 
		gotItemsFromTask(dates);
	}
	
	public void gotItemsFromTask(ArrayList<DateRowItem> dates)
	{
		// A null result leaves the current list on screen. Otherwise a new adapter bound to the
		// task's list replaces the old one, instead of refilling it.
		if(dates != null)
		{
			if (adapter != null)
				adapter.clear();

			if (listView == null)
				listView = (ListView) findViewById(R.id.datList);

			dateList = dates;
			if (dateList == null)
				dateList = new ArrayList<DateRowItem>();

			adapter = new ImageAdapter(this, R.layout.dating_list_row, dateList);
			listView.setAdapter(adapter);
			listView.invalidateViews();
		}
	}
	
	/**
	 * Background fetch for one category; it holds the parsed dates until an activity is attached
	 * to receive them.
	 */
	private class DatingAsyncTask extends RotationAwareTask {
		
		String category = "";
		ArrayList<DateRowItem> dates = null;
		private DatingActivity dAct = null;
		
		protected DatingAsyncTask(DatingActivity act) {
			super(getApplicationContext());
			setActivity(act);
		}
		
		@Override
        protected void onCancelled(String result) {
	         super.onCancelled();
	         try {
					if (prgDlg != null && prgDlg.isShowing())
						prgDlg.dismiss();
					dAct = null;
				} catch (Exception e) { }
	     }
		 
		 @Override
        protected void onPreExecute() {
			dAct.showProgressDialog();
		 }

		@Override
		protected String doInBackground(String... args) {
			
			// Arguments arrive as category, url, qtype, the order callAsyncTask passes them in;
			// qtype is sent only when it is non-empty.
			String url = args[1];
			String no = args[2];
			category = args[0];

			ArrayList<Params> params = new ArrayList<Params>();
			params.add(new Params("category", category));
			if(no.length() > 0)
				params.add(new Params("qtype", no));
			
			String response = getDataFromServer(url, params);

			// An empty or null reply, or a reply whose first line starts with Parse.NA, leaves
			// dates null, so the list on screen is kept.
			if (response == null || (response != null && response.length() == 0))
			{
				publishProgress(RESPONSE_NULL);
				response = null;
			}
			else if (response == NoInternet) {
				response = null;
			} else if (response != null && response.length() > 0) {
				
				ArrayList<String> lines = Parse.convertStringToLines(response);
				if (lines.get(0).startsWith(Parse.NA))
				{
					publishProgress(NO_MATCH);
					response = null;
				}	
				else
				{
					dates = parseDateItems(lines);
					RestClient rc;
					Bitmap bitmap;
					
					// Each image is downloaded one after another on the background thread and
					// stored on its item, so the list appears only after every photo is fetched.
					for(int i=0; i<dates.size(); i++)
					{
						DateRowItem drt = dates.get(i);
						rc = new RestClient(drt.getImageUrl());
						bitmap = rc.DownloadImage(drt.getImageUrl(), dAct);
						drt.setImage(bitmap);
					}
					
					response = "DONE";
				}
			}
			
			return response;
		}
		
		/**
		 * Each non-blank line yields three fields split on Parse.strDelim, written D here. "aDbDc"
		 * gives link a, name b and image URL c, and everything after the second D, further
		 * delimiters included, becomes the URL. Math.min keeps substring in range when a delimiter
		 * is missing, so the line "a" gives link a with an empty name and URL.
		 */
		private ArrayList<DateRowItem> parseDateItems(ArrayList<String> lines) {
			
			ArrayList<DateRowItem> items = new ArrayList<DateRowItem>();
			int no = lines.size();
			
			for (int i = 0; i < no; i++) {
				String l = lines.get(i).trim();
				if (l.length() == 0)
					continue;
				
				// Each line holds user link, user name and image URL separated by Parse.strDelim
				DateRowItem drt = new DateRowItem();
				int start = 0;
				int end = l.indexOf(Parse.strDelim, start);
				if(end == -1)
					end = l.length();
				
				String s = l.substring(start, end);
				drt.setUserLink(s);
				
				// A field missing at the end is left empty
				start = 0;
				l = l.substring(Math.min(end + 1, l.length()));
				end = l.indexOf(Parse.strDelim, start);
				if(end == -1)
					end = l.length();
				
				s = l.substring(start, end);
				drt.setUserName(s);
				
				l = l.substring(Math.min(end + 1, l.length()));
				drt.setImageUrl(l);
				
				items.add(drt);
			}
			
			return items;
		}

		/**
		 * Attaching an activity to a finished task delivers the result immediately; this is how a
		 * result produced during a rotation reaches the new activity.
		 */
		void setActivity(DatingActivity act) {
			dAct = act;
			if(isCompleted())
				notifyActivityTaskCompleted();
		}
		
		@Override
        protected void notifyActivityTaskCompleted()
        {
			super.notifyActivityTaskCompleted();
			// With no activity attached, the result stays in dates until setActivity is called
			// again.
			if(null != dAct)
				dAct.onTaskCompleted(dates);
        }
	}  
}
