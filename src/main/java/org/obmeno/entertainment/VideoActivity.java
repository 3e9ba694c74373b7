/*
 * Shows videos five per page, fetched from the server in a background task and ordered by
 * popularity, by newest or by length, as the radio buttons choose. A radio choice sets isLatest
 * and bySize, sets taskAct to FETCH_NEW and starts VideoAsyncTask. The task downloads and parses
 * the full list into videosList, then fills pageVideosList with one page, caching thumbnails on
 * storage. Previous and Next rerun the task with PREVIOUS or NEXT, which only pages through the
 * list already held, starting from lastIndexShown. The task is an inner class that reads and
 * writes these activity fields from its background thread; taskAct, as the task leaves it, then
 * decides which paging buttons gotItemsFromTask enables.
 */
package org.obmeno.entertainment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.obmeno.components.FileIO;
import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.obmeno.core.web.RestClient;

public class VideoActivity extends MyActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	private VideoAdapter adapter;
	private ListView listView;
	private TextView previousTv, nextTv, gotoLinkTv;
	/**
	 * Sort choice for the next fetch: isLatest selects the latest feed and bySize sorts by
	 * duration; with both false the other feed is shown in server order.
	 */
	boolean isLatest = false, bySize = false;
	/**
	 * Index in videosList of the last entry on the current page, -1 before any page; PREVIOUS and
	 * NEXT compute their start from it.
	 */
	private int lastIndexShown=-1;
	
	/**
	 * The whole parsed list, replaced on each successful fetch.
	 */
	private ArrayList<VideoEntry> videosList;
	/**
	 * Entries of the page on screen; getEntryForPage assigns a new list on every run, which
	 * gotItemsFromTask then wraps in a new adapter.
	 */
	ArrayList<VideoEntry> pageVideosList;
	
	/**
	 * What the next task run does; the task rewrites it to FIRST or LAST, and enablePrevNextBtns
	 * reads the value it ends with.
	 */
	TASK taskAct;
	private VideoAsyncTask vat=null;
	private ProgressDialog prgDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Object aLastVatTask = getLastNonConfigurationInstance();
		// The retained task is reattached; if it finished while detached, setActivity delivers its
		// result at once.
		if(aLastVatTask instanceof VideoAsyncTask ) {
			vat = (VideoAsyncTask) aLastVatTask;
			vat.setActivity(this);
			if (!vat.isCompleted()) {
				showProgressDialog();
			}
		}
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
		vg.inflate(this, R.layout.video_ui_layout, vg);
		
		RadioGroup rg = (RadioGroup)findViewById(R.id.video_radiogroup);
		// Any pick starts a full fetch through onCheckedChanged.
		rg.setOnCheckedChangeListener(this);
		
		videosList = new ArrayList<VideoEntry>();
		
		listView = (ListView) findViewById(R.id.videoList);
		adapter = new VideoAdapter(this, R.layout.video_list_row, 
				new ArrayList<VideoEntry>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		previousTv = (TextView)findViewById(R.id.previousBtn);
		nextTv = (TextView)findViewById(R.id.nextBtn);
		gotoLinkTv = (TextView)findViewById(R.id.videoLinkId);
		
		gotoLinkTv.setText(Html.fromHtml("<a href=\"http://www.youtube.com/examplechannel\">Goto Youtube Channel Directly</a>"));
		gotoLinkTv.setMovementMethod(LinkMovementMethod.getInstance());
		
		previousTv.setOnClickListener(this);
		nextTv.setOnClickListener(this);
		// Both buttons start disabled because taskAct is still null.
		enablePrevNextBtns();
	}

	@Override
	public void onDestroy() {
		if(prgDlg != null) {
			prgDlg.dismiss();
		}
		// A task still running goes on with the lists below and may still deliver to this
		// activity, so they are left to it.
		if(vat != null) {
			super.onDestroy();
			return;
		}
		if(adapter != null) {
			adapter.clear();
		}
		
		if(videosList != null) {
			videosList.clear();
		}
		
		if(pageVideosList != null) {
			pageVideosList.clear();
		}	
		
		adapter = null;
		listView = null;
		videosList = null;
		pageVideosList = null;
		previousTv = null;
		nextTv = null;
		gotoLinkTv = null;
		vat = null;
		prgDlg = null;
		super.onDestroy();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detached so the instance being replaced gets no delivery; the next instance reattaches
		// it in onCreate.
		if(vat != null)
			vat.setActivity(null);
		return vat;
	}
	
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
			Log.e(TAG, "Ignore this LEAKED Error : " + e.getMessage());
		}
	}
	
	/**
	 * Paging runs return an empty string, not null, so their page is still shown; only a failed
	 * fetch returns null and leaves the list as it was.
	 */
	private void onTaskCompleted(String response) {
		if(prgDlg!=null){
				try{
					prgDlg.dismiss();
					prgDlg=null;
				}catch (Exception e) {}
		}
		if(response!=null){
			gotItemsFromTask();
		}
	}
		
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		try {
			// The app scheme is tried first. If no activity handles it, startActivity throws and
			// the web link opens instead. position indexes the current adapter, the page on
			// screen; a page task may already be filling pageVideosList.
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("vnd.youtube://" + adapter.getItem(position).getId()));
			startActivity(i);
		} catch (Exception e) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse(adapter.getItem(position).getLink()));
			startActivity(i);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	switch(checkedId){
    	case R.id.byVideoPopularRb:
    		isLatest = false;
    		bySize = false;
    		taskAct = TASK.FETCH_NEW;
    		callAsyncTask();
    		break;
    	case R.id.byVideoLatestRb:
    		isLatest = true;
    		bySize = false;
    		taskAct = TASK.FETCH_NEW;
    		callAsyncTask();
    		break;
    	case R.id.byVideoLengthRb:
    		isLatest = false;
    		bySize = true;
    		taskAct = TASK.FETCH_NEW;
    		callAsyncTask();
    		break;
    	// -1 is reported when the selection is cleared; the mode and page position are reset
    	// without a fetch, and the buttons keep their state.
    	case -1: 
    		isLatest = false;
    		taskAct = null;
    		lastIndexShown = -1;
    		bySize = false;
    		break;
    	}
	}
	
	public void callAsyncTask() {
		// Each run needs a new AsyncTask instance; the argument is not read by doInBackground.
		vat=new VideoAsyncTask(this);
		vat.execute("");
	}

	@Override
	public void onClick(View v) {
		if(v == previousTv) {			
			taskAct = TASK.PREVIOUS;
			callAsyncTask();
		} else if(v == nextTv) {
			taskAct = TASK.NEXT;
			callAsyncTask();
		} else if(v == gotoLinkTv) {
			Intent i = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://www.youtube.com/examplechannel/"));
			startActivity(i);
		}
	}

	public void gotItemsFromTask() {
		// Clearing vat marks that no task is pending, which lets onDestroy release the lists.
		vat = null;
		if(adapter != null) {
			// clear empties the list the old adapter wraps, which is the previous page's list, not
			// the new one getEntryForPage built.
			adapter.clear();
		}
		if(pageVideosList != null) {
			adapter = new VideoAdapter(this, R.layout.video_list_row, pageVideosList);
			listView.setAdapter(adapter);
			listView.invalidateViews();
		}
		enablePrevNextBtns();
	}

	private void enablePrevNextBtns() {
		// null holds before any choice and keeps both off; FIRST disables Previous, LAST disables
		// Next, and PREVIOUS or NEXT that reach neither end enable both.
		if (taskAct == null || (taskAct != null && taskAct == TASK.FETCH_NEW)) {
			previousTv.setEnabled(false);
			nextTv.setEnabled(false);
		} else {
			if (taskAct == TASK.FIRST) {
				previousTv.setEnabled(false);
				nextTv.setEnabled(true);
			} else if (taskAct == TASK.LAST) {
				previousTv.setEnabled(true);
				nextTv.setEnabled(false);
			} else {
				previousTv.setEnabled(true);
				nextTv.setEnabled(true);
			}
		}
	}

	private enum TASK {
		FETCH_NEW, FIRST, PREVIOUS, NEXT, LAST;
	}
	

	private class VideoAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Two feed addresses: isLatest selects the first, every other mode the second.
		 */
		private String urlForLatest = "http://www.media-portal.example/a/videos_get.php?type=latest25";
		private String urlForOthers = "http://www.media-portal.example/a/videos_get.php?type=others";
		/**
		 * Result handed to the activity: DONE or null after a fetch, an empty string after a
		 * paging run.
		 */
		private String response = "";
		private VideoActivity vActivity=null;
		private boolean completed = false;
		/**
		 * Codes passed through publishProgress, which onProgressUpdate turns into toasts.
		 */
		private int RESPONSE_NULL = 1,NO_MATCH=2;
		protected VideoAsyncTask(VideoActivity act) {
			super();
			setActivity(act);
		}
		
		@Override
		protected void onCancelled(String s) {
			super.onCancelled();
			try {
				if(prgDlg!=null && prgDlg.isShowing()){
					prgDlg.dismiss();
				}
				vActivity = null;
			} catch (Exception e) {}
		}

		@Override
		protected void onPreExecute() {
			vActivity.showProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			response = "";
			// Only FETCH_NEW goes to the server; the other values page through the list already
			// held.
			if(taskAct == TASK.FETCH_NEW) {
				fetchNewTASK();
			} else {
				getEntryForPage();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			// Set before notifying, so a detached task still records completion and setActivity
			// can deliver it later.
			completed = true;
			notifyActivityTaskCompleted();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread and uses the activity attached at that moment as the toast's
			// context.
			if(values!=null && values.length != 0){
			 if(values[0]==RESPONSE_NULL){
				 Toast.makeText(vActivity, CONSTANTS.NetworkDelayMsg, Toast.LENGTH_LONG).show();
			 }else if(values[0]==NO_MATCH){
				 Toast.makeText(vActivity, CONSTANTS.NoMatchFound, Toast.LENGTH_LONG).show();
			 }
			}
		}
		
		private void fetchNewTASK() {
			response = fetchNewData();
			// Only a parsed list moves on to the first page; on failure taskAct stays FETCH_NEW
			// and no page is built.
			if(response != null && response.equals("DONE")) {
				taskAct = TASK.FIRST;
				if(bySize && videosList.size() > 0) {
					// When sorting by length, the first entry (if any) is marked featured and kept
					// on top while the rest are sorted shortest first. Every duration must parse as
					// a double, or the sort throws NumberFormatException.
					videosList.get(0).setFeatured(true);
					VideoEntry ve = videosList.get(0);
					videosList.remove(0);
					sortVideosListBySize();
					videosList.add(0, ve);
				}
				getEntryForPage();
			}
		}
		
		private void sortVideosListBySize() {
			// Arrays.asList gives a fixed-size view that sorts in place; it is copied into a new
			// ArrayList so the later add at index 0 works.
			VideoEntry[] ve = videosList.toArray(new VideoEntry[videosList.size()]);
	        List<VideoEntry> vlist = Arrays.asList(ve);
	        Collections.sort(vlist, new Comparator<VideoEntry>() {
	        	public int compare(VideoEntry lhs, VideoEntry rhs) {
	        		double one = Double.parseDouble(lhs.getDuration());
	        		double two = Double.parseDouble(rhs.getDuration());
	        		return Double.compare(one, two);
	        	}
			});
			videosList = new ArrayList<VideoEntry>(vlist);
		}

		private String fetchNewData() {
			if(isLatest) {
				response = getDataFromServer(urlForLatest, new ArrayList<Params>());
			} else {
				response = getDataFromServer(urlForOthers, new ArrayList<Params>());
			}
			String data;
			// Null and empty responses both warn with RESPONSE_NULL; the NoInternet marker,
			// compared by identity, fails with no message.
			if(response==null){
				publishProgress(RESPONSE_NULL);
				data=null;
			}else if(response!=null&&response.length()==0) {
				publishProgress(RESPONSE_NULL);
				data=null;
			} else if (response == NoInternet) {
				data = null;
			} else {
				if(response!=null && response.length() > 0) {
					ArrayList<String> lines = Parse.convertStringToLines(response);
					if(lines.get(0).startsWith(Parse.NA)){
						publishProgress(NO_MATCH);
						data=null;
						return data;
					}
					parseVideos(lines);
				}
				data="DONE";
			}
			return data;
		}

		private void getEntryForPage() {
			// With limit 5, after entries 5..9 lastIndexShown is 9. NEXT then starts at 10, and
			// PREVIOUS at 10 - 5 - 5 = 0 (back past the page shown), which becomes FIRST.
			int start = 0, limit = 5, count = limit;
			if (taskAct == TASK.FIRST) {
				start = 0;
			} else if (taskAct == TASK.PREVIOUS) {
				start = (lastIndexShown + 1) - pageVideosList.size() - limit;
				if (start <= 0) {
					start = 0;
					taskAct = TASK.FIRST;
				}
			} else if (taskAct == TASK.NEXT) {
				start = lastIndexShown + 1;
			}

			// The last page may be short: with 12 entries and start 10, count becomes 2, start
			// ends at 12, taskAct turns LAST and lastIndexShown is 11; PREVIOUS then starts at 12
			// - 2 - 5 = 5.
			if (start + limit > videosList.size()) {
				count = videosList.size() - start;
			}

			pageVideosList = new ArrayList<VideoEntry>();
			if (videosList == null
					|| (videosList != null && videosList.size() == 0)
					|| start > videosList.size()) {
				return;
			}
			String thumbUrl = videosList.get(start).getThumbnailLink();
			// One client serves the whole page; each download is given the entry's own thumbnail
			// link.
			RestClient rc = new RestClient(thumbUrl);
			for (int i = 0; i < count; i++) {
				// start advances with i, so entries start to start + count - 1 are read in order.
				VideoEntry entry = videosList.get(start);
				// Use the cached thumbnail, or download and save it
				boolean savedFile = FileIO.isFileExists(CONSTANTS.SD_VIDEOS_PATH, entry.getFileName());
				if(savedFile){
					entry.setFileSaved(savedFile);
				}else{
					Log.i(TAG, "Download Thumb Link - "+entry.getThumbnailLink());
					Bitmap bmp = rc.DownloadImage(entry.getThumbnailLink(),vActivity);
					if(bmp != null) {	
						File f = new File(CONSTANTS.SD_VIDEOS_PATH, entry.getFileName());
						// The result of saveAsJpg records whether a cached file now exists; a
						// failed download leaves the flag unset.
						savedFile = FileIO.saveAsJpg(f, bmp);
						entry.setFileSaved(savedFile);
					}
				}
				if (pageVideosList != null && entry != null) {
					pageVideosList.add(entry);
				}
				start++;
			}
			// Reaching the end of the list overrides FIRST or PREVIOUS with LAST.
			if (start == videosList.size()) {
				taskAct = TASK.LAST;
			}
			lastIndexShown = start - 1;
		}

		/**
		 * Each non-blank line holds fields split by Parse.strDelim: id, link, title, content and
		 * view count. Everything after the fifth delimiter is the duration. A line with fewer
		 * fields is skipped.
		 */
		private void parseVideos(ArrayList<String> lines) {
			videosList = new ArrayList<VideoEntry>();
			for (int i = 0; i < lines.size(); i++) {
				String l = lines.get(i).trim();
				if (l.length() == 0) {
					continue;
				}
				// With delimiter D, the line v1 D link D Title D Text D 120 D 3.5 gives id v1,
				// view count "120 Views" and duration 3.5; any further delimiter would stay inside
				// the duration.
				VideoEntry ve = new VideoEntry();
				// Id
				int index = -1, start = 0;
				index = l.indexOf(Parse.strDelim, start);
				// A line with no delimiter at all ends the loop, so the lines after it are not
				// parsed.
				if (index == -1) {
					index = l.length();
					break;
				}
				String s = l.substring(start, index);
				ve.setId(s);
				l = l.substring(index + 1);
				// Getting Link
				start = 0;
				index = l.indexOf(Parse.strDelim, start);
				if (index == -1) {
					continue;
				}
				s = l.substring(start, index);
				ve.setLink(s);
				l = l.substring(index + 1);
				// Getting Title
				start = 0;
				index = l.indexOf(Parse.strDelim, start);
				if (index == -1) {
					continue;
				}
				s = l.substring(start, index);
				ve.setTitle(s);
				l = l.substring(index + 1);
				// Getting Content
				start = 0;
				index = l.indexOf(Parse.strDelim, start);
				if (index == -1) {
					continue;
				}
				s = l.substring(start, index);
				ve.setContent(s);
				l = l.substring(index + 1);
				// Getting View Count
				start = 0;
				index = l.indexOf(Parse.strDelim, start);
				if (index == -1) {
					continue;
				}
				s = l.substring(start, index);
				ve.setViewCounts(s + " Views");
				l = l.substring(index + 1);
				// Getting Duration
				ve.setDuration(l);
				// Without bySize only the first line, if complete, is featured; with bySize,
				// fetchNewTASK marks the first entry instead after parsing.
				if (i == 0 && !bySize) {
					ve.setFeatured(true);
				}
				videosList.add(ve);
			}
		}

		void setActivity(VideoActivity activity) {
			this.vActivity = activity;
			// A task that completed while detached delivers on reattach.
			if(this.completed) {
				notifyActivityTaskCompleted();
			}			
		}
		
		boolean isCompleted() {
			return this.completed;
		}
		
		private void notifyActivityTaskCompleted() {
			// Only the activity's latest task delivers: after a rotation the restored choice has
			// already started a new one.
			if(vActivity != null && vActivity.vat == this) {
				vActivity.onTaskCompleted(response);
			}
		}
	}
}
