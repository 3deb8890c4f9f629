/*
 * Logs a failed serialization check under the HomeActivity tag and takes no other action.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calretec.plume4k.HomeActivity;

/** A failed serialization check request: logged. */
public class SerializationErrorListener implements Response.ErrorListener {

    public final HomeActivity activity;

    public SerializationErrorListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A missing error message is logged as "null" and does not throw.
        Log.d("HomeActivity", "Volley error : " + error.getMessage());
    }
}
