// Stand-in framework: the local web servers that take the place of the outside hosts the app calls
// (stubs/hosts maps those names to 127.0.0.1). One server per port, dispatching by Host header.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubWeb {
  /** Port -> (host -> handler). Kept in the system properties (JDK types only), so that every class loader
   *  that loads this class (Robolectric sandboxes, plain tests) shares the servers: the last handler set wins. */
  @SuppressWarnings("unchecked")
  private static final Map<Integer, Map<String, HttpHandler>> PORTS = (Map<Integer, Map<String, HttpHandler>>)
      System.getProperties().computeIfAbsent("stubs.web.ports", k -> new ConcurrentHashMap<Integer, Map<String, HttpHandler>>());

  private StubWeb() {}

  /** Serves `handler` for requests whose Host (without port) is `host`, on `port` of 127.0.0.1;
   *  https ports use the certificate made at build time. Starts that port's server on first use;
   *  one server per port dispatches by Host header. */
  public static synchronized void serve(String host, int port, boolean https, HttpHandler handler) {
    synchronized (PORTS) {
      Map<String, HttpHandler> hosts = PORTS.get(port);
      if (hosts == null) {
        hosts = new ConcurrentHashMap<>();
        start(port, https, hosts);
        PORTS.put(port, hosts);
      }
      hosts.put(host.toLowerCase(Locale.ROOT), handler);
    }
  }

  /** A data file under stubs/data/ */
  public static Path data(String name) {
    return root().resolve("stubs/data").resolve(name);
  }

  /** Query string and url-encoded form body of a request, as one map (later keys win). */
  public static Map<String, String> params(HttpExchange ex) throws IOException {
    Map<String, String> out = new LinkedHashMap<>();
    decode(ex.getRequestURI().getRawQuery(), out);
    String type = ex.getRequestHeaders().getFirst("Content-Type");
    if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
      decode(body(ex), out);
    }
    return out;
  }

  /** The request body as text. */
  public static String body(HttpExchange ex) throws IOException {
    try (InputStream in = ex.getRequestBody()) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
  }

  /** Sends a whole answer. */
  public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  public static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
    reply(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
  }

  private static void decode(String s, Map<String, String> out) {
    if (s == null || s.isEmpty()) return;
    for (String pair : s.split("&")) {
      int eq = pair.indexOf('=');
      String k = eq < 0 ? pair : pair.substring(0, eq);
      String v = eq < 0 ? "" : pair.substring(eq + 1);
      out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
    }
  }

  private static Path root() {
    return Paths.get(System.getProperty("basedir", "."));
  }

  private static void start(int port, boolean https, Map<String, HttpHandler> hosts) {
    try {
      HttpServer server = https ? HttpsServer.create() : HttpServer.create();
      if (https) ((HttpsServer) server).setHttpsConfigurator(new HttpsConfigurator(sslContext()));
      // Another run on this machine may hold the port: wait for it (up to 10 minutes).
      for (int tries = 0; ; tries++) {
        try {
          server.bind(new InetSocketAddress("127.0.0.1", port), 50);
          break;
        } catch (java.net.BindException busy) {
          if (tries == 600) throw busy;
          if (tries == 0) System.err.println("stubs: port " + port + " is busy, waiting");
          Thread.sleep(1000);
        }
      }
      server.createContext("/", ex -> dispatch(ex, hosts));
      server.setExecutor(Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-" + port);
        t.setDaemon(true);
        return t;
      }));
      server.start();
    } catch (Exception e) {
      throw new IllegalStateException("stand-in server on port " + port, e);
    }
  }

  private static void dispatch(HttpExchange ex, Map<String, HttpHandler> hosts) throws IOException {
    try {
      String host = ex.getRequestHeaders().getFirst("Host");
      host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
      HttpHandler handler = hosts.get(host);
      if (handler == null) {
        reply(ex, 404, "text/plain", "no stand-in for " + host);
      } else {
        handler.handle(ex);
      }
    } catch (RuntimeException | IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      ex.close();
    }
  }

  private static SSLContext sslContext() throws Exception {
    char[] pass = "stubpass".toCharArray();
    KeyStore ks = KeyStore.getInstance("PKCS12");
    try (InputStream in = java.nio.file.Files.newInputStream(root().resolve("target/stubs/server.p12"))) {
      ks.load(in, pass);
    }
    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    kmf.init(ks, pass);
    SSLContext ctx = SSLContext.getInstance("TLS");
    ctx.init(kmf.getKeyManagers(), null, null);
    return ctx;
  }
}
