/*
 * Shows brand search results. It takes the "lines" list and "resultsOf" heading from the starting
 * intent, uses the "title" extra or a string resource for the title, and lists the lines in
 * single-choice mode through a LinkListAdapter.
 */
package org.obmeno.brandsBranches;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.core.R;

public class BrandsResultsActivity extends MyActivity
{
	private ListView listView=null; 
	private LinkListAdapter ad = null;
	
	ArrayList<String> listItems;

	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		ViewGroup vg = (ViewGroup) findViewById(R.id.lldata); 
		ViewGroup.inflate(this, R.layout.brands_result_layout, vg);

		Intent sender = getIntent();
		// getExtras() must be non-null; BrandsActivity always supplies "lines" and "resultsOf".
		listItems = sender.getExtras().getStringArrayList("lines");

		String resultsOf = sender.getExtras().getString("resultsOf");
		
		String title;
		if(sender.hasExtra("title")) title = sender.getStringExtra("title"); 
		else title = getResources().getString(R.string.brandsTitleTxt);

		TextView tv = (TextView) findViewById(R.id.brandResultTitle);
		tv.setText(resultsOf);

		TextView tvtitle = (TextView) findViewById(R.id.brandsTitleTxt);
		tvtitle.setText(title);

		ad = new LinkListAdapter(this, R.id.listRowView, listItems);
		listView = (ListView) findViewById(R.id.listList);
		listView.setAdapter(ad);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	public void onDestroy()
	{
		listItems = null;
		listView = null; 
		ad = null;
		super.onDestroy();
	}

}
