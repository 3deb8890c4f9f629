/*
 * Builds one form POST per category action and turns each JSON reply into category rows. Rows with
 * a usable artwork address get that address written into category_icon and are passed to
 * CategoryUi. start checks its inputs, sets the shared origin and launches the fetch thread, and
 * run calls load once per action. origin is static, so the latest successful start decides how
 * relative paths resolve in normalize, even for rows handled later.
 */
package com.quanotec.flix;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the live, VOD and series category rows and captures those that carry artwork. Relative
 * artwork is resolved against the base URL.
 */
public final class LineCategoryArtwork implements Runnable {
    private static final String TAG = "FlixArtwork";
    /**
     * Reply bodies are capped at 4 MiB (4,194,304 bytes), and read throws once the running total
     * would pass that.
     */
    private static final int LIMIT = 4 * 1024 * 1024;
    private static final String[] ACTIONS = {
            "get_live_categories", "get_vod_categories", "get_series_categories"
    };
    private static final String[] LOGO_FIELDS = {
            "category_icon", "category_image", "category_logo", "category_picture",
            "cat_icon", "cat_image", "cat_logo", "icon", "icon_big", "image",
            "logo", "logo_url", "image_url", "thumbnail"
    };
    /**
     * Volatile because start writes it on the caller's thread while the fetch thread reads it
     * through normalize and iconUrl.
     */
    private static volatile URI origin;

    private final URI api;
    private final String user;
    private final String password;

    private LineCategoryArtwork(URI api, String user, String password) {
        this.api = api;
        this.user = user;
        this.password = password;
    }

    /**
     * Starts a background fetch only when the base URL and the API endpoint are HTTP(S) addresses
     * on the same host.
     */
    public static void start(String baseUrl, String api, String user, String password) {
        // Missing or empty credentials return at once, with no request sent and origin left as it
        // was.
        if (baseUrl == null || api == null || user == null || password == null
                || user.isEmpty() || password.isEmpty()) {
            return;
        }
        // A URI that fails to parse lands in the empty catch below, so start then does nothing.
        try {
            URI source = new URI(baseUrl);
            URI endpoint = new URI(baseUrl + api);
            // Addresses carrying user info are refused, and the host comparison ignores case and
            // port.
            if (!webAddress(source) || !webAddress(endpoint)
                    || !source.getHost().equalsIgnoreCase(endpoint.getHost())) return;
            // A base with no path resolves as "/", so a relative icon path joins it with a slash.
            origin = source.getPath().isEmpty() ? source.resolve("/") : source;
            Thread thread = new Thread(new LineCategoryArtwork(endpoint, user, password),
                    "flix-category-artwork");
            thread.setDaemon(true);
            thread.start();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void run() {
        // Each action runs in turn, and a failure in one is logged by exception class only before
        // the next runs.
        for (String action : ACTIONS) {
            try {
                load(action);
            } catch (Exception ex) {
                Log.d(TAG, action + " artwork request ended with " + ex.getClass().getSimpleName());
            }
        }
    }

    private void load(String action) throws Exception {
        HttpURLConnection connection =
                (HttpURLConnection) api.toURL().openConnection();
        try {
            connection.setRequestMethod("POST");
            // A 3xx reply is not followed, so it is logged as a non-200 status and yields no rows.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(8_000);
            connection.setReadTimeout(12_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Accept", "application/json");
            byte[] body = ("username=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&action=" + action).getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d(TAG, action + " HTTP " + connection.getResponseCode());
                return;
            }
            // null means the reply matched no shape rows accepts, and that action then logs no
            // count.
            JSONArray rows = rows(read(connection));
            if (rows == null) return;
            int withArtwork = 0;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.optJSONObject(i);
                if (row == null) continue;
                // normalize runs before capture so the captured row carries the absolute address
                // in category_icon.
                if (iconUrl(row, origin) != null) {
                    withArtwork++;
                    normalize(row);
                    CategoryUi.capture(row);
                }
            }
            Log.d(TAG, action + " category rows=" + rows.length() + " artwork=" + withArtwork);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * A field present but not an array is passed over, so {"data":{},"categories":[...]} returns
     * the categories array. Malformed JSON throws.
     */
    static JSONArray rows(String value) throws Exception {
        String text = value.trim();
        if (text.startsWith("[")) return new JSONArray(text);
        if (!text.startsWith("{")) return null;
        JSONObject root = new JSONObject(text);
        for (String field : new String[] {"data", "categories", "results"}) {
            JSONArray rows = root.optJSONArray(field);
            if (rows != null) return rows;
        }
        return null;
    }

    static String iconUrl(JSONObject row, URI origin) {
        for (String field : LOGO_FIELDS) {
            Object value = row.opt(field);
            if (value instanceof JSONObject) value = ((JSONObject) value).opt("url");
            if (!(value instanceof String) || ((String) value).trim().isEmpty()) continue;
            try {
                URI uri = new URI(((String) value).trim());
                if (!uri.isAbsolute() && origin != null) uri = origin.resolve(uri);
                if (webAddress(uri)) return uri.toString();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /** Writes the resolved artwork URL into the category_icon field. */
    public static void normalize(JSONObject row) {
        // A row with no qualifying field is left unchanged.
        String icon = iconUrl(row, origin);
        if (icon == null) return;
        try { row.put("category_icon", icon); } catch (Exception ignored) {}
    }

    private static boolean webAddress(URI uri) {
        return uri.getScheme() != null && uri.getHost() != null && uri.getUserInfo() == null
                && (uri.getScheme().toLowerCase(Locale.ROOT).equals("http")
                || uri.getScheme().toLowerCase(Locale.ROOT).equals("https"));
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream();
             ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The check comes before writing, so a body of exactly LIMIT bytes is accepted and
                // one byte more throws.
                if (out.size() + read > LIMIT) throw new IOException("Artwork metadata exceeds limit");
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
