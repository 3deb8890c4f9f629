// Stand-in for the Xtream-style content server (PanelSettings.embedded() "url", http://stream.example:8080):
// the login and player_api.php actions, xmltv.php, the live, movie, series and timeshift stream URLs and the
// images, answered from stubs/data/xtream-*.json. It checks each account's password and expiry itself.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class XtreamServer {
  /** Path and query of every request received, in order (e.g. "/live/demo/demo1234/1001.ts"). */
  public static final List<String> paths = new CopyOnWriteArrayList<>();
  /** Parameters (query and form body) of every player_api.php call, in order. */
  public static final List<Map<String, String>> apiCalls = new CopyOnWriteArrayList<>();

  private static final Pattern STREAM = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)");
  private static final Pattern TIMESHIFT = Pattern.compile("/timeshift/([^/]+)/([^/]+)/(\\d+)/([0-9:-]+)/(\\d+)\\.(\\w+)");
  private static final DateTimeFormatter TEXT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
  private static final DateTimeFormatter XMLTV = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
  private static final DateTimeFormatter SHIFT = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
  /** How long a live stream's answer plays; a timeshift answer lasts its programme. */
  private static final int LIVE_SECONDS = 300;

  private XtreamServer() {}

  static void start() {
    try {
      JSONObject server = data("xtream-server.json");
      StubWeb.serve(server.getString("url"), server.getInt("port"), false, XtreamServer::handle);
      StubWeb.serve(server.getString("url"), server.getInt("https_port"), true, XtreamServer::handle);
    } catch (IOException | JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getRawPath();
    paths.add(ex.getRequestURI().toString());
    try {
      if (path.equals("/player_api.php")) {
        api(ex);
      } else if (path.equals("/xmltv.php")) {
        Map<String, String> q = StubWeb.params(ex);
        if (!usable(account(q.get("username"), q.get("password")))) StubWeb.reply(ex, 403, "text/plain", "");
        else StubWeb.reply(ex, 200, "application/xml", xmltv());
      } else if (path.startsWith("/images/")) {
        // Any path under /images/ gets a generated 16x16 PNG of one colour, so an image that a
        // real server would not have still answers 200 here.
        StubWeb.reply(ex, 200, "image/png", png(path));
      } else {
        stream(ex, path);
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  private static JSONObject data(String name) throws IOException, JSONException {
    return new JSONObject(Files.readString(StubWeb.data(name)));
  }

  private static long now() {
    return System.currentTimeMillis() / 1000;
  }

  private static ZoneId zone() throws IOException, JSONException {
    return ZoneId.of(data("xtream-server.json").getString("timezone"));
  }

  /** The account with these credentials, or null. */
  private static JSONObject account(String user, String pass) throws IOException, JSONException {
    JSONArray all = data("xtream-accounts.json").getJSONArray("accounts");
    for (int i = 0; i < all.length(); i++) {
      JSONObject a = all.getJSONObject(i);
      if (a.getString("username").equals(user) && a.getString("password").equals(pass)) return a;
    }
    return null;
  }

  private static boolean expired(JSONObject a) throws JSONException {
    return !a.isNull("exp_date") && Long.parseLong(a.getString("exp_date")) < now();
  }

  private static boolean usable(JSONObject a) throws JSONException {
    return a != null && !expired(a);
  }

  private static JSONObject userInfo(JSONObject a) throws JSONException {
    // active_cons is always "0" and max_connections is only echoed back, where a real panel counts
    // the account's open streams and refuses them past the limit.
    return new JSONObject().put("username", a.getString("username")).put("password", a.getString("password"))
        .put("message", "").put("auth", "1").put("status", expired(a) ? "Expired" : "Active")
        .put("exp_date", a.isNull("exp_date") ? JSONObject.NULL : a.getString("exp_date"))
        .put("is_trial", "0").put("active_cons", "0").put("created_at", a.getString("created_at"))
        .put("max_connections", a.getString("max_connections"))
        .put("allowed_output_formats", new JSONArray().put("m3u8").put("ts"));
  }

  private static JSONObject serverInfo() throws IOException, JSONException {
    JSONObject s = data("xtream-server.json");
    ZoneId zone = ZoneId.of(s.getString("timezone"));
    return new JSONObject().put("url", s.getString("url")).put("port", s.getString("port"))
        .put("https_port", s.getString("https_port")).put("server_protocol", s.getString("server_protocol"))
        .put("rtmp_port", "").put("timezone", zone.getId()).put("timestamp_now", now())
        .put("time_now", TEXT.format(Instant.ofEpochSecond(now()).atZone(zone)));
  }

  private static void api(HttpExchange ex) throws IOException, JSONException {
    Map<String, String> q = StubWeb.params(ex);
    apiCalls.add(q);
    JSONObject a = account(q.get("username"), q.get("password"));
    String action = q.getOrDefault("action", "");
    Object out;
    if (a == null) {
      out = new JSONObject().put("user_info", new JSONObject().put("auth", "0"));
    } else if (action.isEmpty()) {
      out = new JSONObject().put("user_info", userInfo(a)).put("server_info", serverInfo());
    } else if (expired(a)) {
      out = new JSONObject().put("user_info", userInfo(a));
    } else {
      out = action(action, q);
    }
    StubWeb.reply(ex, 200, "application/json", out.toString());
  }

  private static Object action(String action, Map<String, String> q) throws IOException, JSONException {
    switch (action) {
      case "get_live_categories": return data("xtream-live.json").getJSONArray("categories");
      case "get_vod_categories": return data("xtream-vod.json").getJSONArray("categories");
      case "get_series_categories": return data("xtream-series.json").getJSONArray("categories");
      case "get_live_streams": return list(data("xtream-live.json").getJSONArray("streams"), q.get("category_id"));
      case "get_vod_streams": return list(data("xtream-vod.json").getJSONArray("streams"), q.get("category_id"));
      case "get_series": return list(data("xtream-series.json").getJSONArray("series"), q.get("category_id"));
      case "get_vod_info": return vodInfo(q.get("vod_id"));
      case "get_series_info": return seriesInfo(q.get("series_id"));
      case "get_short_epg": return epg(q.get("stream_id"), q.get("limit") == null ? 4 : Integer.parseInt(q.get("limit")), false);
      case "get_simple_data_table": return epg(q.get("stream_id"), Integer.MAX_VALUE, true);
      default: return new JSONArray();
    }
  }

  /** The rows of one category (or all), numbered by their place in the whole list, without their seasons. */
  private static JSONArray list(JSONArray rows, String category) throws JSONException {
    JSONArray out = new JSONArray();
    for (int i = 0; i < rows.length(); i++) {
      JSONObject row = new JSONObject(rows.getJSONObject(i).toString());
      row.remove("seasons");
      if (category == null || category.isEmpty() || category.equals(row.getString("category_id"))) {
        out.put(row.put("num", i + 1));
      }
    }
    return out;
  }

  private static JSONObject find(JSONArray rows, String key, String id) throws JSONException {
    for (int i = 0; i < rows.length(); i++) {
      if (rows.getJSONObject(i).getString(key).equals(id)) return rows.getJSONObject(i);
    }
    return null;
  }

  private static String duration(int secs) {
    return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
  }

  private static Object vodInfo(String id) throws IOException, JSONException {
    JSONObject m = find(data("xtream-vod.json").getJSONArray("streams"), "stream_id", id);
    if (m == null) return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
    JSONObject info = new JSONObject().put("name", m.getString("name")).put("movie_image", m.getString("stream_icon"))
        .put("plot", m.getString("plot")).put("genre", m.getString("genre")).put("director", m.getString("director"))
        .put("cast", m.getString("cast")).put("releasedate", m.getString("releasedate")).put("rating", m.getString("rating"))
        .put("duration_secs", m.getInt("duration_secs")).put("duration", duration(m.getInt("duration_secs")));
    JSONObject movie = new JSONObject().put("stream_id", m.getInt("stream_id")).put("name", m.getString("name"))
        .put("added", m.getString("added")).put("category_id", m.getString("category_id"))
        .put("container_extension", m.getString("container_extension")).put("custom_sid", "").put("direct_source", "");
    return new JSONObject().put("info", info).put("movie_data", movie);
  }

  private static Object seriesInfo(String id) throws IOException, JSONException {
    JSONObject s = find(data("xtream-series.json").getJSONArray("series"), "series_id", id);
    if (s == null) return new JSONArray();
    JSONArray seasons = new JSONArray();
    JSONObject episodes = new JSONObject();
    JSONArray given = s.getJSONArray("seasons");
    for (int i = 0; i < given.length(); i++) {
      int number = given.getJSONObject(i).getInt("season_number");
      JSONArray eps = given.getJSONObject(i).getJSONArray("episodes");
      seasons.put(new JSONObject().put("season_number", number).put("name", "Season " + number)
          .put("episode_count", String.valueOf(eps.length())).put("cover", s.getString("cover")).put("air_date", ""));
      JSONArray out = new JSONArray();
      for (int e = 0; e < eps.length(); e++) {
        JSONObject ep = eps.getJSONObject(e);
        JSONObject info = new JSONObject().put("plot", ep.getString("plot")).put("movie_image", s.getString("cover"))
            .put("duration_secs", ep.getInt("duration_secs")).put("duration", duration(ep.getInt("duration_secs")));
        out.put(new JSONObject().put("id", ep.getString("id")).put("episode_num", e + 1).put("title", ep.getString("title"))
            .put("container_extension", ep.getString("container_extension")).put("info", info).put("season", number)
            .put("added", s.getString("last_modified")).put("custom_sid", "").put("direct_source", ""));
      }
      episodes.put(String.valueOf(number), out);
    }
    JSONObject info = new JSONObject(s.toString());
    info.remove("seasons");
    info.put("backdrop_path", new JSONArray());
    return new JSONObject().put("seasons", seasons).put("info", info).put("episodes", episodes);
  }

  /** One programme of a channel's day, as epoch seconds. */
  private static final class Show {
    long start;
    long stop;
    JSONObject row;
  }

  /** A channel's programmes from its archive's first day (at least yesterday) to tomorrow. */
  private static List<Show> schedule(JSONObject channel) throws IOException, JSONException {
    List<Show> out = new ArrayList<>();
    JSONArray day = data("xtream-epg.json").optJSONArray(channel.getString("epg_channel_id"));
    if (day == null) return out;
    ZoneId zone = zone();
    LocalDate today = LocalDate.now(zone);
    for (int d = -Math.max(1, channel.getInt("tv_archive_duration")); d <= 1; d++) {
      for (int i = 0; i < day.length(); i++) {
        Show show = new Show();
        show.row = day.getJSONObject(i);
        LocalDateTime start = LocalDateTime.of(today.plusDays(d), LocalTime.parse(show.row.getString("start")));
        show.start = start.atZone(zone).toEpochSecond();
        show.stop = start.plusMinutes(show.row.getInt("minutes")).atZone(zone).toEpochSecond();
        out.add(show);
      }
    }
    return out;
  }

  private static boolean archived(JSONObject channel, long start, long stop) throws JSONException {
    return channel.getInt("tv_archive") == 1 && stop <= now()
        && start >= now() - channel.getInt("tv_archive_duration") * 86400L;
  }

  /** get_short_epg (the next `limit` programmes from now) or get_simple_data_table (all, with archive flags). */
  private static Object epg(String id, int limit, boolean table) throws IOException, JSONException {
    JSONArray listings = new JSONArray();
    JSONObject channel = find(data("xtream-live.json").getJSONArray("streams"), "stream_id", id);
    if (channel != null) {
      ZoneId zone = zone();
      Base64.Encoder b64 = Base64.getEncoder();
      for (Show show : schedule(channel)) {
        if (listings.length() >= limit || (!table && show.stop <= now())) continue;
        JSONObject row = new JSONObject().put("id", id + show.start).put("epg_id", id)
            .put("title", b64.encodeToString(show.row.getString("title").getBytes(StandardCharsets.UTF_8)))
            .put("lang", "en")
            .put("start", TEXT.format(Instant.ofEpochSecond(show.start).atZone(zone)))
            .put("end", TEXT.format(Instant.ofEpochSecond(show.stop).atZone(zone)))
            .put("description", b64.encodeToString(show.row.getString("description").getBytes(StandardCharsets.UTF_8)))
            .put("channel_id", channel.getString("epg_channel_id"))
            .put("start_timestamp", String.valueOf(show.start)).put("stop_timestamp", String.valueOf(show.stop));
        if (table) {
          row.put("now_playing", show.start <= now() && now() < show.stop ? 1 : 0)
              .put("has_archive", archived(channel, show.start, show.stop) ? 1 : 0);
        }
        listings.put(row);
      }
    }
    return new JSONObject().put("epg_listings", listings);
  }

  private static String xml(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static String xmltv() throws IOException, JSONException {
    JSONArray streams = data("xtream-live.json").getJSONArray("streams");
    StringBuilder channels = new StringBuilder();
    StringBuilder programmes = new StringBuilder();
    for (int i = 0; i < streams.length(); i++) {
      JSONObject c = streams.getJSONObject(i);
      String id = xml(c.getString("epg_channel_id"));
      if (id.isEmpty()) continue;
      channels.append("<channel id=\"").append(id).append("\"><display-name>").append(xml(c.getString("name")))
          .append("</display-name><icon src=\"").append(xml(c.getString("stream_icon"))).append("\"/></channel>\n");
      for (Show show : schedule(c)) {
        programmes.append("<programme start=\"").append(XMLTV.format(Instant.ofEpochSecond(show.start).atZone(ZoneOffset.UTC)))
            .append("\" stop=\"").append(XMLTV.format(Instant.ofEpochSecond(show.stop).atZone(ZoneOffset.UTC)))
            .append("\" channel=\"").append(id).append("\"><title>").append(xml(show.row.getString("title")))
            .append("</title><desc>").append(xml(show.row.getString("description"))).append("</desc>");
        if (show.row.has("category")) {
          programmes.append("<category>").append(xml(show.row.getString("category"))).append("</category>");
        }
        programmes.append("</programme>\n");
      }
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"stubs\">\n"
        + channels + programmes + "</tv>\n";
  }

  /** Live, movie, episode and timeshift URLs: the account must be usable and the item must exist. */
  private static void stream(HttpExchange ex, String path) throws IOException, JSONException {
    Matcher m = STREAM.matcher(path);
    Matcher t = TIMESHIFT.matcher(path);
    boolean found = false;
    if (m.matches()) {
      if (!usable(account(m.group(2), m.group(3)))) {
        StubWeb.reply(ex, 403, "text/plain", "");
        return;
      }
      found = exists(m.group(1), m.group(4));
    } else if (t.matches()) {
      if (!usable(account(t.group(1), t.group(2)))) {
        StubWeb.reply(ex, 403, "text/plain", "");
        return;
      }
      JSONObject channel = find(data("xtream-live.json").getJSONArray("streams"), "stream_id", t.group(5));
      try {
        long start = LocalDateTime.parse(t.group(4), SHIFT).atZone(zone()).toEpochSecond();
        found = channel != null && archived(channel, start, start + 60 * Long.parseLong(t.group(3)));
      } catch (RuntimeException badStart) {
        found = false;
      }
    }
    // Movies and episodes answer silent audio as audio/mpeg whatever their container_extension.
    // Live channels answer a fixed five minutes of silent MPEG-TS audio with no video, where a
    // real server sends the stored file or an endless live stream.
    if (found && m.matches() && !m.group(1).equals("live")) StubWeb.reply(ex, 200, "audio/mpeg", silence(seconds(m.group(1), m.group(4))));
    else if (found && m.matches()) StubWeb.reply(ex, 200, "video/mp2t", TsProgram.media(m.group(4), silence(LIVE_SECONDS)));
    else if (found) StubWeb.reply(ex, 200, "video/mp2t", TsProgram.media(t.group(5), silence(60 * Integer.parseInt(t.group(3)))));
    else StubWeb.reply(ex, 404, "text/plain", "");
  }

  private static boolean exists(String kind, String id) throws IOException, JSONException {
    if (kind.equals("live")) return find(data("xtream-live.json").getJSONArray("streams"), "stream_id", id) != null;
    if (kind.equals("movie")) return find(data("xtream-vod.json").getJSONArray("streams"), "stream_id", id) != null;
    JSONArray series = data("xtream-series.json").getJSONArray("series");
    for (int i = 0; i < series.length(); i++) {
      JSONArray seasons = series.getJSONObject(i).getJSONArray("seasons");
      for (int s = 0; s < seasons.length(); s++) {
        if (find(seasons.getJSONObject(s).getJSONArray("episodes"), "id", id) != null) return true;
      }
    }
    return false;
  }

  /** A movie's or episode's duration_secs from the data files. */
  private static int seconds(String kind, String id) throws IOException, JSONException {
    if (kind.equals("movie")) return find(data("xtream-vod.json").getJSONArray("streams"), "stream_id", id).getInt("duration_secs");
    JSONArray series = data("xtream-series.json").getJSONArray("series");
    for (int i = 0; i < series.length(); i++) {
      JSONArray seasons = series.getJSONObject(i).getJSONArray("seasons");
      for (int s = 0; s < seasons.length(); s++) {
        JSONObject episode = find(seasons.getJSONObject(s).getJSONArray("episodes"), "id", id);
        if (episode != null) return episode.getInt("duration_secs");
      }
    }
    return 0;
  }

  /** The media body: silent MPEG-2 Layer III frames (8 kbit/s mono, 16 kHz; 36 bytes per 36 ms) lasting the given seconds. */
  private static byte[] silence(int seconds) {
    byte[] out = new byte[seconds * 1000 / 36 * 36];
    for (int p = 0; p < out.length; p += 36) {
      out[p] = (byte) 0xff;
      out[p + 1] = (byte) 0xf3;
      out[p + 2] = 0x18;
      out[p + 3] = (byte) 0xc0;
    }
    return out;
  }

  /** A 16x16 PNG of one colour chosen by the image's path. */
  private static byte[] png(String path) throws IOException {
    int rgb = path.hashCode() & 0xffffff | 0x404040;
    byte[] raw = new byte[16 * (1 + 16 * 3)];
    for (int i = 0; i < raw.length; i++) {
      int col = i % 49;
      raw[i] = col == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((col - 1) % 3)));
    }
    Deflater deflater = new Deflater();
    deflater.setInput(raw);
    deflater.finish();
    byte[] packed = new byte[1024];
    int size = deflater.deflate(packed);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
    chunk(out, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
    chunk(out, "IDAT", java.util.Arrays.copyOf(packed, size));
    chunk(out, "IEND", new byte[0]);
    return out.toByteArray();
  }

  private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
    byte[] head = type.getBytes(StandardCharsets.US_ASCII);
    CRC32 crc = new CRC32();
    crc.update(head);
    crc.update(body);
    out.write(new byte[] {(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
    out.write(head);
    out.write(body);
    long c = crc.getValue();
    out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
  }
}
