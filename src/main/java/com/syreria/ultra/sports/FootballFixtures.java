/*
 * Gathers the fixture list for a guide window from a public sports scoreboard API and adds
 * football broadcast listings. start queues fetch on a single coordinator thread, so the static
 * cache, broadcast map and expiry are only ever touched by that one thread. fetch fans out one
 * download-and-parse task per date and allowed feed to a shared pool, then collects results
 * against one overall deadline. It also folds in whichever broadcast loads have already finished,
 * and removes duplicate fixtures. combine then merges separately scheduled guide events into those
 * fixtures, matching on team pair and start time.
 */
package com.syreria.ultra.sports;

import android.os.SystemClock;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the fixture list from ESPN's public scoreboards and enriches the
 * football fixtures with LiveFootballTV broadcast listings.
 */
final class FootballFixtures {
    private static final String TAG = "SyreriaSportsGuide";
    /**
     * Base URL; download appends the feed path and a dated scoreboard query to it.
     */
    private static final String SCOREBOARD =
            "https://site.api.espn.com/apis/site/v2/sports/";
    /**
     * Response cap of 2 MiB; download aborts once the buffered body would exceed it.
     */
    private static final int MAX_REPLY = 2 * 1024 * 1024;
    /**
     * Largest start-time gap, 35 minutes, at which a scheduled item is still merged into an
     * official fixture.
     */
    private static final long ENRICH_WINDOW = 35L * 60L * 1000L;
    /**
     * Smaller 8-minute gap used when the candidate is only an earlier scheduled copy rather than
     * an official fixture.
     */
    private static final long GUIDE_DUPLICATE_WINDOW = 8L * 60L * 1000L;
    /**
     * One thread runs every fetch in turn, so CACHE, TELEVISIONS and expiry need no locking.
     */
    private static final ExecutorService COORDINATOR =
            Executors.newSingleThreadExecutor();
    /**
     * Up to eight concurrent downloads, shared by scoreboard reads and broadcast listing loads.
     */
    private static final ExecutorService REQUESTS =
            Executors.newFixedThreadPool(8);
    /**
     * Captures the digits of a "~l:<digits>~" segment in an event uid.
     */
    private static final Pattern LEAGUE = Pattern.compile("~l:(\\d+)~");
    /**
     * Parsed fixtures per "date:language:feed" key; only non-empty results are stored, so empty
     * days are requested again on the next fetch.
     */
    private static final Map<String, List<Fixture>> CACHE = new LinkedHashMap<>();
    /**
     * Broadcast slots merged from both listing sources; while it stays empty, every fetch requests
     * the listings again.
     */
    private static final Map<String, FootballTelevision.Slot> TELEVISIONS =
            new LinkedHashMap<>();
    /**
     * Elapsed-realtime deadline for both caches; it starts at 0, so the first fetch always clears
     * and sets it.
     */
    private static long expiry;

    private FootballFixtures() {}

    /**
     * Returns immediately with a Future; the caller decides how long to wait for the list.
     */
    static Future<List<Guide.Event>> start(
            GuideWindow window, Locale locale, boolean forceRefresh,
            ScheduleSettings settings) {
        return COORDINATOR.submit(() -> fetch(window, locale, forceRefresh, settings));
    }

