/*
 * Turns the account whose base URL and credentials sit in ArtworkSettings statics into a list of
 * sports events. load checks the base URL, answers from the static cache when possible, then
 * downloads xmltv.php through loadXml and otherwise asks ShortGuide for the channel catalogue. The
 * XML body is detected as gzip or plain from its first bytes and read through BoundedInputStream,
 * which ends the read at a deadline or a byte cap. The cache fields are shared static state, read
 * and written only under the class lock.
 */
package com.syreria.ultra.sports;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import app.screen.ArtworkSettings;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Loads sports events from the IPTV account's XMLTV guide, falling back to the live
 * channel catalogue when the guide is missing or empty. Results are cached in memory.
 */
final class ProviderGuide {
    /**
     * These three fields describe the last completed load and are touched only inside
     * synchronized(ProviderGuide.class).
     */
    private static String cachedKey;
    private static long cachedAt;
    private static List<Guide.Event> cachedEvents;
    /**
     * Five minutes, 300,000 ms.
     */
    private static final long CACHE_LIFETIME = 5L * 60L * 1000L;
    /**
     * Budgets are milliseconds added to SystemClock.elapsedRealtime when each attempt starts.
     */
    private static final long CHANNEL_BUDGET = 9500L;
    private static final long XML_BUDGET = 7500L;
    /**
     * 64 MiB, 67,108,864 bytes, counted after gzip decoding because the bound wraps the decoded
     * stream.
     */
    private static final long MAX_XML_BYTES = 64L * 1024L * 1024L;


    private ProviderGuide() {}

    /**
     * force skips the cache lookup but the result still replaces the cache.
     */
    static List<Guide.Event> load(Context context, Locale locale, boolean force) throws Exception {
        String origin = ArtworkSettings.baseUrl;
        String username = ArtworkSettings.username;
        String password = ArtworkSettings.password;
        if (origin == null || username == null || password == null
                || username.isEmpty() || password.isEmpty()) {
            throw new IOException("TV guide account unavailable");
        }
        URI uri = new URI(origin);
        // Only http or https with a host and no query, fragment or user info is accepted, since
        // "/xmltv.php?" and the query are appended to the origin string; anything else ends in
        // "Invalid TV guide host".
        if (("https".equalsIgnoreCase(uri.getScheme()) || "http".equalsIgnoreCase(uri.getScheme()))
                && uri.getHost() != null && uri.getRawQuery() == null && uri.getRawFragment() == null
                && uri.getRawUserInfo() == null) {
            String key = catalogKey(origin, username, password);
            // Entries are per account and per locale tag, so a language change misses the cache.
            String cacheKey = key + ':' + locale.toLanguageTag();
            long now = System.currentTimeMillis();
            synchronized (ProviderGuide.class) {
                // now >= cachedAt rejects an entry when the wall clock has moved backwards.
                if (!force && cacheKey.equals(cachedKey)
                        && now >= cachedAt && now - cachedAt < CACHE_LIFETIME) return cachedEvents;
            }
            while (origin.endsWith("/")) origin = origin.substring(0, origin.length() - 1);
            String query = "username=" + URLEncoder.encode(username, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8");
            List<Guide.Event> fromXml = null;
            try {
                fromXml = loadXml(origin, query, locale, now, SystemClock.elapsedRealtime() + XML_BUDGET);
                Log.i("SyreriaSportsGuide", "XML schedules=" + fromXml.size());
            } catch (Exception xmlError) {
                // An interrupt is passed on; any other XML failure is only logged so the catalogue
                // is still tried.
                if (Thread.currentThread().isInterrupted()) throw xmlError;
                Log.w("SyreriaSportsGuide", "XML guide unavailable (" + xmlError.getClass().getSimpleName() + ")");
            }
            // Fall back to the live channel catalogue when the XML guide is missing or empty.
            if (fromXml == null || fromXml.isEmpty()) {
            // The directory is named after the hex digest, giving each origin and credential set
            // its own directory without the credentials in the path.
            File cacheDir = new File(context.getCacheDir(), "flix-catalog-" + key);
            try {
                List<Guide.Event> fromCatalog = ShortGuide.load(
                        new File(cacheDir, "get_live_streams.json"),
                        new File(cacheDir, "get_live_categories.json"),
                        origin, query, SystemClock.elapsedRealtime() + CHANNEL_BUDGET);
                // Use the catalogue unless it is empty and the XML guide did load.
                if (fromXml == null || !fromCatalog.isEmpty()) fromXml = fromCatalog;
            } catch (Exception catalogError) {
                // The catalogue error is thrown only when XML gave nothing or the thread is
                // interrupted; an empty XML list is otherwise kept.
                if (fromXml == null || Thread.currentThread().isInterrupted()) throw catalogError;
            }
            }
            // An empty list is cached too, so it is served for five minutes unless force is set.
            List<Guide.Event> events = fromXml;
            synchronized (ProviderGuide.class) {
                cachedKey = cacheKey;
                cachedAt = now;
                cachedEvents = events;
            }
            return events;
        }
        throw new IOException("Invalid TV guide host");
    }

    /**
     * Joins the three values with newlines, hashes the UTF-8 bytes with SHA-256 and returns 64
     * lowercase hex digits. The mask handles sign extension: byte 0xA5 is -91, becomes 0xFFFFFFA5
     * as an int, and >>> 4 then & 0x0f gives 0xA, so the pair is "a5".
     */
    static String catalogKey(String origin, String username, String password) throws Exception {
        byte[] input = (origin + '\n' + username + '\n' + password).getBytes(StandardCharsets.UTF_8);
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(input);
        StringBuilder out = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            out.append(Character.forDigit((b >>> 4) & 0x0f, 16));
            out.append(Character.forDigit(b & 0x0f, 16));
        }
        return out.toString();
    }

