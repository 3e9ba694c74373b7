/*
 * Lets the user open city guide entries either by category or by searching titles. A CityGuide
 * arrives as a serialized intent extra; radio buttons choose the mode and enable only the matching
 * input. Picking a spinner category or tapping an autocomplete suggestion calls onSubmitClicked,
 * which opens a results screen with the category's anchor lines or sends the chosen title's URL to
 * a viewer. Both inputs start disabled, so a mode must be chosen first.
 */
package org.obmeno.entertainment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.RadioButton;
import android.widget.Spinner;

import java.util.ArrayList;

import org.obmeno.brandsBranches.BrandsResultsActivity;
import org.obmeno.components.MyActivity;
import org.obmeno.core.R;

public class CityGuideActivity extends MyActivity implements View.OnClickListener{
	private RadioButton byCatRb;
	private RadioButton bySearchRb;
	private Spinner catSpin;
	private AutoCompleteTextView searchTxt;
	/**
	 * Must be present in the intent, since onCreate reads categories and titles from it straight
	 * away.
	 */
	private CityGuide cg = null;
	private ArrayList<String> titlesLst = null;
	/**
	 * Stays -1 until a suggestion is tapped; Search submits only after that.
	 */
	private int listIndexSelected = -1;
	
	/**
	 * Null until a radio button is clicked; submitting while null shows a toast instead.
	 */
	SelectedRb selectedRb ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
    	ViewGroup.inflate(this, R.layout.city_guide_layout, vg);
    	
    	cg = (CityGuide) getIntent().getSerializableExtra("cgObj");
    	
    	byCatRb = (RadioButton)findViewById(R.id.byCityCatRadio);
    	bySearchRb = (RadioButton)findViewById(R.id.byCitySearchRadio);
    	catSpin = (Spinner)findViewById(R.id.cityCatSpin);
    	ArrayAdapter<String> stnAdap =
    			new ArrayAdapter<String>( this,
    					android.R.layout.simple_spinner_item, cg.getCategoryKeys() );
    	catSpin.setAdapter(stnAdap);
    	catSpin.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				// Picking a category submits at once; the chosen radio mode decides what opens. The
				// spinner's own first selection, before any mode is chosen, submits nothing.
				if( position > -1 && selectedRb != null ) {
					onSubmitClicked();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
    	
    	searchTxt = (AutoCompleteTextView) findViewById(R.id.cityAutoSearchId);
        // Suggestions are the derived titles, so a chosen suggestion's text matches a titlesMap
        // key exactly.
        titlesLst = cg.getTitlesKeys();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.autolist_item, 
        		R.id.autoItemTv, titlesLst);
        searchTxt.setAdapter(adapter);
        searchTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Tapping a suggestion records it, hides the keyboard and submits at once.
				listIndexSelected = position;
				InputMethodManager imm = ( InputMethodManager )
	        			getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
			    onSubmitClicked();
				return;
			}
		});
    	findViewById(R.id.exitCityBtn).setOnClickListener(this);
    	// Disabled until onRadioButtonClicked picks a mode and enables one of them.
    	catSpin.setEnabled(false);
    	searchTxt.setEnabled(false);
    	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
	}
	
	@Override
	public void onDestroy() {
		byCatRb = null;
		bySearchRb = null;
		catSpin = null;
		cg = null;
		searchTxt = null;
		titlesLst = null;
		selectedRb = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId() ) {
			case R.id.exitCityBtn:
				finish();
				break;
		}
		
	}
	/**
	 * Each button unchecks the other, enables only its own input and records the mode that
	 * onSubmitClicked acts on.
	 */
	public void onRadioButtonClicked(View v) {
		if( v == byCatRb ) {
			if( bySearchRb.isChecked() )
				bySearchRb.setChecked(false);
			catSpin.setEnabled(true);
			searchTxt.setEnabled(false);
			selectedRb = SelectedRb.Category;
			InputMethodManager imm = ( InputMethodManager )
        			getSystemService(Context.INPUT_METHOD_SERVICE);
		    // The keyboard is hidden because the text box is now disabled.
		    imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
		}
		else if( v == bySearchRb) {
			if( byCatRb.isChecked() )
				byCatRb.setChecked(false);
			catSpin.setEnabled(false);
			searchTxt.setEnabled(true);
			selectedRb = SelectedRb.Search;
		}
	}
	
	private void onSubmitClicked() {
		if( selectedRb == null ) {
			showShortToast("Select Category/Keyword to Search");
			return;
		} else {
			switch(selectedRb) {
				case Category:
					// The spinner item text is the category key itself.
					String str = catSpin.getSelectedItem().toString();
					ArrayList<String> tList = cg.getTitlesUrlLinks(str);
					Intent intent = new Intent(this, BrandsResultsActivity.class);
	    			intent.putExtra("resultsOf", "Results of "+ str);
	    			intent.putExtra("title", "City Guide");
	    			// The anchor lines from getTitlesUrlLinks are passed on for display.
	    			intent.putStringArrayListExtra("lines", tList);
	    			startActivity(intent);
					break;
				case Search:
					if( listIndexSelected != -1 ) {
						 // The text in the box, not the recorded index, is the lookup key; the box
						 // is cleared after.
						 str = searchTxt.getText().toString();
						 String url = cg.getTitlesUrl(str);
						 searchTxt.setText("");
						 Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url) );
					     startActivity(intent1);
					} else return;
			}
			// Both radios are unchecked after a submit, but selectedRb keeps the last mode; a
			// Search without a tapped suggestion returns before reaching here.
			bySearchRb.setChecked(false);
			byCatRb.setChecked(false);
		}
	}
	
	private enum SelectedRb {
		Category, Search
	}
}
