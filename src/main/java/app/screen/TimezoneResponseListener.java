package app.screen;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;

import org.json.JSONObject;

/** The time zone of the device's position (Google Time Zone API): its id becomes the session's time zone. */
public class TimezoneResponseListener implements Response.Listener<JSONObject> {

    public final HomeActivity activity;

    public TimezoneResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        ArtworkSettings.timezone = response.optString("timeZoneId", ArtworkSettings.timezone);
    }
}