    private static List<Guide.Event> fetch(
            GuideWindow window, Locale locale, boolean forceRefresh,
            ScheduleSettings settings)
            throws InterruptedException {
        // Uses elapsed realtime, so wall-clock changes do not affect cache expiry or the deadline.
        long now = SystemClock.elapsedRealtime();
        if (forceRefresh || now >= expiry) {
            CACHE.clear();
            TELEVISIONS.clear();
            // Both caches live for three minutes from the clear.
            expiry = now + 3L * 60L * 1000L;
        }

        // Broadcast enrichment is optional: these requests may improve the
        // list, but are ignored if they have not finished by the time the
        // schedule is ready.
        List<Future<Map<String, FootballTelevision.Slot>>> televisions =
                new ArrayList<>();
        // Listings are loaded only for football and only when none are cached yet.
        if (settings.allows(Sport.FOOTBALL) && TELEVISIONS.isEmpty()) {
            televisions.add(REQUESTS.submit(() ->
                    FootballTelevision.load(FootballTelevision.GLOBAL)));
            televisions.add(REQUESTS.submit(() ->
                    FootballTelevision.load(FootballTelevision.AFC)));
        }

        // A completion service hands back results in finishing order, so a slow day does not hold
        // up days that are already done.
        ExecutorCompletionService<List<Fixture>> completed =
                new ExecutorCompletionService<>(REQUESTS);
        List<Future<List<Fixture>>> futures = new ArrayList<>();
        List<Fixture> loaded = new ArrayList<>();
        for (String date : window.scoreboardDates()) {
            for (Feed feed : Feed.values()) {
                if (!settings.allows(feed.sport)) continue;
                // Example key: "<date>:en:FOOTBALL". The language is part of the key because
                // league names are stored already localized.
                String key = date + ":" + locale.getLanguage() + ":" + feed.name();
                List<Fixture> cached = CACHE.get(key);
                if (cached != null) {
                    loaded.addAll(cached);
                    continue;
                }
                // Each task downloads and parses one day of one feed; the key is passed on, so
                // every fixture id starts with it.
                futures.add(completed.submit(() ->
                        read(download(feed, date), key, locale, feed.sport)));
            }
        }

        // One total budget is shared by every daily response, so a jammed last
        // request cannot multiply the synchronous guide timeout per date.
        long deadline = now + 9500;
        // The deadline counts from the time captured before submission, so time spent queueing the
        // tasks is already charged to the budget.
        try {
            // Stops at the deadline, on a poll timeout, or once every submitted task has been
            // taken.
            for (int received = 0; received < futures.size(); received++) {
                long remaining = deadline - SystemClock.elapsedRealtime();
                if (remaining <= 0) break;
                Future<List<Fixture>> finished = completed.poll(
                        remaining, TimeUnit.MILLISECONDS);
                if (finished == null) break;
                try {
                    List<Fixture> result = finished.get();
                    if (!result.isEmpty()) {
                        // Fixture ids have the form "key|SPORT:id", so the text before the first
                        // pipe is the same key that was used for the lookup above.
                        String cacheKey = result.get(0).id.split("\\|", 2)[0];
                        CACHE.put(cacheKey, result);
                        loaded.addAll(result);
                    }
                } catch (ExecutionException ex) {
                    // Skip the affected day; the other dates keep working
                    // with whatever arrived.
                    Log.w(TAG, "Public fixture feed unavailable for one requested day");
                }
            }
        } finally {
            // Cancel outstanding workers so they do not keep occupying the
            // shared pool threads.
            for (Future<List<Fixture>> future : futures) future.cancel(true);
            // Only listing loads that are already done are used; unfinished ones are cancelled in
            // the inner finally and never waited for.
            for (Future<Map<String, FootballTelevision.Slot>> future : televisions) {
                try {
                    if (!future.isDone()) continue;
                    Map<String, FootballTelevision.Slot> data = future.get();
                    for (Map.Entry<String, FootballTelevision.Slot> entry : data.entrySet()) {
                        // When both sources contain the same key, the second source's channels are
                        // appended to the slot already stored.
                        FootballTelevision.Slot existing = TELEVISIONS.get(entry.getKey());
                        if (existing == null) {
                            TELEVISIONS.put(entry.getKey(), entry.getValue());
                        } else {
                            existing.channels.addAll(entry.getValue().channels);
                        }
                    }
                } catch (ExecutionException ex) {
                    Log.w(TAG, "External broadcast listings unavailable");
                } finally {
                    future.cancel(true);
                }
            }
        }

        // Insertion order is kept, so the output follows the order of loaded: cached days first,
        // then days in the order they arrived.
        Map<String, Guide.Event> events = new LinkedHashMap<>();
        for (Fixture fixture : loaded) {
            if (!window.includes(fixture.event.start)) continue;
            // The part after the first pipe, such as "FOOTBALL:123", ignores the date, so the same
            // event listed on two scoreboard days is kept once, and the first copy wins.
            String key = fixture.id.split("\\|", 2)[1];
            if (events.containsKey(key)) continue;
            // The copy is what receives the broadcast data, so the cached Fixture events are not
            // changed by apply.
            Guide.Event copy = new Guide.Event(
                    fixture.event.title, fixture.event.sport, fixture.event.start);
            copy.merge(fixture.event);
            FootballTelevision.apply(TELEVISIONS, copy);
            events.put(key, copy);
        }
        // Bounds the cache size; with more than 24 day/feed entries it is emptied before the
        // three-minute expiry.
        if (CACHE.size() > 24) CACHE.clear();
        Log.i(TAG, "Public three-day fixtures=" + events.size()
                + " broadcast entries=" + TELEVISIONS.size());
        return new ArrayList<>(events.values());
    }

