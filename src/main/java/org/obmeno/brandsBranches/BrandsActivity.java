/*
 * Runs a brand search screen where the user searches either by brand name or by category, and can
 * narrow a category search by station or location. onRadioButtonClicked turns inputs on and off
 * for each mode, and onClick routes the submit, exit and web-link views. A submit first calls
 * ValidateEntry, which fills the shared url, p and subTitle fields. A BProgressAsyncTask then
 * reads those fields to fetch the results in the background. On a usable reply it starts
 * BrandsResultsActivity with the parsed lines and subTitle.
 */
package org.obmeno.brandsBranches;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.components.Params;
import org.obmeno.components.ProgressAsyncTask;
import org.obmeno.core.CONSTANTS;
import org.obmeno.core.R;
import org.obmeno.core.web.Parse;

public class BrandsActivity extends MyActivity implements View.OnClickListener 
{
	
	private RadioGroup brandsRG,stnLocRG;
	private RadioButton stnRb,locRb;
	private EditText brandTxt,stnLocTxt;
	private Spinner catSpin;
	/**
	 * Starts empty and is replaced by the intent's "category" extra; it backs the spinner's
	 * adapter, so an empty list leaves the spinner with no selection.
	 */
	private  ArrayList<String> category = new ArrayList<String>();

	/**
	 * Written by ValidateEntry and read later by the background task, so both must be set before
	 * the task runs.
	 */
	private String brandName="",url="";
	private String subTitle= "Search Results..";
	/**
	 * Rebuilt at the start of every ValidateEntry call, even one that then fails, and sent as the
	 * request parameters.
	 */
	ArrayList<Params> p = null;
	
	boolean hack=false;
	
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The lldata container is looked up after super.onCreate, so this step must follow it; the
		// brands layout is inflated into that container.
		ViewGroup vg = (ViewGroup) findViewById(R.id.lldata); 
		ViewGroup.inflate(this, R.layout.brands_layout, vg);

		String s = "";
		Intent sender = getIntent();
		// The "featured" extra is treated as HTML and made clickable only when it is non-empty;
		// without it the advert text view keeps its layout text.
		if(sender.hasExtra("featured")) s = sender.getStringExtra("featured");
		if(sender.hasExtra("category")) category = sender.getStringArrayListExtra("category");
		
		TextView tv = (TextView) findViewById(R.id.brandAdvTxt);
		if(s.length() > 0)
		{			
			tv.setText(Html.fromHtml(s));
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setClickable(true);
		}
		
		// submitBtn is the field declared at the end of the class.
		submitBtn = findViewById(R.id.brandsSubmitBtn);
		View exitBtn = findViewById(R.id.brandsExitBtn);
		tv = (TextView) findViewById(R.id.brandsWebUrlTxt);
		tv.setText(Html.fromHtml("<a href=\"http://www.citydirectory.example/branch-address/\">Goto Browser Version</a>"));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setOnClickListener(this);
				
		brandsRG = (RadioGroup) findViewById(R.id.brands_radiogroup);
		stnLocRG = (RadioGroup) findViewById(R.id.stnLoc_radiogroup);
		stnRb = (RadioButton) findViewById(R.id.byBrndStnRadio);
		locRb = (RadioButton) findViewById(R.id.byBrndLocRadio);
				
		brandTxt = (EditText) findViewById(R.id.brandTxt);
		stnLocTxt = (EditText) findViewById(R.id.stnLocTxt);
	
		catSpin = (Spinner) findViewById(R.id.categoryCmb);
	  
