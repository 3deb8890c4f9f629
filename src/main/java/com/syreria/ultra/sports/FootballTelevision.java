/*
 * Fetches one of two fixed listings pages, turns its table rows into slots of channel names, and
 * later copies those channels onto football events read from the XMLTV guide. load reads at most
 * MAX_HTML bytes and passes the text to parse. parse builds a map keyed by a row's date plus an
 * order-independent pair of stable team keys. apply rebuilds the same key from an event's start
 * time, taken as a calendar day in the Asia/Riyadh zone, and from the event's matchup. The key
 * format in parse and apply must stay identical, or no event ever finds its slot.
 */
package com.syreria.ultra.sports;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Football broadcast channels read from a television listings page.
 *
 * Rows are keyed by date and by both stable team identities, so an event only
 * receives channels when both teams match.
 */
final class FootballTelevision {
    static final String GLOBAL = "https://www.livefootballtv.info/";
    static final String AFC = "https://www.livefootballtv.info/competition/afc-champions";
    /**
     * These caps bound memory: the body size in bytes, the number of distinct date and team slots,
     * and the channels kept per slot.
     */
    private static final int MAX_HTML = 2_097_152, MAX_SLOTS = 400, MAX_CHANNELS = 80;
    /**
     * The row body is capped at 60000 characters, so a missing closing tag cannot make one match
     * run over the rest of the page.
     */
    private static final Pattern ROW = Pattern.compile("<tr(?:\\s[^>]*)?>(.{0,60000}?)</tr>",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern HOME = Pattern.compile("<td\\s+class=\"local[^\"]*\">(.*?)</td>",
            Pattern.DOTALL);
    private static final Pattern AWAY = Pattern.compile("<td\\s+class=\"visitante[^\"]*\">(.*?)</td>",
            Pattern.DOTALL);
    private static final Pattern IMAGE = Pattern.compile("<img\\b([^>]{1,2048})>");
    private static final Pattern ALT = Pattern.compile("(?:^|\\s)alt=\"([^\"]+)\"");
    /**
     * Only logos on this https image host are accepted; any other src makes find return null, and
     * the logo stays null.
     */
    private static final Pattern SRC = Pattern.compile(
            "(?:^|\\s)src=\"(https://static\\.futbolenlatv\\.com/img/[^\"]+)\"");
    private static final Pattern DATE = Pattern.compile("itemprop=\"startDate\"\\s+content=\"(\\d{4}-\\d{2}-\\d{2})");
    private static final Pattern CHANNELS = Pattern.compile(
            "<ul\\s+class=\"listaCanales\"[^>]*>(.*?)</ul>", Pattern.DOTALL);
    private static final Pattern CHANNEL = Pattern.compile("<li\\b[^>]*\\stitle=\"([^\"]+)\"");

    private FootballTelevision() {
    }

    /**
     * A row is skipped when it lacks a start date, either team cell, an image in each cell, or an
     * alt text on each image. Rows with the same date and team pair share one slot, so their
     * channels merge and the first row's logos are kept. Once 400 slots exist the loop stops, and
     * even existing slots receive no more channels.
     */
    static Map<String, Slot> parse(String html) {
        Map<String, Slot> slots = new LinkedHashMap<>();
        Matcher rows = ROW.matcher(html);
        while (rows.find() && slots.size() < MAX_SLOTS) {
            String row = rows.group(1);
            String date = find(DATE, row), home = find(HOME, row), away = find(AWAY, row);
            if (date == null || home == null || away == null) continue;
            String homeImage = find(IMAGE, home), awayImage = find(IMAGE, away);
            if (homeImage == null || awayImage == null) continue;
            String homeName = find(ALT, homeImage), awayName = find(ALT, awayImage);
            if (homeName == null || awayName == null) continue;
            Matchup teams = Matchup.of(decode(homeName), decode(awayName));
            // Matchup.of can return null for names it rejects, and such rows are dropped.
            if (teams == null) continue;
            // The key has the form date, bar, smaller team key, bar, larger team key. For team
            // keys "x" and "m" it ends in "m|x" whichever team is listed at home.
            String key = date + "|" + teamPair(teams);
            Slot slot = slots.get(key);
            if (slot == null) {
                String homeLogo = find(SRC, homeImage), awayLogo = find(SRC, awayImage);
                slot = new Slot(teams.withLogos(homeLogo, awayLogo));
                slots.put(key, slot);
            }
            String list = find(CHANNELS, row);
            if (list == null) continue;
            Matcher channels = CHANNEL.matcher(list);
            // The 80-channel cap counts every row that shares the slot. The set drops repeated
            // names, and names that are empty after decoding or 120 characters and longer are
            // ignored.
            while (channels.find() && slot.channels.size() < MAX_CHANNELS) {
                String channel = decode(channels.group(1));
                if (!channel.isEmpty() && channel.length() < 120) slot.channels.add(channel);
            }
        }
        return slots;
    }

    /**
     * The date is taken from the Asia/Riyadh calendar, which is UTC+3, so an event starting at
     * 22:30 UTC is looked up under the next day's date. A new formatter is built on each call
     * because SimpleDateFormat is not thread-safe.
     */
    static void apply(Map<String, Slot> slots, Guide.Event event) {
        if (event.sport != Sport.FOOTBALL || event.matchup == null) return;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Riyadh"));
        Slot slot = slots.get(format.format(new Date(event.start)) + "|" + teamPair(event.matchup));
        if (slot == null) return;
        event.channels.addAll(slot.channels);
        event.matchup = event.matchup.merge(slot.teams);
    }

    private static String teamPair(Matchup teams) {
        String home = FootballTeams.stableKey(teams.first), away = FootballTeams.stableKey(teams.second);
        // Sorting the two keys makes the pair symmetric, so a listing that swaps home and away
        // still matches the guide event.
        return home.compareTo(away) <= 0 ? home + "|" + away : away + "|" + home;
    }

    /**
     * Only the two known URLs are fetched. Redirects are not followed, so a 3xx reply fails the
     * HTTP_OK check like any other non-200 status. Short timeouts keep a slow site from holding
     * the caller for long.
     */
    static Map<String, Slot> load(String source) throws Exception {
        if (!GLOBAL.equals(source) && !AFC.equals(source))
            throw new IOException("Unknown listings source");
        HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(2600);
        connection.setReadTimeout(3500);
        connection.setRequestProperty("User-Agent", "SyreriaUltra/9999.22 Sports Schedule");
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("Television listings unavailable");
            try (InputStream input = connection.getInputStream();
                 ByteArrayOutputStream body = new ByteArrayOutputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = input.read(buffer)) != -1; ) {
                    // The check runs before the write, so the buffer never grows past MAX_HTML. An
                    // interrupt of the thread also aborts the read, with the same exception.
                    if (body.size() + read > MAX_HTML || Thread.currentThread().isInterrupted())
                        throw new IOException("Television listings exceed size limit");
                    body.write(buffer, 0, read);
                }
                return parse(new String(body.toByteArray(), StandardCharsets.UTF_8));
            }
        } finally {
            // Disconnecting in finally frees the connection on both the success path and the error
            // path.
            connection.disconnect();
        }
    }

    /**
     * Returns group 1 of the first match, or null when the pattern does not occur.
     */
    private static String find(Pattern pattern, String value) {
        Matcher matcher = pattern.matcher(value);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String decode(String value) {
        // "&amp;" is replaced last so that "&amp;lt;" becomes the text "&lt;" and not "<".
        return value.replace("&quot;", "\"").replace("&#39;", "'").replace("&apos;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&nbsp;", " ")
                .replace("&amp;", "&").trim();
    }

    /**
     * Holds the teams from the first row seen for a key and the channel names in first-seen order,
     * without duplicates.
     */
    static final class Slot {
        final Matchup teams;
        final Set<String> channels = new LinkedHashSet<>();

        Slot(Matchup teams) {
            this.teams = teams;
        }
    }
}
