/*
 * Turns a Vector of category names into grid cells in one of two looks chosen by mode. Mode 0
 * shows the name alone with its logo view hidden; any other mode shows the name plus a lock icon
 * whose visibility comes from the shared CategoryLocks.categoryLocks map. Each row is inflated
 * fresh on every getView call, so no state carries over from another position.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.flix.CategoryUi;
import com.toptvflix.a55838eae5e69.R;

import screen.CategoryLocks;

import java.util.Vector;

public class CategoryGridAdapter extends ArrayAdapter {
    public Context context;
    /**
     * Holds the caller's Vector itself; getView reads it by position and casts each element to
     * CharSequence, so every element must be one.
     */
    public Vector items;
    public final int mode;
    public CategoryGridAdapter(Context context, Vector objects, int resourceId) {
        // text_item33 goes to ArrayAdapter only when resourceId is 1; getView inflates its own
        // layout per mode and never calls super.getView, so this resource isn't used for drawing.
        super(context, ((resourceId == 1) ? R.layout.text_item33 : R.layout.text_item20), objects);
        this.mode = resourceId;
        this.context = context;
        this.items = objects;

    }


    /**
     * convertView is ignored and a new row is inflated each time, so nothing set for an earlier
     * position can show on the returned view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TextView label;
        ImageView logo;
        switch (this.mode) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.text_item20, parent, false);
                label = row.findViewById(R.id.cat_name);
                logo = row.findViewById(R.id.cat_logo);
                CharSequence category = (CharSequence) items.get(position);
                label.setText(category);
                CategoryUi.bind(label, category);
                logo.setVisibility(View.GONE);

                return row;
            default:
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater2.inflate(R.layout.text_item33, parent, false);
                label = row.findViewById(R.id.cat_name);
                ImageView movie_lock = row.findViewById(R.id.movie_lock);
                CharSequence catName = (CharSequence) items.get(position);
                label.setText(catName);
                CategoryUi.bind(label, catName);
                try {
                    // The category object itself is the map key: a missing entry or a value of 0
                    // hides the lock, and any other value shows it, e.g. "Kids" mapped to 1 shows
                    // it while an unmapped "News" hides it.
                    if (CategoryLocks.categoryLocks.get(items.get(position)) == null || CategoryLocks.categoryLocks.get(items.get(position)).intValue() == 0) {
                        movie_lock.setVisibility(View.GONE);
                    } else {
                        movie_lock.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    // If the lookup throws, for instance while the shared map is null, the icon
                    // keeps the visibility the layout gave it and the row is still returned.
                    e.printStackTrace();
                }
                return row;
        }
    }
}
