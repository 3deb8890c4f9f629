package app.screen;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;

/** Hands the live channels to HomeActivity's SaveLiveChannelsTask, which files and saves them. */
public class LiveChannelsResponseListener implements Response.Listener<String> {

    public final HomeActivity activity;

    public LiveChannelsResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(String response) {
        activity.new SaveLiveChannelsTask().execute(response);
    }
}
