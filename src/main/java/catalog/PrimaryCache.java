package catalog;

import java.util.Map;

import model.LiveCategory;

/** SplashActivity's name for the phone screens' live categories read from the server (LiveCategory.cache). */
public class PrimaryCache {
    public static final Map<String, LiveCategory> entries = LiveCategory.cache;
}
