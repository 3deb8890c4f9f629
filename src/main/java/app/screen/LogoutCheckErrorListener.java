/*
 * Logs the failure of the account screen's check request and leaves the fragment unchanged.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Receives the failure of the account screen's check request. */
public class LogoutCheckErrorListener implements Response.ErrorListener {
    public final LogoutFragment fragment;

    public LogoutCheckErrorListener(LogoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Concatenating the error uses its toString, which gives the class name and the message.
        Log.d("LogoutFragment", "check failed: " + error);
    }
}
