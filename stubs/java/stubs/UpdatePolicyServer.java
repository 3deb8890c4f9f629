// Stand-in for the update policy server that RequiredUpdate asks (https://update.example, GET
// /4k_uhd/app-update/55838eae5e699fde41c031f7/<versionCode>): answers the policy in stubs/data/update-policy.json
// ({"required":false} when the asking version is current or nothing is required) and serves its download, the
// data file the policy names, with size and sha256 computed from that file.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpdatePolicyServer {
  private static final String BASE = "/4k_uhd/app-update/55838eae5e699fde41c031f7/";
  /** The policy file; tests may point it at another file. */
  public static volatile Path policy = StubWeb.data("update-policy.json");

  private UpdatePolicyServer() {}

  static void start() {
    StubWeb.serve("update.example", 443, true, UpdatePolicyServer::handle);
  }

  private static void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath();
    try {
      JSONObject p = new JSONObject(Files.readString(policy));
      byte[] apk = Files.readAllBytes(StubWeb.data(p.getString("apk")));
      if (path.equals(p.getString("download"))) {
        StubWeb.reply(ex, 200, "application/vnd.android.package-archive", apk);
      } else if (path.matches(BASE + "\\d+")) {
        long asking = Long.parseLong(path.substring(BASE.length()));
        JSONObject out = new JSONObject().put("required", false);
        if (p.getBoolean("required") && p.getLong("version_code") > asking) {
          StringBuilder hash = new StringBuilder();
          for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) hash.append(String.format("%02x", b));
          out.put("required", true).put("version_code", p.getLong("version_code"))
              .put("version_name", p.getString("version_name")).put("download", p.getString("download"))
              .put("size", apk.length).put("sha256", hash.toString());
        }
        StubWeb.reply(ex, 200, "application/json", out.toString());
      } else {
        StubWeb.reply(ex, 404, "text/plain", "");
      }
    } catch (JSONException | java.security.NoSuchAlgorithmException e) {
      throw new IOException(e);
    }
  }
}
