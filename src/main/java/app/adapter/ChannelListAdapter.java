/*
 * Binds ChannelItem objects to channel rows, reusing views through a ChannelViewHolder kept in
 * each row's tag. For each position it fills name and number, loads the logo with Glide, writes
 * the programme text, sets a progress bar, and shows a favourite mark when the channel's name is
 * in FavoriteLists.channelFavorites. Because rows are recycled, every child view is written on
 * each call so nothing from an earlier channel remains visible.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quanotec.flix.CategoryUi;
import com.toptvflix.a55838eae5e69.R;

import data.FavoriteStore;
import com.bumptech.glide.Glide;
import model.ChannelItem;
import screen.FavoriteLists;

import java.util.Vector;

public class ChannelListAdapter extends ArrayAdapter<ChannelItem> {
    /**
     * Static, so one store is shared by all instances; each constructor replaces it with a new
     * FavoriteStore built from its own context.
     */
    public static FavoriteStore favoriteStore;

    public Context context;
    public int layoutId;
    public Vector<ChannelItem> items = new Vector<ChannelItem>();

    /**
     * The context must be an Activity, since getView casts it to get a layout inflater.
     */
    public ChannelListAdapter(Context context, int layoutId, Vector<ChannelItem> items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
        favoriteStore = new FavoriteStore(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder;
        ChannelItem item;
        // Child views are found once per inflated row and kept in the tag, so recycled rows skip
        // findViewById; layoutId must contain all six ids or the matching holder fields are null.
        if (convertView == null) {

            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutId, parent, false);

            holder = new ChannelViewHolder();
            holder.logoView = convertView.findViewById(R.id.chan_logo);
            holder.nameView = convertView.findViewById(R.id.chan_name);
            holder.numberView = convertView.findViewById(R.id.chan_number);
            holder.favIcon = convertView.findViewById(R.id.fav_icon);
            holder.epgView = convertView.findViewById(R.id.chan_epg);
            holder.progressBar = convertView.findViewById(R.id.ch_progressBar);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        item = items.get(position);
        holder.nameView.setText(item.name);
        CategoryUi.bind(holder.nameView, item.name);
        holder.numberView.setText("" + item.num);
        CategoryUi.bind(holder.numberView, "" + item.num);
        try {
            // An empty icon loads the placeholder drawable directly, while a URL loads with the
            // placeholder shown until the image arrives; a null icon throws here, the exception is
            // printed, and no load is started for this row.
            if (item.icon.isEmpty()) {
                Glide.with(context)
                        .load(R.drawable.placefinal2)
                        .into(holder.logoView);
            } else {
                Glide.with(context)
                        .load(item.icon)
                        .placeholder(R.drawable.placefinal2)
                        .into(holder.logoView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        item.lockFlag.equals("0");
        // A row shows only its own channel's programme: none while epg is null, so a recycled row
        // keeps no other channel's text. An empty string shows "  - No Epg".
        if(item.epg != null){
            if(!item.epg.isEmpty()){
                holder.epgView.setText("  - "+item.epg);
                CategoryUi.bind(holder.epgView, "  - "+item.epg);
            }else {
                holder.epgView.setText("  - No Epg");
                CategoryUi.bind(holder.epgView, "  - No Epg");
            }
        }else {
            holder.epgView.setText("");
            CategoryUi.bind(holder.epgView, "");
        }

        // Negative progress is shown as 0, e.g. -1 becomes 0; other values go straight to the
        // SeekBar, which limits them to its own range.
        int p = item.progress;
        if (p < 0) {
            holder.progressBar.setProgress(0);

        } else {
            holder.progressBar.setProgress(p);
        }
        // The store is only checked for null; the mark itself depends on the name being in
        // channelFavorites, so two channels with the same name share the mark, and a null or empty
        // list hides it without a lookup.
        if(favoriteStore != null){
            if(FavoriteLists.channelFavorites != null && !FavoriteLists.channelFavorites.isEmpty()) {
                if(FavoriteLists.channelFavorites.contains(item.name)) {
                    holder.favIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.favIcon.setVisibility(View.GONE);
                }
            }else{
                holder.favIcon.setVisibility(View.GONE);
            }
        }else{
            holder.favIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches the six child views of one row so getView can rebind a recycled row without looking
     * them up again.
     */
    public static class ChannelViewHolder {
        public ImageView logoView;
        public TextView nameView;
        public TextView numberView;
        public ImageView favIcon;
        public TextView epgView;
        public SeekBar progressBar;
    }
}
