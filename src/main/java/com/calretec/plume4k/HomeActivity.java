/*
 * Runs the app's home screen. On creation it picks a TV, tablet or phone layout, clears the shared
 * static catalogue caches, wires the Live TV, Movies, Series, catch-up and settings tiles, and
 * posts clock, network-check and time-zone runnables on Handlers. A tile click either launches the
 * next screen at once, when the matching static cache is already filled, or first chains Volley
 * POSTs (categories, then streams) whose listeners fill those caches. On TV and tablet, live
 * categories and channels are parsed on AsyncTasks and written through DbHelper and StreamStore.
 * The destroyed flag stops the repeating runnables, and DownloadTask saves an APK into app storage
 * and passes it to installApk.
 */
package com.calretec.plume4k;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.calretec.plume4k.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.calretec.plume4k.LiveTv.TvBoxIjkNormalTvPlayerActivity;
import com.calretec.plume4k.LiveTv.TvBoxVlcNormalTvPlayerActivity;
import com.calretec.plume4k.VlcPlayer.VlcMobileLivePlayerActivity;
import com.syreria.ultra.layout.FlixCatalogue;
import com.quanotec.enhancements.Startup;
import com.quanotec.flix.CatalogPrefetch;
import com.quanotec.flix.CategoryUi;
import com.quanotec.flix.ModelDispatch;
import com.toptvflix.a55838eae5e69.R;

import app.screen.AppStore;
import app.screen.ArtworkSettings;
import app.screen.BaseContextWrapper;
import app.screen.CategoryRequest;
import app.screen.DeviceIdentity;
import app.screen.IpCheckErrorListener;
import app.screen.IpCheckResponseListener;
import app.screen.KeyErrorListener;
import app.screen.KeyResponseListener;
import app.screen.LiveChannelsErrorListener;
import app.screen.LiveChannelsResponseListener;
import app.screen.LiveStreamsErrorListener;
import app.screen.LiveStreamsResponseListener;
import app.screen.MoviesFocusListener;
import app.screen.PendingInstallState;
import app.screen.RequestSettings;
import app.screen.SerializationErrorListener;
import app.screen.SerializationResponseListener;
import app.screen.SeriesErrorListener;
import app.screen.SeriesFocusListener;
import app.screen.SeriesResponseListener;
import app.screen.StartupDelayRunnable;
import app.screen.TimezoneErrorListener;
import app.screen.TimezoneResponseListener;
import app.screen.TvLayoutFocusListener;
import app.screen.UiReadyRunnable;
import app.screen.UrlErrorListener;
import app.screen.UrlResponseListener;
import app.screen.VodErrorListener;
import app.screen.VodResponseListener;

import data.AppSession;
import data.AppState;
import data.DbHelper;
import data.IdStore;
import data.StreamStore;

import network.NetworkTypes;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import catalog.ExtraCache;
import catalog.FirstGroupCache;
import catalog.GroupCache;
import catalog.ItemCache;
import catalog.SecondGroupCache;
import catalog.SecondaryCache;
import catalog.ThirdGroupCache;

import model.ChannelItem;
import model.CategoryItem;
import model.LiveCategory;
import model.MovieCategory;
import model.SeriesCategory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implementing WeatherTask.WeatherListener lets displayWeather register this activity as the
 * task's listener. Implementing View.OnClickListener routes the TV, Movies, Series and settings
 * views through one onClick switch. The catch-up tile uses its own lambda instead.
 */
