package data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import app.screen.AppStore;
import app.screen.ArtworkSettings;

import model.CategoryItem;
import model.ChannelItem;
import model.LiveCategory;

/**
 * The user's arrangement of live TV, kept in preferences: the categories hidden behind the portal
 * password (HideCatActivity) and the order of the categories and of each category's channels
 * (RearrangeLiveTvCat, RearrangeLiveTvChannels). The live screens apply it to what they list.
 */
public class LiveArrangement {
    private static final Comparator<CategoryItem> CATEGORY_ORDER = (a, b) -> Integer.compare(a.order, b.order);
    private static final Comparator<ChannelItem> CHANNEL_ORDER = (a, b) -> Integer.compare(a.order, b.order);

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("LiveArrangementPreferences", Context.MODE_PRIVATE);
    }

    public static boolean isHidden(Context context, String categoryId) {
        return preferences(context).getStringSet("hidden", Collections.emptySet()).contains(categoryId);
    }

    public static void setHidden(Context context, String categoryId, boolean hidden) {
        Set<String> ids = new HashSet<>(preferences(context).getStringSet("hidden", Collections.emptySet()));
        if (hidden) ids.add(categoryId);
        else ids.remove(categoryId);
        preferences(context).edit().putStringSet("hidden", ids).apply();
    }

    /** What the live screens list: the categories not hidden, in the user's order. */
    public static void arrangeCategories(Context context, List<CategoryItem> items) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (isHidden(context, items.get(i).id)) items.remove(i);
        }
        sortCategories(context, items);
    }

    /**
     * Puts the categories in the saved order; ones never arranged follow in the order they came.
     * Each item's order is then its place.
     */
    public static void sortCategories(Context context, List<CategoryItem> items) {
        SharedPreferences preferences = preferences(context);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).order = preferences.getInt("category:" + items.get(i).id, Integer.MAX_VALUE / 2 + i);
        }
        Collections.sort(items, CATEGORY_ORDER);
        for (int i = 0; i < items.size(); i++) items.get(i).order = i;
    }

    /** Adds the live categories as Home keeps them: on phones in AppStore, on TV and tablets in the database. */
    public static void addCategories(Context context, List<CategoryItem> items, boolean mobile) {
        if (mobile) {
            for (LiveCategory category : AppStore.liveCategoryCache) {
                items.add(new CategoryItem(category.id, category.name, "0", items.size() + 1));
            }
        } else {
            DbHelper dbHelper = new DbHelper(context);
            items.addAll(dbHelper.loadCategories(ArtworkSettings.profileKey));
            dbHelper.close();
        }
    }

    /**
     * A category's channels in the user's order: on phones from what Home keeps in AppStore, on TV
     * and tablets from the database.
     */
    public static Vector<ChannelItem> channels(Context context, CategoryItem category, boolean mobile) {
        Vector<ChannelItem> found = new Vector<>();
        if (mobile) {
            for (ChannelItem item : AppStore.liveStreamCache) {
                if (category.id.equals(item.categoryId)) found.add(item);
            }
        } else {
            StreamStore streamStore = new StreamStore(context);
            found.addAll(streamStore.loadSavedIds(ArtworkSettings.profileKey + "_" + category.name.replace(" ", "").trim()));
            streamStore.close();
        }
        sortChannels(context, category.id, found);
        return found;
    }

    public static void sortChannels(Context context, String categoryId, List<ChannelItem> items) {
        SharedPreferences preferences = preferences(context);
        for (int i = 0; i < items.size(); i++) {
            items.get(i).order = preferences.getInt("channel:" + categoryId + ":" + items.get(i).streamId, Integer.MAX_VALUE / 2 + i);
        }
        Collections.sort(items, CHANNEL_ORDER);
        for (int i = 0; i < items.size(); i++) items.get(i).order = i;
    }

    public static void saveCategoryOrder(Context context, List<CategoryItem> items) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (CategoryItem item : items) editor.putInt("category:" + item.id, item.order);
        editor.apply();
    }

    public static void saveChannelOrder(Context context, String categoryId, List<ChannelItem> items) {
        SharedPreferences.Editor editor = preferences(context).edit();
        for (ChannelItem item : items) editor.putInt("channel:" + categoryId + ":" + item.streamId, item.order);
        editor.apply();
    }
}
