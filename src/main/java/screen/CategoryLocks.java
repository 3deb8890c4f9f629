/*
 * Mirrors the "CategoryLocks" preferences file in a static map: load replaces the map with every
 * stored entry, and set writes a value to both.
 */
package screen;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/** Categories locked behind the portal password, by name (1 locked, 0 or absent open), kept in preferences. */
public class CategoryLocks {
    public static Map<Object, Integer> categoryLocks = new HashMap<>();

    public static void load(Context context) {
        categoryLocks.clear();
        for (Map.Entry<String, ?> lock : prefs(context).getAll().entrySet()) {
            // Each value is cast to Integer, as set stores them, so a value of another type in the
            // file would throw.
            categoryLocks.put(lock.getKey(), (Integer) lock.getValue());
        }
    }

    public static void set(Context context, String name, int locked) {
        categoryLocks.put(name, locked);
        prefs(context).edit().putInt(name, locked).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("CategoryLocks", Context.MODE_PRIVATE);
    }
}
