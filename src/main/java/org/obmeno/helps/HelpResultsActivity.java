/*
 * Shows the helpline list built by ExpandListActivity and turns a tapped child entry into a dialer
 * request for the number held in that entry's name.
 */
package org.obmeno.helps;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import org.obmeno.components.ExpandListActivity;
import org.obmeno.components.ExpandListChild;

public class HelpResultsActivity extends ExpandListActivity implements ExpandableListView.OnChildClickListener {

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    ExpandList.setOnChildClickListener(this);
	}
	/* (non-Javadoc)
	 * @see android.widget.ExpandableListView.OnChildClickListener#onChildClick(android.widget.ExpandableListView, android.view.View, int, int, long)
	 */
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
		
		// The child's name is used as the phone number and is trimmed before it goes into the tel:
		// URI, so " 100 " dials "100". ACTION_DIAL opens the dialer with the number filled in but
		// does not place the call.
		ExpandListChild ch = (ExpandListChild)ExpAdapter.getChild(groupPosition,childPosition);
		
		String callTo = ch.getName().trim() ;
		Intent callIntent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+callTo));
		startActivity(callIntent);
		// Returning false reports the click as not consumed.
		return false;
	}
	
	

}
