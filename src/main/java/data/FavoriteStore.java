/*
 * Keeps two name lists in a private preferences file as JSON array strings: favourite channels
 * under "channels" and play history under "history". Each read parses the stored string into a new
 * Vector, and each write reads the list, changes it and stores it whole.
 */
package data;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;

import java.util.Vector;

/** Keeps the favourite channels and the channel history (newest first) by channel name. */
public class FavoriteStore {
    private final SharedPreferences prefs;

    public FavoriteStore(Context context) {
        prefs = context.getSharedPreferences("FavoriteStore", Context.MODE_PRIVATE);
    }

    public Vector<String> channels() {
        return list("channels");
    }

    public Vector<String> history() {
        return list("history");
    }

    public void setChannel(String name, boolean favourite) {
        Vector<String> names = channels();
        // Removing first keeps each name once, and favouring it again moves it to the end.
        names.remove(name);
        if (favourite) names.add(name);
        prefs.edit().putString("channels", new JSONArray(names).toString()).apply();
    }

    public void played(String name) {
        Vector<String> names = history();
        names.remove(name);
        // Playing "C" turns [A, B, C] into [C, A, B].
        names.add(0, name);
        prefs.edit().putString("history", new JSONArray(names).toString()).apply();
    }

    private Vector<String> list(String key) {
        Vector<String> names = new Vector<>();
        try {
            // An absent key reads as an empty list.
            JSONArray stored = new JSONArray(prefs.getString(key, "[]"));
            for (int i = 0; i < stored.length(); i++) names.add(stored.getString(i));
        } catch (org.json.JSONException ignored) {
        }
        return names;
    }
}
