package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;

import org.json.JSONObject;

/** The answer of the serialization check that HomeActivity sends at start: it is only logged. */
public class SerializationResponseListener implements Response.Listener<JSONObject> {

    public final HomeActivity activity;

    public SerializationResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("HomeActivity", "serialization check: " + response);
    }
}