    /**
     * The returned list holds the same fixture objects, and matches are merged into them in place,
     * so the caller's fixtures are changed too. A null scheduled list is treated as empty.
     */
    static List<Guide.Event> combine(
            List<Guide.Event> scheduled, List<Guide.Event> fixtures,
            GuideWindow window) {
        List<Guide.Event> result = new ArrayList<>(fixtures);
        Map<String, List<Guide.Event>> index = new HashMap<>();
        for (Guide.Event fixture : fixtures) index(index, fixture);

        for (Guide.Event item : scheduled == null
                ? Collections.<Guide.Event>emptyList() : scheduled) {
            if (!window.includes(item.start)) continue;
            String pair = pairKey(item);
            // Items with no matchup get a null key, find no candidates and are therefore always
            // added as new events.
            Guide.Event match = nearest(item, pair == null
                    ? null : index.get(pair));
            if (match != null) {
                match.merge(item);
                continue;
            }
            // Unmatched items are copied and indexed, so a later scheduled duplicate of the same
            // pair can merge into this copy within the smaller window.
            Guide.Event copy = new Guide.Event(
                    item.title, item.sport, item.start);
            copy.merge(item);
            index(index, copy);
            result.add(copy);
        }
        // Sorted by start time only; the sort is stable, so events with equal starts keep their
        // insertion order, fixtures first.
        Collections.sort(result, (left, right) ->
                Long.compare(left.start, right.start));
        return result;
    }

