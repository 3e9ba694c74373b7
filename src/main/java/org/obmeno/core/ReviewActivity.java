/*
 * Shows a title-less dialog over the owning activity with social, consultation, rating and close
 * buttons. onCreate inflates the layout, sends the clicks of each listed button to this dialog's
 * onClick, and then installs the view. onClick switches on the clicked view id to open a page
 * through the parent, hand an address to an outside viewer, open a market listing, or dismiss the
 * dialog.
 */
package org.obmeno.core;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import org.obmeno.components.MyActivity;

public class ReviewActivity extends Dialog implements android.view.View.OnClickListener
{
	/**
	 * The parent is the dialog's context and supplies the page opener, the toast helper and
	 * startActivity used by the click handlers.
	 */
	private MyActivity  myParent;
	public ReviewActivity(MyActivity parent)
	{
		super(parent);
		myParent = parent;
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
            // Window features must be requested before setContentView, which runs at the end of
            // this method; the platform throws if the order is reversed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater layoutInflater = (LayoutInflater) myParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup vg = (ViewGroup) findViewById(R.id.reviewLayID);
            // With attachToRoot false, the inflated view is attached only by the setContentView
            // call below; vg serves only for layout parameters.
            View vi = layoutInflater.inflate(R.layout.review_layout,vg,false);

    		// Only views wired here send clicks to onClick, so a new button needs both a line here
    		// and a case there.
    		vi.findViewById(R.id.fbBtn).setOnClickListener(this);
    		vi.findViewById(R.id.tweetBtn).setOnClickListener(this);
    		vi.findViewById(R.id.googPlusBtn).setOnClickListener(this);
    		vi.findViewById(R.id.likeBtn).setOnClickListener(this);
    		vi.findViewById(R.id.terryConsultBtn).setOnClickListener(this);
    		vi.findViewById(R.id.reviewOkBtn).setOnClickListener(this);
    		vi.findViewById(R.id.lblRateMe).setOnClickListener(this);
    		vi.findViewById(R.id.rateStarBtn).setOnClickListener(this);
    		vi.findViewById(R.id.pointBtn).setOnClickListener(this);
    		vi.findViewById(R.id.fbShareBtn2).setOnClickListener(this);
    		
    		setContentView(vi);
    }
    
    /**
     * Page opening is left to the parent activity; the dialog stays open while the page loads.
     */
    private void startSocial( String url )
    {
    	myParent.openWebPage(url);
    }
	@Override
	public void onClick(View v) 
	{
		
		
    	switch (v.getId() ) 
    	{
		case R.id.fbBtn:
			startSocial("http://www.city-portal.example/android/fb-page.php");
			break;
			
		case R.id.tweetBtn:
			startSocial("http://www.city-portal.example/android/twitter.php");
			break;
			
		case R.id.googPlusBtn:
			startSocial("http://www.city-portal.example/android/googleplus.php");
			break;
			
		case R.id.likeBtn:
			startSocial("http://www.city-portal.example/android/fb-like.php");
			break;

		case R.id.terryConsultBtn:
			// Unlike the social buttons, this one sends the address to whatever app answers
			// ACTION_VIEW instead of the parent's page opener.
			myParent.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.city-portal.example/android/consult.php")));
			break;
			
		case R.id.reviewOkBtn:
			// This is the only case that dismisses the dialog; every other case leaves it showing.
			this.dismiss();
			break;
			
		// All three views open this package's Play Store listing through the market: scheme, where
		// an app handles it.
		case R.id.lblRateMe:
		case R.id.rateStarBtn:
		case R.id.pointBtn:
			myParent.showShortToast("Redirecting to Play Store.....");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=org.obmeno.core"));
			// If no app handles the market scheme, the exception is caught and a second toast
			// follows the redirect notice.
			try {
				myParent.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				myParent.showShortToast("Play Store is not available");
			}

			break;
		case R.id.fbShareBtn2:
			startSocial("http://www.city-portal.example/android/fb-share.php");
			break;

		}
	}    
}
