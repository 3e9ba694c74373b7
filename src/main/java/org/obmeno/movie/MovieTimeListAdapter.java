/*
 * Binds each MovieTimings to a row of movie_time_item_layout, showing its time, format and
 * language and coloring the format by its first digit. Rows are reused from convertView when the
 * list offers one, so the three texts are set again on each call.
 */
package org.obmeno.movie;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import org.obmeno.core.R;

//----------------------------------------------------------------------------------
public class MovieTimeListAdapter extends ArrayAdapter<MovieTimings>
{
	private Context context;
	private List<MovieTimings> items;
	
	//------------------------------------------------------------------------------------------------
	public MovieTimeListAdapter(Context context, int textViewResourceId,
			List<MovieTimings> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		// Kept alongside the base class's copy so that getView can index it directly.
		items = objects;
	}
	//------------------------------------------------------------------------------------------------
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
        View view = convertView;
        // A row is inflated only when none is offered for reuse; with a null parent, the layout's
        // root params are not applied.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.movie_time_item_layout, null);
        }
        
		MovieTimings item = items.get(position);
        
        TextView mnameTv = (TextView)view.findViewById(R.id.movieNameTV);
        TextView mtypeTv = (TextView)view.findViewById(R.id.movieTypeTV);
        TextView mlangTv = (TextView)view.findViewById(R.id.movieLangTV);
        
        // The movieNameTV view shows the time, not the name.
        mnameTv.setText(item.getMovieTime());
        mtypeTv.setText(item.getMovieType());
        mlangTv.setText(item.getMovieLang());
        
        // An empty format leaves the color as it is; a format starting with 2, such as 2D, is
        // yellow, and one starting with 3, such as 3D, is red.
        if (item.getMovieType().trim().length() > 0) {
        	if (item.getMovieType().startsWith("2")) {
        		mtypeTv.setTextColor(Color.YELLOW);
        	} else if (item.getMovieType().startsWith("3")) {
        		mtypeTv.setTextColor(Color.RED);
        	}
        }
         
        return view;
	}
	//------------------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------
