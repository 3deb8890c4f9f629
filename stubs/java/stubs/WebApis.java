// Stand-ins for the public web APIs Home calls: OpenWeather's current weather (HomeActivity.displayWeather,
// read by WeatherTask), Google's Time Zone API (HomeActivity.timezoneUpdater) and the public-IP check
// (checkip.amazonaws.com). Weather and time zone answer for the nearest place in stubs/data/places.json.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.zone.ZoneRules;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class WebApis {
  private WebApis() {}

  static void start() {
    // Any appid is accepted in this stub, where OpenWeather answers 401 without a valid key. Its
    // answer also lacks the wind, clouds, visibility and sunrise/sunset fields the real API
    // returns.
    StubWeb.serve("api.openweathermap.org", 80, false, WebApis::weather);
    // The key parameter is ignored, where Google denies a request without one. A point far from
    // every listed place still gets the nearest place's zone, and timeZoneName is always English
    // whatever language is asked.
    StubWeb.serve("maps.googleapis.com", 443, true, WebApis::timezone);
    // The reply is the address the connection came from, a loopback address here, not the caller's
    // public address as the real service gives.
    StubWeb.serve("checkip.amazonaws.com", 80, false,
        ex -> StubWeb.reply(ex, 200, "text/plain", ex.getRemoteAddress().getAddress().getHostAddress() + "\n"));
  }

  /** The place nearest to lat/lon; throws NumberFormatException on a missing or bad number. */
  private static JSONObject nearest(String lat, String lon) throws IOException, JSONException {
    double la = Double.parseDouble(lat);
    double lo = Double.parseDouble(lon);
    if (Math.abs(la) > 90 || Math.abs(lo) > 180) throw new NumberFormatException(lat + "," + lon);
    JSONArray places = new JSONObject(Files.readString(StubWeb.data("places.json"))).getJSONArray("places");
    JSONObject best = null;
    double bestDistance = Double.MAX_VALUE;
    for (int i = 0; i < places.length(); i++) {
      JSONObject p = places.getJSONObject(i);
      double dLat = p.getDouble("lat") - la;
      double dLon = (p.getDouble("lon") - lo) * Math.cos(Math.toRadians(la));
      double distance = dLat * dLat + dLon * dLon;
      if (distance < bestDistance) {
        best = p;
        bestDistance = distance;
      }
    }
    return best;
  }

  /** GET /data/2.5/weather?lat=&lon=[&units=metric|imperial]: temperatures in Kelvin unless units say otherwise. */
  private static void weather(HttpExchange ex) throws IOException {
    Map<String, String> q = StubWeb.params(ex);
    try {
      JSONObject p;
      try {
        p = nearest(q.get("lat"), q.get("lon"));
      } catch (NumberFormatException | NullPointerException bad) {
        StubWeb.reply(ex, 400, "application/json", "{\"cod\":\"400\",\"message\":\"wrong latitude\"}");
        return;
      }
      String units = q.getOrDefault("units", "standard");
      JSONObject main = new JSONObject();
      for (String k : new String[] {"temp", "feels_like", "temp_min", "temp_max"}) {
        double c = p.getDouble(k);
        double v = units.equals("metric") ? c : units.equals("imperial") ? c * 9 / 5 + 32 : c + 273.15;
        main.put(k, Math.round(v * 100) / 100.0);
      }
      main.put("pressure", p.getInt("pressure")).put("humidity", p.getInt("humidity"));
      long now = System.currentTimeMillis() / 1000;
      JSONObject out = new JSONObject()
          .put("coord", new JSONObject().put("lon", p.getDouble("lon")).put("lat", p.getDouble("lat")))
          .put("weather", new JSONArray().put(p.getJSONObject("weather"))).put("base", "stations").put("main", main)
          .put("dt", now).put("sys", new JSONObject().put("country", p.getString("country")))
          .put("timezone", ZoneId.of(p.getString("zone")).getRules().getOffset(Instant.ofEpochSecond(now)).getTotalSeconds())
          .put("name", p.getString("name")).put("cod", 200);
      StubWeb.reply(ex, 200, "application/json", out.toString());
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  /** GET /maps/api/timezone/json?location=lat,lon&timestamp=: the zone and its offsets at that time. */
  private static void timezone(HttpExchange ex) throws IOException {
    Map<String, String> q = StubWeb.params(ex);
    try {
      JSONObject out;
      try {
        String[] at = q.get("location").split(",");
        JSONObject p = nearest(at[0].trim(), at[1].trim());
        ZoneId zone = ZoneId.of(p.getString("zone"));
        ZoneRules rules = zone.getRules();
        Instant when = Instant.ofEpochSecond(Long.parseLong(q.get("timestamp")));
        boolean dst = rules.isDaylightSavings(when);
        out = new JSONObject()
            .put("dstOffset", rules.getDaylightSavings(when).getSeconds())
            .put("rawOffset", rules.getStandardOffset(when).getTotalSeconds())
            .put("status", "OK").put("timeZoneId", zone.getId())
            .put("timeZoneName", TimeZone.getTimeZone(zone).getDisplayName(dst, TimeZone.LONG, Locale.ENGLISH));
      } catch (RuntimeException bad) {
        out = new JSONObject().put("status", "INVALID_REQUEST")
            .put("errorMessage", "Invalid request. Invalid 'location' or 'timestamp' parameter.");
      }
      StubWeb.reply(ex, 200, "application/json", out.toString());
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }
}
