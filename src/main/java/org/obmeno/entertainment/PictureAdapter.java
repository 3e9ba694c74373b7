/*
 * Binds a list of picture entries to rows showing a thumbnail, title, description and view count.
 * Rows are inflated from picture_list_row only when no recycled view is offered, then every field
 * is set from the entry at that position so no old values remain. The thumbnail is read from the
 * entry's saved file path.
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

public class PictureAdapter extends ArrayAdapter<PictureEntry> {

    private Context context;
    /**
     * The list handed to the superclass; count and items are read from it directly.
     */
    private List<PictureEntry> rowItems;

    public PictureAdapter(Context context, int resourceId,
            List<PictureEntry> items) {
        super(context, resourceId, items);
        this.context = context;
        this.rowItems = items;
    }

    @Override
    public int getCount() {
        return rowItems.size();
    }

    @Override
    public PictureEntry getItem(int position) {
        return rowItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the list attaches it.
            convertView = mInflater.inflate(R.layout.picture_list_row, null);
        }
        
        PictureEntry item = rowItems.get(position);
        ImageView imgVw = (ImageView) convertView.findViewById(R.id.pictImgId);
        TextView titleTv = (TextView) convertView.findViewById(R.id.pictTitleId);
        TextView descTv = (TextView) convertView.findViewById(R.id.pictDescId);
        TextView viewsTxt = (TextView) convertView.findViewById(R.id.pictViewsTxt);
        
        // The thumbnail is decoded from disk only when a file path is set; otherwise the image a
        // recycled row still shows is cleared.
        if( item.getFilePath() != null ) {
        	Bitmap bmp = BitmapFactory.decodeFile( item.getFilePath() );
        	imgVw.setImageBitmap(bmp);
        } else {
        	imgVw.setImageBitmap(null);
        }
        titleTv.setText( item.getTitle() );
        descTv.setText( item.getDescription() );
        viewsTxt.setText( item.getViews() );
        
        return convertView;
    }
}
