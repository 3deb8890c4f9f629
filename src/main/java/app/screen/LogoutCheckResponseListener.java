/*
 * Logs the JSON answer of the account screen's check request and acts on none of its fields.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

/** Receives the answer of the account screen's check request. */
public class LogoutCheckResponseListener implements Response.Listener<JSONObject> {
    public final LogoutFragment fragment;

    public LogoutCheckResponseListener(LogoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The whole object is logged in its compact toString form.
        Log.d("LogoutFragment", "check: " + response);
    }
}
