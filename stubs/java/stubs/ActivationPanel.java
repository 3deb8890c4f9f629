// Stand-in for the activation panel (PanelSettings.embedded() "login", http://panel.example:2082/V6APK/API-V6APK.php).
// It is a licence server: it refuses every activation and login ({"status":7}, "code not found"). It reads the
// form field `json` (the request JSON XORed with the panel key from stubs/data/panel.json) and records it
// decoded; its category modes (packages, movies_cat, series_cat) answer the lists in panel.json, XORed the same way.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivationPanel {
  /** The decoded JSON text of every request received, in order. */
  public static final List<String> requests = new CopyOnWriteArrayList<>();

  private ActivationPanel() {}

  static void start() {
    StubWeb.serve("panel.example", 2082, false, ActivationPanel::handle);
  }

  private static void handle(HttpExchange ex) throws IOException {
    String field = StubWeb.params(ex).get("json");
    if (!ex.getRequestURI().getPath().equals("/V6APK/API-V6APK.php") || field == null) {
      StubWeb.reply(ex, 404, "text/plain", "");
      return;
    }
    try {
      JSONObject data = new JSONObject(Files.readString(StubWeb.data("panel.json")));
      String key = data.getString("xor_key");
      String clear = xor(field, key);
      requests.add(clear);
      JSONArray list = data.optJSONArray(new JSONObject(clear).optString("mode"));
      if (list == null) {
        StubWeb.reply(ex, 200, "application/json", new JSONObject().put("status", 7).toString());
      } else {
        StubWeb.reply(ex, 200, "application/json", xor(list.toString(), key).getBytes(StandardCharsets.UTF_8));
      }
    } catch (JSONException notJson) {
      StubWeb.reply(ex, 400, "text/plain", "");
    }
  }

  private static String xor(String text, String key) {
    char[] out = text.toCharArray();
    for (int i = 0; i < out.length; i++) out[i] ^= key.charAt(i % key.length());
    return new String(out);
  }
}
