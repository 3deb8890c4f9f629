package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import model.SubtitleTrack;

import java.util.Vector;

/**
 * Rows for the subtitle-track list, showing each track's id and name.
 */
public class SubtitleTrackAdapter extends ArrayAdapter<SubtitleTrack> {

    public SubtitleTrackAdapter(Vector<SubtitleTrack> data, Context context) {
        super(context, R.layout.vlc_subtitle_tv_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

// Get the data item for this position
        SubtitleTrack item = getItem(position);
// Check if an existing view is being reused, otherwise inflate the view
        SubtitleTrackHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflation and lookups happen only for fresh rows. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {

            viewHolder = new SubtitleTrackHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.vlc_subtitle_tv_layout, parent, false);
            viewHolder.idView = convertView.findViewById(R.id.sub_id);
            viewHolder.nameView = convertView.findViewById(R.id.sub_name);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SubtitleTrackHolder) convertView.getTag();
            result = convertView;
        }

        // Concatenating with "" hands setText a string, so a numeric id is shown as text instead
        // of being looked up as a string resource.
        viewHolder.idView.setText(""+item.id);
        viewHolder.nameView.setText(item.name);

// Return the completed view to render on screen
        return result;
    }

    public static class SubtitleTrackHolder {
        public TextView idView;
        public TextView nameView;

    }


}
