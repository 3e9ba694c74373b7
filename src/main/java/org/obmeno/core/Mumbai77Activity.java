/*
 * Builds the app's main menu screen. onCreate inflates the layout, creates the storage folders,
 * points every button at this activity's onClick, keeps a launch counter in shared preferences and
 * records the screen size. On the first start, onStart runs SProgressAsyncTask, which loads module
 * statuses and an announcement into CONSTANTS; its onPostExecute copies them back, refreshes the
 * announcement and may start DownloadSplashAsyncTask. onClick gates each feature on moduleStatus,
 * then opens an activity or dialog or runs MumProgressAsyncTask, which downloads a list and starts
 * the matching screen. When the activity finishes, onDestroy cancels running tasks and re-arms
 * CONSTANTS.FIRST_START.
 */
package org.obmeno.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.obmeno.brandsBranches.BrandsActivity;
import org.obmeno.components.FileIO;
import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.ProgressAsyncTask;
import org.obmeno.core.web.Line;
import org.obmeno.core.web.Parse;
import org.obmeno.core.web.RestClient;
import org.obmeno.dating.DatingActivity;
import org.obmeno.distance.LocalDistanceActivity;
import org.obmeno.distance.OutStationDistance;
import org.obmeno.distance.PincodesActivity;
import org.obmeno.entertainment.AlbumnDetails;
import org.obmeno.entertainment.CityGuide;
import org.obmeno.entertainment.CityGuideActivity;
import org.obmeno.entertainment.PicturesActivity;
import org.obmeno.entertainment.VideoActivity;
import org.obmeno.helps.ClearDataActivity;
import org.obmeno.helps.HelplineActivity;
import org.obmeno.mumbaiAutoTaxi.MumbaiFaresActivity;
import org.obmeno.mumbaiLocal.ResourceReader;
import org.obmeno.mumbaiLocal.RouteWiseLocalActivity;

/**
 * A single onClick handles every button and text tap on the screen, dispatching on the view id.
 */
public class Mumbai77Activity extends MyActivity implements View.OnClickListener {
	
	private static final String TAG = "Mumbai77";
	/**
	 * Holds the running device's SDK level, read once when the class loads.
	 */
	public static final int Build_Version = android.os.Build.VERSION.SDK_INT;
	/**
	 * Replaced with a fresh builder in OpenDating and dropped in onDestroy and dispose.
	 */
	private AlertDialog.Builder builder = null;
	/**
	 * Copied from CONSTANTS.moduleStatus in onStart and again in SProgressAsyncTask.onPostExecute.
	 * Every feature button checks it, and the splash task writes "0" into its MAIN_IMG and MV_IMG
	 * entries after saving an image.
	 */
	protected ModuleStatus moduleStatus = null;
	protected boolean downloadedMainSplash = false, downloadedMovieSplash = false;
	/**
	 * Opened only while preferences are read or written, and set back to null straight afterwards.
	 */
	private SharedPreferences prefs = null;
	private String sharedPrefName = "org.obmeno";
	/**
	 * Starts at -1, so a first launch with no stored counter increments to 0, which
	 * showReviewWindow counts as a review launch.
	 */
	private int executeCount = -1;
	/**
	 * Stored under "ChkYouTube" so the YouTube recommendation is shown once, until the preferences
	 * are cleared by a version change.
	 */
	private boolean chkdHasYouTube=false;
	private String exeCtrKey = "executeCounter";
	
	/**
	 * Task references are kept so that onDestroy can cancel whichever is still running.
	 */
	private DownloadSplashAsyncTask dsat = null;
	private SProgressAsyncTask sat = null;
	private MumProgressAsyncTask pat = null;
	
	/**
	 * Its left string is the text shown in the announcement view; its right string is an optional
	 * link opened when the text is tapped.
	 */
	Line announceLine = null;
	TextView announceTextTv = null;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main layout goes into the lldata container, which must already exist after
        // super.onCreate; the findViewById calls below depend on this inflation.
        ViewGroup vg=(ViewGroup) findViewById(R.id.lldata);
		ViewGroup.inflate(this, R.layout.main, vg);
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Mumbai77 Alert");
        builder.setCancelable(true);
        
