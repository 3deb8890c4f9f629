/*
 * Runs the first screen. It picks a TV, tablet or phone layout, shows the MAC address and network
 * state, and lets the user activate with a PIN or with a username and password. A PIN is put into
 * a JSON payload, XOR-encoded with xorKey into params and handed to DirectActivation. Username and
 * password are posted by loginByUrl, which clears the content caches and opens HomeActivity on
 * success. The shared params map is the body of whichever request goes out next, so each path
 * rebuilds it right before sending. Alongside this, a Firebase "Data" value can supply an
 * activation address that retryFirebase polls, and DownloadTask with installApk fetches and
 * installs an APK once storage permission is granted.
 */
package com.calretec.plume4k;

import android.Manifest;
import android.app.ActionBar;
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
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import com.syreria.ultra.sports.RequiredUpdate;
import com.quanotec.flix.ApiChoice;
import com.quanotec.flix.DirectActivation;
import com.quanotec.flix.PanelSettings;
import com.quanotec.protection.Seal;
import com.toptvflix.a55838eae5e69.R;

import app.screen.AlterButtonClickListener;
import app.screen.ArtworkSettings;
import app.screen.BaseContextWrapper;
import app.screen.ContentLists;
import app.screen.DelayedStartTask;
import app.screen.DeviceIdentity;
import app.screen.FirebaseActivationErrorListener;
import app.screen.FirebaseActivationListener;
import app.screen.PanelSettingsLoader;

