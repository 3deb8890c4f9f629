package catalog;

import java.util.Map;

/** SplashActivity's name for the series categories read from the server (model.SeriesCategory.cache). */
public class SeriesCategory {
    public static final Map<String, model.SeriesCategory> entries = model.SeriesCategory.cache;
}
