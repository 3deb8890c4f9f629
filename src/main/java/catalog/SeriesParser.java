/*
 * Builds a Movie from one series object, taking the logo from cover and setting no extension, then
 * appends it to AppStore.seriesCache and returns it.
 */
package catalog;

import app.screen.AppStore;

import java.util.Calendar;

import model.Movie;

import org.json.JSONObject;

/** Reads one item of get_series into AppStore.seriesCache. */
public class SeriesParser {

    public static Movie parseItem(JSONObject obj, Calendar calendar) {
        Movie series = new Movie();
        series.id = obj.optString("series_id");
        series.title = obj.optString("name");
        series.rating = obj.optString("rating");
        series.logo = obj.optString("cover");
        series.categoryId = obj.optString("category_id");
        // Each call appends, so a repeated parse duplicates entries.
        AppStore.seriesCache.add(series);
        return series;
    }
}