import catalog.CategoryItem;
import catalog.ExtraCache;
import catalog.FirstGroupCache;
import catalog.GroupCache;
import catalog.ItemCache;
import catalog.MovieCategory;
import catalog.PrimaryCache;
import catalog.SecondGroupCache;
import catalog.SecondaryCache;
import catalog.SeriesCategory;
import catalog.ThirdGroupCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import network.NetworkTypes;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    public RelativeLayout mainLayout;
    public LinearLayout verifyLayout, upLayout;
    public EditText usernameEditText, passwordEditText, pinEditText;
    public Button alterButton, activateButton;
    public RelativeLayout loginLayout;
    /**
     * Download sources for permission request codes 4423 and 4299 respectively; both start empty.
     */
    public String apkUrl = "";
    public String fallbackApkUrl = "";

    /**
     * DownloadTask sets this to the files directory plus /download/ and installApk reads the APK
     * from it, so it stays empty until a download gets past the length check.
     */
    public String downloadDir = "";
    /**
     * Kept so the progress dialog's cancel button can cancel the running task.
     */
    public DownloadTask downloadTask = null;

    /**
     * Taken from DeviceIdentity in onCreate; it is sent as both mac and sn in activation payloads
     * and shown in the MAC label.
     */
    public String macAddress = "";
    /**
     * Form fields for the next request, read by ParamsRequest.getParams and by loginByUrl's
     * request; null until a login path fills it.
     */
    public HashMap<String, String> params;
    /**
     * Kept so onDestroy can detach eventListener from the same reference.
     */
    public DatabaseReference databaseRef;
    /**
     * Static, so the network receiver and updateNetworkStatus share one icon view.
     */
    public static ImageView netIcon;
    public DisplayMetrics displayMetrics;
    /**
     * Read from the isTablet boolean resource. It decides the fullscreen handling, and picks the
     * tablet layout when TV mode does not apply.
     */
    public boolean isTablet;

    // Loads the embedded panel settings; started through RequiredUpdate
    public Runnable startUpdate = new Runnable() {

        @Override
        public void run() {

            PanelSettingsLoader loader = new PanelSettingsLoader(SplashActivity.this);
            loader.load(PanelSettings.embedded());
        }
    };

    /**
     * Counts the runs of retryFirebase; restartRetry resets it to zero.
     */
    public int retryCount = 0;

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked, and the method returns false as soon as it is not
     * granted.
     */
    public static boolean hasStoragePermission(SplashActivity activity) {
        for (String permission : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            if (activity.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Clears the in-memory content caches
    public static void clearCaches(SplashActivity activity) {
        try {
            // Each cache is a static collection, so clearing it here drops content for every
            // screen that reads it.
            PrimaryCache.entries.clear();
            SecondaryCache.entries.clear();
            MovieCategory.entries.clear();
            ExtraCache.entries.clear();
            ItemCache.entries.clear();
            SeriesCategory.entries.clear();
            ContentLists.reset();
            ContentLists.firstGroupPrimary.clear();
            ContentLists.firstGroupSecondary.clear();
            GroupCache.firstGroup.clear();
            FirstGroupCache.entries.clear();
            ContentLists.secondGroupPrimary.clear();
            ContentLists.secondGroupSecondary.clear();
            GroupCache.secondGroup.clear();
            SecondGroupCache.entries.clear();
            ContentLists.thirdGroupPrimary.clear();
            ContentLists.thirdGroupSecondary.clear();
            GroupCache.thirdGroup.clear();
            ThirdGroupCache.entries.clear();
            CategoryItem.entries.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replays the last saved login without user input. Under PIN_TYPE, which is the default, it
     * resends a stored PIN as an XOR-encoded activate payload. Otherwise it reposts the stored
     * username and password through loginByUrl. When the stored value is still the "no" default,
     * nothing happens and the login form stays up.
     */
    public static void autoLogin(SplashActivity splashActivity) {
        try {
            SharedPreferences sharedPreferences = splashActivity.getSharedPreferences("mainAppPref", 0);
            String string = sharedPreferences.getString("isUsernameOrPin", "PIN_TYPE");
            if (string.equals("PIN_TYPE")) {
                String string2 = splashActivity.getSharedPreferences("loginauthprefs", 0).getString("loguserpin", "no");
                if (!string2.equals("no")) {
                    splashActivity.setLoginType("PIN_TYPE");
                    splashActivity.showVerifyLayout();
                    // The same payload the activate button builds: mode active, the PIN as code,
                    // the MAC as mac and sn, and fixed strings for chipid, model and firmware_ver.
                    JSONObject jSONObject = new JSONObject();
                    jSONObject.put("mode", "active");
                    jSONObject.put("code", string2);
                    jSONObject.put("mac", splashActivity.macAddress);
                    jSONObject.put("sn", splashActivity.macAddress);
                    jSONObject.put("chipid", "000000");
                    jSONObject.put("model", "000000");
                    jSONObject.put("firmware_ver", "000000");
                    // xorEncode returns null when xorKey is null, and that null is then stored
                    // under json.
                    String xorEncode = splashActivity.xorEncode(jSONObject.toString());
                    splashActivity.params = new HashMap<>();
                    splashActivity.params.clear();
                    splashActivity.params.put("json", xorEncode);
                    splashActivity.startActivation(string2);
                    return;
                }
                return;
            }
            // Only the username is checked against "no"; the password is used as stored.
            SharedPreferences sharedPreferences2 = splashActivity.getSharedPreferences("loginauthprefs", 0);
            String string3 = sharedPreferences2.getString("usernameauth", "no");
            String string4 = sharedPreferences2.getString("passwordauth", "no");
            if (string3.equals("no")) {
                return;
            }
            splashActivity.setLoginType("UP_TYPE");
            splashActivity.showVerifyLayout();
            ArtworkSettings.username = string3;
            ArtworkSettings.password = string4;
            splashActivity.params = new HashMap<>();
            splashActivity.params.clear();
            splashActivity.params.put("username", ArtworkSettings.username);
            splashActivity.params.put("password", ArtworkSettings.password);
            // Host and login path are joined as plain text; an empty host sends loginByUrl down
            // the activation route instead.
            splashActivity.loginByUrl(ArtworkSettings.host + ArtworkSettings.loginPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an uncached GET to the given address on a new queue; FirebaseActivationListener and
     * FirebaseActivationErrorListener handle the reply.
     */
    public static void requestActivation(SplashActivity splashActivity, String str) {
        RequestQueue a2 = Volley.newRequestQueue(splashActivity);
        StringRequest request = new StringRequest(
                Request.Method.GET,
                str,
                new FirebaseActivationListener(splashActivity),
                new FirebaseActivationErrorListener(splashActivity));
        // With caching off, every call goes to the network instead of Volley's cache.
        request.setShouldCache(false);
        a2.add(request);
    }

    /**
     * Restarts polling: it zeroes the counter and runs retryFirebase after one second.
     */
    public static void restartRetry(SplashActivity splashActivity) {
        splashActivity.retryCount = 0;
        new Handler().postDelayed(splashActivity.retryFirebase, 1000);
    }

    // Polls for the Firebase URL (up to 5 retries) and then requests activation from it
    public Runnable retryFirebase = new Runnable() {
        @Override
        public void run() {
            try {
                // eventListener sets firebaseUrl asynchronously, so early runs can still find it
                // null.
                if (SplashActivity.this.firebaseUrl != null && !SplashActivity.this.firebaseUrl.isEmpty()) {
                    Log.d("SplashActivity", "run: via firebase...");
                    // The address is firebaseUrl plus a suffix that WeatherTask.decryptAes returns
                    // for a fixed string and key.
                    SplashActivity.requestActivation((SplashActivity) SplashActivity.this, SplashActivity.this.firebaseUrl + WeatherTask.decryptAes("NmZNbazk3J_LC7FCQ6BOVAnCeSjXx9jZGSYHSpOeFd4=", "NetworkUtil_busy".getBytes()));
                } else if (retryCount < 5) {
                    new Handler().postDelayed(retryFirebase, 1000);
                }
                // The counter also advances after a request is sent, but that branch does not
                // repost, so polling ends there.
                retryCount++;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Latest value at the Firebase "Data" reference, or null when there is none; only
     * eventListener writes it.
     */
    public String firebaseUrl;

    // The activation address that Firebase's "Data" value gives
    public ValueEventListener eventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) {
            // String.valueOf turns a value of any type into text; a removed value gives null, so
            // retryFirebase keeps waiting.
            firebaseUrl = snapshot.getValue() == null ? null : String.valueOf(snapshot.getValue());
        }

        @Override
        public void onCancelled(DatabaseError error) {
        }
    };
    /**
     * Set in onDestroy and cleared on each activate click; a login reply that arrives after
     * destruction skips starting HomeActivity.
     */
    public boolean destroyed = false;

    // Network receiver (Wi-Fi / Ethernet state changes)
    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("SplashActivity", "onReceive: called...");
            try {
                // netIcon is static and may be null after onDestroy; the labels are still updated
                // below.
                if (netIcon != null) {

                    String networkType = NetworkTypes.getConnectionType(SplashActivity.this);

                    // The type text comes from NetworkTypes. Anything other than wifi or eth,
                    // ignoring case, shows the no-network icon.
                    if (networkType.equalsIgnoreCase("wifi")) {
                        netIcon.setImageResource(R.drawable.wifi_net);
                    } else if (networkType.equalsIgnoreCase("eth")) {
                        netIcon.setImageResource(R.drawable.ethernet_net);
                    } else {
                        netIcon.setImageResource(R.drawable.nonetwork);
                    }
                }
                updateNetworkStatus();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public TextView netStatusText;
    public TextView netTypeText;
    /**
     * Keeps its previous text when the active network is neither Wi-Fi nor Ethernet, because
     * updateNetworkStatus only writes those two cases.
     */
    public String networkType = "";
    public String networkStatus = "";

    public String xorKey = "";

    // XORs the text with xorKey; returns null when either is missing or on error
    public String xorEncode(String src) {
        try {
            String key = xorKey;
            if (src == null || key == null) return null;
            char[] keyArr = key.toCharArray();
            char[] srcArr = src.toCharArray();
            int srcLen = srcArr.length;
            int keyLen = keyArr.length;
            char[] res = new char[srcLen];
            for (int i = 0; i < srcLen; i++) {
                // Each char is XORed with the key char at the same index modulo the key length, so
                // the key repeats: with a 3-char key, source char 3 uses key char 0 again.
                // Applying it twice with the same key gives the text back, which is how
                // PinActivationListener recovers the JSON from params.
                res[i] = (char) (srcArr[i] ^ keyArr[i % keyLen]);
            }
            return new String(res);
        } catch (Exception ignored) {
            return null;
        }
    }

    // Persists the login type (PIN or username + password)
    public final void setLoginType(String loginType) {
        try {
            SharedPreferences sharedPref =
                    getSharedPreferences("mainAppPref", MODE_PRIVATE);
            SharedPreferences.Editor ed = sharedPref.edit();
            // Anything other than UP_TYPE is stored as PIN_TYPE, so this method writes one of only
            // two values; apply saves asynchronously.
            if (loginType.equals("UP_TYPE")) {
                ed.putString("isUsernameOrPin", "UP_TYPE");
            } else {
                ed.putString("isUsernameOrPin", "PIN_TYPE");
            }
            ed.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showVerifyLayout() {
        // Both layouts are set in onCreate; a call before that throws NullPointerException, which
        // is caught and logged.
        try {
            loginLayout.setVisibility(View.GONE);
            verifyLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showLoginLayout() {
        // Shows the login form and hides the verify layout; a call before onCreate sets the views
        // is caught and logged.
        try {
            loginLayout.setVisibility(View.VISIBLE);
            verifyLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Updates the network state labels
    public final void updateNetworkStatus() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    getSystemService(CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo can be null when nothing is connected, and networkType then
            // stays as it was.
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                // Only Wi-Fi and Ethernet set a type label; a mobile or other network keeps the
                // previous text.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    networkType = "W-LAN";
                    netIcon.setBackgroundResource(R.drawable.wifi_net);
                }
                if (activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
                    networkType = "LAN";
                    netIcon.setBackgroundResource(R.drawable.ethernet_net);
                }
            }
            // The connected state comes from isNetworkConnected, which checks every network and
            // not only the active one.
            boolean isConnected = isNetworkConnected(SplashActivity.this);
            networkStatus = isConnected
                    ? getResources().getString(R.string.connected)
                    : getResources().getString(R.string.not_connected);

            // The label views are found in onCreate; any failure before they exist is caught
            // below.
            netStatusText.setText(networkStatus);
            netTypeText.setText(networkType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if any network from getAllNetworkInfo is CONNECTED, and false when the service
     * or the list is missing.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] infos = cm.getAllNetworkInfo();
            if (infos != null) {
                for (int i = 0; i < infos.length; i++) {
                    if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void showLoginForm(SplashActivity splashActivity) {
        splashActivity.showLoginLayout();
    }

    /**
     * Callers fill params with the XOR-encoded json payload first; the username route passes an
     * empty PIN.
     */
    public final void startActivation(String pin) {
        DirectActivation.start(this, pin);
    }

    // Logs in with username + password; without a host the activation flow is used instead
    public final void loginByUrl(String targetUrl) {
        // Without a host, the credentials go out as a login-mode payload through the activation
        // route with an empty PIN. The payload holds user, pass, a code of eight zeros, the MAC as
        // mac and sn, model Android and group 6, XOR-encoded into the json param.
        if (ArtworkSettings.host == null || ArtworkSettings.host.isEmpty()) {
            try {
                JSONObject payload = new JSONObject();
                payload.put("mode", "login");
                payload.put("user", ArtworkSettings.username);
                payload.put("pass", ArtworkSettings.password);
                payload.put("code", "00000000");
                payload.put("mac", macAddress);
                payload.put("sn", macAddress);
                payload.put("model", "Android");
                payload.put("group", 6);
                String xorEnc = xorEncode(payload.toString());
                // params is cleared in place rather than replaced, so the username and password
                // entries are gone before json is added.
                params.clear();
                params.put("json", xorEnc);
                startActivation("");
                return;
            } catch (Exception e) {
                showLoginLayout();
                return;
            }
        }

        // Each call creates a new request queue.
        RequestQueue queue = Volley.newRequestQueue(this);

        // Posts the params form to targetUrl and expects a JSON object with user_info and an
        // optional server_info.
        StringRequest req = new StringRequest(
                Request.Method.POST,
                targetUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject respObj = new JSONObject(response);
                            // A missing user_info or non-JSON text jumps to the outer catch, which
                            // shows the login form.
                            JSONObject userInfo = respObj.getJSONObject("user_info");
                            try {
                                // server_info is optional: if it fails, only baseUrl and timezone
                                // are skipped and the login goes on.
                                JSONObject serverInfo = respObj.getJSONObject("server_info");
                                String protocol = serverInfo.getString("server_protocol");
                                if (protocol.equals("http")) {
                                    ArtworkSettings.baseUrl = "http://" + serverInfo.getString("url") +
                                            ":" + serverInfo.getString("port");
                                } else if (protocol.equals("https")) {
                                    ArtworkSettings.baseUrl = "https://" + serverInfo.getString("url") +
                                            ":" + serverInfo.getString("https_port");
                                } else {
                                    ArtworkSettings.baseUrl = "http://" + serverInfo.getString("url") +
                                            ":" + serverInfo.getString("port");
                                }
                                ArtworkSettings.timezone = serverInfo.getString("timezone");
                            } catch (Exception inner) {
                                inner.printStackTrace();
                            }
                            try {
                                String userAuth = userInfo.getString("auth");
                                // auth is compared as text; an auth of "0" ends at the login form
                                // with the incorrect-credentials message.
                                if (userAuth.equals("0")) {
                                    showLoginLayout();
                                    Toast.makeText(SplashActivity.this,
                                            getResources().getString(R.string.incorrect_up),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                String status = userInfo.getString("status");
                                // A status of Expired, in any letter case, also stops here, with
                                // its own message.
                                if (status.equalsIgnoreCase("Expired")) {
                                    showLoginLayout();
                                    Toast.makeText(SplashActivity.this,
                                            getResources().getString(R.string.user_account_is_expired),
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Success is announced before the expiry bookkeeping, which can
                                // still fail below.
                                Toast.makeText(SplashActivity.this,
                                        getResources().getString(R.string.user_successfully_added),
                                        Toast.LENGTH_LONG).show();
                                try {
                                    // Expiry is stored per host in M3UPreferences, keyed by
                                    // ArtworkSettings.host. A JSON null is stored as Unlimited;
                                    // otherwise the value is read as Unix seconds.
                                    if (userInfo.has("exp_date")) {
                                        if (userInfo.isNull("exp_date")) {
                                            SharedPreferences.Editor edit =
                                                    getSharedPreferences("M3UPreferences", MODE_PRIVATE).edit();
                                            edit.putString(ArtworkSettings.host, "Unlimited");
                                            edit.commit();
                                            Log.d("SplashActivity", "onResponse: " + ArtworkSettings.host + " " + "Unlimited");
                                        } else {
                                            // Seconds are multiplied by 1000 for the millisecond
                                            // Calendar and formatted as day/month/year plus the
                                            // weekday name. parseLong throws on text that is not a
                                            // number.
                                            long ts = Long.parseLong(userInfo.getString("exp_date"));
                                            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                                            cal.setTimeInMillis(ts * 1000L);
                                            String expDate = DateFormat.format("dd/MM/yyyy EEEE", cal).toString();
                                            SharedPreferences.Editor edit =
                                                    getSharedPreferences("M3UPreferences", MODE_PRIVATE).edit();
                                            edit.putString(ArtworkSettings.host, expDate);
                                            edit.commit();
                                            Log.d("SplashActivity", "onResponse: " + ArtworkSettings.host + " " + expDate);
                                        }
                                    }
                                    // The registration time goes to M3URegPreferences under the
                                    // same host key, in the same format.
                                    if (userInfo.has("created_at")) {
                                        long ts = Long.parseLong(userInfo.getString("created_at"));
                                        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                                        cal.setTimeInMillis(ts * 1000L);
                                        String regDate = DateFormat.format("dd/MM/yyyy EEEE", cal).toString();
                                        SharedPreferences.Editor edit =
                                                getSharedPreferences("M3URegPreferences", MODE_PRIVATE).edit();
                                        edit.putString(ArtworkSettings.host, regDate);
                                        edit.commit();
                                    }
                                } catch (Exception ex) {
                                    // After this catch shows the login form, execution still goes
                                    // on to clear the caches, hide both layouts and open
                                    // HomeActivity.
                                    ex.printStackTrace();
                                    showLoginLayout();
                                }
                                clearCaches(SplashActivity.this);
                                try {
                                    loginLayout.setVisibility(View.GONE);
                                    verifyLayout.setVisibility(View.GONE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // finish keeps the splash screen out of the back stack once
                                // HomeActivity starts.
                                if (!destroyed) {
                                    startActivity(new Intent(SplashActivity.this, HomeActivity.class));
                                    finish();
                                }
                            } catch (Exception ex2) {
                                showLoginLayout();
                                ex2.printStackTrace();
                            }
                        } catch (Exception outer) {
                            showLoginLayout();
                            outer.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Any network or HTTP error just returns to the login form, with no
                        // message.
                        showLoginLayout();
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Unlike ParamsRequest, no User-Agent header is set here.
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }

            @Override
            public Map<String, String> getParams() {
                // Copies params when Volley builds the body; a null map sends no body.
                if (params == null) return null;
                Map<String, String> tmp = new HashMap<>();
                for (String key : params.keySet()) {
                    tmp.put(key, params.get(key));
                }
                return tmp;
            }
        };
        // 10-second timeout and one retry. The timeout grows by itself times the 1.0 multiplier,
        // so the retry waits up to 20 seconds.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        req.setShouldCache(false);
        queue.add(req);
    }

    // Installs the downloaded APK, first asking for the unknown-sources permission where needed
    public final void installApk() {
        try {
            Log.d("SplashActivity", "installApkProgramatically: " + downloadDir);
            // The APK is always read as app.apk under downloadDir, the name DownloadTask writes.
            String apkfile = "app.apk";
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse(String.format("package:%s", getPackageName())));
            // On Android 8 and later, if the app may not install packages, it opens the
            // unknown-sources settings with request code 79, and onActivityResult calls this
            // method again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.d("SplashActivity", "installApkProgramatically: called0");
                if (!getPackageManager().canRequestPackageInstalls()) {
                    Log.d("SplashActivity", "installApkProgramatically: called1");
                    startActivityForResult(intent, 79);
                } else {
                    Log.d("SplashActivity", "installApkProgramatically: called2");
                    // FileProvider, with the package name plus .provider as authority, gives a
                    // content URI that the installer can read once FLAG_GRANT_READ_URI_PERMISSION
                    // is added.
                    Uri outputUri = FileProvider.getUriForFile(
                            SplashActivity.this,
                            getPackageName() + ".provider",
                            new File(downloadDir + apkfile));
                    Intent i = new Intent(Intent.ACTION_VIEW, outputUri);
                    i.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    i.setDataAndType(outputUri, "application/vnd.android.package-archive");
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(i, 0);
                }
            } else {
                // Android 7 also needs a content URI, since sharing a file URI with another app
                // throws there; this branch uses a fixed authority string.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW)
                            .setDataAndType(FileProvider.getUriForFile(
                                            this,
                                            "com.toptvflix.a55838eae5e69.provider",
                                            new File(downloadDir + apkfile)),
                                    "application/vnd.android.package-archive")
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    promptInstall.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(promptInstall, 0);
                } else {
                    // Below Android 7 a plain file URI is accepted.
                    Uri destination = Uri.fromFile(new File(downloadDir, "app.apk"));
                    Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                    promptInstall.setDataAndType(destination, "application/vnd.android.package-archive");
                    promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(promptInstall, 0);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the user sees no message.
            Log.i("SplashActivity", "" + e.getMessage());
        }
    }

    // Downloads the APK to the app's own storage and starts the install
    public class DownloadTask extends AsyncTask<String, String, String> {

        public Context context;
        public ProgressDialog progressDialog;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            try {
                // Also runs after the cancel button cancels the task. A failed dismiss is logged
                // and ignored.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Devon", "exception in oncancelled of asynk " + e.getLocalizedMessage());
            }
        }

        @Override
        public void onPreExecute() {
            // A horizontal 0–100 progress dialog that the back key cannot dismiss; only its cancel
            // button stops the download.
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(getResources().getString(R.string.downloading_application));
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                    getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // cancel(true) interrupts the worker; the read loop also checks
                            // isCancelled, stops writing and skips the install.
                            downloadTask.cancel(true);
                        }
                    });
            try {
                // If the dialog cannot be shown, the error is ignored and the download goes ahead.
                progressDialog.show();
            } catch (Exception ignored) {
            }
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            int count;
            HttpURLConnection connection = null;
            try {
                // params[0] is the address passed to execute: apkUrl or fallbackApkUrl.
                URL url = new URL(params[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                // Without a Content-Length the length is -1, so no file is written and "shut"
                // leads to the failure toast.
                if (lengthOfFile != -1) {
                    downloadDir = getFilesDir() + "/download/";
                    Log.d("app Path", downloadDir);
                    File file = new File(downloadDir);
                    file.mkdirs();
                    File outputFile = new File(file, "app.apk");
                    // Any older APK is deleted first, so the file holds only this download.
                    if (outputFile.exists()) {
                        outputFile.delete();
                    }
                    try (FileOutputStream fos = new FileOutputStream(outputFile);
                         InputStream is = connection.getInputStream()) {
                        byte[] buffer = new byte[0x400];
                        long total = 0;
                        while ((count = is.read(buffer)) != -1) {
                            if (isCancelled()) {
                                break;
                            }
                            total += count;
                            // The percent is worked out in long arithmetic: 512 of 2048 bytes
                            // gives 100 × 512 / 2048 = 25. An int product would overflow once
                            // total passes about 21 MB.
                            publishProgress(String.valueOf((int) (100L * total / lengthOfFile)));
                            fos.write(buffer, 0, count);
                        }
                    }
                    // A cancelled download leaves a partial file and no install.
                    if (!isCancelled()) {
                        installApk();
                    }
                    return downloadDir;
                }
                return "shut";
            } catch (Exception e) {
                // null stands for failure, which onPostExecute turns into a toast.
                return null;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Each value is a percent string published by doInBackground.
            progressDialog.setProgress(Integer.parseInt(values[0]));
        }

        @Override
        public void onPostExecute(String res) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Devon", "Exception in on post execute . " + e.getLocalizedMessage());
            }
            // Only null, "null", empty or "shut" show the failure message. A cancelled task never
            // reaches this point, because AsyncTask calls onCancelled instead.
            if (res == null
                    || res.equalsIgnoreCase("null")
                    || res.isEmpty()
                    || res.equals("shut")) {
                Toast.makeText(
                        context,
                        getResources().getString(R.string.sorry_app_cannot_download_at_moment),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Seal.check runs before any other setup.
        Seal.check(this);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("SplashActivity", "onCreate: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);
        // TV mode, decided by HomeActivity.isTvMode from the UI mode service and the screen
        // density, comes before the tablet flag.
        if (HomeActivity.isTvMode((UiModeManager) this.getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_splash_tv);
        } else if (isTablet) {
            setContentView(R.layout.activity_splash);
        } else {
            setContentView(R.layout.activity_splash_mobile);
        }

        isTablet = getResources().getBoolean(R.bool.isTablet);
        // Tablets also hide the navigation bar and the action bar; phones only get fullscreen and
        // keep-screen-on.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            if (isTablet) {
                HomeActivity.hideSystemUi(this);
            }
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            mainLayout = findViewById(R.id.main_relative_layout);
            // The background chosen in settings, back116 until one is chosen
            String background = getSharedPreferences("backgroundPref", MODE_PRIVATE).getString("backgroundis", "back116");
            // The preference holds a drawable name that getIdentifier resolves; while loading, or
            // if loading fails, the plain settings color is shown.
            Glide.with(this)
                    .load(getResources().getIdentifier(background, "drawable", getPackageName()))
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mainLayout.setBackground(resource);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            mainLayout.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            mainLayout.setBackgroundColor(ContextCompat.getColor(SplashActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } catch (Exception e) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // App version, MAC address and the MAC label
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            ArtworkSettings.appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        try {
            String[] macInfo = DeviceIdentity.getMacAddresses(this);
            // Index 0 is used when several addresses come back, otherwise the only one. An empty
            // array throws, is caught, and leaves macAddress empty.
            if (macInfo.length > 1) {
                macAddress = macInfo[0];
            } else {
                macAddress = macInfo[macInfo.length - 1];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView macText = findViewById(R.id.mac_id);
        macText.setText("MAC ID: " + macAddress);

        // The Firebase "Data" reference with eventListener attached
        databaseRef = FirebaseDatabase.getInstance().getReference("Data");
        // The listener stays attached for the life of the activity and is removed in onDestroy.
        databaseRef.addValueEventListener(eventListener);

        // Stores the default login type once
        try {
            // The "good" marker makes this run once per install: stored credentials choose
            // username login, otherwise PIN.
            SharedPreferences prefsOneTime = getSharedPreferences("PreferencesOneTime", MODE_PRIVATE);
            String setPinFirst = prefsOneTime.getString("setpinforfirsttime", "");
            if (!setPinFirst.equalsIgnoreCase("good")) {
                Log.d("SplashActivity", "setDefaultPinForFirstTime: 1 time please....");
                String uname = getSharedPreferences("loginauthprefs", MODE_PRIVATE).getString("usernameauth", "no");
                if (uname.equals("no")) {
                    SharedPreferences.Editor edit = getSharedPreferences("mainAppPref", MODE_PRIVATE).edit();
                    edit.putString("isUsernameOrPin", "PIN_TYPE");
                    edit.apply();
                } else {
                    SharedPreferences.Editor edit = getSharedPreferences("mainAppPref", MODE_PRIVATE).edit();
                    edit.putString("isUsernameOrPin", "UP_TYPE");
                    edit.apply();
                }
                SharedPreferences.Editor pe = prefsOneTime.edit();
                pe.putString("setpinforfirsttime", "good");
                pe.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        loginLayout = findViewById(R.id.login_layout);
        verifyLayout = findViewById(R.id.verify_layout);
        upLayout = findViewById(R.id.up_layout);
        usernameEditText = findViewById(R.id.username_et);
        passwordEditText = findViewById(R.id.password_et);
        alterButton = findViewById(R.id.alter_button);
        pinEditText = findViewById(R.id.pin_et);
        activateButton = findViewById(R.id.activate_button);
        // Show the PIN or the username/password layout according to the stored login type
        try {
            SharedPreferences sharedPref = getSharedPreferences("mainAppPref", MODE_PRIVATE);
            String loginType = sharedPref.getString("isUsernameOrPin", "PIN_TYPE");
            Log.d("SplashActivity", "setLayoutToShow: " + loginType);
            // INVISIBLE keeps the hidden views' space. The activate button later checks which
            // field is visible to choose the login path.
            if (loginType.equals("PIN_TYPE")) {
                pinEditText.setVisibility(View.VISIBLE);
                upLayout.setVisibility(View.INVISIBLE);
                alterButton.setText(getResources().getString(R.string.activate_with_up));
            } else {
                pinEditText.setVisibility(View.INVISIBLE);
                upLayout.setVisibility(View.VISIBLE);
                alterButton.setText(getResources().getString(R.string.activate_with_pin));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            alterButton.setOnClickListener(new AlterButtonClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pre-fill the stored PIN / username and password
        try {
            SharedPreferences sharedPref = getSharedPreferences("loginauthprefs", MODE_PRIVATE);
            String userPin = sharedPref.getString("loguserpin", "no");
            // "no" is the default that marks a missing value; username and password are filled in
            // only when both are stored.
            if (!userPin.equals("no")) pinEditText.setText(userPin);
            String userName = sharedPref.getString("usernameauth", "no");
            String userPassword = sharedPref.getString("passwordauth", "no");
            if (!userName.equals("no") && !userPassword.equals("no")) {
                usernameEditText.setText(userName);
                passwordEditText.setText(userPassword);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Each attempt clears destroyed, so a later successful login may open
                    // HomeActivity.
                    destroyed = false;
                    // The visible field picks the path, matching the layout chosen from the stored
                    // login type.
                    if (pinEditText.getVisibility() == View.VISIBLE) {
                        // An empty PIN only shows a toast, and nothing is sent.
                        if (pinEditText.getText().toString().equals("") || pinEditText.getText().toString().isEmpty()) {
                            Toast.makeText(
                                            SplashActivity.this,
                                            getResources().getString(R.string.field_cannot_empty),
                                            Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // The login type is stored before sending, so autoLogin takes the same
                            // path on the next launch.
                            setLoginType("PIN_TYPE");
                            showVerifyLayout();
                            JSONObject payload = new JSONObject();
                            payload.put("mode", "active");
                            payload.put("code", pinEditText.getText().toString());
                            payload.put("mac", macAddress);
                            payload.put("sn", macAddress);
                            payload.put("chipid", "000000");
                            payload.put("model", "000000");
                            payload.put("firmware_ver", "000000");
                            String xorEnc = xorEncode(payload.toString());
                            // A new map drops any username and password from an earlier attempt,
                            // so only the json entry is sent.
                            params = new HashMap<>();
                            params.clear();
                            params.put("json", xorEnc);
                            startActivation(pinEditText.getText().toString());
                        }
                    } else {
                        if (usernameEditText.getText().toString().isEmpty() ||
                                passwordEditText.getText().toString().isEmpty()) {
                            Toast.makeText(
                                            SplashActivity.this,
                                            getResources().getString(R.string.field_cannot_empty),
                                            Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            setLoginType("UP_TYPE");
                            showVerifyLayout();
                            // Credentials are trimmed and saved before the server answers, so
                            // autoLogin reuses them even if this login fails.
                            ArtworkSettings.username = usernameEditText.getText().toString().trim();
                            ArtworkSettings.password = passwordEditText.getText().toString().trim();
                            SharedPreferences.Editor saveAuth = getSharedPreferences("loginauthprefs", MODE_PRIVATE).edit();
                            saveAuth.putString("usernameauth", ArtworkSettings.username);
                            saveAuth.putString("passwordauth", ArtworkSettings.password);
                            saveAuth.commit();
                            params = new HashMap<>();
                            params.clear();
                            params.put("username", ArtworkSettings.username);
                            params.put("password", ArtworkSettings.password);
                            loginByUrl(ArtworkSettings.host + ArtworkSettings.loginPath);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Network labels, delayed task and network receiver
        netStatusText = findViewById(R.id.net_status);
        netTypeText = findViewById(R.id.net_type);
        netIcon = findViewById(R.id.net_iv);
        try {
            // DelayedStartTask runs five seconds after onCreate.
            new Handler().postDelayed(new DelayedStartTask(this), 5000);
            IntentFilter networkIntentFilter = new IntentFilter();
            networkIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            networkIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            networkIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered for Wi-Fi and connectivity changes; onDestroy unregisters it.
            registerReceiver(networkReceiver, networkIntentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The labels are set once now, before any broadcast arrives.
        updateNetworkStatus();
        showLoginLayout();
        // Called last, once all views and listeners exist.
        RequiredUpdate.start(this, startUpdate);
    }

    @Override
    public void onDestroy() {
        // ApiChoice.destroy runs before the destroyed flag is set.
        ApiChoice.destroy(this);
        try {
            destroyed = true;
            // It is cleared only if it still points at this activity's view, so an icon held by
            // another instance is kept.
            if (netIcon == findViewById(R.id.net_iv)) netIcon = null;

            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
            // Detach the Firebase value listener
            DatabaseReference query = databaseRef;
            if (query != null) {
                query.removeEventListener(eventListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(BaseContextWrapper.wrap(newBase));
    }

    // Retries the install once unknown sources may be allowed
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 79 is the code used when opening the unknown-sources settings. The install is retried
        // whatever the result, and asks again if installing is still not allowed.
        if (requestCode == 79) {
            Log.d("SplashActivity", "onActivityResult: called ");
            installApk();
        }
    }

    // Double back press exits and kills the process
    public Boolean backPressedOnce = Boolean.FALSE;
    /**
     * Kills the whole process; it is posted 1.5 seconds after the second back press.
     */
    public Runnable exitRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Exception ignored) {
            }
        }
    };

    @Override
    public void onBackPressed() {
        // A second press within 3 seconds exits. The first press only shows a hint and sets the
        // flag, which a delayed task clears again.
        if (backPressedOnce) {
            finish();
            new Handler().postDelayed(exitRunnable, 1500);
        } else {
            Toast.makeText(
                    SplashActivity.this,
                    getResources().getString(R.string.press_back_again_to_exit),
                    Toast.LENGTH_SHORT).show();
            backPressedOnce = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressedOnce = false;
                }
            }, 3000);
        }
    }

    // Menu key opens SettingActivity
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Opens SettingActivity with request code 7777; the key event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                startActivityForResult(new Intent(this, SettingActivity.class), 7777);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Storage permission results start the APK download
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 4423 downloads from apkUrl and 4299 from fallbackApkUrl. A denial shows a toast only
        // when the system would still show a rationale.
        if (requestCode == 4423) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadTask = new DownloadTask(this);
                downloadTask.execute(apkUrl);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.oops_you_denied_permission),
                        Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 4299) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadTask = new DownloadTask(this);
                downloadTask.execute(fallbackApkUrl);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(
                        this,
                        getResources().getString(R.string.oops_you_denied_permission),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
