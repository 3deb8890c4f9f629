/*
 * Gives other names to the same six Vector objects as AppStore, not copies, so an add through
 * either name is seen through both.
 */
package app.screen;

import java.util.Vector;

import model.ChannelItem;
import model.Movie;

/** SplashActivity's names for AppStore's lists. */
public class ContentLists {
    public static final Vector<Movie> firstGroupPrimary = AppStore.vodCache;
    public static final Vector<Movie> firstGroupSecondary = AppStore.seriesCache;
    public static final Vector<Object> secondGroupPrimary = AppStore.epgCache;
    public static final Vector<Object> secondGroupSecondary = AppStore.epgStreamCache;
    public static final Vector<Object> thirdGroupPrimary = AppStore.liveCacheIds;
    public static final Vector<ChannelItem> thirdGroupSecondary = AppStore.liveStreamCache;

    /**
     * Delegates to AppStore.clearAll, so only the category lists are emptied, not the six lists
     * named here.
     */
    public static void reset() {
        AppStore.clearAll();
    }
}
