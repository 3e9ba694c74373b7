/*
 * Shows an album's pictures five at a time with previous and next buttons. The picture list is
 * parsed from intent lines once; each page change starts a FetchDataAsyncTask that picks the
 * page's entries, caches missing thumbnails on storage and then hands pageItems, page and
 * lastIndexShown back to the activity, which rebuilds the list adapter and button states. The task
 * is carried across rotation through the non-configuration instance and re-attached to the new
 * activity. Tapping a row opens the large picture URL in a viewer.
 */
package org.obmeno.entertainment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.obmeno.components.FileIO;
import org.obmeno.components.MyActivity;
import org.obmeno.components.RotationAwareTask;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;
import org.obmeno.core.web.RestClient;

public class PictureListActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ProgressDialog prgDlg = null;
	private FetchDataAsyncTask pTask = null;
	private PictureAdapter adapter;
	private ListView pictListView;
	private TextView previousTv;
	private TextView nextTv;
	/**
	 * All album entries, parsed from the intent; pages are slices of this list.
	 */
	private List<PictureEntry> pictItems = null;
	private List<PictureEntry> pageItems = null;
	/**
	 * Index in pictItems of the last entry on screen, -1 before any page has loaded.
	 */
	private int lastIndexShown = -1;
	
	/**
	 * PREVIOUS and NEXT are requests read by the task; LAST is set once a loaded page reaches the
	 * album's end.
	 */
	private enum PAGE { FIRST, PREVIOUS, NEXT, LAST};
	
	PAGE page = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object retained = getLastNonConfigurationInstance();
        if( retained instanceof FetchDataAsyncTask ) {
        	Log.i(TAG, "Reclaiming previous background task..");
        	pTask = (FetchDataAsyncTask) retained;
        	// Re-attaching delivers the result at once when the task has already finished.
        	pTask.setActivity(this);
        	if( ! pTask.isCompleted() )
        		showProgressDialog();
        }
        
        ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
    	ViewGroup.inflate(this, R.layout.pictures_list_layout, vg );
    	
    	Intent sender = this.getIntent();
    	String albTitle = sender.getStringExtra("albumnTitle");
    	ArrayList<String> lines = sender.getStringArrayListExtra("lines");
    	pictItems = Parse.parseAlbumnPictures(lines);
    	
    	TextView tv = (TextView) findViewById(R.id.pictListSubTitleTxt);
    	tv.setText(albTitle);
    	
    	previousTv = (TextView) findViewById(R.id.pictPreviousBtn);
    	nextTv = (TextView) findViewById(R.id.pictNextBtn);
    	pictListView = (ListView) findViewById(R.id.pictAlbmList);
    	pictListView.setOnItemClickListener(this);
    	
    	previousTv.setOnClickListener(this);
    	nextTv.setOnClickListener(this);
    	// Page is still null here, so both buttons start disabled until a page loads.
    	enablePrevNextBtns();
    	
    	page = PAGE.FIRST;
    	// A task taken back above is still loading its page, so no second one is started.
    	if( pTask == null )
    		onPageChanged();
	}
	
	@Override
	protected void onStart() {
		//Note: If activity comes from background & not from exit( previous status was not killed )
		//	Even the previously running task is finished i.e. onTaskCompleted is called
		//  The items will not be fetched
		super.onStart();
		page = PAGE.FIRST;
	}
	
	@Override
	public void onDestroy() {
		if( prgDlg != null )
			prgDlg.dismiss();
		super.onDestroy();
	}
	
	//NOTE: Handling AsyncTask when the device is rotated
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Detached so the task does not call into the activity being destroyed.
		if( pTask != null ) {
			pTask.setActivity(null);
		}
		return pTask;
    }
	
	public void showProgressDialog() {
    	// Created once and reused; onTaskCompleted nulls it so the next load makes a new one.
    	if( prgDlg == null ) {
    		prgDlg = new ProgressDialog(this);
        	prgDlg.setMessage("Retrieving data, Please wait...");
        	prgDlg.setCancelable(true);
        	prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	
    	}
    	
    	try {
    		if( prgDlg != null && ! prgDlg.isShowing() )
    			prgDlg.show();
    	} catch( Exception e ) {
    		Log.e(TAG, "Ignore this LEAKED Error : "+e.getMessage() );
    	}
    }
	
	private void enablePrevNextBtns() {
		if( page == null ) {
			previousTv.setEnabled(false);
			nextTv.setEnabled(false);
		} else if( page == PAGE.FIRST ) {
			previousTv.setEnabled(false);
			nextTv.setEnabled(true);
		} else if( page == PAGE.LAST) {
			previousTv.setEnabled(true);
			nextTv.setEnabled(false);
		} else {
			previousTv.setEnabled(true);
			nextTv.setEnabled(true);
		}
	}
	
	private void onPageChanged() {
		// Each change starts a fresh task; the string argument is not used by doInBackground.
		pTask =  new FetchDataAsyncTask(this);
    	pTask.execute("");
	}
	
	private void onTaskCompleted(String response) {
		if( prgDlg != null ) {
			try {
				prgDlg.dismiss();
				prgDlg = null;
			} catch( Exception e) {}
		}
		// A null response means no page was loaded, as for an album with no pictures, so the list
		// stays as it was.
		if( response != null )
			gotItemsFromTask();
	}

	public void gotItemsFromTask() {
		pTask = null;
		// Clears the previous page's list; pageItems already points to the new list the task
		// built.
		if( adapter != null )
      		adapter.clear();
		if( pageItems != null ) {
			adapter = new PictureAdapter(this, R.layout.picture_list_row, pageItems );
			pictListView.setAdapter(adapter);
			pictListView.invalidateViews();
		}
		enablePrevNextBtns();
	}
	
	/**
	 * Being an inner class, its reads of page, pageItems, pictItems and lastIndexShown go to the
	 * activity that created it.
	 */
	private class FetchDataAsyncTask extends RotationAwareTask {
		private PictureListActivity pictAct = null;
		private String response = null;
		
		protected FetchDataAsyncTask(PictureListActivity activity) {
			super(activity.getApplicationContext());
			setActivity(activity);
		}
		
		@Override
	    protected void onCancelled( String result ) {
	        super.onCancelled();
	        try {
	        	if( prgDlg != null &&
	        				prgDlg.isShowing() )
	        		prgDlg.dismiss();
	        	pictAct = null;
	        } catch( Exception e) {}
		 }
		    
	    @Override
		protected void onPreExecute() {
			pictAct.showProgressDialog();
		}

		@Override
		protected String doInBackground(String... args) {
			getEntryForPage();
			return response;
		}
		
		// Loads up to 5 entries of the current page, downloading missing thumbnails
		private void getEntryForPage() {
			int start = 0;
			int limit = 5;
			int count = limit;
			
			if( page == PAGE.FIRST ) {
				start = 0;
			} else if( page == PAGE.PREVIOUS ) {
				// Goes back past the current page and one page more. Example: showing 10 and 11,
				// lastIndexShown is 11, so start is 12 - 2 - 5 = 5. A start of 0 or less resets to
				// the first page.
				start = (lastIndexShown + 1) - pageItems.size() - 5;
				if( start <= 0 ) {
					start = 0;
					page = PAGE.FIRST;
				}
			} else if( page == PAGE.NEXT ) {
				start = lastIndexShown + 1;
			}
			
			// Shortens the last page. Example: 12 pictures, NEXT after showing 5 to 9 gives start
			// 10 and count 2, so 10 and 11 load, start ends at 12, page becomes LAST and
			// lastIndexShown is 11.
			if( (start + limit) > pictItems.size() ) {
				count = pictItems.size() - start;
			}
			// Replaced only after the PREVIOUS branch has read the old page's size.
			pageItems = new ArrayList<PictureEntry>();
			// An album without pictures loads no page. Otherwise start must be inside pictItems, or
			// this get throws.
			if( pictItems.size() == 0 )
				return;
			// Each download passes its own link; this first link only builds the client.
			RestClient rc = new RestClient(pictItems.get(start).getThumbnailLink());
			
			while( count > 0 ) {
				PictureEntry entry = pictItems.get(start);
				// A thumbnail already on storage under its file name is not downloaded again.
				boolean exists = FileIO.isFileExists(CONSTANTS.SD_PICTURES_PATH, entry.getFileName());
				if( exists ) {
					entry.setFileSaved(exists);
				} else {
		    		Bitmap thumb = rc.DownloadImage( entry.getThumbnailLink(), pictAct );
					// A failed download leaves the entry unsaved, so its row shows no image.
					if( thumb != null  ) {
			    		File f = new File( CONSTANTS.SD_PICTURES_PATH, entry.getFileName() );
			    		boolean saved = FileIO.saveAsJpg(f, thumb);
			    		entry.setFileSaved(saved);
					}
				}
				pageItems.add(entry);
				count--; start++;
			}
			
			if( start == pictItems.size() )
				page = PAGE.LAST;
			lastIndexShown = start - 1;
			response = "DONE";
		}
		
		/**
		 * Null detaches the task; an activity attached after completion gets the result
		 * immediately.
		 */
		void setActivity(PictureListActivity act) {
			pictAct = act;
			if( isCompleted() )
				notifyActivityTaskCompleted();
		}
		  
		@Override
		protected void notifyActivityTaskCompleted() {
			super.notifyActivityTaskCompleted();
			
			if( pictAct != null ) {
				// The page was loaded into the activity that started the task; one that took the
				// task over after a rotation gets it here.
				pictAct.pageItems = pageItems;
				pictAct.page = page;
				pictAct.lastIndexShown = lastIndexShown;
				pictAct.onTaskCompleted(response);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if( v == previousTv ) {
			page = PAGE.PREVIOUS;
			onPageChanged();
		}
		else if( v == nextTv ) {
			page = PAGE.NEXT;
			onPageChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {

		// Sizes below 20 count as unrecorded and are measured once into the shared CONSTANTS
		// fields.
		if(CONSTANTS.SCREEN_WIDTH < 20 || CONSTANTS.SCREEN_HEIGHT < 20 ) {
			recordScreenSize();
		}
		
		// The row comes from the page on screen; a page task may be filling pageItems meanwhile.
		PictureEntry item = adapter.getItem(position);
		// Only the title is URL-encoded here; the screen size and device type come from
		// recordScreenSize.
		String url = "http://www.picturesite.example/android/pictures_display_large.php?picurl="+
				item.getLargePictLink() + "&type="+CONSTANTS.DEVICE_TYPE
				+"&w="+CONSTANTS.SCREEN_WIDTH+"&h="+CONSTANTS.SCREEN_HEIGHT
				+ "&pictitle="+Uri.encode(item.getTitle());
		Log.i(TAG, "Large Pic Link = "+ url);
		Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(url));
	    startActivity(intent);
	}
	
	 private void recordScreenSize() {

		  Log.d("hai", Build.ID);
		  
		  DisplayMetrics dm = new DisplayMetrics();
		  this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		  CONSTANTS.SCREEN_WIDTH = dm.widthPixels;
		  CONSTANTS.SCREEN_HEIGHT = dm.heightPixels;
		  
		  // Widths over 1023 pixels count as a tablet: 1280 gives "tablet", 720 gives "mobile".
		  boolean isTab = (dm.widthPixels > 1023 );
		  
		  if(isTab)
			  CONSTANTS.DEVICE_TYPE = "tablet";
		  else
			  CONSTANTS.DEVICE_TYPE = "mobile";
	}
}
