// Stand-in for the IP geolocation API that Home asks where the device is (HomeActivity.requestUrl with
// http://ip-api.com/json/<ip>, answered to UrlResponseListener): the place of the network in
// stubs/data/geoip.json that holds the address.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.file.Files;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeoIpApi {
  private GeoIpApi() {}

  static void start() {
    StubWeb.serve("ip-api.com", 80, false, GeoIpApi::lookup);
  }

  /** GET /json/<ip>: status, country, countryCode, city, lat, lon, timezone and query, or status fail. */
  private static void lookup(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    if (!path.startsWith("/json/")) {
      StubWeb.reply(ex, 404, "text/plain", "");
      return;
    }
    String ip = path.substring("/json/".length());
    try {
      JSONObject out = new JSONObject().put("status", "fail").put("message", "invalid query").put("query", ip);
      byte[] address = ip.matches("[0-9.]+|[0-9a-fA-F:]+") ? InetAddress.getByName(ip).getAddress() : null;
      JSONArray networks = new JSONObject(Files.readString(StubWeb.data("geoip.json"))).getJSONArray("networks");
      for (int i = 0; address != null && i < networks.length(); i++) {
        JSONObject n = networks.getJSONObject(i);
        if (!holds(n.getString("network"), address)) continue;
        out = new JSONObject().put("status", "success");
        for (String k : new String[] {"country", "countryCode", "city", "lat", "lon", "timezone"}) out.put(k, n.get(k));
        out.put("query", ip);
        break;
      }
      if (address != null && !out.getString("status").equals("success")) out.put("message", "reserved range");
      StubWeb.reply(ex, 200, "application/json", out.toString());
    } catch (JSONException e) {
      throw new IOException(e);
    }
  }

  /** Whether the network "a.b.c.d/bits" holds the address. */
  private static boolean holds(String network, byte[] address) throws IOException {
    String[] parts = network.split("/");
    byte[] net = InetAddress.getByName(parts[0]).getAddress();
    int bits = Integer.parseInt(parts[1]);
    if (net.length != address.length) return false;
    for (int i = 0; i < bits; i++) {
      int mask = 0x80 >> (i % 8);
      if ((net[i / 8] & mask) != (address[i / 8] & mask)) return false;
    }
    return true;
  }
}
