/*
 * Renders category names for a list, choosing the layout by mode. Mode 0 uses the TV row with a
 * lock icon driven by the shared CategoryLocks.categoryLocks map; other modes use the mobile list
 * row showing only the name. Each call inflates a new row, and each element is cast to
 * CharSequence.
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

public class TvCategoryAdapter extends ArrayAdapter {
    public Context context;
    public Vector items;
    public final int mode;
    public TvCategoryAdapter(Context context, Vector objects, int resourceId) {
        // Passing 1 gives ArrayAdapter the mobile list layout and anything else the TV one;
        // getView picks its own layout and never uses this.
        super(context, ((resourceId == 1) ? R.layout.category_mobile_item_list : R.layout.text_item_tv_33), objects);
        this.mode = resourceId;
        this.context = context;
        this.items = objects;

    }


    /**
     * convertView is ignored, so no holder or tag is kept and each row is built from scratch.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TextView label;
        switch (this.mode) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.text_item_tv_33, parent, false);
                label = row.findViewById(R.id.cat_name);
               ImageView cat_lock = row.findViewById(R.id.movie_lock);
               CharSequence catName = (CharSequence) items.get(position);
               label.setText(catName);
               CategoryUi.bind(label, catName);
               try {
                   // The map is queried with the element as key: null or 0 hides the lock, any
                   // other value shows it, e.g. "Movies" mapped to 1 shows it.
                   if (CategoryLocks.categoryLocks.get(items.get(position)) == null || CategoryLocks.categoryLocks.get(items.get(position)).intValue() == 0) {
                       cat_lock.setVisibility(View.GONE);
                   } else {
                       cat_lock.setVisibility(View.VISIBLE);
                   }
               } catch (Exception e) {
                   // A lookup that throws is printed, the icon keeps the layout's own visibility,
                   // and the row is still returned.
                   e.printStackTrace();
               }
                return row;
            // Reached for every mode other than 0; this layout has no lock icon.
            default:
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater2.inflate(R.layout.category_mobile_item_list, parent, false);
                label = row.findViewById(R.id.label);
                CharSequence category = (CharSequence) items.get(position);
                label.setText(category);
                CategoryUi.bind(label, category);
                return row;
        }
    }
}
