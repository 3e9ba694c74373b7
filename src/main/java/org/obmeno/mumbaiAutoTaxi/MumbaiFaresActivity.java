/*
 * Lets the user set a meter reading as a whole part from 1 to 27 and a two-digit fraction in steps
 * of ten, through two text fields and their plus and minus buttons, and shows the auto, taxi and
 * cool cab fares for it. A button click writes the new value into its field, so clicks and typed
 * edits both reach afterTextChanged. That method clamps the values held in mt and st and calls
 * calcUnitsToFare, which joins them into one digit string and shows the Fare that
 * FaresUtility.getAutoFares returns.
 */
package org.obmeno.mumbaiAutoTaxi;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.obmeno.components.MyActivity;
import org.obmeno.core.R;

public class MumbaiFaresActivity extends MyActivity implements View.OnClickListener, TextWatcher{

	private EditText mainTxt;
	private EditText subTxt;
	private TextView autoDayTv;
	private TextView autoNightTv;
	private TextView taxiDayTv;
	private TextView taxiNightTv;

	private TextView ccDayTv;		//Cool Cab
	private TextView ccNightTv;
	private TextView autoKmTv;
	private TextView taxiKmTv;
	private TextView ccKmTv;
	private TextView tcomp;
	private Button mainAddBtn;
	private Button mainSubBtn;
	private Button subAddBtn;
	private Button subSubBtn;
	private Button exitBtn;
	
	/**
	 * Highest whole reading accepted; at this value the fraction is forced to 0, so 27.00 is the
	 * top reading.
	 */
	private int LAST_METER = 27;
	private int dayColor;
	private int nightColor;
	/**
	 * mt holds the whole part and st the fraction from the text fields; both become -1 when either
	 * field fails to parse.
	 */
	private int mt, st;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		 // Include the layout
     	ViewGroup vg = (ViewGroup)findViewById(R.id.lldata);
     	ViewGroup.inflate(this, R.layout.fares_layout, vg);
     	