    private static List<Guide.Event> loadXml(
            String origin, String query, Locale locale, long now, long deadline) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URI(
                origin + "/xmltv.php?" + query).toURL().openConnection();
        // These limits apply to connecting and to each blocking read; the overall time limit comes
        // from BoundedInputStream.
        connection.setConnectTimeout(2500);
        connection.setReadTimeout(3000);
        // A redirect is not followed, so a 3xx answer fails the status check below.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestProperty("User-Agent", "drydenting");
        connection.setRequestProperty("Accept", "application/xml, text/xml, application/gzip");
        try {
            int status = connection.getResponseCode();
            Log.i("SyreriaSportsGuide", "XML HTTP " + status);
            if (status != 200) throw new IOException("TV guide request failed");
            try (InputStream raw = new BufferedInputStream(connection.getInputStream())) {
                // mark and reset let the first two bytes be inspected and then read again; 31 and
                // 139 are the gzip header bytes 0x1f 0x8b. An empty body reads -1 and is treated
                // as plain.
                raw.mark(2);
                boolean gzip = raw.read() == 31 && raw.read() == 139;
                raw.reset();
                try (InputStream input = new BoundedInputStream(
                        gzip ? new GZIPInputStream(raw) : raw, deadline)) {
                    return Guide.read(input, locale, now, Collections.emptyMap());
                }
            }
        } finally {
            // Runs after the streams are closed, on success or failure.
            connection.disconnect();
        }
    }

    /**
     * Before each read it checks for an interrupt, the deadline and the remaining byte budget.
     */
    private static final class BoundedInputStream extends FilterInputStream {
        private final long deadline;
        private long remaining = MAX_XML_BYTES;

        BoundedInputStream(InputStream input, long deadline) {
            super(input);
            this.deadline = deadline;
        }

        private void check() throws IOException {
            if (Thread.currentThread().isInterrupted()
                    || SystemClock.elapsedRealtime() >= deadline) {
                // A time limit or interrupt surfaces as InterruptedIOException, separate from the
                // plain IOException for size.
                throw new InterruptedIOException("TV guide time limit reached");
            }
            if (remaining <= 0L) throw new IOException("TV guide exceeds data limit");
        }

        @Override public int read() throws IOException {
            check();
            int value = super.read();
            // End of stream (-1) is not counted.
            if (value >= 0) remaining--;
            return value;
        }

        @Override public int read(byte[] bytes, int offset, int length) throws IOException {
            check();
            // Clamped to the remaining budget so one read never passes the cap; with 100 bytes
            // left, a request for 8192 reads at most 100.
            int allowed = (int) Math.min(length, remaining);
            int read = super.read(bytes, offset, allowed);
            if (read > 0) remaining -= read;
            return read;
        }
    }
}