		ArrayAdapter<String> stnAdap = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, category);
		catSpin.setAdapter(stnAdap);

		// The spinner stays disabled until category mode is chosen in onRadioButtonClicked.
		catSpin.setEnabled(false);
		
		submitBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);

		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Drops the view references and the task reference before the base teardown.
	 */
	public void onDestroy()
	{
		brandsRG = null;
		stnLocRG = null;
		brandTxt = null;
		stnLocTxt = null;
		catSpin = null;
		category = null;
		bat = null;
		super.onDestroy();
	}
	
	/**
	 * Sets which inputs are usable for the clicked radio button. Brand mode disables the category,
	 * station and location inputs. Category mode enables the spinner and the station/location
	 * radios, but the text field stays disabled until one of those radios is picked.
	 */
	public void onRadioButtonClicked(View view)
	{
		switch(view.getId())
		{
		case R.id.byBrandRadio:
			stnLocTxt.setEnabled(false);
			catSpin.setEnabled(false);
			stnRb.setEnabled(false);
			locRb.setEnabled(false);
			// Clears the station/location choice, so returning to category mode starts with
			// neither checked and the text field disabled.
			stnLocRG.clearCheck();
			stnLocTxt.setHint(getResources().getString(R.string.stnOrLocTxt));
			brandTxt.setEnabled(true);
			brandTxt.requestFocus();
			break;
			
		case R.id.byCatRadio:
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			stnLocTxt.setEnabled(false);
			brandTxt.setEnabled(false);
			stnLocTxt.setHint(getResources().getString(R.string.stnOrLocTxt));
			catSpin.setEnabled(true);
			stnRb.setEnabled(true);
			locRb.setEnabled(true);
			break;
			
		case R.id.byBrndStnRadio:
			stnLocTxt.setEnabled(true);
			stnLocTxt.setHint("Station");
			break;
			
		case R.id.byBrndLocRadio:
			stnLocTxt.setEnabled(true);
			stnLocTxt.setHint("Location");
			break;
			
		}
	}

	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.brandsSubmitBtn:
			onSubmitClicked();
			break;
			
		case R.id.brandsExitBtn:
			finish();
			break;
			
		case R.id.brandsWebUrlTxt:
			openWebPage("http://www.citydirectory.example/branch-address/");
			break;
		}
	}		
	
	/**
	 * A new task replaces bat on every valid submit; nothing is sent when validation fails.
	 */
	private void onSubmitClicked()
	{
		if(ValidateEntry())
		{
			bat = new BProgressAsyncTask(this);
			bat.execute("");
		}
	}

	
	/**
	 * Returns false after a toast when input is missing. On true, url, p and subTitle describe the
	 * request. Example: category "Food", Station checked and text " Central " gives the
	 * bycatlocstn URL with p = [cat=Food, stn=Central].
	 */
	private boolean ValidateEntry()
	{
		this.p = new ArrayList<Params>();
		
		switch(brandsRG.getCheckedRadioButtonId())
		{
		// getCheckedRadioButtonId gives -1 when no button in the group is checked.
		case -1: //None Selected
			showShortToast("Select Brand Name or Category");
			return false;
		
		case R.id.byBrandRadio:
			
			brandName = brandTxt.getText().toString().trim();
			if(brandName.length() == 0) 
			{
				showLongToast("Enter Brand Name");
				return false;
			}
			subTitle = "Search Results..";
			url = "http://www.citydirectory.example/a/brands_byname.php";
			
			p.add(new Params("name", brandName));
			break;
		
		case R.id.byCatRadio:
			// The position is -1 when the spinner has no selected item, for example when no
			// category list was passed in.
			if(catSpin.getSelectedItemPosition() == -1)
			{
				showLongToast("Select Category");
				return false;
			}
			// Category mode names the category in subTitle. Brand mode sets "Search Results..".
			subTitle = "Category : "+catSpin.getSelectedItem().toString();
			url = "http://www.citydirectory.example/a/brands_bycat.php";
			
			p.add(new Params("cat", catSpin.getSelectedItem().toString()));
			
			//stn or loc
			int stnLocId = stnLocRG.getCheckedRadioButtonId(); 
			// Without a station/location choice, the search uses the category alone with the bycat
			// URL.
			if(stnLocId == -1) //none selected
			{
				return true;
			}
			
			//If stn or loc is selected
			if(this.stnLocTxt.getText() == null || this.stnLocTxt.getText().toString().trim().length() == 0)
			{
				// msg stays "" if the checked id matches neither radio.
				String msg = "";
				if(stnLocId == R.id.byBrndStnRadio) msg ="Enter Station";
				else if(stnLocId == R.id.byBrndLocRadio) msg ="Enter Location";
				showLongToast(msg);
				return false;
			}
			
			String stnLocStr = this.stnLocTxt.getText().toString().trim();
			// A station or location narrows the search, so this URL replaces the category one and
			// p gains a "stn" or "loc" parameter next to "cat".
			url = "http://www.citydirectory.example/a/brands_bycatlocstn.php";
			if(stnLocId == R.id.byBrndStnRadio)
			{
				p.add(new Params("stn", stnLocStr));
			}
			else if(stnLocId == R.id.byBrndLocRadio)
			{
				p.add(new Params("loc", stnLocStr));
			}
			break;
		}
		
		return true;
	}
	
	/**
	 * Kept in a field so onDestroy can release it.
	 */
	private BProgressAsyncTask bat = null;
	private class BProgressAsyncTask extends ProgressAsyncTask
	{
		protected BProgressAsyncTask(Activity act) 
		{
			super(act);
		}
		
		@Override
		protected String doInBackground(String... arg0) 
		{
			// Uses the outer url and p fields that ValidateEntry set before execute.
			return getDataFromServer(url, p);
		}
		
		@Override
		protected void onPostExecute(String str)
		{
			super.onPostExecute(str);
			
			// A null or empty reply shows the network-delay toast and stops.
			if(str == null || (str != null && str.length() == 0)) 
			{ Toast.makeText(mActivity, NetworkDelayMsg, Toast.LENGTH_LONG).show(); return; }
			
			if(str == NoInternet || str == null || str.length() <= 0) return;
			
			ArrayList<String> lines = Parse.convertStringToLines(str);
			// A first line starting with Parse.NA marks a reply with no matches.
			if(lines.get(0).startsWith(Parse.NA)) 
			{
				Toast.makeText(mActivity, CONSTANTS.NoMatchFound, Toast.LENGTH_LONG).show();
				return;
			}
			
			ArrayList<String> lineArr = Parse.convertLinkLinestoLines(lines);
			// Sends "resultsOf" and "lines", the two extras BrandsResultsActivity reads.
			Intent intent1 = new Intent(BrandsActivity.this, BrandsResultsActivity.class);
			intent1.putExtra("resultsOf", subTitle);
			intent1.putStringArrayListExtra("lines", lineArr);
			startActivity(intent1);
		}
		
	}

	View submitBtn = null;

}
