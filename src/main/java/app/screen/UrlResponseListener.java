package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;

import org.json.JSONObject;

/** The JSON answer of HomeActivity.requestUrl, which nothing in the tree calls; it is logged. */
public class UrlResponseListener implements Response.Listener<JSONObject> {

    public final HomeActivity activity;

    public UrlResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d("HomeActivity", "url answer: " + response);
    }
}
