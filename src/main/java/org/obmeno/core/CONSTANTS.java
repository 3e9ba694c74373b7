package org.obmeno.core;

import android.os.Environment;

import org.obmeno.core.web.Line;

/**
 * Shared constants plus mutable app-wide state in static fields. These are shared across
 * activities without synchronisation and reset when the process restarts.
 */
public final class CONSTANTS {

	/**
	 * Routes file name
	 */
	public static final String FILE_ROUTES = "routes.txt";

	/**
	 * <directory>/timings
	 */
	public static final String SUBPATH_TIMINGS = "timings";

	/**
	 * <directory>/stations
	 */
	public static final String SUBPATH_STATIONS = "stations";

	/**
	 * Splash screen image for main menu list
	 */
	public static final String MAIN_SPLASH_FILENAME = "mum77Splash.PNG";
	
	/**
	 * Splash screen image for Movies menu list
	 */
	public static final String MOVIE_SPLASH_FILENAME = "movieSplash.PNG";

	/**
	 * This is evaluated once, when the class loads. It gives the external storage root followed by
	 * "/Mumbai77"; the media paths below extend it.
	 */
	public static final String ExtrnStrgDirPath = Environment
			.getExternalStorageDirectory().toString() + "/Mumbai77";

	public static final String SD_VIDEOS_PATH = ExtrnStrgDirPath
			+ "/VideosImages";

	public static final String SD_PICTURES_PATH = ExtrnStrgDirPath
			+ "/Pictures";

	public static final String SD_IMAGES_PATH = ExtrnStrgDirPath + "/Images";

	/**
	 * routes options
	 */
	public static final int CENTRAL_ROUTE = 0;

	public static final int HARBOUR_ROUTE = 1;

	public static final int WESTERN_ROUTE = 2;

	/**
	 * Train direction options
	 */
	public static final int UP = 0;

	public static final int DOWN = 1;

	/**
	 * Central rout direction up & down
	 */
	public static final String CENTRALROUTE_DIRECTION_UP = "central/up";

	public static final String CENTRALROUTE_DIRECTION_DOWN = "central/down";

	/**
	 * Harbour rout direction up & down
	 */
	public static final String HARBOURROUTE_DIRECTION_UP = "harbour/up";

	public static final String HARBOURROUTE_DIRECTION_DOWN = "harbour/down";

	/**
	 * Western rout direction up & down
	 */
	public static final String WESTERNROUTE_DIRECTION_UP = "western/up";

	public static final String WESTERNROUTE_DIRECTION_DOWN = "western/down";

	/**
	 * Constant names used in Various option in MainMenu
	 */
	public static final String VARIOUSROUTES_FILENAME = "var.txt";

	public static final String VARIOUSROUTES_ITEMNAME = "More...";

	/**
	 * Marker for detecting a special message in timings
	 */
	public static final String SPECIALMESSAGE_ALERT_CHARACTER = "<MoreInfo>";

	/**
	 * Folder name for special messages
	 */
	public static final String SPECIALMESSAGES_FOLDER_NAME = "special";

	/**
	 * Texts that MyActivity and the tasks show or compare with.
	 */
	public static final String NoInternet = "NO INTERNET";

	public static final String NetworkDelayMsg = "Network Delay, Try Again..";

	public static final String NoMatchFound = "No match found";

	public static final String UnderMaintenanceMsg = "Currently under maintenance & update, please try later.";

	public static String LastStationNameSelected = "";
	
	public static ModuleStatus moduleStatus = new ModuleStatus();
	
	public static Line announceLine = new Line();
	
	public static boolean FIRST_START = true;

//	we can have mobile / tabs here
	public static String DEVICE_TYPE = "mobile";
	
	/**
	 * The value -1 means the screen size has not been recorded yet.
	 */
	public static int SCREEN_WIDTH = -1;
	
	public static int SCREEN_HEIGHT = -1;

}
