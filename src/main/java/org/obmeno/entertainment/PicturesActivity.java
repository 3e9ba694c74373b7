/*
 * Lists the picture albums passed in by the starting intent. When an album row or one of three
 * radio options is chosen, it fetches that album's lines from the server in a background task,
 * then opens PictureListActivity with them and the chosen title. A selection stores the server key
 * in albumn and the display title in albumnTitle, which fetchAlbumnDetails and the task then read.
 * The task survives rotation: onRetainNonConfigurationInstance detaches and returns it, onCreate
 * reattaches it and shows the spinner again if it is still running, and setActivity delivers a
 * result that arrived while no activity was attached.
 */
package org.obmeno.entertainment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.RotationAwareTask;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;

public class PicturesActivity extends MyActivity implements RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	/**
	 * Spinner shown while a fetch runs; showProgressDialog creates it lazily, and it is set back
	 * to null once dismissed on completion.
	 */
	private ProgressDialog prgDlg=null;
	/**
	 * The fetch in flight, or null once it has delivered; each new selection assigns a new task
	 * here.
	 */
	private FetchDataAsyncTask pTask=null;
	private AlbumnDetails albDets=null;
	private ArrayAdapter<String> albAdapter=null;
	private ListView listView=null;
	private RadioGroup rg =null;
	/**
	 * Server key sent as the album parameter: an album id from the list or one of lastup, topn and
	 * toprated. While it is null, fetchAlbumnDetails starts nothing.
	 */
	String albumn = null;
	private String albumnTitle="";
	private List<String> albNamesList=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On a configuration change the previous instance returns its task from
		// onRetainNonConfigurationInstance and it arrives here; in any other case the value is not
		// a FetchDataAsyncTask.
		final Object lastPTask = getLastNonConfigurationInstance();
		if( lastPTask instanceof FetchDataAsyncTask) {
			Log.i(TAG, "Reclaiming previous background task..");
			this.pTask = (FetchDataAsyncTask) lastPTask;
			this.pTask.setActivity(this);
			if (!this.pTask.isCompleted()) {
				showProgressDialog();
			}
		}
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
		// The screen's own layout is inflated into the lldata container found in the content view
		// that is already set.
		vg.inflate(this, R.layout.pictures_layout, vg);
		// The album names and their ids come in the albsList extra, which the starting intent must
		// carry.
		albDets=(AlbumnDetails)getIntent().getSerializableExtra("albsList");
		rg=(RadioGroup)findViewById(R.id.pictures_radiogroup);
		// Cleared before the listener is attached, so this reset starts no fetch.
		rg.clearCheck();
		rg.setOnCheckedChangeListener(this);
		albNamesList=albDets.getAlbumnNames();
		listView=(ListView)findViewById(R.id.pictsList);
		albAdapter= new ArrayAdapter<String>(this, R.layout.list_item,R.id.listRowView,
				albNamesList);
		listView.setAdapter(albAdapter);
		listView.setOnItemClickListener(this);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		if(position>=0&&position<=albNamesList.size()){
			albumnTitle=albNamesList.get(position);
			// The row's title is mapped back to its album id, which becomes the album parameter of
			// the request.
			albumn=albDets.getAlbumIdOfAlbum(albumnTitle);
			fetchAlbumnDetails();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Ids other than these three, including -1 sent when the selection is cleared, change
		// nothing.
		switch(checkedId){
		case R.id.byNewPictRb:
			albumn="lastup";
			albumnTitle="Latest Pictures";
			fetchAlbumnDetails();
			break;
		case R.id.bymostViewedPictRb:
			albumn="topn";
			albumnTitle="Most Viewed Pictures";
			fetchAlbumnDetails();
			break;
		case R.id.bytopRatedPictRb:
			albumn="toprated";
			albumnTitle="Top Rated Pictures";
			fetchAlbumnDetails();
			break;
		}
	}

	private void fetchAlbumnDetails(){
		  if(albumn!=null){
			    // A fresh task each time, since an AsyncTask can run only once; the single
			    // argument only satisfies the params check in doInBackground.
			    pTask= new FetchDataAsyncTask(this);
			    pTask.execute("");
		  }
	  }
	 
	@Override
	public void onDestroy() {
		if(prgDlg!=null)
			prgDlg.dismiss();
		// A task still running is detached, so it opens no list once this screen is gone.
		if(pTask!=null)
			pTask.setActivity(null);
		pTask=null;
		prgDlg=null;
		albDets=null;
		albNamesList=null;
		albAdapter=null;
		listView=null;
		rg=null;
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detached so the instance being replaced gets no delivery; the next instance reattaches
		// it in onCreate.
		if(pTask != null)
			this.pTask.setActivity(null);
		return pTask;
	}

	/**
	 * Reuses the existing dialog, so a call while it shows neither stacks a second spinner nor
	 * resets it.
	 */
	public void showProgressDialog(){
		if(prgDlg==null){
			prgDlg = new ProgressDialog(this);
			prgDlg.setMessage("Retrieving data, Please wait...");
			prgDlg.setCancelable(true);
			prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}
		try {
			if(this.prgDlg!=null && !this.prgDlg.isShowing()) {
				this.prgDlg.show();
			}
		} catch (Exception e) {
			// show can fail when the activity's window is already gone; the failure is only
			// logged.
			Log.e(TAG, "Ignore this LEAKED Error : " + e.getMessage());
		}
	}
	
	public void onTaskCompleted(ArrayList<String> lines) {
		if(prgDlg!=null){
				try{
					prgDlg.dismiss();
					prgDlg=null;
				}catch (Exception e) {}
		}
		// The finished task is dropped, so no rotation hands it over and delivers it again.
		pTask=null;
		// Clearing the selection lets the same option be picked again to refetch. The listener is
		// off meanwhile: clearCheck also reports the unchecked option, which would fetch it again.
		rg.setOnCheckedChangeListener(null);
		rg.clearCheck();
		rg.setOnCheckedChangeListener(this);
		// Null lines mean no data was parsed, so the user stays on this screen.
		if(lines!=null){
		  Intent intent = new Intent(this, PictureListActivity.class);
		  intent.putStringArrayListExtra("lines", lines);
		  intent.putExtra("albumnTitle", albumnTitle);
		  startActivity(intent);
		}
	}
	private class FetchDataAsyncTask extends RotationAwareTask{
	    /**
	     * Parsed server lines, handed to onTaskCompleted by notifyActivityTaskCompleted.
	     */
	    ArrayList<String> lines=null;
	    /**
	     * Activity that receives the result; null while detached during a rotation.
	     */
	    private PicturesActivity pictAct=null;
		protected FetchDataAsyncTask(PicturesActivity activity) {
			// The base task gets the application context. As an inner class the task still holds
			// the activity that started it until it ends, also after a rotation.
			super(activity.getApplicationContext());
			setActivity(activity);
		}
		@Override
		protected void onCancelled(String s) {
			// Dismisses the spinner of the activity that started the task and drops the receiver,
			// so a later completion notice finds no activity.
			super.onCancelled();
			try {
				if(prgDlg!=null && prgDlg.isShowing()){
					prgDlg.dismiss();
				}
				pictAct = null;
			} catch (Exception e) {}
		}
		
		@Override
		protected void onPreExecute() {
			// The constructor sets pictAct before execute is called, so it is present here.
			pictAct.showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays null on every failure path; only a parsed response yields DONE.
			String data = null;
			if (params.length <= 0) {
				return data;
			}
			String serverURL="http://www.media-portal.example/a/pictures_read_rss.php";
			ArrayList<Params> listParams=new ArrayList<Params>();
			// The chosen key goes to the server as album, together with the device type.
			listParams.add(new Params("album",albumn));
			listParams.add(new Params("type",CONSTANTS.DEVICE_TYPE));
			String response=getDataFromServer(serverURL, listParams);
			// A null or blank response is reported as RESPONSE_NULL and yields no result.
			if(response!=null && response.trim().length() != 0) {
				// NoInternet is compared by identity, so only that exact marker object matches;
				// that case returns with no message.
				if (response == NoInternet) {
					return data;
				}
				if(response!=null&&response.length()>0){
					lines=Parse.convertStringToLines(response);
					// A first line starting with Parse.NA is the server's no-match reply.
					if(lines.get(0).startsWith(Parse.NA)){
						publishProgress(NO_MATCH);
						return data;
					}
				}else{
					pictAct.showShortToast("No Pictures Found....");
				}
			}else{
				publishProgress(RESPONSE_NULL);
				data=null;
				return data;
			}
			data="DONE";
			return data;
		}
		
		void setActivity(PicturesActivity activity) {
			this.pictAct = activity;
			// A task that finished while detached is delivered as soon as an activity is attached
			// again.
			if(this.isCompleted()) {
				notifyActivityTaskCompleted();
			}
		}
		
		@Override
		protected void notifyActivityTaskCompleted() {
			super.notifyActivityTaskCompleted();
			if(pictAct != null) {
				// The title was chosen on the screen that started the task, which a rotation
				// replaces.
				pictAct.albumnTitle = albumnTitle;
				pictAct.onTaskCompleted(lines);	
			}
		}
	}
}