        // Runs on every creation: files at the top level of the cache are deleted, and folders
        // whose names start with "webview" are emptied first.
        clearCacheFolder(getCacheDir());
        
        // Makes sure the external storage folders named in CONSTANTS exist before any feature
        // writes to them.
        FileIO.createHomeDir_SD(CONSTANTS.ExtrnStrgDirPath);
        FileIO.createHomeDir_SD(CONSTANTS.SD_VIDEOS_PATH);
        FileIO.createHomeDir_SD(CONSTANTS.SD_PICTURES_PATH);
        FileIO.createHomeDir_SD(CONSTANTS.SD_IMAGES_PATH);
        
        TextView dTv=(TextView) findViewById(R.id.disclaimerTv);
        // LinkMovementMethod lets links inside the disclaimer text react to touches.
        dTv.setMovementMethod(LinkMovementMethod.getInstance());
        dTv.setClickable(true);
		
		View mumLocalBtn=findViewById(R.id.mumLocBtn),
				mumFaresBtn=findViewById(R.id.mumFaresBtn),
				distBtn=findViewById(R.id.distanceBtn),
				pinBtn=findViewById(R.id.pincodesBtn),
				movieBtn=findViewById(R.id.movieBtn),
				helpBtn=findViewById(R.id.helpBtn),
				branchBtn=findViewById(R.id.branchBtn),
				cityBtn = findViewById(R.id.cityBtn),
				quitBtn=findViewById(R.id.quitBtn);
		
		View tellFBFriendsBtn=findViewById(R.id.tellFBFriendsBtn);
		tellFBFriendsBtn.setOnClickListener(this);
		
		mumLocalBtn.setOnClickListener(this);
		mumFaresBtn.setOnClickListener(this);
		distBtn.setOnClickListener(this);
		pinBtn.setOnClickListener(this);
		movieBtn.setOnClickListener(this);
		helpBtn.setOnClickListener(this);
		branchBtn.setOnClickListener(this);
		cityBtn.setOnClickListener(this);
		quitBtn.setOnClickListener(this);
		dTv.setOnClickListener(this);
		
		View datingBtn=findViewById(R.id.datingBtn),
				picturesBtn=findViewById(R.id.picturesBtn),
				videostn=findViewById(R.id.videostn);
		
		datingBtn.setOnClickListener(this);
		picturesBtn.setOnClickListener(this);
		videostn.setOnClickListener(this);
		
		// Shows whatever CONSTANTS.announceLine already holds; on a cold start it is filled only
		// later by SProgressAsyncTask, which calls this method again.
		setAnnouncements();
		
		// "1.0" is the fallback version if the package info lookup throws.
		String version = "1.0";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		prefs=getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
		// When the stored version differs from the running one, for example "1.0" stored while
		// "1.1" runs, every preference is wiped, which also resets the launch counter and the
		// YouTube flag.
		if(prefs.contains("Version")) {
			if (!prefs.getString("Version", "1.0").equals(version)) {
				prefs.edit().clear().commit();
			}
		}
		
		chkdHasYouTube = prefs.getBoolean("ChkYouTube", false);
		// The version is written after the check, so the next launch compares against this one.
		prefs.edit().putString("Version", version).commit();
		// The counter is read with -1 as default, incremented and committed; for example, a stored
		// 2 becomes 3, so quitting in this session shows the review dialog.
		executeCount = prefs.getInt(exeCtrKey, executeCount);
		executeCount++;
		prefs.edit().putInt(exeCtrKey, executeCount).commit();
		prefs = null;
		
