/*
 * Sorts category vectors using two kinds of ranking: maps from normalised category names to ranks,
 * one per kind, taken from server package lists, and a map from category ids to positions read
 * from a cached catalogue JSON file. A load begins with beginLivePackages(owner), which clears
 * every earlier order; setPackages then stores a list only when its owner is the very same object
 * reference. applyLive merges the live names map and the file map into each CategoryItem.position
 * and re-sorts. Static state is read and written under the class monitor, and each sort holds the
 * lock of the vector being sorted.
 */
package com.syreria.ultra.layout;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;

import model.CategoryItem;
import model.MovieCategory;
import model.SeriesCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/** Orders category lists by the server package order and a cached catalogue file. */
public final class ServerCategoryOrder {
    private static final String TAG = "SyreriaCategoryOrder";
    /**
     * Catalogue files over 4 MiB are ignored.
     */
    private static final long MAX_CATALOGUE_BYTES = 4L * 1024 * 1024;
    /**
     * Includes Unicode separators such as the no-break space, so names differing only in spacing
     * normalise alike.
     */
    private static final Pattern SPACE = Pattern.compile("[\\s\\p{Z}]+");

    /**
     * These three fields key the cached file positions; a change of file, modification time or
     * length forces a re-read.
     */
    private static File cachedFile;
    private static long cachedModified;
    private static long cachedLength;
    private static Map<String, Integer> cachedPositions = Collections.emptyMap();
    /**
     * The owner is held weakly; once it is collected, get() returns null and no later response
     * matches.
     */
    private static WeakReference<String> pendingPackages = new WeakReference<>(null);
    private static Map<String, Integer> packagePositions = Collections.emptyMap();
    private static Map<String, Integer> moviePositions = Collections.emptyMap();
    private static Map<String, Integer> seriesPositions = Collections.emptyMap();

    private ServerCategoryOrder() {}

    /**
     * Starts a new package-list load and clears earlier orders. Responses for
     * any other owner are discarded.
     */
    public static synchronized void beginLivePackages(String owner) {
        pendingPackages = new WeakReference<>(owner);
        packagePositions = Collections.emptyMap();
        moviePositions = Collections.emptyMap();
        seriesPositions = Collections.emptyMap();
        movieSource = null;
        movieMenu = null;
    }

    /** Applies only the package-list response owned by `beginLivePackages`. */
    public static void setLivePackages(String owner, JSONArray packages) {
        setPackages(owner, 0, packages);
    }

