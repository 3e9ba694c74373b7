/*
 * Lets the user pick a start and a destination station, both spinners listing the parent's
 * stations, and fetches the road distance between them. The calculate button starts
 * DProgressAsyncTask, which sends the trimmed names as src and dst and keeps the reply lines. On
 * completion, onTaskCompleted dismisses the spinner and shows the parent's results dialog, titled
 * with both names. A running task is detached before a configuration change and reclaimed in the
 * next onCreate, and it receives its result then if it already finished.
 */
package org.obmeno.distance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;

import org.obmeno.components.Params;
import org.obmeno.components.RotationAwareTask;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;

public class LocalDistanceActivity extends DistanceActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * This field hides the parent's prgDlg, so the overridden showProgressDialog, onTaskCompleted
     * and onDestroy all work on this one.
     */
    private ProgressDialog prgDlg;
	
	private DProgressAsyncTask pTask = null;
    
    @Override
	public void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        // The reclaimed task is reattached first; if it is still running, the spinner is shown
        // again, since the old dialog belonged to the old activity.
        Object retained = getLastNonConfigurationInstance();
        if (retained instanceof DProgressAsyncTask) {
            Log.i(TAG, "Reclaiming previous background task..");
            pTask = (DProgressAsyncTask) retained;
            pTask.setActivity(this);
            if (!pTask.isCompleted()) {
                showProgressDialog();
            }
        }
        
        ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
		ViewGroup.inflate(this, R.layout.distance_local , vg);
		
		View calcBtn, exitBtn;
		
		calcBtn = findViewById(R.id.calcLclDistBtn);
		exitBtn = findViewById(R.id.exitLclDistBtn);
		calcBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		
		ArrayAdapter<String> startSpinAdap, endSpinAdap;
		startStnSpin = (Spinner) findViewById(R.id.distLclStartStnSpin);
		destStnSpin = (Spinner)findViewById(R.id.distLclEndStnSpin);
		
		startSpinAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stations);
		startStnSpin.setAdapter(startSpinAdap);
		
		endSpinAdap = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, stations);
		destStnSpin.setAdapter(endSpinAdap);
		
		startStnSpin.setOnItemSelectedListener(this);
		destStnSpin.setOnItemSelectedListener(this);
	}
    
    @Override
    public void onDestroy() 
    {
        startStnSpin = null;
        destStnSpin = null;
        stations = null;
        pTask = null;
        if (prgDlg != null && prgDlg.isShowing())
            prgDlg.dismiss();
        prgDlg = null;

        super.onDestroy();
    }
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		if(pTask != null)
			pTask.setActivity(null);
		return pTask;
	}
    
    @Override
	public void showProgressDialog() 
	{
		 if(prgDlg == null)
		 {
			 prgDlg = new ProgressDialog(this);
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
    
    private void onTaskCompleted(ArrayList<String> lines)
	{
		 if(prgDlg != null)
		 {
			 try
			 {
				 prgDlg.dismiss();
				 prgDlg = null;
			 }
			catch(Exception e) { }
		 }
		 
		// Null lines mean the reply was empty, missing or unmatched, and no dialog is shown.
		if(lines != null)
			prepareAlertDialogToDisplay(lines);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.calcLclDistBtn:
				// Comparing positions is enough, because both adapters list the same stations;
				// picking the same station twice shows a toast and sends nothing.
				if (startStnSpin.getSelectedItemPosition() == destStnSpin.getSelectedItemPosition())
					showLongToast("OOPS!! To get the Distance, please select different stations");
				else 
				{
					pTask= new DProgressAsyncTask(this);
					// The argument is not read; doInBackground takes the stations from the
					// spinners.
					pTask.execute("");
				}
				break;
			
			case R.id.exitLclDistBtn:
				finish();
				break;
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) 
	{}

	@Override
	public void onNothingSelected(AdapterView<?> parent) 
	{}
	
	private void prepareAlertDialogToDisplay(ArrayList<String> lines)
	{
		try
		{
			// The title reads start To destination, for example "A To B"; any failure while
			// building or showing the dialog is swallowed.
			String str = startStnSpin.getSelectedItem().toString().trim() + " To " + destStnSpin.getSelectedItem().toString().trim();
			AlertDialog scrnDlg = createAlertBuilder(lines, str);
			scrnDlg.show();
		}
		catch(Exception e){}
	}
	
	private class DProgressAsyncTask extends RotationAwareTask {
		
		private LocalDistanceActivity locAct = null;
		private ArrayList<String> lines = null;
		
		protected DProgressAsyncTask(LocalDistanceActivity act) {
			super(getApplicationContext());
			setActivity(act);
		}
		
		@Override 
        protected void onCancelled(String result) {
	         super.onCancelled();
	         try {
					if (prgDlg != null && prgDlg.isShowing())
						prgDlg.dismiss();
					locAct = null;
				} catch (Exception e) { }
	     }
		 
		 @Override
        protected void onPreExecute() {
			locAct.showProgressDialog();
		 }

		@Override
		protected String doInBackground(String... args) {
			String url = "http://www.cityportal.example/a/distance_stn2stn.php";
			String response = "";
			
			ArrayList<Params> parm = new ArrayList<Params>();
			parm.add(new Params("src", startStnSpin
					.getSelectedItem().toString().trim()));
			parm.add(new Params("dst", destStnSpin
					.getSelectedItem().toString().trim()));
			
			response = getDataFromServer(url, parm);
			
			if (response == null || (response != null && response.length() == 0))
			{
				publishProgress(RESPONSE_NULL);
				response = null;
			}
			else if (response == NoInternet) 
			{
				response = null;
			} 
			else if (response != null && response.length() > 0) 
			{
				// A first line starting with Parse.NA means no distance was found. lines is
				// cleared so that onTaskCompleted shows nothing, and a toast message is set.
				lines = Parse.convertStringToLines(response);
				if (lines.get(0).startsWith(Parse.NA)) 
				{
					lines = null;
					setToastMsg("Road Distance couldn't be found between the selected stations");
					publishProgress(3);
					response = null;
				} 
				else 
				{
					response = "DONE";
				}
			}
			
			return response;
		}
		
		/**
		 * Attaching to an already completed task delivers the stored lines at once.
		 */
		void setActivity(LocalDistanceActivity act) {
			locAct = act;
			if(isCompleted())
				notifyActivityTaskCompleted();
		}
		
		@Override
        protected void notifyActivityTaskCompleted()
        {
			super.notifyActivityTaskCompleted();
			
			if(locAct != null)
				locAct.onTaskCompleted(lines);
        }
	}
}
