package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import model.EpgEntry;

import java.util.Vector;

/**
 * Rows of short programme-guide entries, showing each entry's time and name.
 */
public class ShortEpgAdapter extends ArrayAdapter<EpgEntry> {

    public ShortEpgAdapter(Vector<EpgEntry> data, Context context) {
        super(context, R.layout.short_epg_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

// Get the data item for this position
        EpgEntry item = getItem(position);
// Check if an existing view is being reused, otherwise inflate the view
        ShortEpgHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflation and lookups happen only for fresh rows. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {

            viewHolder = new ShortEpgHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.short_epg_layout, parent, false);
            viewHolder.timeView = convertView.findViewById(R.id.prog_time);
            viewHolder.nameView = convertView.findViewById(R.id.prog_name);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ShortEpgHolder) convertView.getTag();
            result = convertView;
        }

        // Concatenating with "" hands setText a string, so a numeric time is shown as text instead
        // of being looked up as a string resource.
        viewHolder.timeView.setText(""+item.time);
        viewHolder.nameView.setText(item.name);

// Return the completed view to render on screen
        return result;
    }

    public static class ShortEpgHolder {
        public TextView timeView;
        public TextView nameView;

    }


}
