/*
 * Binds DateRowItem objects to list rows that show a photo, a user name and a tappable See More
 * link. The list passed to the constructor is read directly by getCount, getItem and getView, so
 * it is the data source; DatingActivity builds a new adapter for each result instead of changing
 * this one.
 */
package org.obmeno.dating;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.obmeno.core.R;

/*
 * An array adapter that knows how to render views when given DateRowItem objects
 */
public class ImageAdapter extends ArrayAdapter<DateRowItem> {

	private Context context;
	List<DateRowItem> rowItems;

	public ImageAdapter(Context context, int resourceId,
			List<DateRowItem> items) {
		super(context, resourceId, items);
		this.context = context;
		this.rowItems = items;
	}
	
	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public DateRowItem getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A recycled row is reused as it is; only a missing one is inflated.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) 
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.dating_list_row, null);
		}

		DateRowItem item = rowItems.get(position);

		ImageView imgVw = (ImageView) convertView.findViewById(R.id.dateImgId);
		TextView nameTv = (TextView) convertView.findViewById(R.id.dateUserNameId);
		TextView linkTv =  (TextView) convertView.findViewById(R.id.dateSeeMoreId);

		imgVw.setImageBitmap(item.getImage());
		
		nameTv.setText(item.getUserName());
		
		// The link is HTML-escaped before it goes into the href, so quotes or angle brackets in it
		// cannot break the markup; LinkMovementMethod makes the anchor respond to taps.
		linkTv.setText(Html.fromHtml(
				"<a href=\"" + TextUtils.htmlEncode(item.getUserLink()) + "\">See More</a>"));
		linkTv.setMovementMethod(LinkMovementMethod.getInstance());
		linkTv.setClickable(true);

		return convertView;
	}
}
