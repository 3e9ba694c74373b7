/*
 * Lists the train routes stored under a route folder named by the launching intent. Tapping a
 * route opens a boarding-station dialog, and picking a station opens TimingListActivity with that
 * station's formatted departure times. LoadData fills the parallel arrays trainRoutes and
 * listItems, and the list adapter wraps listItems, so a list position indexes both. Picking a
 * station stores the route in the static selectedTrainRoute and passes three extras: the time
 * strings, the position to preselect and the special messages.
 */
package org.obmeno.mumbaiLocal;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Calendar;

import org.obmeno.components.MyActivity;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.Mumbai77Activity;
import org.obmeno.core.R;

public class TrainsListActivity extends MyActivity implements AdapterView.OnItemClickListener
{
	// Route handed over to TimingListActivity.
	public static TrainRoute selectedTrainRoute = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {     
        super.onCreate(savedInstanceState);
    	// The container comes from the view built by the superclass onCreate, so this must follow
    	// super.onCreate.
    	ViewGroup vg = (ViewGroup)this.findViewById(R.id.lldata);
    	ViewGroup.inflate(this, R.layout.trains_list_layout, vg);
    	
    	Intent sender = getIntent();
    	Bundle data = sender.getExtras();
    	// The launching intent must carry a RoutePath extra; LoadData uses it as the folder prefix
    	// for the routes file.
    	routePath = data.getString("RoutePath");
        
    	LoadData();
    	
    	ListView listView = (ListView) findViewById(R.id.trainsList);
    	// LoadData has to run first because the adapter wraps the listItems array it builds.
    	routeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listItems );
    	listView.setAdapter(routeAdapter);
    	listView.setOnItemClickListener(this);    
    }
    
    @Override
    public void onDestroy()
    {
    	routeAdapter = null;
    	trainRoutes = null;
    	listItems = null;
    	super.onDestroy();
    }
    
    private TrainRoute[] trainRoutes;
    private String[] listItems;
    private String routePath="";
    private ArrayAdapter<String> routeAdapter=null;
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{

		// When the tapped text equals this file-name constant, only GetLines is called for that
		// file and no station dialog opens.
		if(routeAdapter.getItem(position).equals(CONSTANTS.VARIOUSROUTES_FILENAME))
		{
			ResourceReader.GetLines(this, CONSTANTS.VARIOUSROUTES_FILENAME);
		}
		else
		{
			final TrainRoute curTrainRoute = trainRoutes[position];
			String[] stationNames = curTrainRoute.getStationsNames();
			
			// Look for the last selected station in the list of stations.
			int i=0;
			for(; i<stationNames.length; i++)
			{
				if(stationNames[i].equalsIgnoreCase(CONSTANTS.LastStationNameSelected))
				{
					break;
				}
			}
			
			// The array is copied into a final local so the anonymous listener can index it by the
			// dialog's click position.
			final String[] stnNames=stationNames;
			AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() 
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{
					String curStationName = stnNames[position];
					String[] timings = curTrainRoute.getTimings(curStationName);
					curTrainRoute.loadSpecialMessages();
					
					String[] timeList = new String[timings.length];
					for(int i=0; i<timings.length; i++)
					{
						// Example: timing "13:05" at i=2 gives "01:05 pm  #03"; the number is
						// padded to two digits below 10.
						String itemText = Convert24HoursToStandardDisplay(timings[i]) + "  #" + (((i+1)>9?Integer.toString(i+1):"0"+(i+1)));
						
						// Special messages are keyed by the same 1-based number shown after "#".
						if(curTrainRoute.hasSpecialMessage(i+1))
						{
							itemText += " " + CONSTANTS.SPECIALMESSAGE_ALERT_CHARACTER;
						}
						
						timeList[i] = itemText;
					}
						
					
					Calendar cal = Calendar.getInstance();
					int toSelectPos=0; // default
					
					// Select the first train that has not yet departed.
					for(int i=0; i<timings.length; i++)
					{
						Calendar trainTime = Convert24HoursToCalendar(timings[i]);
						
						// A result of 0 or 1 means the train leaves at or after now; if every
						// train has left, toSelectPos stays 0.
						int cmp = trainTime.compareTo(cal);
						
						if(cmp==0 || cmp==1)
						{
							toSelectPos = i;
							break;
						}
					}			
					
					// The route is stored before startActivity so that TimingListActivity can read
					// it from the static field.
					selectedTrainRoute = curTrainRoute;
					Intent intent = new Intent(TrainsListActivity.this, TimingListActivity.class);
					intent.putExtra("TimesList", timeList);
					intent.putExtra("ToSelectPos", toSelectPos);
					intent.putExtra("specialMsgs", curTrainRoute.getAllSpecialMessages());
					startActivity(intent);
					
					alertDlg.dismiss();
				}
			};
			
			String msg = "Boarding Station....";
			
			alertDlg = createAlertDialog(msg, stationNames, clickListener);
			alertDlg.show();
			
			WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
			// The current attributes are copied after show(), so only width, vertical offset and
			// gravity change.
			wmlp.copyFrom(alertDlg.getWindow().getAttributes());
			wmlp.width = ViewGroup.LayoutParams.FILL_PARENT;
			wmlp.y = 2;
			
			if(Mumbai77Activity.Build_Version<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				wmlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			else if(Mumbai77Activity.Build_Version>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			{
				wmlp.gravity = Gravity.CENTER_HORIZONTAL;
			}
			alertDlg.getWindow().setAttributes(wmlp);
		}
	}

    private void LoadData()
    {
    	 // Each row holds a route name and an index, and the index may carry a "[special]" suffix.
    	 String[][] tempRoutes = ResourceReader.GetValues(this, routePath + "/" + CONSTANTS.FILE_ROUTES, 2);
    	 trainRoutes = new TrainRoute[tempRoutes.length];		
    		
    	 String indexNspecial;
    	 boolean hasSpecialMessages =  false;
    	 int bracketIndex=-1, routeIndex=-1;
    		
    	 listItems = new String[trainRoutes.length];
    		
    	 for(int i=0; i<trainRoutes.length; i++)
    	 {
    		 indexNspecial = tempRoutes[i][1];
    			
    		 bracketIndex = indexNspecial.indexOf('[');
    			
    		 // Example: "4[special]" gives index 4 with special messages, and "7" gives 7 without.
    		 // Any other bracketed suffix leaves both values as the previous row set them.
    		 if(bracketIndex>-1)
    		 {
    			 if(indexNspecial.substring(bracketIndex).equalsIgnoreCase("[special]"))
    			 {
    				 hasSpecialMessages = true;
    				 routeIndex = Integer.parseInt(indexNspecial.substring(0, bracketIndex));
    			 }
    		 }			
    		 else
    		 {
    			 hasSpecialMessages = false;
    			 routeIndex = Integer.parseInt(indexNspecial);
    		 }
    			
    		 trainRoutes[i] = new TrainRoute(this, tempRoutes[i][0], routeIndex, routePath, hasSpecialMessages);
    		 listItems[i] = trainRoutes[i].getName();
    	 }
    }

    private String Convert24HoursToStandardDisplay(String timeString)
    {
    	// timeString is expected in the format "13:00",
    	// i.e the time separator will be ':'
    	int indexOf = timeString.indexOf(':');
    	// Input without a ':' makes indexOf return -1, and substring then throws.
    	int hours = Integer.parseInt(timeString.substring(0, indexOf));
    	int minutes = Integer.parseInt(timeString.substring(indexOf+1, timeString.length()));
    	
    	String time = "";
    	// Traces: "00:15" gives "12:15 am", "09:30" gives "09:30 am", "12:40" gives "12:40 pm" and
    	// "17:00" gives "05:00 pm".
    	if(hours == 0)
    	{
    		time += 12;
    	}
    	else if(hours>12)
    	{
    		time += (hours-12);
    		if((hours-12) <10)
    		{
    			time = "0" +time;
    		}
    	}
    	else
    {
    		time+= hours;
    	}
    	
    	time += ":";
    	if(minutes<10)
    	{
    		time+="0";
    	}
    	time += minutes;
    	time += (hours<12 ? " am" : " pm");
    	
    	// Hours 1 to 9 get their leading zero here, after the suffix is appended; hour 0 already
    	// reads "12".
    	if(hours<10 && hours!=0)
    	{
    		time = "0" + time;
    	}
    	
    	return time;
    }
    
    private static Calendar Convert24HoursToCalendar(String timeString)
    {
    	int indexOf = timeString.indexOf(':');
    	int hours = Integer.parseInt(timeString.substring(0, indexOf));
    	int minutes = Integer.parseInt(timeString.substring(indexOf+1, timeString.length()));
    	
    	// The calendar keeps today's date and the current seconds and milliseconds; only the hour
    	// and minute are replaced.
    	Calendar cal = Calendar.getInstance();
    	cal.set(Calendar.HOUR_OF_DAY, hours);
    	cal.set(Calendar.MINUTE, minutes);
    	return cal;
    }
}
