package screen;

import java.util.Vector;

/** The favourites the lists mark: channel names and movie ids, loaded from data.FavoriteStore. */
public class FavoriteLists {
    public static Vector<String> channelFavorites = new Vector<>();
    public static Vector<String> movieFavorites = new Vector<>();
}
