package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import model.AspectRatioItem;

import java.util.Vector;

/**
 * Rows listing aspect-ratio choices. Only each item's title is bound.
 */
public class AspectRatioAdapter extends ArrayAdapter<AspectRatioItem> {

    public AspectRatioAdapter(Vector<AspectRatioItem> data, Context context) {
        super(context, R.layout.aspect_ratio_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

// Get the data item for this position
        AspectRatioItem item = getItem(position);
// Check if an existing view is being reused, otherwise inflate the view
        AspectRatioHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflation and lookups happen only for fresh rows. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {

            viewHolder = new AspectRatioHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.aspect_ratio_layout, parent, false);
            viewHolder.titleView = convertView.findViewById(R.id.txtTitle);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AspectRatioHolder) convertView.getTag();
            result = convertView;
        }

        // getItem reads from the Vector given to the constructor, so position must be below its
        // current size.
        viewHolder.titleView.setText(item.title);

// Return the completed view to render on screen
        return result;
    }

    public static class AspectRatioHolder {
        public TextView titleView;

    }


}
