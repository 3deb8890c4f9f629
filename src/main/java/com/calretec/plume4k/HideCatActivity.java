package com.calretec.plume4k;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.calretec.plume4k.Rearrange.RearrangeLiveTvCat;
import com.calretec.plume4k.Rearrange.RearrangeLiveTvChannels;
import com.toptvflix.a55838eae5e69.R;

import java.util.Vector;

import androidx.leanback.widget.BaseGridView;

import app.adapter.CategoryAdapter;
import app.adapter.ChannelAdapter;
import data.LiveArrangement;
import model.CategoryItem;
import model.ChannelItem;

/**
 * The live categories behind the portal password (TV and tablet; HideMobileCatActivity on phones).
 * A click hides or shows a category in Live TV; a long click picks the category list up for
 * rearranging, and the arrows then move the focused category until the next long click. The
 * focused category's channels are listed beside it; a click on a channel picks it up the same way.
 * The lists come from where Home left the catalogue: the database on TV and tablet, AppStore on phones.
 */
public class HideCatActivity extends AppCompatActivity {
    public static int counter;
    public RearrangeLiveTvCat categoryList;
    public RearrangeLiveTvChannels channelList;
    public final Vector<CategoryItem> categories = new Vector<>();
    public final Vector<ChannelItem> channels = new Vector<>();
    public CategoryItem shown;

    /** Phone screen: phone layout, and the catalogue that Home keeps in AppStore. */
    protected boolean mobile() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mobile() ? R.layout.activity_hide_cat_mobile : R.layout.activity_hide_cat);
        categoryList = findViewById(R.id.hide_categories);
        channelList = findViewById(R.id.hide_channels);
        LiveArrangement.addCategories(this, categories, mobile());
        LiveArrangement.sortCategories(this, categories);
        categoryList.setAdapter(new CategoryAdapter(this, categories));
        channelList.setAdapter(new ChannelAdapter(this, channels));
        if (!categories.isEmpty()) showChannels(categories.get(0));
    }

    public void toggleHidden(CategoryItem item) {
        LiveArrangement.setHidden(this, item.id, !LiveArrangement.isHidden(this, item.id));
        categoryList.getAdapter().notifyItemChanged(categories.indexOf(item));
        showChannels(item);
    }

    public void showChannels(CategoryItem item) {
        if (item == shown) return;
        saveOrder(channelList);
        shown = item;
        channels.clear();
        channels.addAll(LiveArrangement.channels(this, item, mobile()));
        channelList.getAdapter().notifyDataSetChanged();
    }

    /** Picks the list up for rearranging, or puts it down and keeps its new order. */
    public boolean toggleRearrange(BaseGridView list) {
        boolean on = list == categoryList ? !categoryList.reArrangeMode : !channelList.reArrangeMode;
        if (!on) saveOrder(list);
        if (list == categoryList) categoryList.setReArrangeMode(on);
        else channelList.setReArrangeMode(on);
        Toast.makeText(this, on ? R.string.rearrange_on : R.string.rearrange_off, Toast.LENGTH_SHORT).show();
        return true;
    }

    private void saveOrder(BaseGridView list) {
        if (list == categoryList && categoryList.reArrangeMode) LiveArrangement.saveCategoryOrder(this, categories);
        if (list == channelList && channelList.reArrangeMode && shown != null) {
            LiveArrangement.saveChannelOrder(this, shown.id, channels);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveOrder(categoryList);
        saveOrder(channelList);
    }
}
