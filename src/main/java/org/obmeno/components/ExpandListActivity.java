/*
 * Shows text lines as an expandable list. The intent's "lines" are split into groups at header
 * lines that contain the keyword from the "type" extra, which defaults to "Locations". The
 * remaining lines become each group's children. An optional "link"/"linkUrl" pair appears above
 * the list as a clickable HTML link, and the link view is removed when no link text is given.
 * Subclasses can reach the adapter, the groups and the list view through the protected fields.
 */
package org.obmeno.components;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.adsdk.sdk.Log;

import java.util.ArrayList;

import org.obmeno.core.R;

public class ExpandListActivity extends MyActivity{

	protected ExpandListAdapter ExpAdapter;
	protected ArrayList<ExpandListGroup> ExpListItems;
	protected ExpandableListView ExpandList;
	private String keyword="";
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Intent sender = getIntent();

		if(sender.hasExtra("type")) keyword = sender.getStringExtra("type");
		else keyword = "Locations";

		super.onCreate(savedInstanceState);

		ViewGroup vg = (ViewGroup) findViewById(R.id.lldata); 
		ViewGroup.inflate(this, R.layout.expand_list_layout, vg);

		String link="";
		
		TextView tv = (TextView) findViewById(R.id.linkTv);
		if(sender.hasExtra("link"))
		{
			link = sender.getStringExtra("link");
			String url = sender.getStringExtra("linkUrl");
			
			Log.i(TAG,"HelpResults - Lnk -  "+link+"Link URL="+url);

			if(link.length() > 0)
			{
				tv.setText(Html.fromHtml("<a href=\""+url+"\">"+link+"</a>"));
				Log.i(TAG,"Html text = "+tv.getText());
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
		
		// An absent or empty link removes the link view from the layout.
		if(link.length() == 0)
		{
			vg.removeViewInLayout(tv);
		}
		
		ArrayList<String> lines = sender.getStringArrayListExtra("lines");

		ExpandList = (ExpandableListView) findViewById(R.id.ExpList);
		ExpListItems = SetupGroups(lines,keyword);

		ExpAdapter = new ExpandListAdapter(ExpandListActivity.this, ExpListItems);
		ExpandList.setAdapter(ExpAdapter);
	}


	private ArrayList<ExpandListGroup> SetupGroups(ArrayList<String> lines,String tt)
	{
		ArrayList<ExpandListGroup> list = new ArrayList<ExpandListGroup>();

		if(tt.equalsIgnoreCase("Locations")) list =  SetupGroups(lines);
		else list =  SetupGroups(lines);

		return list;
	}
	
	/**
	 * Expects at least one line. If the first line lacks the keyword, that line names a single
	 * group and every later line becomes a child, blanks included. Otherwise each keyword line
	 * starts a new group. Example: with "Locations", ["North Locations","A","","B","South
	 * Locations","C"] gives North [A,B] and South [C]. For "Helpline", the group name is cut just
	 * before the keyword, so "Police Helpline" becomes "Police ".
	 */
	private ArrayList<ExpandListGroup> SetupGroups(ArrayList<String> lines)
	{
		ArrayList<ExpandListGroup> list = new ArrayList<ExpandListGroup>();
		ExpandListGroup grp = null; 
		ArrayList<ExpandListChild> ch1 = null; 

		String line = lines.get(0).trim();

		if(line.contains(keyword) == false)
		{
			if(keyword.equalsIgnoreCase("Helpline") && line.indexOf(keyword) >= 0)  //remove keyword from 1st line
			{
				line = line.substring(0,line.indexOf(keyword));
			}
			
			grp = new ExpandListGroup();
			ch1 = new ArrayList<ExpandListChild>();

			grp.setName(line);
			for(int i=1;i<lines.size();i++)
			{
				ch1.add(new ExpandListChild(lines.get(i).trim(),lines.get(i).trim()));
			}  
			
			grp.setItems(ch1);
			list.add(grp);
			
			return list;
		}
		
		for(int i=0;i<lines.size();i++)
		{
			line=lines.get(i).trim();
			if(line.contains(keyword))
			{
				// ch1 is null only before the first header, so this closes the previous group
				// before a new one opens.
				if(ch1 != null) 
				{
					grp.setItems(ch1);
					list.add(grp);
				}
				
				if(keyword.equalsIgnoreCase("Helpline"))  //remove keyword from group name
				{
					line = line.substring(0,line.indexOf(keyword));
				}
				
				grp = new ExpandListGroup();
				grp.setName(line);
				ch1 = new ArrayList<ExpandListChild>(); 
			}
			else
			{
				// Blank lines are dropped here, unlike in the single-group path above.
				if(line.length() > 0) 
				{
					ch1.add(new ExpandListChild(line,line));
				}
			}     
		}
		
		// Closes the last open group, since no later header line will close it.
		if(grp != null)
		{
			grp.setItems(ch1);
			list.add(grp);
		}
		
		return list;
	}



}