		recordScreenSize();
        
    }
    
    @Override
    public void onStart() {
    	// CONSTANTS.FIRST_START is static, so the init task runs once per process until onDestroy
    	// sets it back on finishing. Clearing it right after execute keeps later onStart calls
    	// from running the task again.
    	if (CONSTANTS.FIRST_START) {
        	sat = new SProgressAsyncTask(this);
     	   	sat.execute(""); 
     	   	CONSTANTS.FIRST_START = false;
        }
    	// This may copy a status that is not yet loaded, since the init task has just been
    	// started; onPostExecute copies it again once loading is done.
    	moduleStatus =CONSTANTS.moduleStatus;
    	super.onStart();
    }
    
    /**
     * Called from onCreate and again after the init task, so the text view is looked up only once
     * and then cached.
     */
    public void setAnnouncements() {
    	announceLine = CONSTANTS.announceLine;
    	if (announceTextTv == null) {
    		announceTextTv = (TextView) findViewById(R.id.announceTextId);
    	}
    	
    	announceTextTv.setOnClickListener(this);
    	
    	if(announceLine != null) {
    		if (announceLine.getLeftString() != null) {
    			// The text is wrapped in underline tags and rendered by Html.fromHtml so it looks
    			// tappable; if the left string is null, the view keeps its earlier text.
    			String content = "<u>"+announceLine.getLeftString()+"</u>";
        		announceTextTv.setText(Html.fromHtml(content));
        	}
    		announceLine.getRightString();
    	}
    }
    /* Creates the menu items */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.std_menu, menu);

        return true;
    }
    
    /**
     * Starts the download task only when at least one of the two image statuses is "1". It reads
     * moduleStatus, so it must run after that field has been set.
     */
    protected void downloadSplash() {
    	if (moduleStatus.getStatus(ModuleCode.MAIN_IMG).equals("1") || 
    		moduleStatus.getStatus(ModuleCode.MV_IMG).equals("1")) {
    		dsat = new DownloadSplashAsyncTask(this);
    		dsat.execute("");
    	}
    }
    
    @Override
	public void onDestroy() {
    	builder = null;
    	// Tasks are cancelled only when the activity is really finishing. Re-arming FIRST_START
    	// makes the next creation run the init task again.
    	if (isFinishing()) {
    		if (sat != null && sat.getStatus() == AsyncTask.Status.RUNNING) {
        		sat.cancel(true);
        	}
    		if (dsat != null && dsat.getStatus() == AsyncTask.Status.RUNNING) {
    			dsat.cancel(true);
    		}
    		if (pat != null && pat.getStatus() == AsyncTask.Status.RUNNING) {
    			pat.cancel(true);
    		}
    		sat = null;
    		pat = null;
    		dsat = null;
    		CONSTANTS.FIRST_START =true;
    	}
       	super.onDestroy();
    }
    
    /**
     * Stores the pixel size in CONSTANTS and calls any width above 1023 a tablet: a width of 1024
     * gives "tablet", 800 gives "mobile". The width follows the current orientation. The returned
     * 0 is ignored by the caller.
     */
    private int recordScreenSize() {
    	Log.d("hai", android.os.Build.ID);
    	DisplayMetrics dm = new DisplayMetrics();
    	boolean isTab;
    	getWindowManager().getDefaultDisplay().getMetrics(dm);
    	CONSTANTS.SCREEN_WIDTH = dm.widthPixels;
    	CONSTANTS.SCREEN_HEIGHT = dm.heightPixels;
    	
    	if (dm.widthPixels > 1023) {
    		isTab = true;
    	} else {
    		isTab = false;
    	}
      	
    	if (isTab) {
    		CONSTANTS.DEVICE_TYPE = "tablet";
    	} else {
    		CONSTANTS.DEVICE_TYPE = "mobile";
    	}
    	return 0;
    }
    
    /**
     * Goes down only into folders whose names start with "webview". Other folders are only passed
     * to delete, which leaves a non-empty folder in place. A null directory returns at once, and
     * any exception, including a null listing, is swallowed.
     */
    private void clearCacheFolder(final File dir) {
    	if (dir == null) return;
    	boolean b = false;
    	try {
    		b = dir.isDirectory();
    		if (b) {
    			File[] files = dir.listFiles();
    			for(File file : files) {
    				if (file.isDirectory() && file.getName().startsWith("webview")) {
    					clearCacheFolder(file);
    				}
    				file.delete();
    			}
    		}
    	} catch (Exception e) {
    		
    	} 
    	
    }
    
    
    @Override
    
    public boolean onKeyDown(int keyCode, KeyEvent msg)
    {
        return false;
    }
    
    /**
     * True when the counter is 0 or a multiple of 3: counters 0, 3 and 6 show the review dialog,
     * while 4 does not.
     */
    private boolean showReviewWindow() {
    	
    	return (executeCount == 0 || executeCount%3 == 0);
    }
    
    public void OpenMumbaiLocalDialog() {
    	startMumbaiLocal(0);
    }
    
    /**
     * 0 opens the local train screen in route-wise mode and 1 in the other mode; any other value
     * does nothing. OpenMumbaiLocalDialog always passes 0.
     */
    public void startMumbaiLocal(int which) {
    	if (which == 0 || which == 1) {
    		Intent intent = new Intent(this, RouteWiseLocalActivity.class);
    		if (which == 0) {
    			intent.putExtra("routeWise", true);
    		} else {
    			intent.putExtra("routeWise", false);
    		}
    		startActivity(intent);
    	}
    	
    }
    
    private void OpenMumbaiFaresDialog() {
    	Intent intent = new Intent(this, MumbaiFaresActivity.class);
    	startActivity(intent);
    }
    
    private void OpenDistanceDialog() {
    	// Position 0 reads station names from "mumlocstns.txt", sorts them and passes them as
    	// "stations". Position 1 fetches the outstation list through MumProgressAsyncTask. The
    	// dialog is dismissed before either path runs.
    	AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener()  {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				alertDlg.dismiss();
				switch (position){
				case 0:
					Intent intent =new Intent(Mumbai77Activity.this, LocalDistanceActivity.class);
					String[] lclStns =ResourceReader.GetLines(Mumbai77Activity.this, "mumlocstns.txt");
					ArrayList<String> stations=new ArrayList<String>(Arrays.asList(lclStns));
					Collections.sort(stations);
					intent.putStringArrayListExtra("stations", stations);
					startActivity(intent);
					break;
				case 1:
					MumProgressAsyncTask pat =  new MumProgressAsyncTask(Mumbai77Activity.this);
					pat.execute("mumToOther");
					break;
				}
			}
    	};
    	
    	String[] items = {"Mumbai Local Stations","Mumbai to Other City"};
    	alertDlg = create2ItemListAlertDialog("Select Distance Calculator", items, clickListener);
		alertDlg.show();
		// Width and height can only be changed after show(), when the dialog has a window. The
		// current attributes are copied first so that only the size changes.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(alertDlg.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
		alertDlg.getWindow().setAttributes(lp);
    }
    
    private void OpenPincodesDialog() {
    	Intent intent = new Intent(this, PincodesActivity.class);
    	startActivity(intent);
    }
    
    private void OpenDating() {
    	// A fresh builder is used so that the title and cancelable settings from onCreate do not
    	// carry over into this dialog.
    	builder = new AlertDialog.Builder(this);
    	LayoutInflater layoutInflater=(LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	ViewGroup vg=(ViewGroup) findViewById(R.id.datingDiscLayId);
    	// The container serves only as the layout parent for layout parameters; with attachToRoot
    	// false the view is handed to the dialog, not added to the screen.
    	LinearLayout view=(LinearLayout)layoutInflater.inflate(R.layout.dating_disclaimer_layout, vg, false);
    	TextView discTv =(TextView) view.findViewById(R.id.datDisclaimerTV);
    	String s="<a href=\"http://www.cityportal.example/dating/page/general/tos/\">terms/disclaimer</a>";
    	discTv.setText(Html.fromHtml(s));
		discTv.setClickable(true);
		discTv.setMovementMethod(LinkMovementMethod.getInstance());
    	// Both buttons dismiss the dialog; only Yes goes on to DatingActivity, while No shows a
    	// toast.
    	Button yesBtn =(Button) view.findViewById(R.id.datDisYesBtn),
    			noBtn =(Button) view.findViewById(R.id.datDisNoBtn);
		
    	builder.setView(view);
    	alertDlg = builder.create();
    	
    	yesBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				alertDlg.dismiss();
		    	Intent intent = new Intent(Mumbai77Activity.this, DatingActivity.class);
		    	startActivity(intent);
			}
    		
    	});
    	
    	noBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Toast.makeText(Mumbai77Activity.this, "OOPS !! Can't Proceed...", Toast.LENGTH_SHORT).show();
				alertDlg.dismiss();
			}
    		
    	});
    	alertDlg.show();
    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams(); 
		lp.copyFrom(alertDlg.getWindow().getAttributes());		
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;		
		lp.gravity=Gravity.CENTER;
		alertDlg.getWindow().setAttributes(lp);
    }
    
    public void openMovies(Bitmap bitmap) {
    	
    	// Movies open through SplashActivity, which receives "Movies" as the NextClass extra.
    	Intent intent = new Intent(this, SplashActivity.class);
    	intent.putExtra("NextClass", "Movies");
    	startActivity(intent);
    }
    
    public void openVideo() {
    	// The recommendation toast appears only when the flag is unset and no YouTube handler is
    	// found. The flag is then committed so the check is skipped on later taps, and the video
    	// screen opens either way.
    	if (!chkdHasYouTube && !hasYouTubeApp()) {
    		showLongToast("Mumbai77 recommend to install YouTube for Better Performance and Viewing Videos");
    		chkdHasYouTube=true;
    		prefs=getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);
    		prefs.edit().putBoolean("ChkYouTube", chkdHasYouTube).commit();
    		prefs=null;
    	}
    	Intent intent = new Intent(this, VideoActivity.class);
    	startActivity(intent);
    }
    
    private boolean hasYouTubeApp() {
    	// Counts the activities that can open a view intent with the vnd.youtube scheme; any match
    	// counts as the app being installed.
    	Intent intent =new Intent(Intent.ACTION_VIEW,  Uri.parse("vnd.youtube:videoId")); 
    	PackageManager packageManager = getPackageManager();
    	List<ResolveInfo> list = packageManager.queryIntentActivities(intent,PackageManager.MATCH_DEFAULT_ONLY);
    	return list.size()==0 ? false :  true;
    }
    
    /**
     * Drops the dialog references just before the activity finishes.
     */
    private void dispose() {
		builder = null;
		alertDlg = null;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b = true;
		switch (item.getItemId()) {
        case R.id.clearDataItem:
        	 	// The clear-data dialog is shown first and then widened to full width and centred;
        	 	// every other menu item goes to the superclass.
        	 	ClearDataActivity dlg = new ClearDataActivity(this);
        	 	dlg.show();
    	    	WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
    			lp.copyFrom(dlg.getWindow().getAttributes());		
    			lp.width = WindowManager.LayoutParams.MATCH_PARENT;		
    			lp.gravity=Gravity.CENTER;
    			dlg.getWindow().setAttributes(lp);
            break;
        default:
        	b = super.onOptionsItemSelected(item);
        	break;
		}
		return b;
	}
    
	@Override
	public void onClick(View v) {
		
		
		switch (v.getId()) {
		case R.id.announceTextId :
			// the announcement may come without a link
			if (announceLine != null && announceLine.getRightString() != null) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(announceLine.getRightString())));
			}
			// Clears the selected state the tap left on the announcement view.
			announceTextTv.setSelected(false);
			break;
		case R.id.mumLocBtn :
			OpenMumbaiLocalDialog();
			break;
		case R.id.mumFaresBtn :
			OpenMumbaiFaresDialog();
			break;
		case R.id.distanceBtn:
			// Each gated feature proceeds only when its module status equals ModuleStatus.ACTIVE;
			// otherwise the maintenance message from CONSTANTS is shown.
			if (moduleStatus.getStatus(ModuleCode.RD).equals(ModuleStatus.ACTIVE)) {
				
				OpenDistanceDialog();
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.pincodesBtn :
			if (moduleStatus.getStatus(ModuleCode.PIN).equals(ModuleStatus.ACTIVE)) {
				OpenPincodesDialog();
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.helpBtn:
			if (moduleStatus.getStatus(ModuleCode.HLP).equals(ModuleStatus.ACTIVE)) {
				// Helpline, branch, pictures and city guide all load their data through
				// MumProgressAsyncTask, using the task key given to execute.
				pat = new MumProgressAsyncTask(this);
				pat.execute("helpline");
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.branchBtn :
			if (moduleStatus.getStatus(ModuleCode.BB).equals(ModuleStatus.ACTIVE)) {
				pat = new MumProgressAsyncTask(this);
				pat.execute("branch");
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.movieBtn:
			if (moduleStatus.getStatus(ModuleCode.MV).equals(ModuleStatus.ACTIVE)) {
				openMovies(null);
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.datingBtn:
			if (moduleStatus.getStatus(ModuleCode.DT).equals(ModuleStatus.ACTIVE)) {
				OpenDating();
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.videostn:
			if (moduleStatus.getStatus(ModuleCode.VDO).equals(ModuleStatus.ACTIVE)) {
				openVideo();
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.picturesBtn:
			if (moduleStatus.getStatus(ModuleCode.PIC).equals(ModuleStatus.ACTIVE)) {
				pat = new MumProgressAsyncTask(this);
				pat.execute("pictures");
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.cityBtn: 
			if (moduleStatus.getStatus(ModuleCode.CG).equals(ModuleStatus.ACTIVE)) {
				pat = new MumProgressAsyncTask(this);
				pat.execute("cityGuide");
	    	} else {
	    		showShortToast(CONSTANTS.UnderMaintenanceMsg);
	    	}
			break;
		case R.id.quitBtn:
			// On review launches, the review dialog is shown and the activity finishes only when
			// it is dismissed; otherwise it finishes at once.
			if (showReviewWindow()) {
        		ReviewActivity ra = new ReviewActivity(this);
        		ra.show();
        		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        		lp.copyFrom(ra.getWindow().getAttributes());
        		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        		lp.gravity = Gravity.CENTER;
        		ra.getWindow().setAttributes(lp);
        		ra.setOnDismissListener(new DialogInterface.OnDismissListener() {
        			@Override
        			public void onDismiss(DialogInterface dialog) {
        				Mumbai77Activity.this.shutDownMe();
        			}
        		});
        	} else {
        		shutDownMe();
        	}
			break;
		case R.id.tellFBFriendsBtn :
			openWebPage("http://www.cityportal.example/android/fb-share.php");
			break;
		case R.id.disclaimerTv:
			openWebPage("http://www.cityportal.example/Disclaimer.php");
			break;
		}
		pat = null;
	}
	
	private void shutDownMe() {
		dispose();
		this.finish();
	}
	
    /**
     * Writes the bitmap as PNG to app-private internal storage under fileName, replacing any
     * earlier file; PNG ignores the quality value of 100. Returns true once flush and close finish
     * without an IOException.
     */
    public boolean SaveBitmapToDevice(Bitmap bmp, String fileName) {
		boolean saved = false;
		FileOutputStream outStream = null;
		try {
			outStream = openFileOutput(fileName, Context.MODE_PRIVATE);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			saved = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return saved;
    }
    
    /**
     * For each splash image whose status is "1", asks the server for the image URL, downloads the
     * bitmap, saves it under a fixed file name and sets the status to "0", so downloadSplash will
     * not fetch it again while that status object is in use.
     */
    private class DownloadSplashAsyncTask extends AsyncTask<String, Integer, String> {
    	private Activity myActivity;
    	String mainSplashUrl = "http://www.cityportal.example/a/getsplash.php", 
    			movieSplashUrl = "http://www.cityportal.example/a/movies_getsplash.php";
    	
   		protected DownloadSplashAsyncTask(Activity act) {
   			this.myActivity = act;
   			
   		}	
   		
   		@Override
   		protected String doInBackground(String... params) {
   			String response;
   			ArrayList<Params> data = new ArrayList<Params>();
   			RestClient rc = new RestClient(mainSplashUrl);
   			if (moduleStatus.getStatus(ModuleCode.MAIN_IMG).equals("1")) {
   				
   				response  = getDataFromServer(mainSplashUrl, data);
   		   		
   		   		if (response != null && response.trim().length() > 0) {
   		   			
   		   			// The trimmed URL is recorded on moduleStatus before the image is downloaded.
   		   			moduleStatus.setMainSplashImageUrl(response.trim());
   		   			final Bitmap bm = rc.DownloadImage(response, myActivity);
   	    			if (((Mumbai77Activity)myActivity).SaveBitmapToDevice(bm, CONSTANTS.MAIN_SPLASH_FILENAME)) {
   	    				moduleStatus.addStatusOfModule(ModuleCode.MAIN_IMG, "0");
   	    			}
   		   		} else {
   		   			// An empty reply for the main image ends the task here, so the movie image is
   		   			// not checked on this run.
   		   			return "";
   		   		}
   	
   			}
    		if (moduleStatus.getStatus(ModuleCode.MV_IMG).equals("1")) {
    			// The parameter list is cleared so the second request starts from an empty list.
    			data.clear();
   				response = getDataFromServer(movieSplashUrl, data);
   				if (response != null && response.trim().length() > 0) {
   					final Bitmap bm = rc.DownloadImage(response, myActivity);
   	    			if (((Mumbai77Activity)myActivity).SaveBitmapToDevice(bm, CONSTANTS.MOVIE_SPLASH_FILENAME)) {
   	    				moduleStatus.addStatusOfModule(ModuleCode.MV_IMG, "0");
   	    			}
   				}
   			}
   			return "";
   		}
   	}
    
    /**
     * params[0] picks the branch. A null or empty reply publishes RESPONSE_NULL, and a NoInternet
     * reply fails quietly; both return "". On success the parsed data goes to the next activity
     * and the key itself is returned.
     */
    private class MumProgressAsyncTask extends ProgressAsyncTask {
    	protected MumProgressAsyncTask(Activity act) {
    		super(act);
    	}
    	
    	
    	
    	@Override
    	protected String doInBackground(String... params) {
    		String task = params[0];
    		String url;
    		String response;
    		ArrayList<String> items;
    		if (task == "mumToOther") {
    			url = "http://www.cityportal.example/a/distance_frm_mumbai_lst.php";
    			response = getDataFromServer(url,new ArrayList<Params>());
    			
    			if (response == null || (response != null && response.length() == 0)) {
    				publishProgress(RESPONSE_NULL);
    				task = "";
    			} else if (response == NoInternet) {
    	    		task = "";
    	    	} else {
    				items = Parse.convertStringToLines(response);
    				Intent intent = new Intent(Mumbai77Activity.this, OutStationDistance.class);
    				intent.putStringArrayListExtra("stns", items);
    				startActivity(intent);
    			}
    			
    		} else if (task == "helpline") {
    			url = "http://www.cityportal.example/a/helplines_get_lst.php";
    			response = getDataFromServer(url,new ArrayList<Params>());
    			if (response == null || (response != null && response.length() == 0)) {
    				publishProgress(RESPONSE_NULL);
    				task = "";
    			} else if (response == NoInternet) {
    	    		task = "";
    	    	} else {
    	    		items = Parse.convertStringToLines(response);
    				Intent intent = new Intent(Mumbai77Activity.this, HelplineActivity.class);
    				intent.putStringArrayListExtra("cats", items);
    				startActivity(intent);
    			}
    		} else if (task == "movieSplash") {
    			
    		} else if (task == "branch") {
    			url = "http://www.cityportal.example/a/brands_ads.php";
    			String s = "";
    			response = getDataFromServer(url,new ArrayList<Params>());
    			if (response == null || (response != null && response.length() == 0)) {
    				publishProgress(RESPONSE_NULL);
    				task = "";
    			} else if (response == NoInternet) {
    	    		task = "";
    	    	} else {
    	    		if (response != null && response != NoInternet && response.length() != 0) {
    	    			int ind = response.indexOf(Parse.strDelim);
    	    			if (ind > -1) {
    	    				s = "<a href=\""+response.substring(ind+1).trim()+"\">Featured : "+response.substring(0, ind).trim()+"</a>";
    	    			}
    	    		}
    	    		
    				url = "http://www.cityportal.example/a/brands_getcat.php";
    				response = getDataFromServer(url,new ArrayList<Params>());
    				if (response == null || (response != null && response.length() == 0)) {
    					publishProgress(RESPONSE_NULL);
    					task = "";
    				} else if (response == NoInternet) {
    		    		task = "";
    		    	} else {
    		    		
    		    		items = Parse.convertStringToLines(response);
    					Intent intent = new Intent(Mumbai77Activity.this, BrandsActivity.class);
    					intent.putExtra("featured", s);
    					intent.putStringArrayListExtra("category", items);
    					startActivity(intent);
    				}
    	    		
    	    	}
    		} else if (task == "cityGuide") {
    			// The reply is parsed into a CityGuide object, which goes to the next screen as
    			// the "cgObj" extra.
    			url = "http://www.cityportal.example/a/cityguide_createlist.php";
    			response = getDataFromServer(url,new ArrayList<Params>());
    			Log.i(TAG, "CG Response = "+response);
    			if (response == null || (response != null && response.length() == 0)) {
    				publishProgress(RESPONSE_NULL);
    				task = "";
    			} else if (response == NoInternet) {
    	    		task = "";
    	    	} else {
    				CityGuide cg =  Parse.parseCityGuideList(response);
    				Intent intent = new Intent(Mumbai77Activity.this, CityGuideActivity.class);
    				intent.putExtra("cgObj", cg);
    				startActivity(intent);
    			}
    		} else if (task == "pictures"){
    			url = "http://www.cityportal.example/a/pictures_get_albumdetails.php";
    			response = getDataFromServer(url,new ArrayList<Params>());
    			if (response == null || (response != null && response.length() == 0)) {
    				publishProgress(RESPONSE_NULL);
    				task = "";
    			} else if (response == NoInternet) {
    	    		task = "";
    	    	} else {
    				if (response != null && response.length() > 0) {
    					items = Parse.convertStringToLines(response);
    					// A first line starting with Parse.NA means there are no albums: NO_MATCH
    					// is published and null is returned in place of the key.
    					if (items.get(0).startsWith(Parse.NA)) {
    						publishProgress(NO_MATCH);
    						task = null;
    					} else {
    						AlbumnDetails albDets = Parse.parseAlbumnNames(items);
    						Intent intent = new Intent(Mumbai77Activity.this, PicturesActivity.class);
    						intent.putExtra("albsList", albDets);
    						startActivity(intent);
    					}
    				} 
    			}
    		}
    		return task;
    	}
    }
    
    
    /**
     * Shows a progress dialog that cannot be dismissed while module statuses and the announcement
     * load. If the status reply is missing, defaults are used and defValues records this, so a
     * low-connection toast follows. A failed announcement request leaves the earlier
     * CONSTANTS.announceLine in place.
     */
    private class SProgressAsyncTask extends ProgressAsyncTask {
    	ModuleStatus ms = new ModuleStatus();
    	boolean defValues = false;
    	protected SProgressAsyncTask(Activity act) {
    		super(act);
    		prgDlg.setCancelable(false);
    		prgDlg.setMessage("Initializing Modules....");
    	}
    	
    	@Override
    	protected String doInBackground(String... params) {
    		String url = "http://www.cityportal.example/a/init77.php";
    		String response = getDataFromServer(url,new ArrayList<Params>());
    		if (response == null || response == NoInternet || response.length() == 0) {
    			ms.setDefaultValues();
    			defValues = true;
    		} else {
    			response = response.trim();
    			ms = Parse.parseModuleStatus(response);
    		}
    		// Published through CONSTANTS so that onPostExecute and later onStart calls see the
    		// same status object.
    		CONSTANTS.moduleStatus = ms;
    		ms = null;
    		
    		url = "http://www.cityportal.example/a/mainscreen_shout.php";
    		
    		response = getDataFromServer(url,new ArrayList<Params>());
    		if (response != null && response != NoInternet && response.length() != 0) {
    			response = response.trim();
    			parseAnnouncement(response);
    		}
    		
    		return "";
    	}
    	
    	@Override
    	protected void onPostExecute(String response) {
    		super.onPostExecute(response);
    		// The field must be set before downloadSplash, which reads it; setAnnouncements then
    		// shows the announcement the background step just stored.
    		moduleStatus = CONSTANTS.moduleStatus;
    		if (defValues) {
    			((Mumbai77Activity)mActivity).showShortToast("Low Internet Connection....");
    		}
    		((Mumbai77Activity)mActivity).setAnnouncements();
    		downloadSplash();
    	}
    	
    	/**
    	 * Splits at the first delimiter: "text<delim>link" becomes Line(text, link), and a line
    	 * without a delimiter becomes Line(line, null), which onClick treats as having no link. A
    	 * blank line leaves the previous announcement unchanged.
    	 */
    	private void parseAnnouncement(String line) {
    		if (line.trim().length() != 0) {
    			int pipe = line.indexOf(Parse.strDelim);
    			String content,link = null;
    			if (pipe == -1) {
    				content = line;
    			} else {
    				content = line.substring(0, pipe);
    				link = line.substring(pipe+1);
    			}
    			CONSTANTS.announceLine = new Line(content, link);
    		}
    	}
    }
}
