package app.screen;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;
import com.quanotec.flix.CatalogPrefetch;
import com.syreria.ultra.layout.FlixCatalogue;

import org.json.JSONArray;
import org.json.JSONObject;

/** Handles the live streams for the phone screens: keeps them in AppStore.liveStreamCache and opens the live screen. */
public class LiveStreamsResponseListener implements Response.Listener<String> {

    public final HomeActivity activity;
    public final String action;

    public LiveStreamsResponseListener(HomeActivity homeActivity, String action) {
        this.activity = homeActivity;
        this.action = action;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONArray streams = new JSONArray(response);
            // A newer answer (the warm-up's and a tap's may cross) replaces the list
            AppStore.liveStreamCache.clear();
            for (int i = 0; i < streams.length(); i++) {
                JSONObject row = streams.optJSONObject(i);
                if (row != null) AppStore.liveStreamCache.add(FlixCatalogue.liveStream(row, i + 1));
            }
            activity.hideConnectingIndicator();
            CatalogPrefetch.ready(activity, "live");
            activity.openLiveScreen(action);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
