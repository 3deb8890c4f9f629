/*
 * Logs a failed key check under the HomeActivity tag and takes no other action.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calretec.plume4k.HomeActivity;

/** A failed key check request: logged. */
public class KeyErrorListener implements Response.ErrorListener {

    public final HomeActivity activity;

    public KeyErrorListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The error message can be null; string concatenation then logs "null".
        Log.d("HomeActivity", "Volley error : " + error.getMessage());
    }
}
