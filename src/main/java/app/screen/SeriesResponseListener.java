/*
 * Volley success listener for the series catalogue. It first offers the response to ModelDispatch
 * and stops if that call returns true. Otherwise it parses the body as a JSON array, passing each
 * item and one shared Calendar to SeriesParser. It then hides the connecting indicator, marks the
 * "series" prefetch ready and launches the series screen through CatalogPrefetch:
 * TvSeriesOneActivity on TV or tablet, TvSeriesMobileActivity on a phone.
 */
package app.screen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import catalog.SeriesParser;

import com.android.volley.Response;

import com.calretec.plume4k.HomeActivity;
import com.calretec.plume4k.TvSeriesMobileActivity;
import com.calretec.plume4k.TvSeriesOneActivity;
import com.quanotec.flix.CatalogPrefetch;
import com.quanotec.flix.ModelDispatch;
import com.toptvflix.a55838eae5e69.R;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;

public class SeriesResponseListener implements Response.Listener<String> {

    public final HomeActivity activity;

    public SeriesResponseListener(HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public void onResponse(String response) {
        // A true result means ModelDispatch handled the response, so no parsing, indicator change
        // or launch happens here.
        if (ModelDispatch.dispatch(this, response, "series")) return;

        try {
            // One Calendar with the English locale is created per response and passed to
            // SeriesParser for every item.
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            // A body that is not a JSON array throws here and goes to the catch: the indicator is
            // hidden and error_occured is toasted.
            JSONArray series = new JSONArray(response);
            // A malformed item ends the loop, and the items before it stay parsed. In that case
            // the indicator is hidden, an error is shown and no screen opens.
            for (int i = 0; i < series.length(); i++) {
                SeriesParser.parseItem(series.getJSONObject(i), calendar);
            }
            activity.hideConnectingIndicator();
            CatalogPrefetch.ready(activity, "series");
            UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
            if (HomeActivity.isTvMode(uiModeManager, this.activity.displayMetrics.densityDpi)) {
                CatalogPrefetch.launch(this.activity, new Intent(this.activity, TvSeriesOneActivity.class));
            } else {
                if (!activity.isTablet) {
                    CatalogPrefetch.launch(this.activity, new Intent(this.activity, TvSeriesMobileActivity.class));
                    // This return only skips the tablet launch below, so a phone opens exactly one
                    // screen.
                    return;
                }
                CatalogPrefetch.launch(this.activity, new Intent(this.activity, TvSeriesOneActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.hideConnectingIndicator();
            Toast.makeText(activity, R.string.error_occured, Toast.LENGTH_SHORT).show();
        }
    }
}
