/*
 * Binds each live category to a rearrange_row view and marks it by the hidden state that
 * LiveArrangement reports at bind time. All user actions are handed back to HideCatActivity: a
 * click toggles that category's hidden state, a long click toggles rearranging of the category
 * list, and gaining focus shows the category's channels. The adapter keeps the caller's Vector by
 * reference and reads it for every count and bind.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calretec.plume4k.HideCatActivity;
import com.toptvflix.a55838eae5e69.R;

import java.util.Vector;

import data.LiveArrangement;
import model.CategoryItem;

/** The live categories in RearrangeLiveTvCat: a hidden one is marked; clicks and long clicks go to the hide screen. */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Row> {
    public final Vector<CategoryItem> items;
    public final HideCatActivity activity;

    public CategoryAdapter(HideCatActivity activity, Vector<CategoryItem> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.rearrange_row, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        CategoryItem item = items.get(position);
        // Hidden state is looked up on every bind and is not stored in the item, so a row shows a
        // change only after it is rebound.
        boolean hidden = LiveArrangement.isHidden(activity, item.id);
        row.name.setText(hidden ? item.name + activity.getString(R.string.hidden_mark) : item.name);
        row.name.setAlpha(hidden ? 0.5f : 1f);
        row.itemView.setOnClickListener(v -> activity.toggleHidden(item));
        // OnLongClickListener must return a boolean, so toggleRearrange's result decides whether
        // the long click is consumed.
        row.itemView.setOnLongClickListener(v -> activity.toggleRearrange(activity.categoryList));
        // Only gaining focus acts, so moving through the list previews each category's channels in
        // turn.
        row.itemView.setOnFocusChangeListener((v, focused) -> {
            if (focused) activity.showChannels(item);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ChannelAdapter reuses this holder, so the row layout must keep a rearrange_name TextView.
     */
    public static class Row extends RecyclerView.ViewHolder {
        public final TextView name;

        public Row(View view) {
            super(view);
            name = view.findViewById(R.id.rearrange_name);
        }
    }
}
