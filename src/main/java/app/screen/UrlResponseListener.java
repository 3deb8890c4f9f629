/*
 * Takes latitude and longitude from the place lookup's JSON, stores them in ArtworkSettings and
 * then asks Home to display the weather.
 */
package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;

import org.json.JSONObject;

/** The place of the device's IP (HomeActivity.requestUrl): its latitude and longitude, then the weather there. */
public class UrlResponseListener implements Response.Listener<JSONObject> {

    public final HomeActivity activity;

    public UrlResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("HomeActivity", "url answer: " + response);
        // optString returns "" for a missing key and the text form of a number, so a lat of 12.5
        // becomes "12.5".
        String lat = response.optString("lat", ""), lon = response.optString("lon", "");
        // Both values are required; if either is missing, the earlier position stays and
        // displayWeather is not called.
        if (lat.isEmpty() || lon.isEmpty()) return;
        ArtworkSettings.latitude = lat;
        ArtworkSettings.longitude = lon;
        activity.displayWeather();
    }
}