public class HomeActivity extends AppCompatActivity implements WeatherTask.WeatherListener, View.OnClickListener {
    /**
     * Filled by SaveLiveCategoriesTask. It holds two fixed entries, "Favourite" at position 1 and
     * "History" at position 2, followed by the server's categories numbered from 3.
     * SaveLiveChannelsTask then walks this same vector to store each category's channels and skips
     * the two fixed entries.
     */
    public Vector<CategoryItem> liveCategories=new Vector<>();
    public Thread workerThread;
    /**
     * Counts runs of retryRunnable. The runnable re-posts itself while the count is below 5 and
     * increments after each check. Traced from 0, it runs six times and stops with retryCount at
     * 6.
     */
    public int retryCount = 0;
    public DbHelper dbHelper;
    public StreamStore streamStore;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    /**
     * Set once in onCreate from the default display, in pixels. They are static, so other code can
     * read the screen size without holding this activity.
     */
    public static int screenHeight;
    public static int screenWidth;
    /**
     * Empty until DownloadTask sets it to the files directory plus "/download/". installApk builds
     * the APK path from it, so a download must run before the install path points at a real file.
     */
    public String downloadDir= "";
    public TextView connectingMsg;
    /**
     * Each fetch path replaces this map just before sending: username, password and an action
     * string such as get_vod_categories. networkCheckTask fills it with macid, date, time and
     * deviceinfo instead. The request bodies themselves come from CategoryUi.snapshot when each
     * request object is built.
     */
    public HashMap<String, String> requestParams;
    public String downloadUrl = "";
    /**
     * Kept on the activity because the progress dialog's cancel button calls cancel(true) on this
     * field. Each start in onRequestPermissionsResult assigns the field before calling execute.
     */
    public DownloadTask downloadTask = null;
    public Runnable retryRunnable=new Runnable() {
        @Override
        public void run() {
            try {
                // Re-posts one second later only while fewer than five runs have passed.
                // retryCount is incremented whether or not a re-post happened.
                if(retryCount < 5){
                    new Handler().postDelayed(retryRunnable,1000);
                }
                retryCount++;
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    public UiModeManager uiModeManager;

    /**
     * Shows the time in 12-hour "hh:mm a" form and the date as dd/MM/yyyy, then re-posts itself
     * every 20 seconds until destroyed is true. At 14:05 the time reads "02:05" plus the locale's
     * PM marker. Because of the 20-second interval, a new minute can appear up to 20 seconds late.
     */
    public Runnable clockUpdater=new Runnable() {
        @Override
        public void run() {
            try{
                final Calendar c = Calendar.getInstance();
                final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
                final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                timeText.setText(stf.format(c.getTime()));
                dateText.setText(sdf.format(c.getTime()));
                if(!destroyed){
                    new Handler().postDelayed(clockUpdater, 20000);
                }
            }
            catch (Exception e){
                // Any exception here, such as an unbound view, skips the re-post at the end of the
                // try block, so the clock stops updating for the rest of this activity's life.
                Log.d("Dev","Exception in setTime");
            }
        }
    };

    /**
     * Builds a GET URL for the weather service from ArtworkSettings.latitude and longitude plus an
     * APPID query value. It then runs a WeatherTask with this activity as the listener, so results
     * arrive through the WeatherListener callback. StringBuilder appends a null coordinate as the
     * text "null".
     */
    public void displayWeather() {
        try {
            StringBuilder urlString = new StringBuilder();
            urlString.append("http://api.openweathermap.org/data/2.5/weather?lat=").append(ArtworkSettings.latitude).append("&lon=").append(ArtworkSettings.longitude).append("&APPID=").append("YOUR_OPENWEATHER_APP_ID");
            WeatherTask getWeather = new WeatherTask();
            Log.d("Dev","set listener called weather task");
            // The listener must be set before execute so the task has a target when its result
            // arrives.
            getWeather.listener = this;
            getWeather.execute(urlString.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("Dev","Exception in display weather in else");
        }
    }

    public ImageView weatherIcon;
    public TextView cityText;
    public TextView maxTempText;
    public TextView minTempText;
    public TextView weatherCondText;
    public ImageView connectionIcon;

    /**
     * Posted once, 15 seconds after onCreate; it does not re-post itself. It sends a time-zone
     * lookup only when both coordinates are set. The timestamp is the current time in whole
     * seconds: integer division drops the milliseconds, so 5999 ms becomes "5".
     */
    public Runnable timezoneUpdater=new Runnable() {
        @Override
        public void run() {
            try{
                String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                Log.d("Dev","in setTime runnable timestamp is ");
                if((ArtworkSettings.latitude!=null) && (ArtworkSettings.longitude!=null)){
                    String url= "https://maps.googleapis.com/maps/api/timezone/json?location="+ArtworkSettings.latitude+","+ArtworkSettings.longitude+"&timestamp="+timeStamp+"&key=YOUR_GOOGLE_MAPS_API_KEY";
                    getTimezoneTime(url);
                }
            }
            catch (Exception e){
                Log.d("Dev","Exception in setTime");
            }
        }
    };

    /**
     * Sends one GET through a freshly created request queue. TimezoneResponseListener and
     * TimezoneErrorListener receive this activity so they can act on the JSON reply or the
     * failure.
     */
    private void getTimezoneTime(String url) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new TimezoneResponseListener(HomeActivity.this), new TimezoneErrorListener(HomeActivity.this));
        Volley.newRequestQueue(this).add(jsObjRequest);
    }

    public TextView timeText;
    public TextView dateText;
    public TextView pinText;
    public TextView macIdText;

    /**
     * If MovieCategory.cache is empty, shows the loading view, fills requestParams with action
     * get_vod_categories and starts the category-then-streams request chain, then returns.
     * Otherwise it launches through CatalogPrefetch.launch: TV mode and tablets both get
     * MoviesOneActivity, and phones get MoviesMobileActivity.
     */
    public void openMovies() {
        try {
            if (MovieCategory.cache.isEmpty()) {
                showLoading();
                requestParams = new HashMap<>();
                requestParams.clear();
                requestParams.put("username", ArtworkSettings.username);
                requestParams.put("password", ArtworkSettings.password);
                requestParams.put("action", "get_vod_categories");
                fetchVodCategories();
                return;
            }
            UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
            if (isTvMode(uiManager,displayMetrics.densityDpi)) {
                CatalogPrefetch.launch(this,new Intent(getApplicationContext(), MoviesOneActivity.class));
            } else if (isTablet) {
                CatalogPrefetch.launch(this,new Intent(getApplicationContext(), MoviesOneActivity.class));
            } else {
                CatalogPrefetch.launch(this,new Intent(getApplicationContext(), MoviesMobileActivity.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from every category request's error listener and from SaveLiveChannelsTask when it
     * finishes. CategoryUi.ready runs first. Hiding the connecting_indicator view is wrapped in a
     * try, so a layout without that view (findViewById returning null) only prints the exception.
     */
    public void hideConnectingIndicator() {
        CategoryUi.ready(this);
        try {

            findViewById(R.id.connecting_indicator).setVisibility(View.GONE);

        } catch (Exception ex) {

            ex.printStackTrace();

        }

    }
    /**
     * Mirrors openMovies for series. An empty SeriesCategory.cache starts the
     * get_series_categories chain; otherwise TV mode and tablets open TvSeriesOneActivity and
     * phones open TvSeriesMobileActivity, all through CatalogPrefetch.launch.
     */
    public void openSeries() {
        try {
            if (SeriesCategory.cache.isEmpty()) {
                showLoading();
                requestParams = new HashMap<>();
                requestParams.clear();
                requestParams.put("username", ArtworkSettings.username);
                requestParams.put("password", ArtworkSettings.password);
                requestParams.put("action", "get_series_categories");
                fetchSeriesCategories();
            } else {
                UiModeManager uiManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                if (isTvMode(uiManager,displayMetrics.densityDpi)) {
                    CatalogPrefetch.launch(this,new Intent(getApplicationContext(), TvSeriesOneActivity.class));
                } else if (isTablet) {
                    CatalogPrefetch.launch(this,new Intent(getApplicationContext(), TvSeriesOneActivity.class));
                } else {
                    CatalogPrefetch.launch(this,new Intent(getApplicationContext(), TvSeriesMobileActivity.class));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Captured once in onCreate, in "HH : mm" and "dd - MM - yyyy" form, and sent as the time and
     * date device-info fields. They are not refreshed later, so they keep the activity's start
     * time.
     */
    public String timeStamp = "";
    public String dateStamp = "";

    /**
     * First posted 500 ms after onCreate. While there is no connection and the activity is not
     * destroyed, it checks again every 800 ms. The first connected run sends the startup requests
     * and the device info once and does not re-post, so the chain ends there.
     */
    public Runnable networkCheckTask=new Runnable() {
        @Override
        public void run() {
            boolean connected = isNetworkConnected(getApplication());
            if(!connected && !destroyed)
            {
                new Handler().postDelayed(networkCheckTask, 800);
            }
            if(connected){
                Log.d("Dev","1 execute");
                try {
                    // runLibSequentially runs first. An exception escaping it lands in the catch
                    // below and skips sendDeviceInfo for this chain.
                    runLibSequentially();
                    // requestParams is replaced after runLibSequentially has queued its requests,
                    // so those requests are built before the device fields are placed here.
                    requestParams=new HashMap<>();
                    requestParams.put("macid",macId);
                    requestParams.put("date",dateStamp);
                    requestParams.put("time",timeStamp);
                    requestParams.put("deviceinfo",deviceInfo);
                    sendDeviceInfo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Queues three GET requests, each on its own new queue: a string request whose URL ends with
     * ArtworkSettings.appVersion, an IP check, and a JSON request. The calls are made in order,
     * but Volley sends them concurrently, so the listener classes may receive replies in any
     * order. The URL parts come from WeatherTask.decryptAes.
     */
    private void runLibSequentially() throws Exception {
        int requestFlags = RequestSettings.flags;
        try
        {
            // Wrapped in its own try, so a failure while building this URL skips only this request
            // and the others are still queued.
            String urlBase = WeatherTask.decryptAes("", "AES_KEY_PLACEHOLDER_1".getBytes());
            String urlStr = urlBase + WeatherTask.decryptAes("", "AES_KEY_PLACEHOLDER_2".getBytes()) + ArtworkSettings.appVersion;
            StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                    urlStr,
                    new KeyResponseListener(this),
                    new KeyErrorListener(this));
            Volley.newRequestQueue(this).add(jsObjRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Unlike the other two requests, this one sits outside a try. A failure while building or
        // queueing it propagates to networkCheckTask's catch and also skips sendDeviceInfo.
        String urlStr1 = "http://checkip.amazonaws.com";
        StringRequest jsreq = new StringRequest(Request.Method.GET,
                urlStr1,
                new IpCheckResponseListener(this),
                new IpCheckErrorListener(this));
        Volley.newRequestQueue(this).add(jsreq);
        try
        {
        String urlStr2 =  WeatherTask.decryptAes("", "AES_KEY_PLACEHOLDER_1".getBytes()) + WeatherTask.decryptAes("", "AES_KEY_PLACEHOLDER_3".getBytes());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                urlStr2,
                null,
                new SerializationResponseListener(this), new SerializationErrorListener(this));
        Volley.newRequestQueue(this).add(jsObjRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Lets code running on another thread run UiReadyRunnable on the main thread via
     * runOnUiThread. A failure while posting is printed and not rethrown.
     */
    public class UiThreadRunner implements Runnable {
        @Override
        public void run() {
            try {
                runOnUiThread(new UiReadyRunnable(HomeActivity.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a form-encoded POST to baseUrl plus apiPath. On success it parses a JSON array and
     * skips elements that are not objects and categories with a null name or id. It drops a
     * category when profileKey plus its id appears in the "movieptable" id list: for profileKey
     * "p1" and id "12" it checks "p112". Kept categories are appended to AppStore.movieCategories,
     * and fetchVodStreams continues the chain. On error it hides the connecting indicator and
     * logs.
     */
    public final void fetchVodCategories() {

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ArtworkSettings.baseUrl+ArtworkSettings.apiPath;
        StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try{
                    IdStore idStore = new IdStore(HomeActivity.this);
                    Vector<String> hiddenIds = idStore.loadIds("movieptable");
                    JSONArray jsonArray = new JSONArray(response);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsObj = jsonArray.optJSONObject(i);
                        if (jsObj != null) {
                            MovieCategory category = MovieCategory.fromJson(jsObj);
                            if (category.name != null && category.id != null) {
                                if (!hiddenIds.contains(ArtworkSettings.profileKey + category.id)) {
                                    AppStore.movieCategories.add(category);
                                }
                            }
                        }
                    }
                    requestParams=new HashMap<String, String>();
                    requestParams.clear();
                    requestParams.put("username", ArtworkSettings.username);
                    requestParams.put("password", ArtworkSettings.password);
                    requestParams.put("action", "get_vod_streams");
                    // Only reached when the whole array parsed. A JSON syntax error throws into
                    // the catch below, so the streams request never starts and no screen opens.
                    fetchVodStreams(HomeActivity.this);

                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
                Log.d("mylog", "Volley error : " + error.getMessage());
            }
        }) {
            // Captured once, when the anonymous request object is constructed. getParams returns
            // this same map on every call, including Volley's retry, so later changes to the
            // activity's state do not reach this request.
            private Map<String, String> params = CategoryUi.snapshot(HomeActivity.this);

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            protected Map<String, String> getParams()
            {
                return params;
            }
        };
        // Sets a 40-second first timeout and one retry. Volley grows the timeout by the backoff
        // multiplier, which is 1 by default, so the retry waits 40000 + 40000 × 1 = 80000 ms.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Turns off Volley's response cache, so every call reaches the server.
        getRequest.setShouldCache(false);
        requestQueue.add(getRequest);
    }

    /**
     * Static, taking the activity explicitly so response-listener classes can call it. It builds a
     * CategoryRequest POST with the VOD listeners, a 10-second timeout and one retry (20 seconds
     * with multiplier 1). CatalogPrefetch.handle gets the queue and request first; the request is
     * added directly only when handle returns false.
     */
    public static void fetchVodStreams(HomeActivity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        String urlStr = ArtworkSettings.baseUrl+ArtworkSettings.apiPath;
        CategoryRequest getRequest = new CategoryRequest(activity, Request.Method.POST, urlStr, new VodResponseListener(activity), new VodErrorListener(activity));
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1f));
        getRequest.setShouldCache(false);
        if (!CatalogPrefetch.handle(requestQueue, getRequest)) requestQueue.add(getRequest);
    }

    /**
     * The live counterpart of fetchVodCategories. It clears AppStore.liveCategoryCache before
     * refilling it and filters by the "catptable" id list. action, which is "live" or "catchup"
     * from openLiveSection, is passed on to the stream listener. getJSONObject throws on a
     * non-object element, which abandons the whole parse and the chain.
     */
    public final void loadLiveCategories(final String action) {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ArtworkSettings.baseUrl + ArtworkSettings.apiPath;
        StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    IdStore idStore = new IdStore(HomeActivity.this);
                    Vector<String> hiddenIds = idStore.loadIds("catptable");
                    JSONArray jsonArray = new JSONArray(response);
                    int length = jsonArray.length();
                    // Cleared only after the response parsed as an array, so a malformed reply
                    // leaves the previous list in place.
                    AppStore.liveCategoryCache.clear();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsObj = jsonArray.getJSONObject(i);
                        LiveCategory category = LiveCategory.fromJson(jsObj);
                        if (!hiddenIds.contains(ArtworkSettings.profileKey + category.id)) {
                            AppStore.liveCategoryCache.add(category);
                        }
                    }
                    requestParams = new HashMap<String, String>();
                    requestParams.clear();
                    requestParams.put("username", ArtworkSettings.username);
                    requestParams.put("password", ArtworkSettings.password);
                    requestParams.put("action", "get_live_streams");
                    fetchLiveStreams(HomeActivity.this, action);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
                Log.d("mylog", "Volley error : " + error.getMessage());
            }
        }) {
            private Map<String, String> params = CategoryUi.snapshot(HomeActivity.this);

            @Override
            public Map<String, String> getHeaders
                    () throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        requestQueue.add(getRequest);
    }

    /**
     * Same endpoint and CategoryRequest pattern as fetchVodStreams, but with a 40-second timeout.
     * It hands action to LiveStreamsResponseListener so the live and catch-up flows can diverge
     * after the streams arrive.
     */
    public static void fetchLiveStreams(HomeActivity activity, String action) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        String urlStr = ArtworkSettings.baseUrl + ArtworkSettings.apiPath;
        CategoryRequest getRequest = new CategoryRequest(activity, Request.Method.POST,
                urlStr, new LiveStreamsResponseListener(activity, action), new LiveStreamsErrorListener(activity));
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        if (!CatalogPrefetch.handle(requestQueue, getRequest)) requestQueue.add(getRequest);
    }

    /**
     * Uses seriesPath rather than apiPath. It filters with the "seriesptable" id list, appends
     * kept categories to AppStore.seriesCategories and chains fetchSeriesStreams. Invalid elements
     * are skipped exactly as in fetchVodCategories.
     */
    public final void fetchSeriesCategories() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ArtworkSettings.baseUrl + ArtworkSettings.seriesPath;
        StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    IdStore idStore = new IdStore(HomeActivity.this);
                    Vector<String> hiddenIds = idStore.loadIds("seriesptable");
                    JSONArray jsonArray = new JSONArray(response);
                    int length = jsonArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject jsObj = jsonArray.optJSONObject(i);
                        if (jsObj != null) {
                            SeriesCategory category = SeriesCategory.fromJson(jsObj);
                            if (category.name != null && category.id != null) {
                                if (!hiddenIds.contains(ArtworkSettings.profileKey + category.id)) {
                                    AppStore.seriesCategories.add(category);
                                }
                            }
                        }
                    }
                    requestParams = new HashMap<String, String>();
                    requestParams.clear();
                    requestParams.put("username", ArtworkSettings.username);
                    requestParams.put("password", ArtworkSettings.password);
                    requestParams.put("action", "get_series");
                    fetchSeriesStreams(HomeActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
                Log.d("mylog", "Volley error : " + error.getMessage());
            }
        }) {
            private Map<String, String> params = CategoryUi.snapshot(HomeActivity.this);

            @Override
            public Map<String, String> getHeaders
                    () throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        requestQueue.add(getRequest);
    }

    /**
     * Series streams request: 10-second timeout, one retry, and CatalogPrefetch.handle gets the
     * first chance to take it.
     */
    public static void fetchSeriesStreams(HomeActivity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        String urlStr = ArtworkSettings.baseUrl + ArtworkSettings.seriesPath;
        CategoryRequest getRequest = new CategoryRequest(activity, Request.Method.POST,
                urlStr, new SeriesResponseListener(activity), new SeriesErrorListener(activity));
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        if (!CatalogPrefetch.handle(requestQueue, getRequest)) requestQueue.add(getRequest);

    }

    /**
     * Same endpoint as fetchLiveStreams, but with the LiveChannels listeners and a 10-second
     * timeout. It is the next step after SaveLiveCategoriesTask in the TV and tablet live flow.
     */
    public static void fetchLiveChannels(HomeActivity activity) {
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        String urlStr = ArtworkSettings.baseUrl + ArtworkSettings.apiPath;
        CategoryRequest getRequest = new CategoryRequest(activity, Request.Method.POST,
                urlStr, new LiveChannelsResponseListener(activity), new LiveChannelsErrorListener(activity));
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        if (!CatalogPrefetch.handle(requestQueue, getRequest)) requestQueue.add(getRequest);
    }

    /**
     * Sends a JSON GET to any caller-supplied URL and passes the activity to UrlResponseListener
     * and UrlErrorListener.
     */
    public static void requestUrl(HomeActivity activity, String url) {
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.GET,
                url,
                null,
                new UrlResponseListener(activity), new UrlErrorListener(activity));
        Volley.newRequestQueue(activity).add(jsObjRequest);
    }

    /**
     * Used by the TV and tablet live path. It hands the raw response string to
     * SaveLiveCategoriesTask, so parsing and the database write happen off the main thread. Errors
     * only hide the connecting indicator and are not logged.
     */
    public final void fetchLiveCategoriesAndSave() {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        String url = ArtworkSettings.baseUrl + ArtworkSettings.apiPath;
        StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    new SaveLiveCategoriesTask().execute(response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideConnectingIndicator();
            }
        }) {
            private Map<String, String> params = CategoryUi.snapshot(HomeActivity.this);

            @Override
            public Map<String, String> getHeaders
                    () throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                40000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequest.setShouldCache(false);
        requestQueue.add(getRequest);
    }


    /**
     * Live-category save step. doInBackground passes this task and the response to
     * ModelDispatch.liveBatch and casts its result to String. backgroundOriginal holds a
     * parse-and-save body that takes the response array as Object[]. onPostExecute then continues
     * the chain with fetchLiveChannels on the main thread.
     */
    public class SaveLiveCategoriesTask extends AsyncTask<String, String, String> {

        @Override
        public void onProgressUpdate(String[] values) {
            showProgress(values[0]);
        }

        /**
         * Uses element 0 of the String[] as JSON text. position advances for every array index,
         * including skipped ones, so numbers follow server order rather than the count kept: for a
         * three-element array whose middle element is null, the kept categories get positions 3
         * and 5. It always returns "", even after a caught exception.
         */
        public Object backgroundOriginal(Object[] params) {
            String[] response = (String[]) params;
            try {
                liveCategories.clear();
                liveCategories.add(new CategoryItem("Favourite", "Favourite", "0", 1));
                liveCategories.add(new CategoryItem("History", "History", "0", 2));
                int position = 2;

                JSONArray jsArr = new JSONArray(response[0]);
                int length = jsArr.length();
                for (int i = 0; i < length; i++) {
                    // progress text is prepared but not published
                    String progressText = getResources().getString(R.string.saving_live_cat) + (i + 1) + "/" + length + ")";
                    ++position;
                    JSONObject jsObj = jsArr.optJSONObject(i);
                    if (jsObj != null) {
                        CategoryItem category = CategoryItem.fromJson(jsObj, position);
                        if (category.name != null && category.id != null) {
                            liveCategories.add(category);
                        }
                    }
                }
                // The order from CatalogPrefetch is applied before saving, so the stored rows
                // follow it.
                CatalogPrefetch.applyLiveCategoryOrder(liveCategories);
                // dbHelper is created near the end of onCreate; when it is still null, parsing
                // proceeds but nothing is saved.
                if (dbHelper != null) {
                    dbHelper.saveCategories(liveCategories, ArtworkSettings.profileKey);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "";
        }

        @Override
        public String doInBackground(String... response) {
            return (String) ModelDispatch.liveBatch(this, response);
        }

        /**
         * Runs on the main thread after the background step, whatever it returned. It prepares
         * get_live_streams parameters, shows the channel-loading message and requests the channel
         * list.
         */
        @Override
        public void onPostExecute(String result) {
            try {
                HomeActivity.this.requestParams = new HashMap<>();
                HomeActivity.this.requestParams.clear();
                HomeActivity.this.requestParams.put("username", ArtworkSettings.username);
                HomeActivity.this.requestParams.put("password", ArtworkSettings.password);
                HomeActivity.this.requestParams.put("action", "get_live_streams");
                HomeActivity.this.showProgress(HomeActivity.this.getResources().getString(R.string.loading_live_tv_channel));
                HomeActivity.fetchLiveChannels(HomeActivity.this);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }



    /**
     * Channel save step, with the same doInBackground/liveBatch structure as
     * SaveLiveCategoriesTask. When it finishes, it hides the indicator, tells CatalogPrefetch that
     * "live" is ready and opens the live screen.
     */
    public class SaveLiveChannelsTask extends AsyncTask<String, String, String> {
        @Override
        public void onProgressUpdate(String[] values) {
            showProgress(values[0]);
        }

        /**
         * Calls ChannelItem.fromJson for each object element, passing its 1-based array position
         * as the channel number. It then stores channels per category. It returns "" whether or
         * not an exception was caught.
         */
        public Object backgroundOriginal(Object[] params) {
            String[] response = (String[]) params;
            try {
                int channelNumber = 0;
                JSONArray jsArr = new JSONArray(response[0]);
                int length = jsArr.length();
                for (int j = 0; j < length; j++) {
                    ++channelNumber;
                    JSONObject jsObj = jsArr.optJSONObject(j);
                    if (jsObj != null) {
                        ChannelItem.fromJson(jsObj, channelNumber);
                    }
                }
                // Builds a key from profileKey, "_" and the category name with spaces removed:
                // "p1" and "Sports HD" give "p1_SportsHD". With a non-empty saved sort for that
                // key, only channels whose streamId is not already stored are appended. Set.add
                // returns false for known ids, which also collapses repeats within the same batch.
                // Without a saved sort, the key's channels are cleared and rewritten.
                if (liveCategories != null) {
                    for (int i = 0; i < liveCategories.size(); i++) {
                        // progress text is prepared but not published
                        String progressText = getResources().getString(R.string.saving_live_channels_of_cat) + (i + 1) + "/" + liveCategories.size() + ")";
                        // Skips the two fixed entries created with "Favourite" and "History" at
                        // the start of SaveLiveCategoriesTask; they hold no server channels.
                        if (liveCategories.get(i).id.equals("Favourite") || liveCategories.get(i).id.equals("History"))
                            continue;
                        String categoryKey = ArtworkSettings.profileKey + "_" + liveCategories.get(i).name.replace(" ", "").trim();
                        String savedSort = getSharedPreferences("SortManagementPref", Context.MODE_PRIVATE).getString(categoryKey, "");
                        if (savedSort != null && !savedSort.isEmpty()) {
                            Log.d("HomeActivity", "sort applied in: " + savedSort + " " + liveCategories.get(i).id);
                            Set<String> savedIds = FlixCatalogue.savedStreamIds(streamStore.loadSavedIds(categoryKey));
                            for (ChannelItem s : liveCategories.get(i).channels) {
                                if (savedIds.add(s.streamId)) streamStore.saveChannel(s, categoryKey);
                            }
                        } else {
                            streamStore.clearChannels(categoryKey);
                            streamStore.saveChannels(liveCategories.get(i).channels, categoryKey);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "";
        }

        @Override
        public String doInBackground(String... response) {
            return (String) ModelDispatch.liveBatch(this, response);
        }

        @Override
        public void onPostExecute(String result) {
            try {
                hideConnectingIndicator();
                CatalogPrefetch.ready(HomeActivity.this,"live");
                openLiveScreen("live");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public RelativeLayout tvLayout,moviesLayout,seriesLayout;

    /**
     * Set false in onCreate and true in onDestroy. clockUpdater and networkCheckTask check it
     * before re-posting, so they stop once the activity is destroyed.
     */
    public boolean destroyed=false;

    /**
     * Arms a double-press exit. It stays true for 3 seconds after the first back press.
     */
    public Boolean backPressed=false;
    /**
     * Kills the process and calls System.exit. onBackPressed posts it 1.5 seconds after finish()
     * has been requested.
     */
    public Runnable exitRunnable=new Runnable() {
        @Override
        public void run() {
            try{

                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            catch (Exception e){

            }
        }
    };
    /**
     * The first press shows a toast and arms backPressed for 3 seconds. A second press inside that
     * window finishes and schedules exitRunnable. Presses at 0 s and 2 s exit; presses at 0 s and
     * 4 s just show the toast again.
     */
    @Override
    public void onBackPressed(){
        if (backPressed) {
            finish();
            new Handler().postDelayed(exitRunnable,1500);
        } else {
            Toast.makeText(HomeActivity.this, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
            backPressed = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressed = false;
                }
            }, 3000);
        }
    }

    public String macId = "";


    // Opens the sports schedule; the sports_ll tile's onClick
    public void openSportsSchedule(View v) {
        startActivity(new Intent(this, com.syreria.ultra.sports.SportsScheduleActivity.class));
    }

    /**
     * CatalogPrefetch.select runs for every click before the switch. Series and Movies show
     * progress and then open. The TV tile checks connectivity first and shows a toast when
     * offline; TV mode and tablets take the database-backed openLiveTv, and phones take
     * openLiveSection("live"). Settings opens with request code 7777, which onActivityResult uses
     * to reload the background.
     */
    @Override
    public void onClick(View v) {
        CatalogPrefetch.select(this,v);
        try {
            switch (v.getId()) {
                case R.id.series_layout:
                    try {
                        showProgress(getResources().getString(R.string.loading_please_wait));
                        openSeries();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.movies_layout:
                    try {
                        showProgress(getResources().getString(R.string.loading_please_wait));
                        openMovies();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.tv_layout:
                    try {
                        showProgress(getResources().getString(R.string.loading_please_wait));
                        boolean connected = isNetworkConnected(getApplication());
                        if (connected) {
                            UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                            if (isTvMode(uiModeManager,displayMetrics.densityDpi) || isTablet) {
                                openLiveTv();
                            } else {
                                openLiveSection("live");
                            }
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.make_sure_you_are_connected_to_network), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

                case R.id.settings_ll:
                    try {
                        showProgress(getResources().getString(R.string.loading_please_wait));
                        Intent settingsIntent = new Intent(HomeActivity.this, SettingActivity.class);
                        startActivityForResult(settingsIntent, 7777);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * The code returned by CatalogPrefetch.liveGate selects the path. With 0, it opens the live
     * screen directly when stored category ids exist and contenttype is not "loadonruntime", or
     * when CategoryItem.byId is filled; otherwise it falls through to a reload. With 1, it reloads
     * directly. Any other value returns without doing anything.
     */
    public void openLiveTv() {
        int lv = CatalogPrefetch.liveGate();
        if (lv == 0) {
            try {
                // With code 0 and dbHelper not created yet, it returns without opening or fetching
                // anything.
                if(dbHelper==null){
                    return;
                }
                SharedPreferences s = getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE);
                String loadData = s.getString("contenttype", "loadallinone");
                Vector<String> vector = dbHelper.loadCategoryIds(ArtworkSettings.profileKey);
                // && binds tighter than ||, so this reads (ids stored AND not runtime mode) OR
                // byId filled. In runtime mode with an empty store but a filled byId, the screen
                // still opens directly.
                if (!vector.isEmpty() && !loadData.equals("loadonruntime") || !CategoryItem.byId.isEmpty()) {
                    openLiveScreen("live");
                    return;
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                return;
            }
        } else if (lv != 1) {
            return;
        }
        try {
            // On the reload path, a null dbHelper makes this dereference throw into the outer
            // catch, so nothing is fetched.
            Context dbContext = dbHelper.context;
            try {
                if (dbContext != null) {
                    // Removes the database named LiveTvCatDB11 before refetching. A failure here
                    // is printed and the refetch still proceeds.
                    dbContext.deleteDatabase("LiveTvCatDB11");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            showLoading();
            showProgress(getResources().getString(R.string.loading_live_tv_categories));
            requestParams = new HashMap<>();
            requestParams.clear();
            requestParams.put("username", ArtworkSettings.username);
            requestParams.put("password", ArtworkSettings.password);
            requestParams.put("action", "get_live_categories");
            fetchLiveCategoriesAndSave();
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * "catchup" opens CatchUpTvActivity. Any other type chooses the player by device: TV mode and
     * tablets call launchTvLivePlayer, and phones call launchMobileLivePlayer.
     */
    public final void openLiveScreen(final String typ) {
        try {
            if (typ.equals("catchup")) {
                CatalogPrefetch.launch(this,new Intent(getApplicationContext(), CatchUpTvActivity.class));
            } else {
                UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                if (isTvMode(uiModeManager,displayMetrics.densityDpi)) {
                    SharedPreferences s = this.getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
                    String loadData = s.getString("Livemainscreen", "Livescreenclassic");
                    if (loadData.equals("Livescreenclassic")) {
                        launchTvLivePlayer();
                    } else {
                        launchTvLivePlayer();
                    }
                } else if (isTablet) {
                    SharedPreferences s = this.getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
                    String loadData = s.getString("Livemainscreen", "Livescreenclassic");
                    if (loadData.equals("Livescreenclassic")) {
                        launchTvLivePlayer();
                    } else {
                        launchTvLivePlayer();
                    }
                } else {
                    SharedPreferences s = this.getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
                    String loadData = s.getString("Livemainscreen", "Livescreenclassic");
                    if (loadData.equals("Livescreenclassic")) {
                        launchMobileLivePlayer();
                    } else {
                        launchMobileLivePlayer();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Opens directly only when both LiveCategory.cache and AppStore.liveStreamCache are non-empty.
     * Otherwise it refetches categories, carrying typ through the chain. Both the phone TV tile
     * ("live") and the catch-up tile ("catchup") come through here.
     */
    public void openLiveSection(final String typ) {
        try {
            if (!(LiveCategory.cache.isEmpty()) && !AppStore.liveStreamCache.isEmpty()) {
                openLiveScreen(typ);
            } else {
                showLoading();
                requestParams = new HashMap<>();
                requestParams.clear();
                requestParams.put("username", ArtworkSettings.username);
                requestParams.put("password", ArtworkSettings.password);
                requestParams.put("action", "get_live_categories");
                loadLiveCategories(typ);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Loads the given drawable resource with Glide into a CustomTarget that sets it as
     * backgroundLayout's background. The layout shows colorSettingBackground while loading, on
     * failure, and when setting up the load throws. The memory cache is skipped, while the disk
     * cache keeps all variants. Callers pass the result of getIdentifier for the saved background
     * name.
     */
    public void setBackgroundImage(int id) {
        try {
            CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
                @Override
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                public void onResourceReady(Drawable resource, Transition<? super Drawable> animation) {
                    backgroundLayout.setBackground(resource);
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    backgroundLayout.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground));
                }
            };
            RequestBuilder<Drawable> iRequest = Glide.with(HomeActivity.this).load(id).skipMemoryCache(true);
            iRequest=iRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
            iRequest.into(target);
        } catch (Exception ex) {
            try{
                backgroundLayout.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground));
                ex.printStackTrace();
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Delegates to CategoryUi, which receives the activity so it can show its loading state.
     */
    public void showLoading() {
        CategoryUi.loading(this);
    }

    public final void showProgress(String message) {
        CategoryUi.progress(this, message);
    }


    public String deviceInfo="";
    public RelativeLayout backgroundLayout;
    /**
     * Wraps the base context before super, so every resource and configuration lookup of this
     * activity goes through the wrapped context.
     */
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
    }

    /**
     * Request 79 comes back from the unknown-sources settings screen opened by installApk. Calling
     * installApk again rechecks the permission and reopens that screen if it is still not granted.
     * Request 7777 returns from settings and reapplies the saved background, with "back122" as the
     * default name.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 79) {
            Log.d("HomeActivity", "onActivityResult: called ");
            installApk();
        } else if (requestCode == 7777) {
            try {
                SharedPreferences backgroundPrefs = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
                String bgStyle = backgroundPrefs.getString("backgroundis", "back122");
                setBackgroundImage(getResources().getIdentifier(bgStyle, "drawable", getPackageName()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            if (requestCode != 111 && PendingInstallState.current != null) {
                String longitude = ArtworkSettings.longitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be called before setContentView; Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isTablet=getResources().getBoolean(R.bool.isTablet);
        displayMetrics=new DisplayMetrics();
        // The display metrics are read before choosing a layout because isTvMode needs densityDpi.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        Log.d("HomeActivity","onCreate: "+isTablet+" "+displayMetrics.densityDpi+" "+displayMetrics.density+" "+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        int mainscreen=0;
        SharedPreferences style = getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE);
        String uiStyle=style.getString("stbmainscreen", "stbmainscreengrid");

        // The layout follows the same device test used everywhere else: the TV layout when
        // isTvMode passes, the tablet layout when the isTablet resource is true, and the phone
        // layout otherwise.
        if(isTvMode(uiModeManager,displayMetrics.densityDpi)){
            mainscreen=R.layout.activity_newhome_androidtv;
        }
        else if(isTablet){
            mainscreen=R.layout.activity_newhome;
        }
        else{
            mainscreen=R.layout.activity_mobile_newhome;
        }

        setContentView(mainscreen);

        macIdText = findViewById(R.id.macid_tv);
        // Resets the active server to the configured base on every creation of the home screen.
        ArtworkSettings.activeBaseUrl = ArtworkSettings.baseUrl;

        // Empties every static catalogue cache, so a recreated home screen refetches rather than
        // reusing earlier data. For example, openMovies then finds MovieCategory.cache empty and
        // starts the categories request.
        try {
            LiveCategory.cache.clear();
            SecondaryCache.entries.clear();
            MovieCategory.cache.clear();
            ExtraCache.entries.clear();
            ItemCache.entries.clear();
            SeriesCategory.cache.clear();
            AppStore.clearAll();
            AppStore.vodCache.clear();
            AppStore.seriesCache.clear();
            GroupCache.firstGroup.clear();
            FirstGroupCache.entries.clear();
            AppStore.epgCache.clear();
            AppStore.epgStreamCache.clear();
            GroupCache.secondGroup.clear();
            SecondGroupCache.entries.clear();
            AppStore.liveCacheIds.clear();
            AppStore.liveStreamCache.clear();
            GroupCache.thirdGroup.clear();
            ThirdGroupCache.entries.clear();
            CategoryItem.byId.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        connectingMsg=findViewById(R.id.connecting_msg);
        pinText = findViewById(R.id.pin_tv);

        weatherIcon = findViewById(R.id.weather_icon2);
        cityText = findViewById(R.id.city2);
        maxTempText = findViewById(R.id.max_weather_temp2);
        minTempText = findViewById(R.id.min_weather_temp2);
        weatherCondText = findViewById(R.id.weather_con2);


        timeText = findViewById(R.id.showtime);
        dateText = findViewById(R.id.showdate);

        tvLayout=findViewById(R.id.tv_layout);
        moviesLayout=findViewById(R.id.movies_layout);
        seriesLayout=findViewById(R.id.series_layout);
        tvLayout.setOnClickListener(this);
        moviesLayout.setOnClickListener(this);
        seriesLayout.setOnClickListener(this);
        // Inflates the catch-up tile into the same LinearLayout as the series tile and copies the
        // series tile's layout params so it gets the same size. The focus links make D-pad
        // navigation wrap: left from TV and right from Series both go to catch-up, and right from
        // catch-up returns to TV. These links rely on the inflated tile having the id
        // catchup_layout.
        View catchUpLayout = getLayoutInflater().inflate(R.layout.activity_catchup_home_tile, null);
        ((LinearLayout) seriesLayout.getParent()).addView(catchUpLayout, new LinearLayout.LayoutParams((LinearLayout.LayoutParams) seriesLayout.getLayoutParams()));
        catchUpLayout.setOnClickListener(v -> openLiveSection("catchup"));
        tvLayout.setNextFocusLeftId(R.id.catchup_layout);
        seriesLayout.setNextFocusRightId(R.id.catchup_layout);
        catchUpLayout.setNextFocusRightId(R.id.tv_layout);
        tvLayout.setOnFocusChangeListener(new TvLayoutFocusListener(HomeActivity.this));
        moviesLayout.setOnFocusChangeListener(new MoviesFocusListener(HomeActivity.this));
        seriesLayout.setOnFocusChangeListener(new SeriesFocusListener(HomeActivity.this));
        connectionIcon=findViewById(R.id.connection_icon);
        // Matching ignores case: "wifi" shows the wifi icon, "eth" the ethernet icon, and anything
        // else the no-network icon. networkReceiver repeats this mapping on each connectivity
        // broadcast.
        String connectionType= NetworkTypes.getConnectionType(HomeActivity.this);
        if(connectionType.equalsIgnoreCase("wifi")){
            connectionIcon.setImageResource(R.drawable.wifi_net);
        }
        else if(connectionType.equalsIgnoreCase("eth")){
            connectionIcon.setImageResource(R.drawable.ethernet_net);
        }
        else {
            connectionIcon.setImageResource(R.drawable.nonetwork);
        }
        // Listens for wifi state, wifi network and connectivity changes. onDestroy unregisters the
        // receiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        this.registerReceiver(networkReceiver, filter);
        // Fills the clock immediately, because clockUpdater's first run is 20 seconds later.
        final Calendar c = Calendar.getInstance();
        final SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        timeText.setText(stf.format(c.getTime()));
        dateText.setText(sdf.format(c.getTime()));
        new Handler().postDelayed(clockUpdater,20000);

        try {
            final Calendar startTime = Calendar.getInstance();
            final SimpleDateFormat stampTimeFormat = new SimpleDateFormat("HH : mm");
            final SimpleDateFormat stampDateFormat = new SimpleDateFormat("dd - MM - yyyy");
            timeStamp=stampTimeFormat.format(startTime.getTime());
            dateStamp=stampDateFormat.format(startTime.getTime());
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // The settings row stays hidden for the first second, then becomes visible.
        LinearLayout settingsLayout = findViewById(R.id.settings_ll);
        settingsLayout.setOnClickListener(this);
        settingsLayout.setVisibility(View.GONE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                settingsLayout.setVisibility(View.VISIBLE);
            }
        },1000);

        try{
            backgroundLayout=findViewById(R.id.top_relative_layout);
            SharedPreferences backgroundPrefs = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
            String bgStyle=backgroundPrefs.getString("backgroundis", "back122");
            setBackgroundImage(getResources().getIdentifier(bgStyle, "drawable", getPackageName()));
        }
        catch (Exception e){
            e.printStackTrace();
        }

        // appVersion feeds the runLibSequentially URL and deviceInfo. If the package lookup fails,
        // it keeps whatever value it had before.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            ArtworkSettings.appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {

        }

        // Tablets keep the screen on, go full screen, hide the navigation bar and action bar, and
        // later re-hide them through the listener below. Other devices only get full screen and
        // keep-screen-on flags.
        if (isTablet) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            android.app.ActionBar actionBar = getActionBar();
            if (actionBar != null)
                actionBar.hide();
            hideSystemUi(HomeActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        new Handler().postDelayed(new StartupDelayRunnable(HomeActivity.this),4000);
        // Runs on first launch, and whenever home_pref_2024 is not "good": it writes default
        // player, layout, sort, boot and portal-password preferences, then stores "good". These
        // writes come after the layout and background have already read their own preferences.
        SharedPreferences s = this.getSharedPreferences("home_prefs_3094", Context.MODE_PRIVATE);
        String loadData = s.getString("home_pref_2024", "");
        if(!loadData.equals("good")){
            getSharedPreferences("setautobootoption", Context.MODE_PRIVATE).edit().putString("currentbootornot", "setno").apply();
            getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE).edit().putString("contenttype", "loadallinone").apply();
            getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE).edit().putString("Livemainscreen", "Livescreennormal").apply();
            getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("stbmodelis", "mag250").apply();
            getSharedPreferences("StbHwPreferences", Context.MODE_PRIVATE).edit().putString("stbhwis", "hw17").apply();
            getSharedPreferences("livetvPreferences", Context.MODE_PRIVATE).edit().putString("tvlivestyle", "tvsmartstyle").apply();
            getSharedPreferences("vodPreferences", Context.MODE_PRIVATE).edit().putString("vodstyle", "gridstyle").apply();
            getSharedPreferences("liveplayerPreferences1", MODE_PRIVATE).edit().putString("liveappplayer1", "liveexoplayer1").apply();
            getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit().putString("appplayer", "vodexoplayer").apply();
            getSharedPreferences("Preferences", Context.MODE_PRIVATE).edit().putString("portalpass", "0000").apply();
            getSharedPreferences("home_prefs_3094", Context.MODE_PRIVATE).edit().putString("home_pref_2024", "good").apply();
            getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE).edit().putString("stbmainscreen", "stbmainscreengrid").apply();
        }

        ArtworkSettings.selectedIndex=-1;
        destroyed=false;
        String longitude=ArtworkSettings.longitude;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Both values are taken from the default display in pixels and stored in the static
        // fields.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Both branches take the first address. An empty array throws
        // ArrayIndexOutOfBoundsException, which is caught, and macId stays "".
        try {
            String mac[] = DeviceIdentity.getMacAddresses(HomeActivity.this);
            if (mac.length > 1) {
                macId = mac[0];
            } else {
                macId = mac[0];
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try{
            // Joins the app version, SDK level, "ibo" and the device model with underscores.
            // Version "2.1", SDK 30 and model "Box" give "2.1_30_ibo_Box".
            deviceInfo=ArtworkSettings.appVersion+"_"+Build.VERSION.SDK_INT+"_"+"ibo"+"_"+Build.MODEL;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        macIdText.setText(macId);
        // PIN logins show the stored loguserpin and other logins show usernameauth. The stored or
        // default value "no" shows an empty field.
        SharedPreferences mainAppPrefs = this.getSharedPreferences("mainAppPref", Context.MODE_PRIVATE);
        String loginType = mainAppPrefs.getString("isUsernameOrPin", "PIN_TYPE");
        if (loginType.equals("PIN_TYPE")) {
            SharedPreferences loginPrefs = this.getSharedPreferences("loginauthprefs", Context.MODE_PRIVATE);
            String userPin = loginPrefs.getString("loguserpin", "no");
            if (userPin.equals("no")) {
                pinText.setText("");
            } else {
                pinText.setText(userPin);
            }
        } else {
            SharedPreferences loginPrefs = this.getSharedPreferences("loginauthprefs", Context.MODE_PRIVATE);
            String userName = loginPrefs.getString("usernameauth", "no");
            if (userName.equals("no")) {
                pinText.setText("");
            }else{
                pinText.setText(userName);
            }
        }
        SharedPreferences portalPrefs = this.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        ArtworkSettings.portalPassword=portalPrefs.getString("portalpass", "0000");
        // Registers screenOnReceiver for ACTION_SCREEN_ON; onDestroy unregisters it.
        IntentFilter isFilter=new IntentFilter(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnReceiver,isFilter);
        new Handler().postDelayed(networkCheckTask,500);
        new Handler().postDelayed(timezoneUpdater,15000);
        try{
            Intent intent = getIntent();
            if(intent!=null){
                Bundle bundle = intent.getExtras();
                if(bundle!=null){
                    String plStr=bundle.getString("playlist","");
                    if(plStr!=null && !plStr.isEmpty()){
                        plStr.equals("yes");
                    }
                }
                else{
                    Log.d("HomeActivity","onCreate: bundle null");
                }
            }
            else{
                Log.d("HomeActivity","onCreate: intent null");
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // Each singleton is created only when absent, so a recreated home screen reuses the
        // existing instance.
        if(AppSession.instance==null){
            AppSession.instance =new AppSession(this);
        }
        if(AppState.instance==null){
            AppState.instance =new AppState(this);
        }

        // Created near the end of onCreate. openLiveTv returns early before this point, and the
        // save tasks skip their database writes while dbHelper is null.
        dbHelper=new DbHelper(this);
        streamStore=new StreamStore(this);

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Fires when either the fullscreen or the hide-navigation flag has been cleared,
                // for instance when a swipe shows a bar. Visibility with FULLSCREEN set but
                // HIDE_NAVIGATION clear passes the second test. On tablets the bars are hidden
                // again 2 seconds later.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(isTablet){
                                hideSystemUi(HomeActivity.this);
                            }
                        }
                    },2000);
                }
            }
        });
        // Startup and CatalogPrefetch start last, after views, receivers, singletons and stores
        // exist.
        Startup.start(this);
        CatalogPrefetch.start(this);
    }



    /**
     * True only when the UI mode type is television and density is exactly 213 or 320 dpi. A
     * television at 240 dpi fails and is then treated as a tablet or a phone according to
     * isTablet. Any exception returns false.
     */
    public static boolean isTvMode(UiModeManager uiManager,int density) {
        try {
            return (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) &&(density==213) || (uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) &&(density==320);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
    /**
     * Sets the hide-navigation and fullscreen flags, hides the framework action bar if there is
     * one, then sets the same flags again.
     */
    public static void hideSystemUi(Activity activity) {

            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            android.app.ActionBar actionBar = activity.getActionBar();
            if (actionBar != null)
                actionBar.hide();
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);

    }

    /**
     * On each screen-on broadcast, starts a fresh HomeActivity with NEW_TASK and CLEAR_TASK. That
     * clears the current task, this instance included, so onCreate runs again and resets the
     * caches.
     */
    public BroadcastReceiver screenOnReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
                Log.d("HomeActivity","onReceive: screen off ho gai...");
                try{
                    Intent restartIntent = new Intent(HomeActivity.this, HomeActivity.class);
                    restartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    HomeActivity.this.startActivityForResult(restartIntent,0);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Calls Startup.showExpiry on every resume, not only the first.
     */
    @Override
    public void onResume() {
        super.onResume();
        Startup.showExpiry(this);
        Log.d("HomeActivity","in onresume of home");
    }

    /**
     * Matching ignores case: "liveandroidplayer1" opens the Ijk TV player, "liveexoplayer1" (also
     * the default) opens the Exo player, and any other value opens the Vlc player.
     */
    public final void launchTvLivePlayer(){
        try{
            SharedPreferences s = this.getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
            String loadData = s.getString("liveappplayer1", "liveexoplayer1");
            Intent intent;
            if(loadData.equalsIgnoreCase("liveandroidplayer1")){
                intent=new Intent(HomeActivity.this, TvBoxIjkNormalTvPlayerActivity.class);
            }
            else if(loadData.equalsIgnoreCase("liveexoplayer1")){
                intent=new Intent(HomeActivity.this, TvBoxExoNormalTvPlayerActivity.class);
            }
            else {
                intent=new Intent(HomeActivity.this, TvBoxVlcNormalTvPlayerActivity.class);
            }
            CatalogPrefetch.launch(this,intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same preference mapping as launchTvLivePlayer, but to the phone activities: Ijk section, Exo
     * channels list, or Vlc live player.
     */
    public final void launchMobileLivePlayer(){
        try{
            SharedPreferences s = this.getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
            String loadData = s.getString("liveappplayer1", "liveexoplayer1");
            Intent intent;
            if(loadData.equalsIgnoreCase("liveandroidplayer1")){
                intent=new Intent(HomeActivity.this, IjkMobileTvSectionActivity.class);
            }
            else if(loadData.equalsIgnoreCase("liveexoplayer1")){
                intent=new Intent(HomeActivity.this, ExoMobileChannelsActivity.class);
            }
            else {
                intent=new Intent(HomeActivity.this, VlcMobileLivePlayerActivity.class);
            }
            CatalogPrefetch.launch(this,intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * On Android O and later, if the app may not request package installs, it opens the per-app
     * unknown-sources screen with request 79 and returns; onActivityResult calls back here.
     * Otherwise it starts ACTION_VIEW on a FileProvider URI for downloadDir plus "app.apk" with
     * the APK MIME type. Android N to N_MR1 uses a fixed provider authority, and older versions
     * use a file URI. Failures are only logged.
     */
    public final void installApk() {
        try {
            Log.d("HomeActivity", "installApkProgramatically: " + downloadDir);
            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                    .setData(Uri.parse(String.format("package:%s", getPackageName())));
            int sdk = Build.VERSION.SDK_INT;
            Intent installIntent;
            if (sdk >= Build.VERSION_CODES.O) {
                Log.d("HomeActivity", "installApkProgramatically: called0");
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Log.d("HomeActivity", "installApkProgramatically: called1");
                    startActivityForResult(settingsIntent, 79);
                    return;
                }
                Log.d("HomeActivity", "installApkProgramatically: called2");
                // FileProvider requires this authority to match a provider declared for the app
                // and the file to lie under its configured paths; otherwise it throws, and the
                // catch below logs it.
                Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(downloadDir + "app.apk"));
                installIntent = new Intent(Intent.ACTION_VIEW, uri);
                installIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                // setDataAndType replaces the data given to the constructor, adding the MIME type
                // the package installer matches on.
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                if (sdk >= Build.VERSION_CODES.N) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(FileProvider.getUriForFile(this, "com.toptvflix.a55838eae5e69.provider",
                            new File(downloadDir + "app.apk")), "application/vnd.android.package-archive");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 0);
                    return;
                }
                Uri uri = Uri.fromFile(new File(downloadDir, "app.apk"));
                installIntent = new Intent(Intent.ACTION_VIEW);
                installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivityForResult(installIntent, 0);
        } catch (Exception e) {
            Log.i("HomeActivity", "" + e.getMessage());
        }
    }

    /**
     * CategoryUi.ready runs first. destroyed then stops the repeating runnables, and both
     * receivers are unregistered. Unregistering a receiver that is not registered throws
     * IllegalArgumentException, which the catch absorbs.
     */
    @Override
    public void onDestroy() {
        CategoryUi.ready(this);
        try {
            destroyed=true;
            if(networkReceiver!=null)
                unregisterReceiver(networkReceiver);
            if(screenOnReceiver!=null)
                unregisterReceiver(screenOnReceiver);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d("HomeActivity", "onKeyDown: " + keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 1192 only shows a toast on denial, and only while Android still offers a
        // rationale. After the user has chosen not to be asked again,
        // shouldShowRequestPermissionRationale is false and nothing is shown.
        if (requestCode == 1192 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
        }
        // Request 4123 downloads from downloadUrl and request 1122 from
        // ArtworkSettings.updateApkUrl. Both store the new task in downloadTask before execute, so
        // the dialog's cancel button reaches it.
        if (requestCode == 4123) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadTask = new DownloadTask(this);
                downloadTask.execute(downloadUrl);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 1122) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadTask = new DownloadTask(this);
                downloadTask.execute(ArtworkSettings.updateApkUrl);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Updates the connection icon on every broadcast, skipping the update when the connection type
     * or the icon is null.
     */
    public BroadcastReceiver networkReceiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try{
                String connectionType= NetworkTypes.getConnectionType(HomeActivity.this);
                if(connectionType!=null && connectionIcon!=null){
                    if(connectionType.equalsIgnoreCase("wifi")){
                        connectionIcon.setImageResource(R.drawable.wifi_net);
                    }
                    else if(connectionType.equalsIgnoreCase("eth")){
                        connectionIcon.setImageResource(R.drawable.ethernet_net);
                    }
                    else {
                        connectionIcon.setImageResource(R.drawable.nonetwork);
                    }
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }

            Boolean flag = isNetworkConnected(HomeActivity.this);
        }
    };

    /**
     * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. A missing
     * ConnectivityManager or a null array gives false.
     */
    public boolean isNetworkConnected(Context context) {
        boolean networkFlag = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        networkFlag = true;
                        break;
                    }
                }

            }
        }
        return networkFlag;
    }

    /**
     * POSTs to a URL assembled from two WeatherTask.decryptAes results, with the body taken from
     * CategoryUi.snapshot. The reply is ignored and errors are only logged. No retry policy is
     * set, so Volley's default applies.
     */
    public final void sendDeviceInfo(){
        try {
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            String urlBase = WeatherTask.decryptAes("ReFnSYOTfl2nZSimhaKvqADWgpWTSHgqAcbU8LJo9tZ=", "AES_KEY_PLACEHOLDER_1".getBytes());
            int lastChannelIndex = ExoMobileChannelsActivity.lastChannelIndex;
            String url = urlBase + WeatherTask.decryptAes("XHD4ezSLRAfnmnVGDzFZ4iV4XMkFz-uzjI6Eh2qlYUB=", "AES_KEY_PLACEHOLDER_4".getBytes());
            StringRequest getRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {

                }

            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d("mylog", "Volley error : " + error.getMessage());
                }
            }) {
                private Map<String, String> params=CategoryUi.snapshot(HomeActivity.this);

                @Override
                protected Map<String, String> getParams()
                {
                    return params;
                }
            };
            requestQueue.add(getRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads params[0] to filesDir/download/app.apk while a horizontal, non-cancelable progress
     * dialog shows percent done. When the copy completes without cancellation, installApk is
     * called from the background thread. The result string tells onPostExecute whether to show the
     * failure toast.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;
        public Context context;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public String doInBackground(String... params) {
            String result = null;
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(params[0]).openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                int contentLength = connection.getContentLength();
                // getContentLength returns -1 when the server sends no length, for example with
                // chunked transfer. Then nothing is written and the result becomes "shut", which
                // triggers the failure toast.
                if (contentLength != -1) {
                    downloadDir = getFilesDir() + "/download/";
                    Log.d("app Path", downloadDir);
                    File dir = new File(downloadDir);
                    dir.mkdirs();
                    File apkFile = new File(dir, "app.apk");
                    // A leftover APK from an earlier download is removed before writing.
                    if (apkFile.exists()) {
                        apkFile.delete();
                    }
                    try (FileOutputStream outputStream = new FileOutputStream(apkFile);
                         InputStream inputStream = connection.getInputStream()) {
                        byte[] buffer = new byte[1024];
                        long total = 0L;
                        while (true) {
                            int read = inputStream.read(buffer);
                            // Checks for cancellation after every 1 KB read, so the dialog's
                            // cancel button stops the copy within one chunk.
                            if (read == -1 || isCancelled()) {
                                break;
                            }
                            total += read;
                            // The 100L keeps the product in long, so large files cannot overflow
                            // int. With 524288 of 2097152 bytes read, 100 × 524288 / 2097152 = 25,
                            // published as "25".
                            publishProgress("" + (int) (100L * total / contentLength));
                            outputStream.write(buffer, 0, read);
                        }
                    }
                    if (!isCancelled()) {
                        installApk();
                    }
                    // A non-empty path means success to onPostExecute, which then shows no toast.
                    // On a cancelled task AsyncTask calls onCancelled instead of onPostExecute.
                    return downloadDir;
                }
                // Reached only for an unknown length. An exception skips this assignment and
                // leaves result null, which also shows the failure toast.
                result = "shut";
            } catch (Exception e) {
            } finally {
                if (connection != null) connection.disconnect();
            }
            return result;
        }

        /**
         * Dismisses the dialog if it is showing. A null result, the text "null", an empty string
         * or "shut" each show the cannot-download toast.
         */
        @Override
        public void onPostExecute(String result) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Dev", "Exception in on post execute . " + e.getLocalizedMessage());
            }
            if (result == null || result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("shut")) {
                Toast.makeText(context,
                        getResources().getString(R.string.sorry_app_cannot_download_at_moment), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(String[] values) {
            // Each value is a whole percent string, matching the dialog's maximum of 100.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        /**
         * Dismisses the dialog after a cancel; any error while dismissing is logged.
         */
        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Dev", "exception in oncancelled of asynk " + e.getLocalizedMessage());
            }
        }

        /**
         * Builds the dialog on the main thread before the download starts. It cannot be dismissed
         * by back or outside taps, so its Cancel button, which dismisses it and cancels whichever
         * task downloadTask holds, is the only way out. A failure to show it is ignored and the
         * download continues.
         */
        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading_application));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    downloadTask.cancel(true);
                }
            });
            try {
                progressDialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }
    }
}
