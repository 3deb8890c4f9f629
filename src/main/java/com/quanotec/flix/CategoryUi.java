/*
 * Loads category icons and draws them at the left of category TextViews. capture stores an http(s)
 * icon URL under each category's trimmed, lowercased name. bind looks up that URL and either draws
 * a bitmap already held in memory or queues a download on a pool of three background threads. When
 * a download finishes, each still-bound view whose tag matches the URL is updated on its UI
 * thread. initialize, and restoreArtwork for PIN logins, fetch three category groups from the
 * panel and pass each category through captureFallback. All state is static and shared: icons, the
 * weak view map, the LruCache, and inFlight, which allows one fetch per URL at a time.
 */
package com.quanotec.flix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Process;
import android.util.LruCache;
import android.widget.TextView;

import com.syreria.ultra.layout.MediaCategoryIcons;
import com.syreria.ultra.layout.ServerCategoryOrder;
import com.syreria.ultra.sports.LogoDiskCache;
import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;
import app.screen.DeviceIdentity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryUi {
    /**
     * Weak Activity keys let a finished activity be garbage-collected together with its dialog
     * entry.
     */
    private static final Map<Activity, ProgressDialog> loading = new WeakHashMap<>();
    /**
     * Maps a normalized category name to an icon URL. It is concurrent because worker threads
     * write it through captureFallback while the UI thread reads it in bind.
     */
    private static final Map<String, String> icons = new ConcurrentHashMap<>();
    /**
     * Holds each bound view and the name it was bound with. The keys are weak, so dropped views
     * disappear from the map. Iterating a synchronizedMap needs a lock on the map itself, which
     * every loop here takes.
     */
    private static final Map<TextView, String> bound = Collections.synchronizedMap(
            new WeakHashMap<TextView, String>());
    /**
     * Capacity is counted in bytes, not entries: 8 MiB in total. A 256x256 ARGB_8888 bitmap counts
     * 262,144 bytes, so about 32 of that size fit before the least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> images =
            new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        protected int sizeOf(String key, Bitmap value) { return value.getByteCount(); }
    };
    /**
     * Each pool thread sets background priority before running its task, so network and decode
     * work yields to the UI thread.
     */
    private static final ExecutorService workers = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(() -> {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            runnable.run();
        }, "Flix-CategoryUi");
        return thread;
    });
    /**
     * URLs being fetched right now. A failed add means a fetch is already queued. Every worker
     * exit path removes its URL; otherwise that URL would never be tried again.
     */
    private static final Set<String> inFlight = Collections.newSetFromMap(
            new ConcurrentHashMap<String, Boolean>());
    /**
     * Set by initialize, or once restoreArtwork has built a PIN login request. While it is true,
     * restoreArtwork never starts its own panel fetch.
     */
    private static volatile boolean panelArtworkStarted;
    /**
     * One-shot guard for restoreArtwork. initialize clears it so that the next bind runs the
     * artwork start again.
     */
    private static volatile boolean artworkStarted;


    public static void loading(Activity activity) {}

    public static void progress(Activity activity, String message) {}

    public static void ready(Activity activity) {
        // The entry is removed before dismissing, so a second call for the same activity does
        // nothing. Exceptions from dismiss are swallowed.
        ProgressDialog dialog = loading.remove(activity);
        if (dialog != null) {
            try { dialog.dismiss(); } catch (Exception ignored) {}
        }
    }

    private static String key(String value) {
        // Normalizes lookup keys so " News" and "news" match. A null value maps to the empty
        // string, matching the null handling in bind.
        return value == null ? "" : value.trim().toLowerCase(Locale.ROOT);
    }

    /**
     * Reads the public field requestParams, including an inherited one, by reflection and returns
     * a shallow copy, so callers can change the copy without touching the source. A missing field,
     * a null source or a non-Map value gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static Map snapshot(Object source) {
        try {
            Field field = source.getClass().getField("requestParams");
            Object value = field.get(source);
            return value instanceof Map ? new HashMap((Map) value) : new HashMap();
        } catch (Exception ignored) {
            return new HashMap();
        }
    }

    public static void capture(JSONObject category) {
        LineCategoryArtwork.normalize(category);
        // The name falls back from category_name to name.
        String name = category.optString("category_name",
                category.optString("name", ""));
        String icon = "";
        String[] keys = {"category_icon", "icon", "icon_big", "image",
                "category_image", "logo"};
        // The first key in the list whose trimmed value is an absolute http or https URL wins. If
        // icon holds a relative path and logo an absolute URL, logo is used.
        for (String entry: keys) {
            String value = category.optString(entry, "").trim();
            if (value.startsWith("http://") || value.startsWith("https://")) {
                icon = value;
                break;
            }
        }
        if (name.isEmpty() || icon.isEmpty()) return;
        // A later capture for the same name overwrites the earlier URL.
        icons.put(key(name), icon);
        // Views already bound to this name may be showing the fallback. They are rebound on their
        // own thread with their current text so the new URL is picked up.
        synchronized (bound) {
            for (Map.Entry<TextView, String> entry : bound.entrySet()) {
                TextView view = entry.getKey();
                if (view != null && key(name).equals(key(entry.getValue()))) {
                    view.post(() -> bind(view, view.getText()));
                }
            }
        }
    }

    public static void bind(final TextView view, CharSequence name) {
        // Starts remote artwork lazily, on the first bind.
        restoreArtwork(view.getContext());
        bound.put(view, name == null ? "" : name.toString());
        String url = icons.get(key(name == null ? "" : name.toString()));
        // The old drawable and tag are replaced before any asynchronous step. A result arriving
        // later for a recycled view then fails the tag check in show.
        view.setCompoundDrawables(null, null, null, null);
        view.setTag(R.id.cat_name, url);
        if (url == null) {
            MediaCategoryIcons.resetAndShowFallback(view);
            return;
        }

        Bitmap cached = images.get(url);
        if (cached != null) {
            show(view, url, cached);
            return;
        }
        // If a fetch for this URL is already running, its completion loop will find this view
        // through the tag, so no second task is queued.
        if (!inFlight.add(url)) return;

        workers.execute(() -> {
            // The disk cache is tried first; the network is used only on a miss.
            Bitmap bitmap = LogoDiskCache.read(url);
            if (bitmap == null) try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url)
                        .openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(12000);
                connection.setRequestProperty("User-Agent", "TopTv Flix");
                try {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // 4 << 20 caps the download at 4 MiB.
                        byte[] data = read(connection.getInputStream(), 4 << 20);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // The first pass reads only the dimensions so the sample size can be
                        // chosen before any pixels are allocated.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        // The sample size is the larger side divided by 256, with a minimum of 1.
                        // A 1024x600 image gives 4, so it decodes to about 256x150; a 400x400
                        // image gives 1, so it decodes at full size.
                        options.inSampleSize = Math.max(1, Math.max(
                                options.outWidth, options.outHeight) / 256);
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        LogoDiskCache.store(url, bitmap);
                    }
                } finally { connection.disconnect(); }
            } catch (Exception ignored) {}
            // Most failed URLs are simply released so that a later bind can retry them. A URL
            // ending in the movie-logo path gets the drawn fallback instead.
            if (bitmap == null) {
                if (!url.endsWith("/logo/movie.png")) {
                    inFlight.remove(url);
                    return;
                }
                bitmap = movieFallback();
            }
            final Bitmap decoded = bitmap;
            // The bitmap is cached before the URL leaves inFlight, so a bind in between finds it
            // in memory instead of starting a second fetch.
            images.put(url, decoded);
            inFlight.remove(url);
            synchronized (bound) {
                // Only views whose tag still equals this URL get the bitmap, and show checks the
                // tag again on the UI thread in case the view was rebound after the post.
                for (TextView target : bound.keySet()) {
                    if (target != null && url.equals(target.getTag(R.id.cat_name)))
                        target.post(() -> show(target, url, decoded));
                }
            }
        });
    }

    // Drawn film-strip icon used when the movie logo cannot be loaded.
    private static Bitmap movieFallback() {
        // On a 128 px canvas: a dark rounded body, a light outlined frame, sprocket holes at x =
        // 25, 45, 65, 85 and 105 along the top and bottom, and a filled play triangle.
        Bitmap bitmap = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(0xFF213E65);
        canvas.drawRoundRect(4, 12, 124, 116, 18, 18, paint);
        paint.setColor(0xFFE9F0FF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawRoundRect(18, 26, 110, 102, 8, 8, paint);
        paint.setStyle(Paint.Style.FILL);
        for (int x = 25; x < 110; x += 20) {
            canvas.drawRect(x, 30, x + 9, 38, paint);
            canvas.drawRect(x, 90, x + 9, 98, paint);
        }
        Path play = new Path();
        play.moveTo(52, 46);
        play.lineTo(82, 64);
        play.lineTo(52, 82);
        play.close();
        canvas.drawPath(play, paint);
        return bitmap;
    }

    private static void show(TextView view, String url, Bitmap bitmap) {
        // Drops results whose URL no longer matches the view's tag.
        if (!url.equals(view.getTag(R.id.cat_name))) return;
        // The icon is 44 dp. At density 2.0 that is 88 px, with 17 px of padding (88 / 5).
        int px = (int) (44 * view.getResources().getDisplayMetrics().density);
        Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        // setCompoundDrawables draws with the drawable's own bounds, so they must be set first.
        drawable.setBounds(0, 0, px, px);
        view.setCompoundDrawablePadding(px / 5);
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Copies the stream into memory and throws once the total would pass the limit. With 4 MiB,
     * exactly 4,194,304 bytes succeed and one more byte fails. The try-with-resources closes the
     * input stream.
     */
    private static byte[] read(InputStream input, int limit) throws IOException {
        try (InputStream source = input;
             ByteArrayOutputStream output = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                if (output.size() + count > limit) {
                    throw new IOException("Image limit");
                }
                output.write(buffer, 0, count);
            }
            return output.toByteArray();
        }
    }


    public static void initialize(Context context, JSONObject config, JSONObject login) {
        // Marking the panel fetch as started stops restoreArtwork from sending a PIN login.
        // Clearing artworkStarted lets the next bind restart the artwork.
        panelArtworkStarted = true;
        artworkStarted = false;
        LogoDiskCache.initialize(context);
        // Icon URLs from a previous session are discarded before the new fetch fills the map.
        icons.clear();
        String panelConfig = config.toString();
        ServerCategoryOrder.beginLivePackages(panelConfig);
        String token = login.optString("token", "");
        workers.execute(() -> {
            // The three groups are fetched one after another on a single worker. groupIndex 0 is
            // the live package list.
            String[] modes = {"packages", "movies_cat", "series_cat"};
            for (int groupIndex = 0; groupIndex < modes.length; groupIndex++) {
                String action = modes[groupIndex];
                HttpURLConnection connection = null;
                try {
                    JSONObject request = new JSONObject(panelConfig)
                            .put("mode", action)
                            .put("token", token);
                    byte[] secret = PanelSettings.key().getBytes("US-ASCII");
                    byte[] clear = request.toString().getBytes("UTF-8");
                    // Request and response bodies are XORed with the panel key.
                    for (int index = 0; index < clear.length; index++) {
                        // Byte i is combined with key byte i modulo the key length, so the key
                        // repeats across the body.
                        clear[index] ^= secret[index % secret.length];
                    }
                    byte[] body = ("json=" + URLEncoder.encode(
                            new String(clear, "US-ASCII"), "UTF-8")).getBytes("US-ASCII");
                    String categoryEndpoint = PanelSettings.categories();
                    connection = (HttpURLConnection) new URL(
                            categoryEndpoint == null ? "" : categoryEndpoint).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(20000);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("User-Agent", "TopTv Flix");
                    connection.setRequestProperty("Content-Type",
                            "application/x-www-form-urlencoded");
                    try (OutputStream output = connection.getOutputStream()) {
                        output.write(body);
                    }
                    // A non-200 status skips the group, but the finally block still disconnects.
                    if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) continue;
                    byte[] response = read(connection.getInputStream(), 4 << 20);
                    // The response is decoded with the same repeating key, starting again from key
                    // index 0.
                    for (int index = 0; index < response.length; index++) {
                        response[index] ^= secret[index % secret.length];
                    }
                    JSONArray categories = new JSONArray(new String(response, "UTF-8"));
                    // Records the server's category order for this group before icons are
                    // captured.
                    ServerCategoryOrder.setPackages(panelConfig, groupIndex, categories);
                    for (int index = 0; index < categories.length(); index++) {
                        JSONObject category = categories.optJSONObject(index);
                        if (category == null) continue;
                        // Icons that are already known keep their URL.
                        captureFallback(category);
                        // Only the first 16 live categories are preloaded, and preloadLive itself
                        // stops at 8 fetches in flight.
                        if (groupIndex == 0 && index < 16) preloadLive(category.optString(
                                "category_name", category.optString("name", "")));
                    }
                } catch (Exception ignored) {
                } finally {
                    if (connection != null) {
                        try { connection.disconnect(); } catch (Exception ignored) {}
                    }
                }
            }
        });
    }

    /**
     * Captures a category only when its normalized name has no icon yet, so earlier data wins over
     * panel data.
     */
    private static void captureFallback(JSONObject category) {
        String name = key(category.optString("category_name",
                category.optString("name", "")));
        if (!icons.containsKey(name)) capture(category);
    }

    public static void preloadLive(String name) {
        // When 8 or more fetches are running, the preload is skipped silently rather than queued.
        if (inFlight.size() >= 8) return;
        final String url = icons.get(key(name));
        // Nothing is done for an unknown name, an image already in memory, or a URL already being
        // fetched.
        if (url == null || images.get(url) != null || !inFlight.add(url)) return;
        // The same disk, network, decode and fallback pipeline as bind, but no view is touched at
        // the start. On completion, any bound view tagged with this URL is still updated.
        workers.execute(() -> {
            Bitmap bitmap = LogoDiskCache.read(url);
            if (bitmap == null) try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url)
                        .openConnection();
                connection.setConnectTimeout(8000);
                connection.setReadTimeout(12000);
                connection.setRequestProperty("User-Agent", "TopTv Flix");
                try {
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        byte[] data = read(connection.getInputStream(), 4 << 20);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(data, 0, data.length, options);
                        options.inSampleSize = Math.max(1,
                                Math.max(options.outWidth, options.outHeight) / 256);
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeByteArray(
                                data, 0, data.length, options);
                        LogoDiskCache.store(url, bitmap);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception ignored) {
            }
            if (bitmap == null) {
                if (!url.endsWith("/logo/movie.png")) {
                    inFlight.remove(url);
                    return;
                }
                bitmap = movieFallback();
            }
            final Bitmap decoded = bitmap;
            images.put(url, decoded);
            inFlight.remove(url);
            synchronized (bound) {
                for (TextView target : bound.keySet()) {
                    if (target != null && url.equals(
                            target.getTag(R.id.cat_name))) {
                        target.post(() -> show(target, url, decoded));
                    }
                }
            }
        });
    }

    /**
     * Runs only once per session. It starts LineCategoryArtwork with ArtworkSettings, and then,
     * only for PIN logins when initialize has not run, it rebuilds a panel login from the saved
     * PIN and fetches the same three groups. Any exception ends it silently.
     */
    private static void restoreArtwork(Context context) {
        if (artworkStarted) return;
        artworkStarted = true;
        try {
            LogoDiskCache.initialize(context);
            LineCategoryArtwork.start(ArtworkSettings.baseUrl,
                    ArtworkSettings.apiPath, ArtworkSettings.username, ArtworkSettings.password);
            // A missing preference counts as a PIN login because the default is PIN_TYPE.
            if (panelArtworkStarted || !"PIN_TYPE".equals(
                    context.getSharedPreferences("mainAppPref",
                            Context.MODE_PRIVATE).getString(
                    "isUsernameOrPin", "PIN_TYPE"))) return;
            String pin = context.getSharedPreferences("loginauthprefs",
                    Context.MODE_PRIVATE).getString("loguserpin", "");
            // An empty PIN or the value "no" means there is no stored login to reuse.
            if (pin.isEmpty() || "no".equals(pin)) return;
            JSONObject login = new JSONObject();
            login.put("code", pin);
            login.put("group", 6);
            String[] identity = DeviceIdentity.getMacAddresses(context);
            // The first device address, when there is one, fills both mac and sn.
            if (identity != null && identity.length != 0) {
                login.put("mac", identity[0]);
                login.put("sn", identity[0]);
            }
            // Any later pass, including one after initialize clears artworkStarted, now stops at
            // the check above. If an exception occurs before this line, the flag stays false.
            panelArtworkStarted = true;
            login.put("chipid", "000000");
            login.put("model", "000000");
            login.put("firmware_ver", "000000");
            String credentials = login.toString();
            workers.execute(() -> {
                String[] modes = {"packages", "movies_cat", "series_cat"};
                for (int groupIndex = 0; groupIndex < modes.length; groupIndex++) {
                    String action = modes[groupIndex];
                    HttpURLConnection connection = null;
                    try {
                        JSONObject request = new JSONObject(credentials)
                                .put("mode", action)
                                .put("token", "");
                        byte[] secret = PanelSettings.key().getBytes("US-ASCII");
                        byte[] clear = request.toString().getBytes("UTF-8");
                        // Request and response bodies are XORed with the panel key.
                        for (int index = 0; index < clear.length; index++) {
                            clear[index] ^= secret[index % secret.length];
                        }
                        byte[] body = ("json=" + URLEncoder.encode(
                                new String(clear, "US-ASCII"), "UTF-8"))
                                .getBytes("US-ASCII");
                        String categoryEndpoint = PanelSettings.categories();
                        connection = (HttpURLConnection) new URL(categoryEndpoint == null
                                ? "" : categoryEndpoint).openConnection();
                        connection.setConnectTimeout(10000);
                        connection.setReadTimeout(20000);
                        connection.setDoOutput(true);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("User-Agent", "TopTv Flix");
                        connection.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded");
                        try (OutputStream output = connection.getOutputStream()) {
                            output.write(body);
                        }
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) continue;
                        byte[] response = read(connection.getInputStream(), 4 << 20);
                        for (int index = 0; index < response.length; index++) {
                            response[index] ^= secret[index % secret.length];
                        }
                        JSONArray categories = new JSONArray(new String(response, "UTF-8"));
                        // Unlike initialize, this loop does not call
                        // ServerCategoryOrder.setPackages, so it fills icons only and leaves the
                        // category order unchanged.
                        for (int index = 0; index < categories.length(); index++) {
                            JSONObject category = categories.optJSONObject(index);
                            if (category == null) continue;
                            captureFallback(category);
                            if (groupIndex == 0 && index < 16) preloadLive(category.optString(
                                    "category_name", category.optString("name", "")));
                        }
                    } catch (Exception ignored) {
                    } finally {
                        if (connection != null) {
                            try { connection.disconnect(); } catch (Exception ignored) {}
                        }
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

}
