/*
 * Holds process-wide static Vectors that the screens fill and read. Vector locks each single call,
 * but not sequences of calls such as clear followed by adds. clearAll empties only the three
 * category lists; the six stream, EPG and id caches keep their contents.
 */
package app.screen;

import java.util.Vector;

import model.ChannelItem;
import model.LiveCategory;
import model.Movie;
import model.MovieCategory;
import model.SeriesCategory;

/** The catalogue lists in memory: the categories each section shows, in server order, and their stream lists. */
public class AppStore {
    /**
     * The fields are final, so aliases such as ContentLists' keep pointing at the same lists whose
     * contents change in place.
     */
    public static final Vector<MovieCategory> movieCategories = new Vector<>();
    public static final Vector<SeriesCategory> seriesCategories = new Vector<>();
    public static final Vector<LiveCategory> liveCategoryCache = new Vector<>();
    public static final Vector<Movie> vodCache = new Vector<>();
    public static final Vector<Movie> seriesCache = new Vector<>();
    public static final Vector<Object> epgCache = new Vector<>();
    public static final Vector<Object> epgStreamCache = new Vector<>();
    public static final Vector<Object> liveCacheIds = new Vector<>();
    public static final Vector<ChannelItem> liveStreamCache = new Vector<>();

    public static void clearAll() {
        movieCategories.clear();
        seriesCategories.clear();
        liveCategoryCache.clear();
    }
}
