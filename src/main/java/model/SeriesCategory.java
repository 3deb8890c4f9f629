package model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** A series category; cache holds every one read from the server, by id. */
public class SeriesCategory {
    public static final Map<String, SeriesCategory> cache = new ConcurrentHashMap<>();

    public String id;
    public String name;

    public static SeriesCategory fromJson(JSONObject obj) {
        SeriesCategory item = new SeriesCategory();
        item.id = obj.optString("category_id", null);
        item.name = obj.optString("category_name", null);
        if (item.id != null) cache.put(item.id, item);
        return item;
    }
}
