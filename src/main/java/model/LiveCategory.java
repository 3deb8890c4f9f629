package model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** A live category as the phone screens list it; cache holds every one read from the server, by id. */
public class LiveCategory {
    public static final Map<String, LiveCategory> cache = new ConcurrentHashMap<>();

    public String id;
    public String name;

    public static LiveCategory fromJson(JSONObject obj) {
        LiveCategory item = new LiveCategory();
        item.id = obj.optString("category_id", null);
        item.name = obj.optString("category_name", null);
        if (item.id != null) cache.put(item.id, item);
        return item;
    }
}
