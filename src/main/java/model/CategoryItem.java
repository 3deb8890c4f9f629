package model;

import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** A live category and its channels; byId holds every category read from the server. */
public class CategoryItem {
    public static final Map<String, CategoryItem> byId = new ConcurrentHashMap<>();

    public String id;
    public String name;
    public String parentId;
    public int position;
    // 1 when the category is locked behind the portal password (screen.CategoryLocks)
    public int locked;
    public Vector<ChannelItem> channels = new Vector<>();

    public CategoryItem(String id, String name, String parentId, int position) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.position = position;
    }

    public static CategoryItem fromJson(JSONObject obj, int position) {
        CategoryItem item = new CategoryItem(obj.optString("category_id", null), obj.optString("category_name", null),
                obj.optString("parent_id", "0"), position);
        if (item.id != null) byId.put(item.id, item);
        return item;
    }
}
