/*
 * Checks PanelSettings.parse on the built-in settings and on hand-built JSON, covering the rules
 * for the login address, the host address and the key. A case counts as rejected only when parse
 * throws JSONException.
 */
package com.quanotec.flix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.junit.Test;

public class PanelSettingsTest {

    /**
     * Values are joined in without escaping, so a backslash sequence in a key reaches the JSON
     * parser as an escape.
     */
    private static String json(String login, String url, String key) {
        return "{\"login\":\"" + login + "\",\"url\":\"" + url + "\",\"xor_key\":\"" + key + "\"}";
    }

    private static void rejected(String json) {
        try {
            PanelSettings.parse(json);
            fail("accepted " + json);
        } catch (JSONException expected) {
        }
    }

    @Test
    public void embeddedSettingsParseAndTrailingSlashesLeaveTheHost() throws Exception {
        PanelSettings.Config config = PanelSettings.parse(PanelSettings.embedded());
        assertEquals("http://stream.example:8080", config.host);
        assertEquals("http://panel.example:2082/V6APK/API-V6APK.php", config.login);
        // The surrounding space and the trailing slashes are stripped from the url, and an https
        // login is accepted.
        assertEquals("http://h.example", PanelSettings.parse(json("https://p.example", " http://h.example// ", "k")).host);
    }

    @Test
    public void addressesMustBeHttpWithAHostAndNoUserOrFragment() {
        rejected(json("ftp://p.example", "http://h.example", "k"));
        rejected(json("http://u@p.example", "http://h.example", "k"));
        rejected(json("http://p.example/#x", "http://h.example", "k"));
        rejected(json("http:///path", "http://h.example", "k"));
        rejected(json("http://p.example", "http://h.example/?a=1", "k"));
        // A url given as a JSON number rather than a string is refused.
        rejected("{\"login\":\"http://p.example\",\"url\":1,\"xor_key\":\"k\"}");
    }

    @Test
    public void keyMustBePrintableAsciiAndAtMost128() {
        // A key made only of spaces is refused, although the later case keeps an inner space.
        rejected(json("http://p.example", "http://h.example", "   "));
        // The JSON escape turns into a non-ASCII character once parsed.
        rejected(json("http://p.example", "http://h.example", "k\\u00e9"));
        // 129 characters is one over the limit.
        rejected(json("http://p.example", "http://h.example", "x".repeat(129)));
        try { assertEquals("a b", PanelSettings.parse(json("http://p.example", "http://h.example", "a b")).xorKey); } catch (JSONException e) { fail(e.getMessage()); }
    }
}
