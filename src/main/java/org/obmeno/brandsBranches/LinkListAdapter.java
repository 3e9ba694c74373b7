/*
 * Adapts a list of HTML strings for a ListView: each row comes from list_item through
 * ArrayAdapter, then its listRowView text is replaced by the parsed HTML, so anchors become links
 * a tap can follow.
 */
package org.obmeno.brandsBranches;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.obmeno.core.R;

/**
 * Lists lines in list_item rows, each shown as HTML so that its link can be followed.
 */
public class LinkListAdapter extends ArrayAdapter<String> {

	public LinkListAdapter(Context context, int textViewResourceId, ArrayList<String> lines) {
		super(context, R.layout.list_item, textViewResourceId, lines);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class inflates or reuses the row and fills it with the raw string. The lines
		// below overwrite that text with spans and attach LinkMovementMethod, without which the
		// links would not respond to taps.
		View row = super.getView(position, convertView, parent);
		TextView tv = (TextView) row.findViewById(R.id.listRowView);
		tv.setText(Html.fromHtml(getItem(position)));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		return row;
	}
}
