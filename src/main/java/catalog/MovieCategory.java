package catalog;

import java.util.Map;

/** SplashActivity's name for the movie categories read from the server (model.MovieCategory.cache). */
public class MovieCategory {
    public static final Map<String, model.MovieCategory> entries = model.MovieCategory.cache;
}
