// Stand-ins for the sports schedule's outside servers, serving from stubs/data/sports/: the
// fixtures scoreboard API (site.api.espn.com), its crest images (a.espncdn.com), the football TV
// listings pages (www.livefootballtv.info), Wikidata's search and claims API (www.wikidata.org),
// the Commons file API (commons.wikimedia.org) and Commons images (upload.wikimedia.org).
package stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SportsStubs {
    private static final ZoneId NEW_YORK = ZoneId.of("America/New_York");
    private static final ZoneId RIYADH = ZoneId.of("Asia/Riyadh");

    private SportsStubs() {}

    public static void start() {
        StubWeb.serve("site.api.espn.com", 443, true, SportsStubs::scoreboard);
        StubWeb.serve("a.espncdn.com", 443, true, SportsStubs::crest);
        StubWeb.serve("www.livefootballtv.info", 443, true, SportsStubs::listings);
        StubWeb.serve("www.wikidata.org", 443, true, SportsStubs::wikidata);
        StubWeb.serve("commons.wikimedia.org", 443, true, SportsStubs::commons);
        StubWeb.serve("upload.wikimedia.org", 443, true, SportsStubs::commonsImage);
    }

    private static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(StubWeb.data(name)), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        return StubWeb.params(exchange);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        StubWeb.reply(exchange, status, type, body);
    }

    private static void sendJson(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** The kick-off of a weekly fixture in the week of the given UTC date, or null on another day. */
    private static ZonedDateTime kickoff(JSONObject fixture, LocalDate utcDay) {
        // A fixture repeats every week on its named day at its UTC time, while the real scoreboard
        // lists one-off matches on fixed dates.
        if (!DayOfWeek.from(utcDay).name().startsWith(fixture.optString("day"))) return null;
        return ZonedDateTime.of(utcDay, LocalTime.parse(fixture.optString("utc")), ZoneOffset.UTC);
    }

    // GET /apis/site/v2/sports/<feed>/scoreboard?dates=yyyyMMdd: the fixtures whose kick-off falls
    // on that New York day.
    private static void scoreboard(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String prefix = "/apis/site/v2/sports/";
            String date = query(exchange).get("dates");
            JSONArray feed = path.startsWith(prefix) && path.endsWith("/scoreboard")
                    ? json("sports/fixtures.json").optJSONArray(path.substring(prefix.length(), path.length() - "/scoreboard".length()))
                    : null;
            if (feed == null || date == null || !date.matches("[0-9]{8}")) {
                notFound(exchange);
                return;
            }
            LocalDate day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
            JSONArray events = new JSONArray();
            for (LocalDate utcDay = day.minusDays(1); !utcDay.isAfter(day.plusDays(1)); utcDay = utcDay.plusDays(1)) {
                for (int index = 0; index < feed.length(); index++) {
                    JSONObject fixture = feed.getJSONObject(index);
                    ZonedDateTime start = kickoff(fixture, utcDay);
                    if (start == null || !start.withZoneSameInstant(NEW_YORK).toLocalDate().equals(day)) continue;
                    // The event id is made here from the kick-off hour and the fixture's index in
                    // the feed, so the same weekly fixture gets a new id each week, unlike the ids
                    // ESPN assigns.
                    String id = start.format(DateTimeFormatter.ofPattern("yyyyMMddHH", Locale.ROOT)) + index;
                    events.put(event(fixture, id, start));
                }
            }
            sendJson(exchange, new JSONObject().put("events", events));
        } catch (Exception error) {
            throw new IOException(error);
        }
    }

    private static JSONObject event(JSONObject fixture, String id, ZonedDateTime start) throws Exception {
        JSONArray competitors = new JSONArray()
                .put(competitor("home", fixture.getJSONObject("home")))
                .put(competitor("away", fixture.getJSONObject("away")));
        JSONArray names = fixture.optJSONArray("broadcasts");
        JSONObject competition = new JSONObject()
                .put("timeValid", true)
                .put("competitors", competitors)
                .put("venue", new JSONObject().put("address", new JSONObject().put("country", fixture.optString("country"))))
                .put("broadcasts", new JSONArray().put(new JSONObject().put("names", names == null ? new JSONArray() : names)));
        // The status is always STATUS_SCHEDULED and timeValid is always true, even for kick-offs
        // already past, whereas the real scoreboard moves events to in-progress and final states.
        return new JSONObject()
                .put("id", id)
                .put("uid", "s:600~l:" + fixture.optString("league", "0") + "~e:" + id)
                .put("date", start.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm'Z'", Locale.ROOT)))
                .put("status", new JSONObject().put("type", new JSONObject().put("name", "STATUS_SCHEDULED")))
                .put("competitions", new JSONArray().put(competition));
    }

    private static JSONObject competitor(String side, JSONObject team) throws Exception {
        return new JSONObject().put("homeAway", side).put("team", new JSONObject()
                .put("id", team.optString("id"))
                .put("displayName", team.optString("name"))
                .put("location", team.optString("location"))
                .put("logo", team.optString("logo")));
    }

    // GET /i/teamlogos/<league>/500/<name>.png: the crest image of that name.
    private static void crest(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The league and size segments are ignored: any path under /i/teamlogos/ that ends in a
        // known name gives the same file at its stored size.
        image(exchange, path.startsWith("/i/teamlogos/") ? path.substring(path.lastIndexOf('/') + 1) : null);
    }

    private static void image(HttpExchange exchange, String name) throws IOException {
        // Only names ending in .png are served, and Commons images are also read from the crests
        // folder; any other format, such as SVG files hosted on Commons, gets a 404 here.
        Path file = name != null && name.matches("[A-Za-z0-9_-]+\\.png") ? StubWeb.data("sports/crests/" + name) : null;
        if (file == null || !Files.isRegularFile(file)) notFound(exchange);
        else send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    // GET / and /competition/afc-champions: the listing rows of the fixtures on that page, from
    // yesterday to a week ahead, dated in Riyadh time.
    private static void listings(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String page = "/".equals(path) ? "global" : "/competition/afc-champions".equals(path) ? "afc" : null;
        if (page == null) {
            notFound(exchange);
            return;
        }
        try {
            JSONArray football = json("sports/fixtures.json").getJSONArray("soccer/all");
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><body><table>");
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            for (LocalDate day = today.minusDays(1); !day.isAfter(today.plusDays(7)); day = day.plusDays(1)) {
                for (int index = 0; index < football.length(); index++) {
                    JSONObject fixture = football.getJSONObject(index);
                    ZonedDateTime start = kickoff(fixture, day);
                    if (start == null || !page.equals(fixture.optString("tv"))) continue;
                    html.append("<tr><td class=\"hora\"><meta itemprop=\"startDate\" content=\"")
                            .append(start.withZoneSameInstant(RIYADH).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME))
                            .append("\"></td><td class=\"local\"><img alt=\"")
                            .append(escape(fixture.getJSONObject("home").optString("name")))
                            .append("\"></td><td class=\"visitante\"><img alt=\"")
                            .append(escape(fixture.getJSONObject("away").optString("name")))
                            .append("\"></td><td><ul class=\"listaCanales\">");
                    JSONArray channels = fixture.optJSONArray("channels");
                    for (int channel = 0; channels != null && channel < channels.length(); channel++) {
                        String name = escape(channels.getString(channel));
                        html.append("<li class=\"canal\" title=\"").append(name).append("\">").append(name).append("</li>");
                    }
                    html.append("</ul></td></tr>");
                }
            }
            html.append("</table></body></html>");
            send(exchange, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception error) {
            throw new IOException(error);
        }
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // GET /w/api.php?action=wbsearchentities&search=..&limit=.. and action=wbgetclaims&entity=..&property=P154
    private static void wikidata(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange);
            JSONArray items = json("sports/wikidata.json").getJSONArray("items");
            if ("wbsearchentities".equals(query.get("action")) && query.containsKey("search")) {
                String search = query.get("search").toLowerCase(Locale.ROOT);
                int limit = Integer.parseInt(query.getOrDefault("limit", "7"));
                JSONArray found = new JSONArray();
                for (int index = 0; index < items.length() && found.length() < limit; index++) {
                    JSONObject item = items.getJSONObject(index);
                    String matched = item.getString("label").toLowerCase(Locale.ROOT).startsWith(search) ? item.getString("label") : null;
                    JSONArray aliases = item.getJSONArray("aliases");
                    for (int alias = 0; matched == null && alias < aliases.length(); alias++) {
                        if (aliases.getString(alias).toLowerCase(Locale.ROOT).startsWith(search)) matched = aliases.getString(alias);
                    }
                    if (matched == null) continue;
                    found.put(new JSONObject().put("id", item.getString("id")).put("label", item.getString("label"))
                            .put("description", item.getString("description"))
                            .put("match", new JSONObject().put("type", matched.equals(item.getString("label")) ? "label" : "alias").put("text", matched)));
                }
                sendJson(exchange, new JSONObject().put("search", found));
                return;
            }
            // Only the logo property P154 is answered, and any other property gets a 404, whereas
            // the real wbgetclaims returns claims for whatever property is asked.
            if ("wbgetclaims".equals(query.get("action")) && "P154".equals(query.get("property"))) {
                for (int index = 0; index < items.length(); index++) {
                    JSONObject item = items.getJSONObject(index);
                    if (!item.getString("id").equals(query.get("entity"))) continue;
                    JSONArray claims = new JSONArray();
                    JSONArray logos = item.getJSONArray("P154");
                    for (int logo = 0; logo < logos.length(); logo++) {
                        claims.put(new JSONObject().put("rank", logos.getJSONObject(logo).getString("rank"))
                                .put("mainsnak", new JSONObject().put("property", "P154")
                                        .put("datavalue", new JSONObject().put("type", "string").put("value", logos.getJSONObject(logo).getString("file")))));
                    }
                    sendJson(exchange, new JSONObject().put("claims", new JSONObject().put("P154", claims)));
                    return;
                }
            }
            notFound(exchange);
        } catch (Exception error) {
            throw new IOException(error);
        }
    }

    // GET /w/api.php?action=query&prop=imageinfo&titles=File:<name>: the file's image URLs and
    // licence metadata.
    private static void commons(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> query = query(exchange);
            String title = query.getOrDefault("titles", "");
            if (!"query".equals(query.get("action")) || !title.startsWith("File:")) {
                notFound(exchange);
                return;
            }
            String name = title.substring("File:".length());
            JSONObject file = json("sports/commons.json").getJSONObject("files").optJSONObject(name);
            JSONObject page = new JSONObject().put("ns", 6).put("title", title);
            if (file == null) page.put("missing", true);
            else {
                String url = "https://upload.wikimedia.org/wikipedia/commons/" + file.getString("image");
                page.put("imageinfo", new JSONArray().put(new JSONObject()
                        .put("url", url)
                        .put("thumburl", "https://upload.wikimedia.org/wikipedia/commons/thumb/" + file.getString("image"))
                        .put("descriptionurl", "https://commons.wikimedia.org/wiki/" + URLEncoder.encode(title.replace(' ', '_'), "UTF-8"))
                        .put("extmetadata", new JSONObject()
                                .put("LicenseShortName", new JSONObject().put("value", file.getString("license")))
                                .put("Artist", new JSONObject().put("value", file.getString("artist"))))));
            }
            sendJson(exchange, new JSONObject().put("query", new JSONObject().put("pages", new JSONArray().put(page))));
        } catch (Exception error) {
            throw new IOException(error);
        }
    }

    // GET /wikipedia/commons/[thumb/]<image>: the image named in commons.json.
    private static void commonsImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last path segment is used, so any directory prefix, with thumb/ or without it,
        // gives the same file, and no thumbnail is ever resized.
        image(exchange, path.startsWith("/wikipedia/commons/") ? path.substring(path.lastIndexOf('/') + 1) : null);
    }
}
