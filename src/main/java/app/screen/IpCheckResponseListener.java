package app.screen;

import android.util.Log;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;


/** The device's public IP address as checkip answers it: its place is looked up next (HomeActivity.requestUrl). */
public class IpCheckResponseListener implements Response.Listener<String> {

    public final HomeActivity activity;

    public IpCheckResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(String response) {
        Log.d("HomeActivity", "public IP: " + response.trim());
        HomeActivity.requestUrl(activity, "http://ip-api.com/json/" + response.trim());
    }
}
