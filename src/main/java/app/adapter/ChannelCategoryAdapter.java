/*
 * Builds category rows in two modes. Mode 0 expects plain String names and shows only the text;
 * every other mode expects CategoryItem objects and also shows a lock icon driven by each item's
 * own locked field, with no shared map involved. A fresh row is inflated on every call, so rows
 * never carry state between positions.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanotec.flix.CategoryUi;
import com.toptvflix.a55838eae5e69.R;

import model.CategoryItem;

import java.util.Vector;

public class ChannelCategoryAdapter extends ArrayAdapter {
    public Context context;
    public Vector items;
    public final int mode;
    public ChannelCategoryAdapter(Context context, Vector objects, int resourceId) {
        // ArrayAdapter gets category_text_item21 when resourceId is 1 and text_item221 otherwise;
        // getView does its own inflation and doesn't use this resource.
        super(context, ((resourceId == 1) ? R.layout.category_text_item21 : R.layout.text_item221), objects);
        this.mode = resourceId;
        this.context = context;
        this.items = objects;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        TextView label;
        switch (this.mode) {
           case 0:
               LayoutInflater inflater2 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               // Logs each position's name under the tag ChannelCustomArrayAdapt; the String cast
               // here throws ClassCastException if the element isn't a String.
               Log.d("ChannelCustomArrayAdapt", "getView: "+(String)items.get(position));
               row = inflater2.inflate(R.layout.text_item221, parent, false);
               label = row.findViewById(R.id.cat_name);
               String category = (String) items.get(position);
               label.setText(category);
               CategoryUi.bind(label, category);
               return row;
            // Mode 1 and every unmatched mode share this branch, so elements must be CategoryItem
            // here or the cast below throws.
            case 1:
            default:
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.category_text_item21, parent, false);
                label = row.findViewById(R.id.label);
               ImageView movie_lock = row.findViewById(R.id.movie_lock);
               String catName = ((CategoryItem)items.get(position)).name;
               label.setText(catName);
               CategoryUi.bind(label, catName);
               
               // A locked value of 0 hides the icon; any other value, such as 1 or -1, shows it.
               if(((CategoryItem)items.get(position)).locked == 0){
                   movie_lock.setVisibility(View.GONE);
               }else{
                   movie_lock.setVisibility(View.VISIBLE);
               }

                return row;
        }
    }
}
