package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import model.AudioTrack;

import java.util.Vector;

/**
 * Rows for the audio-track list, showing each track's id and name.
 */
public class AudioTrackAdapter extends ArrayAdapter<AudioTrack> {

    public AudioTrackAdapter(Vector<AudioTrack> data, Context context) {
        super(context, R.layout.vlc_audio_track_tv_layout, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

// Get the data item for this position
        AudioTrack item = getItem(position);
// Check if an existing view is being reused, otherwise inflate the view
        AudioTrackHolder viewHolder; // view lookup cache stored in tag

        final View result;

        // Inflation and lookups happen only for fresh rows. Recycled rows reuse the holder stored
        // in their tag.
        if (convertView == null) {

            viewHolder = new AudioTrackHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.vlc_audio_track_tv_layout, parent, false);
            viewHolder.idView = convertView.findViewById(R.id.audio_id);
            viewHolder.nameView = convertView.findViewById(R.id.audio_name);
            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AudioTrackHolder) convertView.getTag();
            result = convertView;
        }

        // Concatenating with "" hands setText a string, so a numeric id is shown as text instead
        // of being looked up as a string resource.
        viewHolder.idView.setText(""+item.id);
        viewHolder.nameView.setText(item.name);

// Return the completed view to render on screen
        return result;
    }

    public static class AudioTrackHolder {
        public TextView idView;
        public TextView nameView;

    }


}
