/*
 * Logs a failed time zone request under the HomeActivity tag; the session time zone and default
 * zone stay as they were.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calretec.plume4k.HomeActivity;

/** A failed time zone request: logged. */
public class TimezoneErrorListener implements Response.ErrorListener {

    public final HomeActivity activity;

    public TimezoneErrorListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A null error message prints as "null".
        Log.d("HomeActivity", "Volley error : " + error.getMessage());
    }
}
