/*
 * Lists one live category's channels in the same rearrange_row layout, reusing CategoryAdapter.Row
 * as its holder. Each row shows the channel number and name. A click on any row makes the same
 * toggleRearrange call on the activity's channelList.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.calretec.plume4k.HideCatActivity;
import com.toptvflix.a55838eae5e69.R;

import java.util.Vector;

import model.ChannelItem;

/** The channels of one live category in RearrangeLiveTvChannels; a click picks a channel up or puts it down. */
public class ChannelAdapter extends RecyclerView.Adapter<CategoryAdapter.Row> {
    public final Vector<ChannelItem> items;
    public final HideCatActivity activity;

    public ChannelAdapter(HideCatActivity activity, Vector<ChannelItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public CategoryAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryAdapter.Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.rearrange_row, parent, false));
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.Row row, int position) {
        ChannelItem item = items.get(position);
        // Two spaces separate number and name, so channel 7 named News reads "7  News".
        row.name.setText(item.num + "  " + item.name);
        // The row's own item is not passed, and toggleRearrange's return value is dropped because
        // OnClickListener returns nothing.
        row.itemView.setOnClickListener(v -> activity.toggleRearrange(activity.channelList));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
