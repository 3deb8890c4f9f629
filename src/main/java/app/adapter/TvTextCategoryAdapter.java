/*
 * Renders category names as plain text rows in two layouts selected by mode, with no lock
 * handling. Mode 0 uses the TV text row and hides its logo view; any other mode uses a second text
 * layout with only a label. A new row is inflated each call and each element must be a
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

import java.util.Vector;

public class TvTextCategoryAdapter extends ArrayAdapter {
    public Context context;
    public Vector items;
    public final int mode;
    public TvTextCategoryAdapter(Context context, Vector objects, int resourceId) {
        // ArrayAdapter gets category_text_item24 for 1 and text_item_tv otherwise; getView
        // inflates by mode and doesn't use this resource.
        super(context, ((resourceId == 1) ? R.layout.category_text_item24 : R.layout.text_item_tv), objects);
        this.mode = resourceId;
        this.context = context;
        this.items = objects;

    }

    /**
     * convertView is never reused, so the logo must be hidden again on every mode-0 row, as no
     * image is ever loaded into it.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TextView label;
        ImageView logo;
        switch (this.mode) {
            case 0:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.text_item_tv, parent, false);
                label = row.findViewById(R.id.cat_name);
                logo = row.findViewById(R.id.cat_logo);
                CharSequence category = (CharSequence) items.get(position);
                label.setText(category);
                CategoryUi.bind(label, category);
                logo.setVisibility(View.GONE);

                return row;
            // All modes besides 0 land here; this layout's text view has the id label, not
            // cat_name.
            default:
                LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater2.inflate(R.layout.category_text_item24, parent, false);
                label = row.findViewById(R.id.label);
                CharSequence catName = (CharSequence) items.get(position);
                label.setText(catName);
                CategoryUi.bind(label, catName);
                return row;
        }
    }
}
