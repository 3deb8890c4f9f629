package model;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/** A movie category; cache holds every one read from the server, by id. */
public class MovieCategory {
    public static final Map<String, MovieCategory> cache = new ConcurrentHashMap<>();

    public String id;
    public String name;

    public static MovieCategory fromJson(JSONObject obj) {
        MovieCategory item = new MovieCategory();
        item.id = obj.optString("category_id", null);
        item.name = obj.optString("category_name", null);
        if (item.id != null) cache.put(item.id, item);
        return item;
    }
}
