/*
 * Lets the user choose a helpline category and fetches that category's helplines from a web
 * service. The categories arrive in the "cats" intent extra and fill a spinner. Submit starts a
 * background task that posts the selected category as "title". A usable reply is split into lines
 * and handed to HelpResultsActivity together with an optional more-info link.
 */
package org.obmeno.helps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.ProgressAsyncTask;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;

public class HelplineActivity extends MyActivity implements View.OnClickListener {

	private ArrayList<String> category;
	private Spinner categorySpin;
	
	/* (non-Javadoc)
	 * @see org.obmeno.components.MyActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
		ViewGroup.inflate(this, R.layout.helpline_layout, vg);
		
		//get category data
		category = getIntent().getStringArrayListExtra("cats");
		// A missing extra becomes an empty list. A trailing null or empty entry is dropped so the
		// spinner shows no blank last item, and only the final entry is checked.
		if(category == null ) category = new ArrayList<String>();
		if(category.size()>0){
			String last = category.get(category.size()-1);
			if(last == null || (last != null && last.length() == 0) ) category.remove(category.size()-1);
		}
		View submitBtn = findViewById(R.id.helpSubmitBtn);
		View exitBtn = findViewById(R.id.helpExitBtn);
		categorySpin = (Spinner)findViewById(R.id.helpCategorySpin);
		ArrayAdapter<String> catAdap ;
		// If building the adapter throws, the spinner falls back to an empty list instead of
		// leaving the screen without an adapter.
		try{
			catAdap= new ArrayAdapter<String>(this, 
			        android.R.layout.simple_spinner_item,category);
			categorySpin.setAdapter(catAdap);
		}catch(Exception e){
			category = new ArrayList<String>();
			catAdap= new ArrayAdapter<String>(this, 
				        android.R.layout.simple_spinner_item,category);
			categorySpin.setAdapter(catAdap);
		}
		submitBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		
	}


	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	public void onClick(View v) {
		 switch (v.getId()) {
		 case R.id.helpSubmitBtn:
			 onSubmitClicked();
			 break;
		 case R.id.helpExitBtn:
			 finish();
			 break;
		 default:
		 }
		 
	}
	
	private void onSubmitClicked(){
		// The spinner reports position -1 when nothing is selected, for example when the category
		// list is empty.
		if(categorySpin.getSelectedItemPosition() == -1){
			Toast.makeText(this, "Select Category", Toast.LENGTH_LONG).show();
		}
		else{
			HProgressAsyncTask pat = new HProgressAsyncTask(this); 
			pat.execute("");
		}
	}
	private class HProgressAsyncTask extends ProgressAsyncTask {

		protected HProgressAsyncTask(Activity act) {
			super(act);
		}
		@Override
		protected String doInBackground(String... arg0) {
			  ArrayList<Params> p = new ArrayList<Params>();
			  
			  // The selected category text, trimmed, is read here on the background thread when
			  // the task runs and is sent as the "title" parameter.
			  p.add(new Params("title",categorySpin.getSelectedItem().toString().trim()));
			  String response = getDataFromServer("http://www.city-guide.example/a/helplines_titlewise.php",p);
			  return response;
			   
		}
		protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null or empty reply is shown as a network delay. A reply that is the NoInternet
            // value itself skips all further handling.
            if (response == null || response.length() == 0)
            	Toast.makeText(mActivity, NetworkDelayMsg, Toast.LENGTH_LONG).show();
            else{
            	if(response != NoInternet ){
            		//get response and parse
            		ArrayList<String> lines = new ArrayList<String>();
            		String linkText ="";
            		if(response != null && response.length() >0){
            			lines = Parse.convertStringToLines(response);
            		}
            		// A first line starting with Parse.NA means the server found no helplines for
            		// that category.
            		if((lines.get(0)).startsWith(Parse.NA)){
            			Toast.makeText(mActivity, CONSTANTS.NoMatchFound, Toast.LENGTH_LONG).show();
            		}else{
            			// A last line containing Parse.MoreInfo is the link line. It is removed
            			// from the rows, and the URL is taken from its first "http" (http: or
            			// https:) to the end. Without that line, or without a URL in it, linkUrl
            			// stays "".
            			if(lines.get(lines.size()-1).contains(Parse.MoreInfo) ){
            				linkText = lines.get(lines.size()-1);
            				int index = lines.indexOf(linkText);
            				lines.remove(index);
            				linkText = linkText.indexOf("http") < 0 ? "" : linkText.substring(linkText.indexOf("http"));
            			}
            			//convert lines to dialog list
            			Intent intent = new Intent(HelplineActivity.this, HelpResultsActivity.class);
            			// These extras tell the results screen its mode, its type, the label for
            			// the link and the link's URL. The remaining lines become the list it
            			// shows.
            			intent.putExtra("dialogMode", true);
        	        	intent.putExtra("type", "Helpline");
        	        	intent.putExtra("link", Parse.MoreInfo);
        	        	intent.putExtra("linkUrl", linkText);
        	        	Log.i(	TAG, "Sending data to HelpResults .... Link ="+linkText+" Text = "+Parse.MoreInfo);
        	        	intent.putStringArrayListExtra("lines", lines);
        	        	startActivity(intent);
            		}
            	}
            }
	}
	}
	
}