    /**
     * Applies only the package-list response owned by `beginLivePackages`.
     * Kind 0 is live, 1 is movies and 2 is series.
     */
    public static synchronized void setPackages(String owner, int kind, JSONArray packages) {
        // The owner is compared by reference, so an equal but distinct string is rejected.
        if (owner == null || owner != pendingPackages.get() || kind < 0 || kind > 2) return;
        Map<String, Integer> result = new LinkedHashMap<>();
        for (int i = 0; i < packages.length(); i++) {
            JSONObject row = packages.optJSONObject(i);
            if (row == null) continue;
            // Positions 1 and 2 are reserved for Favourite and History.
            String id = key(row.optString("category_name", row.optString("name", "")));
            if (!id.isEmpty() && !result.containsKey(id)) {
                // Example: names "Sports", "News", "sports " give sports 3 and news 4; the third
                // normalises to sports and is skipped.
                result.put(id, result.size() + 3);
            }
        }
        if (kind == 0) {
            packagePositions = result;
            return;
        }
        if (kind == 1) moviePositions = result;
        else seriesPositions = result;
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            String label = kind == 1 ? "movies" : "series";
            JSONArray values = new JSONArray();
            for (String key : result.keySet()) {
                // The debug log lists at most 36 names.
                if (values.length() >= 36) break;
                values.put(key);
            }
            Log.d(TAG, label + " server " + values);
        }
    }

    private static String movieName(MovieCategory category) { return category.name; }
    private static String seriesName(SeriesCategory category) { return category.name; }

    private static synchronized Map<String, Integer> seriesPackages() {
        return seriesPositions;
    }

    /**
     * Unranked items rank as Integer.MAX_VALUE, and Collections.sort is stable, so they move to
     * the end in their previous relative order.
     */
    private static <T> void applyMedia(Vector<T> source, Map<String, Integer> order,
                                       Name<T> value, String label) {
        if (order.isEmpty()) return;
        synchronized (source) {
            Collections.sort(source, (first, second) ->
                    Integer.compare(rank(order, value.of(first)), rank(order, value.of(second))));
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                JSONArray values = new JSONArray();
                int matched = 0;
                for (T item : source) {
                    String name = key(value.of(item));
                    if (order.containsKey(name)) matched++;
                    // Only the first 24 sorted names are logged, while matched counts every item.
                    if (values.length() < 24) values.put(name);
                }
                Log.d(TAG, label + " applied " + matched + "/" + source.size() + " " + values);
            }
        }
    }

    private interface Name<T> { String of(T item); }

    private static int rank(Map<String, Integer> order, String name) {
        Integer value = order.get(key(name));
        return value == null ? Integer.MAX_VALUE : value;
    }

    private static synchronized Map<String, Integer> livePackages() {
        return packagePositions;
    }

    private static String key(String value) {
        return value == null ? "" : SPACE.matcher(value).replaceAll(" ").trim().toLowerCase(Locale.ROOT);
    }
    /** Reorders live categories by the server package order, then by the catalogue file order. */
    public static void applyLive(Vector<CategoryItem> source, File catalogueFile) {
        if (source.isEmpty()) return;
        Map<String, Integer> order = positions(catalogueFile);
        Map<String, Integer> packages = livePackages();
        if (order.isEmpty() && packages.isEmpty()) return;
        synchronized (source) {
            boolean found = false;
            for (CategoryItem item : source) {
                // Items match the file map by id but the package map by normalised name.
                if (order.containsKey(item.id) || packages.containsKey(key(item.name))) {
                    found = true;
                    break;
                }
            }
            // Leave the order untouched when no category matches either list.
            if (!found) return;
            // Package ranks reach at most packages.size() + 2 and file ranks at most
            // packages.size() + order.size() + 2, so fallback numbers start above both.
            int fallback = packages.size() + order.size() + 3;
            // Sorting by the old positions first hands out fallback numbers to unmatched items in
            // their previous order.
            Collections.sort(source, BY_POSITION);
            for (CategoryItem item : source) {
                Integer server = packages.get(key(item.name));
                Integer value = order.get(item.id);
                if ("Favourite".equals(item.id)) {
                    item.position = 1;
                } else if ("History".equals(item.id)) {
                    item.position = 2;
                } else if (server != null) {
                    item.position = server;
                } else if (value != null) {
                    // File positions are shifted past the package ranks; with 5 packages, file
                    // position 3 becomes 8.
                    item.position = packages.size() + value;
                } else {
                    item.position = fallback++;
                }
            }
            // Favourite and History always end first and second, followed by server matches, then
            // file matches, then the rest.
            Collections.sort(source, BY_POSITION);
        }
    }

    /** Orders categories by their position. */
    private static final Comparator<CategoryItem> BY_POSITION =
            (a, b) -> Integer.compare(a.position, b.position);

    /** Movie categories keep their source order. */
    public static void applyMovies(Vector source) {
    }

    private static Vector<MovieCategory> movieSource;
    private static Vector<MovieCategory> movieMenu;

    /** Returns the given menu unchanged. */
    public static Vector movieMenu(Vector source) {
        return source;
    }

    /** Series categories keep their source order. */
    public static void applySeries(Vector source) {
    }

    /**
     * Returns the cached map while the same file keeps its modification time and length; otherwise
     * reads and parses the file again.
     */
    private static synchronized Map<String, Integer> positions(File file) {
        if (file == null || !file.isFile()) return Collections.emptyMap();
        long modified = file.lastModified();
        long length = file.length();
        if (file.equals(cachedFile) && modified == cachedModified && length == cachedLength) {
            return cachedPositions;
        }
        // Empty or oversized files return an empty map without touching the cache, so they are
        // checked again on every call.
        if (length == 0 || length > MAX_CATALOGUE_BYTES) return Collections.emptyMap();
        Map<String, Integer> result = new HashMap<>();
        try (FileInputStream input = new FileInputStream(file)) {
            // The cast fits an int because length is at most 4 MiB here.
            ByteArrayOutputStream output = new ByteArrayOutputStream((int) length);
            byte[] buffer = new byte[8192];
            for (int read; (read = input.read(buffer)) != -1;) {
                // The file may grow after its length was read, so the cap is enforced again while
                // reading.
                if (output.size() + read > MAX_CATALOGUE_BYTES) return Collections.emptyMap();
                output.write(buffer, 0, read);
            }
            JSONArray categories = new JSONArray(new String(output.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < categories.length(); i++) {
                JSONObject item = categories.optJSONObject(i);
                if (item == null) continue;
                // Positions 1 and 2 belong to Favourite and History; file order starts after them.
                String id = item.optString("category_id", "");
                // Example: ids "10", "4", "10" give 10 position 3 and 4 position 4; the repeated
                // 10 is skipped.
                if (!id.isEmpty() && !result.containsKey(id)) result.put(id, result.size() + 3);
            }
        } catch (Exception ignored) {
            // An unreadable or malformed file yields no order.
            return Collections.emptyMap();
        }
        // Only a successful parse updates the cache; a failed read leaves the earlier cache in
        // place.
        cachedFile = file;
        cachedModified = modified;
        cachedLength = length;
        cachedPositions = result;
        return result;
    }
}
