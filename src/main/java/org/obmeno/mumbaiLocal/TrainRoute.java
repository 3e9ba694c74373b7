/*
 * Holds one train route's data, read on first use from assets under its route path. The station
 * file maps each station name to a minutes value, the timings file lists times at the first
 * station, and an optional file maps times to special messages. getStationsNames must run before
 * getTimings, because getTimings uses the station table and first station that getStationsNames
 * fills. getTimings must in turn run before getTimeOfStation, hasSpecialMessage and
 * getSpecialMessage, which read the cached timings. A station's times are the first-station times
 * plus the difference between that station's minutes value and the first station's.
 */
package org.obmeno.mumbaiLocal;

import android.content.Context;

import java.util.Hashtable;

import org.obmeno.core.CONSTANTS;

public class TrainRoute {
	/**
	 * Variables required by TrainRoute
	 */
	private Hashtable<String, String> stationsList;
	private String[] stationsNames;
	private String RouteName;
	private int RouteIndex;
	private String[] trainTimings;
	private String firstStation;
	private Hashtable<String, String> specialMessages;
	private boolean hasSpecialMessages;
	private String CURRENT_ROUTE_PATH;
	private Context ctx;
	
	
	public TrainRoute(Context ctx, String routeName, int routeIndex, String routeUpOrDownPath, boolean hasSpecialMessages){
		this.ctx = ctx;
		this.RouteName = routeName;
		this.RouteIndex = routeIndex;
		this.CURRENT_ROUTE_PATH = routeUpOrDownPath;
		this.hasSpecialMessages = hasSpecialMessages;
	}
	
	public String getName(){
		return RouteName;
	}
	
	public int getIndex(){
		return RouteIndex;
	}
	
	public String[] getStationsNames(){
		if (stationsList == null)
		{
			// The file is the route path, then the stations subfolder, then the route index plus
			// ".txt". Each line is split on '#' into a station name and a minutes value.
			String file = CURRENT_ROUTE_PATH + "/" + CONSTANTS.SUBPATH_STATIONS + "/" + RouteIndex + ".txt";
			String[][] tempList = ResourceReader.GetValues(ctx, file, 2); 
			stationsList = new Hashtable<String, String>(tempList.length);
			stationsNames = new String[tempList.length];
			for(int i=0; i<tempList.length; i++)
			{
				stationsList.put(tempList[i][0], tempList[i][1]);
				stationsNames[i] = tempList[i][0];
			}
			firstStation = stationsNames[0];
		}
		return stationsNames;
	}
	
	public String[] getTimings(String stationName)
	{
		if(trainTimings == null){
			String file = CURRENT_ROUTE_PATH + "/" + CONSTANTS.SUBPATH_TIMINGS + "/" + RouteIndex + ".txt";
			trainTimings = ResourceReader.GetLines(ctx, file); 
			for(int i=0; i<trainTimings.length; i++)
				if (trainTimings[i].trim().length() > 0) 
					trainTimings[i] = trainTimings[i].substring(0, 2) + ":" + trainTimings[i].substring(2, 4);
		}
		// Example: if the first station's value is 110 and this station's is 125, every timing
		// gets 15 minutes added, so "07:50" becomes "8:5".
		int minutesFromOrigin = Integer.parseInt(stationsList.get(stationName).toString()) - Integer.parseInt(stationsList.get(firstStation).toString()); 
		String[] trainTimingsForStation = new String[trainTimings.length];
		for (int i=0; i < trainTimingsForStation.length; i++) {
			trainTimingsForStation[i] = AddMinutes(trainTimings[i], minutesFromOrigin);
		}
		return trainTimingsForStation;
	}
	
	public String getTimeOfStation(int position){
		return (position < trainTimings.length) ? trainTimings[position] : null ;
	}
	
	public void loadSpecialMessages(){
		if(hasSpecialMessages && specialMessages == null){
			specialMessages = new Hashtable<String, String>();
			String specialMessagesFilePath = CURRENT_ROUTE_PATH + "/" + CONSTANTS.SPECIALMESSAGES_FOLDER_NAME + "/" + RouteIndex + ".txt";
			String[][] tempSpecialMessages = ResourceReader.GetValues(ctx, specialMessagesFilePath, 2);
			for(int i=0;i<tempSpecialMessages.length;i++){
				tempSpecialMessages[i][1] = tempSpecialMessages[i][1].replaceAll("\\\\n", "\n");
				// Keys get the same HH:MM form as trainTimings, so lookups by a timing string can
				// match.
				tempSpecialMessages[i][0] = tempSpecialMessages[i][0].substring(0, 2) + ":" + tempSpecialMessages[i][0].substring(2, 4);
				specialMessages.put(tempSpecialMessages[i][0], tempSpecialMessages[i][1]);
			}
		}
	}
	
	public boolean hasSpecialMessage(int trainIndex){
		// trainIndex counts from 1, so index 1 checks trainTimings[0].
		return (hasSpecialMessages) ? specialMessages.containsKey(trainTimings[(trainIndex-1)]) : false;
	}
	
	public Hashtable<String, String> getAllSpecialMessages(){
		return specialMessages;
	}
	
	public String getSpecialMessage(int trainIndex){
		return (specialMessages.get(trainTimings[(trainIndex-1)].toString()).toString());
	}

	/*
	 * This method adds 'minutesToAdd' with the time 'time' given
	 * Returns : calculated time 
	 */
	private static String AddMinutes(String time, int minutesToAdd) {
		int index = time.indexOf(':');
		int hours = Integer.parseInt(time.substring(0, index));
		int minutes = Integer.parseInt(time.substring(index + 1, time.length()));
		
		if (minutesToAdd + minutes >= 60 )
		{
			// Need to justify hours and minutes
			int temp = minutesToAdd + minutes;
			minutes = 0;
			while (temp > 0)
			{
				if (temp < 60) {
					minutes += temp; 
					break;
				} else {
					temp = temp - 60;
					if (hours == 23)
						hours = 0;
					else
						hours++;
				}
			}
		}
		else
		{
			// Just add minutes
			minutes += minutesToAdd;
		}
		return (hours + ":" + minutes);
	}
}
