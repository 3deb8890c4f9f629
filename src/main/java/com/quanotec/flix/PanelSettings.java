/*
 * Parses and holds a single panel configuration. parse checks that the login and streaming
 * addresses are http(s) URIs and that the XOR key is valid. configure stores the first successful
 * result in a volatile field, which the accessors read; they throw IllegalStateException until
 * configure has succeeded. embedded supplies a built-in JSON string for configure.
 */
package com.quanotec.flix;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/** Holds the panel login address, streaming host and XOR key. */
public final class PanelSettings {
    public static final String PORTAL = "";
    /**
     * Immutable once built, so concurrent readers of current always see a complete set of values.
     */
    static final class Config {
        final String login, xorKey, host, categories;
        Config(String login, String xorKey, String host, String categories) {
            this.login = login; this.xorKey = xorKey; this.host = host; this.categories = categories;
        }
    }
    private static volatile Config current;
    private PanelSettings() {}
    /**
     * Accepts only a trimmed http or https URI (any case) that has a host, no user info and no
     * fragment. A syntax error is reported as the same JSONException.
     */
    private static URI httpUri(String raw) throws JSONException {
        try {
            URI uri = new URI(raw.trim());
            String scheme = uri.getScheme();
            if (("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme))
                    && uri.getHost() != null && uri.getUserInfo() == null
                    && uri.getFragment() == null) return uri;
        } catch (URISyntaxException ignored) {}
        throw new JSONException("Invalid web address in Flix panel configuration");
    }
    /**
     * The value must be a JSON string; a missing field, a number or null is rejected.
     */
    private static String string(JSONObject object, String name) throws JSONException {
        Object value = object.opt(name);
        if (!(value instanceof String)) throw new JSONException("Missing or invalid panel field: " + name);
        return (String) value;
    }
    static Config parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        URI login = httpUri(string(object, "login"));
        URI host = httpUri(string(object, "url"));
        // The streaming host may not carry a query, because paths are appended to it later.
        if (host.getQuery() != null) throw new JSONException("Invalid streaming host in Flix panel configuration");
        String key = string(object, "xor_key");
        // The key must not be all blanks, may be at most 128 characters, and may use only
        // printable ASCII from 0x20 to 0x7e, so inner spaces are allowed.
        if (key.trim().isEmpty() || key.length() > 128) throw new JSONException("Flix panel XOR key is missing or invalid");
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (c < 0x20 || c > 0x7e) throw new JSONException("Flix panel XOR key must use printable ASCII");
        }
        return new Config(login.toString(), key, host.toString().replaceFirst("/+$", ""), login.toString());
    }
    /**
     * synchronized so that two concurrent first calls cannot both store a result. A failed parse
     * leaves current null, so a later call can try again.
     */
    public static synchronized void configure(String json) throws JSONException {
        // Only the first configuration is kept.
        if (current != null) return;
        current = parse(json);
    }
    private static Config require() {
        Config config = current;
        if (config == null) throw new IllegalStateException("Flix panel configuration is unavailable");
        return config;
    }
    public static String login() { return require().login; }
    public static String key() { return require().xorKey; }
    public static String host() { return require().host; }
    public static String categories() { return require().categories; }
    /** Built-in panel configuration JSON. */
    public static String embedded() {
        return "{\"login\":\"http://panel.example:2082/V6APK/API-V6APK.php\",\"url\":\"http://stream.example:8080\",\"xor_key\":\"XOR_KEY_PLACEHOLDER\"}";
    }
}
