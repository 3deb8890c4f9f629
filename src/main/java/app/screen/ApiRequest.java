/*
 * Builds a Volley POST StringRequest to ArtworkSettings.baseUrl plus the given path, with caching
 * off; the caller must add it to a queue. The form fields are built in getParams, which Volley
 * calls when it writes the body. Because of that, the stored username and password are read at
 * send time, not when the request is created.
 */
package app.screen;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/** A request to the server's API for the logged-in account: the action and one id, posted as a form. */
public final class ApiRequest {
    /**
     * Holds only a static factory and is never instantiated.
     */
    private ApiRequest() {}

    public static StringRequest post(String path, String action, String idName, String id,
                                     Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The path is appended as is, so it must bring its own leading slash.
        StringRequest request = new StringRequest(Request.Method.POST, ArtworkSettings.baseUrl + path, listener, errorListener) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", ArtworkSettings.username);
                params.put("password", ArtworkSettings.password);
                params.put("action", action);
                // idName is put last, so an idName of "action", "username" or "password"
                // overwrites that field.
                params.put(idName, id);
                return params;
            }
        };
        request.setShouldCache(false);
        return request;
    }
}
