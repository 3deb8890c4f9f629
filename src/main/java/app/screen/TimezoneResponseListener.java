package app.screen;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;

import java.util.TimeZone;

import org.json.JSONObject;

/** The time zone of the device's position (Google Time Zone API): the session's time zone, in which the clock runs. */
public class TimezoneResponseListener implements Response.Listener<JSONObject> {

    public final HomeActivity activity;

    public TimezoneResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        String id = response.optString("timeZoneId", "");
        if (id.isEmpty()) return;
        ArtworkSettings.timezone = id;
        TimeZone.setDefault(TimeZone.getTimeZone(id));
    }
}
