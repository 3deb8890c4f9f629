/*
 * Builds a list of sports events from the account's Xtream player_api. It reads the live
 * categories and streams, from the given files or the server, and keeps up to MAX_CHANNELS streams
 * whose category or name names a sport. It then asks each of them for its short EPG and merges the
 * listings into Guide.Event values keyed by Guide.key, so one event seen on several channels
 * becomes one event with several broadcasts. All requests share one deadline on the
 * elapsedRealtime clock, and the result is sorted by start time.
 */
package com.syreria.ultra.sports;

import android.os.SystemClock;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sports events from the account's live channel catalogue, for when the XMLTV guide is missing:
 * the sports channels (by name or category) and the short EPG of each.
 */
final class ShortGuide {
    /**
     * One short EPG request is made per channel; a channel counts even when its request then
     * fails.
     */
    private static final int MAX_CHANNELS = 40;
    /**
     * The largest reply body that get accepts is 4 MiB; a larger one fails with an IOException.
     */
    private static final int MAX_REPLY = 4 * 1024 * 1024;

    private ShortGuide() {}

    /**
     * The catalogue files are the ones CatalogPrefetch caches; a missing one is asked of the
     * server. Stops at the deadline (elapsedRealtime) with what it has.
     */
    static List<Guide.Event> load(File liveStreams, File liveCategories, String origin, String query,
                                  long deadline) throws Exception {
        String api = origin + "/player_api.php?" + query;
        // Unlike the per-channel requests, a failure here (unreadable file, a status other than
        // 200, or a body that is not a JSON array) escapes load.
        JSONArray categories = catalogue(liveCategories, api + "&action=get_live_categories", deadline);
        JSONArray streams = catalogue(liveStreams, api + "&action=get_live_streams", deadline);
        // Maps category_id to category_name; rows that are not objects are skipped, and a repeated
        // id keeps the last name.
        Map<String, String> categoryNames = new HashMap<>();
        for (int i = 0; i < categories.length(); i++) {
            JSONObject row = categories.optJSONObject(i);
            if (row != null) categoryNames.put(row.optString("category_id"), row.optString("category_name"));
        }
        // Keyed by Guide.key, so a second channel carrying the same event adds a broadcast instead
        // of a new event.
        Map<String, Guide.Event> events = new LinkedHashMap<>();
        int channels = 0;
        // channels counts only matched sports channels, not rows, so up to 40 EPG requests are
        // made however many streams there are.
        for (int i = 0; i < streams.length() && channels < MAX_CHANNELS; i++) {
            JSONObject row = streams.optJSONObject(i);
            if (row == null) continue;
            String name = row.optString("name").trim();
            // The category and channel name together stand for the programmes' categories.
            String category = (categoryNames.containsKey(row.optString("category_id"))
                    ? categoryNames.get(row.optString("category_id")) : "") + " " + name;
            // Only a stream_id of 1 to 12 digits is used, because it is appended to the EPG
            // address without encoding.
            String streamId = row.optString("stream_id");
            // A sports channel is one whose category or name says sport.
            if (name.isEmpty() || !streamId.matches("[0-9]{1,12}") || Sport.find("", category) == null) continue;
            channels++;
            // An interrupted thread ends load with an exception and no result, while a reached
            // deadline breaks out and keeps the events found so far.
            if (Thread.currentThread().isInterrupted()) throw new InterruptedIOException("TV guide interrupted");
            if (SystemClock.elapsedRealtime() >= deadline) break;
            JSONArray listings;
            try {
                // A bad reply or invalid JSON skips only this channel. The deadline error from
                // get, and any connect or read timeout (SocketTimeoutException is an
                // InterruptedIOException), is rethrown and ends load.
                listings = new JSONObject(get(api + "&action=get_short_epg&stream_id=" + streamId, deadline))
                        .optJSONArray("epg_listings");
            } catch (InterruptedIOException stopped) {
                throw stopped;
            } catch (Exception skipped) {
                continue;
            }
            if (listings == null) continue;
            // Worked out once per channel and shared by all of its listings.
            String broadcastCountry = Country.broadcast(row.optString("epg_channel_id"), name);
            for (int index = 0; index < listings.length(); index++) {
                JSONObject listing = listings.optJSONObject(index);
                if (listing == null) continue;
                // The short EPG gives title and description base64-encoded and the start in seconds.
                String title = text(listing.optString("title")).trim();
                String description = text(listing.optString("description")).trim();
                // Seconds become milliseconds, so 1700000000 gives 1700000000000; a missing value
                // gives -1000, which the next line skips.
                long start = listing.optLong("start_timestamp", -1L) * 1000L;
                if (title.isEmpty() || start < 0) continue;
                // A sport named in the channel's category and name comes first; when the category
                // only says sport in general, the title and description decide, else OTHER.
                Sport sport = Sport.find(title + " " + description, category);
                if (sport == null) continue;
                Matchup matchup = Matchup.fromEvent(title, description, sport);
                String key = Guide.key(sport, start, title, matchup);
                Guide.Event event = events.get(key);
                if (event == null) {
                    event = new Guide.Event(title, sport, start);
                    event.matchup = matchup;
                    // Only the first channel to show an event sets its countries: the
                    // competition's country when the text names one, else addNationalTeams.
                    String competition = Country.competition(description, title);
                    if (competition != null) event.competitionCountries.add(competition);
                    else event.addNationalTeams();
                    events.put(key, event);
                }
                event.addBroadcast(name, broadcastCountry);
            }
        }
        List<Guide.Event> result = new ArrayList<>(events.values());
        // The sort is stable, so events with the same start keep the order in which they were
        // first met.
        Collections.sort(result, (a, b) -> Long.compare(a.start, b.start));
        return result;
    }

    /**
     * Base64.decode throws IllegalArgumentException on invalid input, and load does not catch it
     * around the listing loop.
     */
    private static String text(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * An existing file wins and is read with no deadline or size limit; only a missing file costs
     * a request.
     */
    private static JSONArray catalogue(File file, String url, long deadline) throws Exception {
        String body = file.isFile()
                ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)
                : get(url, deadline);
        return new JSONArray(body);
    }

    private static String get(String url, long deadline) throws Exception {
        // The timeouts never exceed the time left: with 1200 ms left, both are 1200; with 10000 ms
        // left, they are 2500 and 3000.
        long remaining = deadline - SystemClock.elapsedRealtime();
        if (remaining <= 0) throw new InterruptedIOException("TV guide time limit reached");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A redirect is not followed, so a 3xx answer fails the status check below.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout((int) Math.min(2500L, remaining));
        connection.setReadTimeout((int) Math.min(3000L, remaining));
        connection.setRequestProperty("User-Agent", "drydenting");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("Catalogue request failed");
            try (InputStream input = connection.getInputStream(); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    // The size is checked before writing, so the buffer never holds more than
                    // MAX_REPLY bytes.
                    if (output.size() + read > MAX_REPLY) throw new IOException("Catalogue reply exceeds limit");
                    output.write(buffer, 0, read);
                }
                return new String(output.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }
}
