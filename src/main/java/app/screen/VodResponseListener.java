/*
 * Turns the movie catalogue answer into parsed items, unless ModelDispatch takes the response
 * first. After parsing, it hides the connecting indicator, marks movies as ready in
 * CatalogPrefetch and launches a movies screen. The screen chosen is MoviesOneActivity for TV mode
 * or tablets, and MoviesMobileActivity otherwise. Any failure hides the indicator and shows the
 * error_occured toast.
 */
package app.screen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import catalog.MovieParser;

import com.android.volley.Response;
import com.calretec.plume4k.HomeActivity;
import com.calretec.plume4k.MoviesMobileActivity;
import com.calretec.plume4k.MoviesOneActivity;
import com.quanotec.flix.CatalogPrefetch;
import com.quanotec.flix.ModelDispatch;
import com.toptvflix.a55838eae5e69.R;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;

/** Handles the movie catalogue response: parses each item, marks movies as ready and opens the movies screen. */
public class VodResponseListener implements Response.Listener<String> {

    public final HomeActivity activity;

    public VodResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(String response) {
        // When dispatch returns true, none of the parsing, indicator or launch steps below run.
        if (ModelDispatch.dispatch(this, response, "movies")) return;
        try {
            // One English-locale Calendar is shared by every item the parser handles.
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            JSONArray movies = new JSONArray(response);
            for (int i = 0; i < movies.length(); i++) {
                // getJSONObject throws on a non-object element, which aborts the loop; items
                // parsed before that point stay as they are.
                MovieParser.parseItem(movies.getJSONObject(i), calendar);
            }
            activity.hideConnectingIndicator();
            CatalogPrefetch.ready(activity, "movies");
            UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
            // Either TV mode by UiModeManager and density, or the tablet flag, selects the
            // large-screen activity.
            if (HomeActivity.isTvMode(uiModeManager, activity.displayMetrics.densityDpi) || activity.isTablet) {
                CatalogPrefetch.launch(activity, new Intent(activity, MoviesOneActivity.class));
            } else {
                CatalogPrefetch.launch(activity, new Intent(activity, MoviesMobileActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideConnectingIndicator();
            Toast.makeText(activity, R.string.error_occured, Toast.LENGTH_SHORT).show();
        }
    }
}
