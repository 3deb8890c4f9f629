package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;


/** The answer of the key check that HomeActivity sends at start: it is only logged. */
public class KeyResponseListener implements Response.Listener<String> {

    public final HomeActivity activity;

    public KeyResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("HomeActivity", "key check: " + response);
    }
}
