/*
 * Shows the showtimes of one movie at one theatre. It reads the raw lines, the movie name and the
 * theatre name from the launching intent, then sets the headings and two tappable link rows. Each
 * line is parsed into a MovieTimings and shown through MovieTimeListAdapter. The list is for
 * display only, so its rows are neither clickable nor focusable.
 */
package org.obmeno.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.obmeno.components.MyActivity;
import org.obmeno.core.R;

//=====================================================================================
public class MovieTimeListActivity extends MyActivity 
{
	//----------------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
        super.onCreate(savedInstanceState);
        
        /* creating sub layout */
        ViewGroup vg = (ViewGroup)super.findViewById(R.id.lldata);
        ViewGroup.inflate(this, R.layout.movies_list_layout, vg);
        
		Intent sender = getIntent();		
		ArrayList<String> listItems = sender.getExtras().getStringArrayList("lines");
		String movieName = sender.getStringExtra("movieName");
		String theaterName = sender.getStringExtra("theaterName");
		
		TextView tv = (TextView)findViewById(R.id.moviesTitle);
		tv.setText("Movie : "+movieName);
		TextView tv1 = (TextView)findViewById(R.id.updtMovieTitle);
		tv1.setText(theaterName);
		
		TextView tv2 = (TextView)findViewById(R.id.theaterRatesTv);
		// Html.fromHtml turns the anchor into a link span, and the LinkMovementMethod set below is
		// what lets a tap open it.
		tv2.setText(Html.fromHtml(
		"<a href=\"http://www.cityportal.example/android/movies_rates_contacts.php?mvval=rates\">[ Theater Rates ]</a>"));
		tv2.setClickable(true);
		tv2.setMovementMethod(LinkMovementMethod.getInstance());
		
		TextView tv3 = (TextView)findViewById(R.id.theaterContactsTv);
		tv3.setText(Html.fromHtml(
		"<a href=\"http://www.cityportal.example/android/movies_rates_contacts.php?mvval=contacts\">[ Theater Contacts ]</a>"));
		tv3.setClickable(true);
		tv3.setMovementMethod(LinkMovementMethod.getInstance());
		
		ListView list = (ListView)findViewById(R.id.listList);
		list.setClickable(false);
		list.setItemsCanFocus(false);
		
		List<MovieTimings> listOfMovieTimes = getMovieTimingsList(listItems, movieName);
		MovieTimeListAdapter adapter = new MovieTimeListAdapter(this, 
									android.R.layout.simple_list_item_1, listOfMovieTimes);
		list.setAdapter(adapter);
		
	}
	//----------------------------------------------------------------------------------
	private ArrayList<MovieTimings> getMovieTimingsList(
				ArrayList<String> listItems, String movieName)
	{
		ArrayList<MovieTimings> list = new ArrayList<MovieTimings>();

		String line;
		for (int i = 0; i < listItems.size(); i++)
		{
			line = listItems.get(i);
			// Null or blank lines are skipped and produce no row.
			if (line == null || (line != null && line.trim().length() == 0))
			{
				continue;
			}
			line = line.trim();
			int start = 0; int end = 0;
			MovieTimings mt = new MovieTimings();
			mt.setMovieName(movieName);
			// The time runs up to and including the first M; for "7:30 PM 3D English" the time is
			// "7:30 PM", and "3D English" remains.
			end=line.indexOf("M")+1;
			mt.setMovieTime(line.substring(start, end).trim());
			start=end+1; 
			line = line.substring(start).trim();
			start = 0;
			// A leading 2 or 3 takes a format up to its first D ("3D" here, leaving "English"); a
			// leading N is dropped and the format set empty; otherwise the whole rest is language.
			if (line.startsWith("2") || line.startsWith("3"))
			{
				end=line.indexOf("D")+1;
				mt.setMovieType(line.substring(start, end).trim());
				start=end+1; 
				line = line.substring(start).trim();
				start = 0;
			}
			else if (line.startsWith("N")) {
				line = line.substring(1).trim();
				mt.setMovieType("");
			}
			// Whatever remains after the time and the format is stored as the language.
			mt.setMovieLang(line.substring(start).trim());
			list.add(mt);
		}	
		return list;
	}
	//----------------------------------------------------------------------------------
}
//=====================================================================================
