/*
 * On a failed series request, hides Home's connecting indicator and logs the error; the series
 * screen is not opened.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.calretec.plume4k.HomeActivity;

/** A failed catalogue request: Home stops showing that it is connecting. */
public class SeriesErrorListener implements Response.ErrorListener {

    public final HomeActivity activity;

    public SeriesErrorListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Hiding first returns control to the user even though no series data arrived.
        activity.hideConnectingIndicator();
        Log.d("mylog", "Volley error : " + error.getMessage());
    }
}