    /**
     * Picks the candidate closest in start time among those within that candidate's own allowed
     * gap. Example: item at 20:00 with an official fixture at 20:30 (30 ≤ 35 min) and a scheduled
     * copy at 20:10 (10 > 8 min): the fixture is chosen. It returns null when none qualify.
     */
    private static Guide.Event nearest(Guide.Event item, List<Guide.Event> matches) {
        Guide.Event best = null;
        long delta = Long.MAX_VALUE;
        if (matches != null) for (Guide.Event candidate : matches) {
            long allowed = candidate.officialFixture
                    ? ENRICH_WINDOW : GUIDE_DUPLICATE_WINDOW;
            long distance = Math.abs(item.start - candidate.start);
            // A strict comparison keeps the earlier candidate when two are equally distant.
            if (distance <= allowed && distance < delta) {
                delta = distance;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Builds a key that does not depend on order. A and B against B and A both give
     * "SPORT|lowerKey|higherKey", so home and away order never blocks a match. Football uses
     * stableKey, and other sports use key.
     */
    private static String pairKey(Guide.Event event) {
        if (event.matchup == null) return null;
        String a = event.sport == Sport.FOOTBALL
                ? FootballTeams.stableKey(event.matchup.first)
                : FootballTeams.key(event.matchup.first);
        String b = event.sport == Sport.FOOTBALL
                ? FootballTeams.stableKey(event.matchup.second)
                : FootballTeams.key(event.matchup.second);
        return event.sport.name() + "|"
                + (a.compareTo(b) <= 0 ? a + "|" + b : b + "|" + a);
    }

    /**
     * Groups events by pair key; events without a matchup are not indexed.
     */
    private static void index(Map<String, List<Guide.Event>> index, Guide.Event event) {
        String key = pairKey(event);
        if (key == null) return;
        List<Guide.Event> values = index.get(key);
        if (values == null) {
            values = new ArrayList<>();
            index.put(key, values);
        }
        values.add(event);
    }

    private static JSONObject download(Feed feed, String date) throws Exception {
        // Checking for exactly eight digits keeps the query string to a plain date token.
        if (!date.matches("[0-9]{8}")) throw new IOException("Invalid fixture date");
        HttpURLConnection connection = (HttpURLConnection) new URL(
                SCOREBOARD + feed.path + "/scoreboard?dates=" + date).openConnection();
        // With redirects off, any redirect gets a non-200 code and fails below instead of being
        // followed.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(2800);
        connection.setReadTimeout(4000);
        connection.setRequestProperty("Accept", "application/json");
        connection.setRequestProperty("User-Agent",
                "SyreriaUltra/9999.22 Sports Schedule");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Public fixtures unavailable");
            }
            try (InputStream input = connection.getInputStream();
                 ByteArrayOutputStream output = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) >= 0) {
                    // The interrupt check lets cancel(true) from fetch stop a read in progress
                    // between chunks.
                    if (Thread.currentThread().isInterrupted()
                            || output.size() + count > MAX_REPLY) {
                        throw new IOException("Fixture data limit");
                    }
                    output.write(buffer, 0, count);
                }
                // The body is decoded as UTF-8 and parsed as one JSON object; a parse failure
                // propagates and fails that day's task.
                return new JSONObject(new String(output.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on success and on every failure path, so the connection is released either way.
            connection.disconnect();
        }
    }

    /**
     * Turns one scoreboard response into fixtures and skips any entry it cannot use. A missing
     * "events" array gives an empty list, which fetch does not cache.
     */
    static List<Fixture> read(
            JSONObject root, String dateKey, Locale locale, Sport sport) {
        JSONArray source = root.optJSONArray("events");
        List<Fixture> result = new ArrayList<>();
        if (source == null) return result;
        // At most 1,000 events per response are read.
        for (int i = 0; i < source.length() && i < 1_000; i++) {
            JSONObject item = source.optJSONObject(i);
            JSONArray competitions = item == null
                    ? null : item.optJSONArray("competitions");
            JSONObject competition = competitions == null
                    ? null : competitions.optJSONObject(0);
            // Entries with no competition, or with timeValid explicitly false, are skipped; a
            // missing timeValid counts as valid.
            if (item == null || competition == null || !competition.optBoolean("timeValid", true)) {
                continue;
            }
            JSONObject status = item.optJSONObject("status");
            JSONObject type = status == null
                    ? null : status.optJSONObject("type");
            String state = type == null
                    ? "" : type.optString("name").toUpperCase(Locale.ROOT);
            // Matching on substrings catches any status name containing these stems, for example
            // either spelling of cancelled.
            if (state.contains("POSTPON") || state.contains("CANCEL")
                    || state.contains("SUSPEND")) {
                continue;
            }
            long start = time(item.optString("date"));
            String id = item.optString("id");
            // time returns -1 for unparsable text, and ids must be 1 to 16 digits, so the later
            // fixture id stays well formed.
            if (start < 0 || !id.matches("[0-9]{1,16}")) continue;
            JSONArray competitors = competition.optJSONArray("competitors");
            JSONObject home = team(competitors, "home");
            JSONObject away = team(competitors, "away");
            if (home == null || away == null) continue;
            Matchup matchup = Matchup.of(home.optString("displayName"),
                    away.optString("displayName"));
            if (matchup == null) continue;

            // Known-team data is looked up for football only.
            FootballTeams.Team knownHome = sport == Sport.FOOTBALL
                    ? FootballTeams.byId(home.optString("id")) : null;
            FootballTeams.Team knownAway = sport == Sport.FOOTBALL
                    ? FootballTeams.byId(away.optString("id")) : null;
            // Empty when the uid has no league segment, and leagueName then falls back to a
            // generic category.
            String league = league(item.optString("uid"));
            Guide.Event event = new Guide.Event(
                    leagueName(league, sport, locale), sport, start);
            // Marks the event as official, so nearest grants it the wider merge window.
            event.officialFixture = true;
            event.matchup = matchup.withLogos(
                    logo(home, knownHome), logo(away, knownAway));
            // Programme countries come from the known teams, the league's home
            // market and, for North American feeds, the team locations.
            if (knownHome != null) event.programmeCountries.add(knownHome.country);
            if (knownAway != null) event.programmeCountries.add(knownAway.country);
            String marketCountry = leagueCountry(league);
            if (marketCountry != null) event.programmeCountries.add(marketCountry);
            if (sport != Sport.FOOTBALL) {
                event.programmeCountries.add(northAmerica(home));
                event.programmeCountries.add(northAmerica(away));
            }
            // northAmerica always returns a country, so only football fixtures with no known team
            // and no market country get here.
            if (event.programmeCountries.isEmpty()) event.addNationalTeams();

            // The venue country is used only when no other country is known.
            if (event.countries().isEmpty()) {
                JSONObject venue = competition.optJSONObject("venue");
                JSONObject address = venue == null ? null : venue.optJSONObject("address");
                String venueCountry = address == null
                        ? null : Country.fromTag(address.optString("country"));
                if (venueCountry != null) event.competitionCountries.add(venueCountry);
            }
            JSONArray broadcasts = competition.optJSONArray("broadcasts");
            // ESPN "names" entries are added as broadcasts with no further detail.
            if (broadcasts != null) for (int index = 0; index < broadcasts.length(); index++) {
                JSONObject broadcast = broadcasts.optJSONObject(index);
                JSONArray names = broadcast == null ? null : broadcast.optJSONArray("names");
                if (names == null) continue;
                for (int name = 0; name < names.length(); name++) {
                    event.addBroadcast(names.optString(name), null);
                }
            }
            JSONArray geo = competition.optJSONArray("geoBroadcasts");
            if (geo != null) for (int index = 0; index < geo.length(); index++) {
                JSONObject entry = geo.optJSONObject(index);
                JSONObject media = entry == null ? null : entry.optJSONObject("media");
                if (media != null) {
                    // Prefers the short media name and falls back to the full name.
                    event.addBroadcast(media.optString("shortName",
                            media.optString("name")), null);
                }
            }
            // Example id: "<date>:en:FOOTBALL|FOOTBALL:123". The text before the pipe is the cache
            // key, and the rest is the key fetch uses to remove duplicates.
            result.add(new Fixture(dateKey + "|" + sport.name() + ":" + id, event));
        }
        return result;
    }

    /**
     * Returns the team object of the first competitor whose homeAway equals side, or null.
     */
    private static JSONObject team(JSONArray competitors, String side) {
        if (competitors == null) return null;
        for (int i = 0; i < competitors.length(); i++) {
            JSONObject item = competitors.optJSONObject(i);
            if (item != null && side.equals(item.optString("homeAway"))) {
                return item.optJSONObject("team");
            }
        }
        return null;
    }

    /**
     * Keeps the feed logo only when it is on the scoreboard's own image host prefix; otherwise
     * uses the known team's crest, or null.
     */
    private static String logo(JSONObject feedTeam, FootballTeams.Team enrichment) {
        String source = feedTeam.optString("logo");
        if (source.startsWith("https://a.espncdn.com/")) return source;
        return enrichment == null ? null : enrichment.crest;
    }

    /**
     * Returns a country code for two specific league ids and null for all others.
     */
    private static String leagueCountry(String id) {
        // League ids with a fixed home market.
        if ("700".equals(id)) return "GB-ENG";
        if ("21231".equals(id)) return "SA";
        return null;
    }

    /**
     * Example: a uid containing "~l:42~" yields "42"; with no such segment the result is "".
     */
    private static String league(String uid) {
        Matcher match = LEAGUE.matcher(uid);
        return match.find() ? match.group(1) : "";
    }

    /**
     * Basketball, American football and hockey get fixed names whatever the league id; football
     * gets a name by league id, Arabic when the locale language is "ar".
     */
    private static String leagueName(String league, Sport sport, Locale locale) {
        boolean arabic = "ar".equals(locale.getLanguage());
        if (sport == Sport.BASKETBALL) return arabic ? "دوري كرة السلة للمحترفين" : "NBA";
        if (sport == Sport.AMERICAN_FOOTBALL) return arabic ? "الدوري الأمريكي لكرة القدم" : "NFL";
        if (sport == Sport.HOCKEY) return arabic ? "دوري الهوكي للمحترفين" : "NHL";
        if ("21231".equals(league)) return arabic ? "دوري روشن السعودي" : "Saudi Pro League";
        switch (league) {
            case "775":
                return arabic ? "دوري أبطال أوروبا" : "UEFA Champions League";
            case "3902":
                return arabic ? "دوري أبطال آسيا للنخبة" : "AFC Champions League Elite";
            case "2466":
                return arabic ? "دوري أبطال آسيا ٢" : "AFC Champions League Two";
            case "700":
                return arabic ? "الدوري الإنجليزي الممتاز" : "Premier League";
            default:
                // Unlisted football leagues get the localized generic football category.
                return new GuideText(locale).category(Sport.FOOTBALL);
        }
    }

    /**
     * The whole lowercased location must equal one of the listed cities to give "CA"; anything
     * else, including an empty location, gives "US".
     */
    private static String northAmerica(JSONObject feedTeam) {
        String location = feedTeam.optString("location").toLowerCase(Locale.ROOT);
        return location.matches("toronto|montreal|ottawa|vancouver|edmonton|calgary|winnipeg")
                ? "CA" : "US";
    }

    /**
     * A 17-character text is taken as the form without seconds, and any other length as the form
     * with seconds. Parsing is in UTC, and the result is in epoch milliseconds.
     */
    private static long time(String text) {
        String pattern = text.length() == 17
                ? "yyyy-MM-dd'T'HH:mm'Z'" : "yyyy-MM-dd'T'HH:mm:ss'Z'";
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Strict parsing plus the full-length check below reject out-of-range fields and trailing
        // text; an empty string also yields -1.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        return date == null || position.getIndex() != text.length()
                ? -1 : date.getTime();
    }

    /**
     * Pairs a parsed event with its "cacheKey|SPORT:id" id; fetch splits the id on the first pipe.
     */
    static final class Fixture {
        final String id;
        final Guide.Event event;

        Fixture(String id, Guide.Event event) {
            this.id = id;
            this.event = event;
        }
    }

    /**
     * Each constant ties a sport to its scoreboard path, which download appends to the base URL;
     * fetch skips constants whose sport the settings do not allow.
     */
    private enum Feed {
        FOOTBALL(Sport.FOOTBALL, "soccer/all"),
        BASKETBALL(Sport.BASKETBALL, "basketball/nba"),
        AMERICAN_FOOTBALL(Sport.AMERICAN_FOOTBALL, "football/nfl"),
        HOCKEY(Sport.HOCKEY, "hockey/nhl");

        final Sport sport;
        final String path;

        Feed(Sport sport, String path) {
            this.sport = sport;
            this.path = path;
        }
    }

}
