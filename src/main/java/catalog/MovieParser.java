/*
 * Builds a Movie from one server stream object with org.json optString, so absent keys give empty
 * text rather than null, appends it to AppStore.vodCache and returns it.
 */
package catalog;

import app.screen.AppStore;

import java.util.Calendar;

import model.Movie;

import org.json.JSONObject;

/** Reads one item of get_vod_streams into AppStore.vodCache. */
public class MovieParser {

    public static Movie parseItem(JSONObject obj, Calendar calendar) {
        Movie movie = new Movie();
        movie.id = obj.optString("stream_id");
        movie.title = obj.optString("name");
        movie.rating = obj.optString("rating");
        movie.logo = obj.optString("stream_icon");
        movie.categoryId = obj.optString("category_id");
        movie.extension = obj.optString("container_extension");
        // Each call appends, so parsing the same list twice leaves duplicates in the shared cache.
        AppStore.vodCache.add(movie);
        return movie;
    }
}
