/*
 * Base screen for distance lookups. It takes station names from the launching intent's stations
 * extra and supplies a progress spinner and a results dialog. Subclasses fill spinners from
 * stations, fetch a reply, and pass its lines to createAlertBuilder, which lays out the main
 * route, an optional alternate route, a link and a viewed line.
 */
package org.obmeno.distance;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.obmeno.components.MyActivity;
import org.obmeno.core.R;
import org.obmeno.core.web.Line;
import org.obmeno.core.web.Parse;

public class DistanceActivity extends MyActivity
{
	protected final String tag = "M77-DistLocal";
	protected Spinner startStnSpin, destStnSpin;
	protected ProgressDialog prgDlg;
	/**
	 * Null if the launching intent has no stations extra; subclasses hand it straight to spinner
	 * adapters.
	 */
	protected ArrayList<String> stations = null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        Intent in = getIntent();
        stations = in.getStringArrayListExtra("stations");
    }
	
	@Override
    public void onDestroy() 
    {
		startStnSpin = null;
		destStnSpin = null;
		stations = null;
		// Dismissing before destruction keeps the dialog window from leaking.
		if (prgDlg != null && prgDlg.isShowing())
			prgDlg.dismiss();
		prgDlg = null;
		super.onDestroy();
	}
	
	public void showProgressDialog()
	 {
		 if(prgDlg == null)
		 {
			 prgDlg = new ProgressDialog(this);
			 prgDlg.setMessage("Retrieving data, Please wait...");
			 prgDlg.setCancelable(true);
			 prgDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 }
		 
		 try
		 {
			 if (prgDlg != null && !prgDlg.isShowing())
			 {
			 	prgDlg.show();
			 }
		 }
		catch(Exception e)
		{
			Log.e(TAG, "Ignore this LEAKED Error : " + e.getMessage());
		}
	 }
	
	/**
	 * Relies on fixed line positions in the reply: 2 route, 3 distance, 4 travel time, 6 to 8 the
	 * alternate route, 10 the viewed text and 12 the link. A reply shorter than 13 lines, or any
	 * other failure, throws into the catch, which returns a plain error dialog instead.
	 */
	protected AlertDialog createAlertBuilder(ArrayList<String> response, String rTitle)
	{
		try {
			ArrayList<Line> lines = Parse.convertLinesToLines(response);
	
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			android.widget.ScrollView view = (ScrollView) layoutInflater.inflate(
					R.layout.distance_results_layout, null);
			
			TextView titleTv = (TextView)view.findViewById(R.id.distResTitTv);
			titleTv.setText(rTitle);
			
			Line str = lines.get(2);
			TextView tv = (TextView) view.findViewById(R.id.route1ValTv);
			tv.setText(str.getRightString());
	
			tv = (TextView) view.findViewById(R.id.km1ValTv);
			tv.setText(lines.get(3).getRightString());
	
			tv = (TextView) view.findViewById(R.id.tt1ValTv);
			tv.setText(lines.get(4).getRightString());
			
			str = lines.get(6);
			// Compared case-insensitively, so nil or Nil also hide the nine alternate-route views.
			if (str.getRightString().equalsIgnoreCase("NIL")) { // Nil => No Alternate Route
				view.findViewById(R.id.route2Tv).setVisibility(View.GONE);
				view.findViewById(R.id.route2ValTv).setVisibility(View.GONE);
				view.findViewById(R.id.km2Tv).setVisibility(View.GONE);
				view.findViewById(R.id.km2ValTv).setVisibility(View.GONE);
				view.findViewById(R.id.tt2Tv).setVisibility(View.GONE);
				view.findViewById(R.id.tt2ValTv).setVisibility(View.GONE);
				view.findViewById(R.id.rcol4Tv).setVisibility(View.GONE);
				view.findViewById(R.id.rcol5Tv).setVisibility(View.GONE);
				view.findViewById(R.id.rcol6Tv).setVisibility(View.GONE);
			} else {
				tv = (TextView) view.findViewById(R.id.route2ValTv);
				tv.setText(lines.get(6).getRightString());
	
				tv = (TextView) view.findViewById(R.id.km2ValTv);
				tv.setText(lines.get(7).getRightString());
	
				tv = (TextView) view.findViewById(R.id.tt2ValTv);
				tv.setText(lines.get(8).getRightString());
			}
	
			// M&D
			tv = (TextView) view.findViewById(R.id.mdTv);
			Line l = lines.get(12);
			tv.setMovementMethod(LinkMovementMethod.getInstance());
			tv.setClickable(true);
			
			// Spaces in the link's target become hyphens before it is HTML-escaped into the href,
			// so "a b c" becomes "a-b-c"; the left string is the visible text.
			l.setRightString(l.getRightString().replaceAll(" ", "-"));
			
			String s = "<a href=\"" + TextUtils.htmlEncode(l.getRightString()) + "\">"
					+ TextUtils.htmlEncode(l.getLeftString()) + "</a>";
			tv.setText(Html.fromHtml(s));
	
			// Viewed
			tv = (TextView) view.findViewById(R.id.viewedTv);
			tv.setText(lines.get(10).getLeftString());
			
			Button okBtn = (Button)view.findViewById(R.id.distResOkBtn);
			
			AlertDialog.Builder scrnDlg = new AlertDialog.Builder(this);
			scrnDlg.setView(view);
			
			// The layout carries its own OK button, so the dialog has no builder buttons; the
			// listener captures this final dialog in order to dismiss it.
			final AlertDialog dialog = scrnDlg.create();
			okBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			
			return dialog;
		}
		catch(Exception ex)
		{
			AlertDialog.Builder scrnDlg = new AlertDialog.Builder(this);
			scrnDlg.setTitle("Failed to create Results");
			scrnDlg.setMessage("Their seems to be some problem occured with the response received from the server.");
			scrnDlg.setNeutralButton("OK", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			
			return scrnDlg.create();
		}
	}
}
