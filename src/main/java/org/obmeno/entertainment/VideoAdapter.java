/*
 * Draws each VideoEntry as a row of the video list, with its stored thumbnail, a featured marker,
 * title, content, view count and duration. getCount and getItem read the list passed in directly,
 * which is the same list the base ArrayAdapter holds, so clear on the base empties it too.
 */
package org.obmeno.entertainment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.obmeno.core.R;

public class VideoAdapter extends ArrayAdapter<VideoEntry>{
	private Context context;
    List<VideoEntry> rowItems;
    public VideoAdapter(Context context, int textViewResourceId,
            List<VideoEntry> items) {
        super(context, textViewResourceId, items);
        this.context = context;
        this.rowItems = items;
    }
    
    @Override
    public int getCount() {
    	return rowItems.size();
    }
    
    @Override
    public VideoEntry getItem(int position) {
    	return rowItems.get(position);
    }
    
    @Override
    public long getItemId(int position) {
    	// Every row reports id 0, so the id passed to click listeners carries no meaning.
    	return 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null) {
    		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// Always inflates video_list_row, whatever resource was passed to the constructor.
    		convertView = inflater.inflate(R.layout.video_list_row, null);
    	}
    	
    	VideoEntry item = rowItems.get(position);
    	
    	ImageView imgVw = (ImageView) convertView.findViewById(R.id.videoImgId);
    	TextView featuredTv = (TextView) convertView.findViewById(R.id.videoFeaturedId);
    	TextView titleTv = (TextView)convertView.findViewById(R.id.videoTitleId);
    	TextView contentTv = (TextView) convertView.findViewById(R.id.videoContentId);
    	TextView viewsTv = (TextView) convertView.findViewById(R.id.videoViewCountId);
    	TextView duraTv = (TextView) convertView.findViewById(R.id.videoViewTimeId);
    	
    	// The thumbnail is decoded from storage on every bind; decodeFile returns null for a
    	// missing file, which empties the image rather than leaving a recycled row's picture.
    	Bitmap bmp = BitmapFactory.decodeFile(item.getFilePath());
    	
    	imgVw.setImageBitmap(bmp);
    	if(item.isFeatured()) {
    		featuredTv.setVisibility(View.VISIBLE);
    	} else {
    		// INVISIBLE keeps the marker's space in the layout.
    		featuredTv.setVisibility(View.INVISIBLE);
    	}
    	titleTv.setText(item.getTitle());
    	contentTv.setText(item.getContent());
    	viewsTv.setText(item.getViewCounts());
    	duraTv.setText(item.getDuration());
    	
    	return convertView;
    }
}