     	initComponents();
     	mainTxt.setText("1");			//sets it here so that afterTextChanged computes the initial fares
     	mainAddBtn.requestFocus();
     	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
   	}
	
	private void initComponents()
	{
		dayColor = Color.parseColor("#8B814C"); 
		nightColor = Color.parseColor("#FF0000"); 
		
		mainTxt = (EditText)findViewById(R.id.mainTxt);
		subTxt = (EditText)findViewById(R.id.subTxt);
		mainAddBtn = (Button)findViewById(R.id.mainAddBtn);
		mainSubBtn= (Button)findViewById(R.id.mainSubBtn);
		subAddBtn = (Button)findViewById(R.id.subAddBtn);
		subSubBtn = (Button)findViewById(R.id.subSubBtn);
		exitBtn = (Button)findViewById(R.id.mainExitBtn);
		
		autoDayTv = (TextView)findViewById(R.id.autoDayFareTv);
		autoNightTv= (TextView)findViewById(R.id.autoNightFareTv);
		taxiDayTv = (TextView)findViewById(R.id.taxiDayFareTv);
		taxiNightTv = (TextView)findViewById(R.id.taxiNightFareTv);
		autoKmTv = (TextView)findViewById(R.id.autoKmTv);
		taxiKmTv = (TextView)findViewById(R.id.taxiKmTv);
		
		ccKmTv = (TextView)findViewById(R.id.cctaxiKmTv);
		ccDayTv = (TextView)findViewById(R.id.cctaxiDayFareTv);
		ccNightTv = (TextView)findViewById(R.id.cctaxiNightFareTv);
		
		tcomp = (TextView)findViewById(R.id.fares_complainUrlTv);
		// LinkMovementMethod lets the anchor built from HTML below respond to taps instead of only
		// being displayed.
		tcomp.setMovementMethod(LinkMovementMethod.getInstance());
		String complaintsUrl = "http://www.cityguide.example/city/2415/travel/complaints-for-traffic-grievance-refusal/";
		String complaintsLink = "<a href=\""+complaintsUrl+"\">For More Complaints, Refussals</a>";
		tcomp.setText(Html.fromHtml(complaintsLink));

		TextView updateTv = (TextView)findViewById(R.id.lastUpdateTv);
		updateTv.setText("Last Upadated : Oct 2012");
		
		// Set before the watchers are attached below, so it fires no afterTextChanged; the first
		// fares come from mainTxt in onCreate.
		subTxt.setText("00");
		
		autoDayTv.setTextColor(dayColor);
		taxiDayTv.setTextColor(dayColor);
		ccDayTv.setTextColor(dayColor);
		autoNightTv.setTextColor(nightColor); 
		taxiNightTv.setTextColor(nightColor);
		ccNightTv.setTextColor(nightColor);
		
		mainAddBtn.setOnClickListener(this);		
		mainSubBtn.setOnClickListener(this);
		subAddBtn.setOnClickListener(this);
		subSubBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
		
		mainTxt.addTextChangedListener(this);
		subTxt.addTextChangedListener(this);
		
		// Called here, before onCreate sets mainTxt and so before the first getAutoFares lookup.
		FaresUtility.populateAutoFares();
	}
	
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
    @Override
    public void onBackPressed()
    {
    	finish();
    }
	
    /** Retrieve the new units set by user */
    private boolean getReadings()
    {
    	// Any text Integer.parseInt rejects, such as an empty field mid-edit, gives false, and
    	// afterTextChanged then leaves the shown fares as they were.
    	boolean success = true;
    	try
    	{
	    	mt = Integer.parseInt(mainTxt.getText().toString());
	    	st = Integer.parseInt(subTxt.getText().toString());
    	}
    	catch(Exception e)
    	{
    		mt = -1;
    		st = -1;
    		success = false;
    	}
    	
    	return success;
    	
    }
    
    private void calcUnitsToFare()
    {
    	// After afterTextChanged, st is a multiple of ten, so only 0 is one digit and gets padded:
    	// mt 3 with st 50 gives "350", mt 1 with st 0 gives "100".
    	String st_ = String.valueOf(st);
    	if(st_.length() == 0)
    		st_ = "00";
    	else if(st_.length() == 1)
    		st_ += "0";
    	
    	String uts = mt + st_;
    	Fare fare = FaresUtility.getAutoFares(uts);
    	
    	// A null Fare leaves the previous fares on screen.
    	if(fare != null)
    	{
    		autoKmTv.setText(fare.getAutoKms());
    		autoDayTv.setText(fare.getAutoDayFare());
    		autoNightTv.setText(fare.getAutoNightFare());
    		taxiKmTv.setText(fare.getTaxiKms());
    		taxiDayTv.setText(fare.getTaxiDayFare());
    		taxiNightTv.setText(fare.getTaxiNightFare());
    		
    		// The cool cab row shows the taxi distance.
    		ccKmTv.setText(fare.getTaxiKms());
    		ccDayTv.setText(fare.getCoolCabDayFare());
    		ccNightTv.setText(fare.getCoolCabNightFare());
    	}
    
    }
    
	@Override
	public void onClick(View v)
	{
		// The result is not checked; after a failed parse mt is -1, so the main plus button writes
		// "0", which afterTextChanged raises to 1.
		getReadings();
		
		if(v == mainAddBtn)
		{
			// Returning at a bound skips the recompute at the end; a value already past 27 is
			// pulled back to 27.
			if(mt == LAST_METER)
				return;
			else if(mt > LAST_METER)
				mt = LAST_METER;
			else
				mt++;
			// setText fires afterTextChanged, which clamps and recomputes before this method goes
			// on.
			mainTxt.setText(String.valueOf(mt));
			mainTxt.invalidate();
		}
		else if(v == mainSubBtn)
		{
			if(mt == 1)
				return;
			else
				mt--;
			
			mainTxt.setText(String.valueOf(mt));
			mainTxt.invalidate();
		}
		else if(v == subAddBtn)
		{
			// At mt 27 a step from 0 to 10 is undone by afterTextChanged, which sets st back to 0
			// and shows a toast.
			if(st == 90)
				return;
			else
				st += 10;
			
			subTxt.setText(String.valueOf(st));
			subTxt.invalidate();
		}
		
		else if(v == subSubBtn)
		{
			if(st == 0)
				return;
			else
				st -= 10;
			
			subTxt.setText(String.valueOf(st));
			subTxt.invalidate();
		}
		else if(v == tcomp)
		{
			openWebPage("http://www.cityguide.example/city/2415/travel/complaints-for-traffic-grievance-refusal/");
		}
		else if(v == exitBtn)
		{
			finish();
		}

		calcUnitsToFare();
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		if(getReadings())				//gets the values in the text fields, sets mt & st
		{
			//main review
			if(mt > LAST_METER)
			{
				// Each setText here calls this watcher again; the nested calls stop once the
				// written values pass every check.
				mt = LAST_METER;
				mainTxt.setText(String.valueOf(mt));
				st = 0;		//becos 27
				subTxt.setText(String.valueOf(st));
				subTxt.invalidate();
				mainTxt.invalidate();
				Toast.makeText(this, "Meter readings greater than 27.00 is not registered by Mumbai RTO...", Toast.LENGTH_SHORT).show();
			}
			else if(mt < 1)
			{
				// Values below 1, such as a typed 0, are raised to 1 without a message.
				mt = 1;
				mainTxt.setText(String.valueOf(mt));
				mainTxt.invalidate();
			}
			else if(mt == LAST_METER)
			{
				if(st > 0)
				{
					st = 0;
					subTxt.setText(String.valueOf(st));
					subTxt.invalidate();
					mainTxt.invalidate();
					Toast.makeText(this, "Meter readings greater than 27.00 is not registered by Mumbai RTO...", Toast.LENGTH_SHORT).show();
		
				}
			}

			//sub review: tens from 0 to 90
			int quo = st / 10;
			// Rounds the fraction down to a multiple of ten and caps it at 90: 45 becomes 40 and
			// 150 becomes 90.
			int rem = st % 10;
			if(rem != 0 || st > 90)
			{
				st = Math.min(quo * 10, 90);
				subTxt.setText(String.valueOf(st));
				subTxt.invalidate();
			}
			
			calcUnitsToFare();		//does the necessary updates of fares
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}
	
}
