/*
 * Handles the server's reply to a PIN activation. ApiChoice.allow can reject the reply first, and
 * ActivationCompat.normalize reshapes the text before it is parsed as JSON. A status of 7 returns
 * the user to the login form with a code-not-found toast. Any other status stores the returned
 * credentials, host and expiry in ArtworkSettings, saves the PIN and continues through
 * SplashActivity.loginByUrl with username and password. A null or empty normalized reply, bad JSON
 * or a missing field all end in ApiChoice.failed.
 */
package com.calretec.plume4k;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.android.volley.Response;
import com.quanotec.flix.ActivationCompat;
import com.quanotec.flix.ApiChoice;
import com.quanotec.flix.CategoryUi;
import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;

import java.util.HashMap;

import org.json.JSONObject;

public class PinActivationListener implements Response.Listener<String> {
    public final SplashActivity activity;
    public final String pin;

    public PinActivationListener(SplashActivity activity, String pin) {
        this.activity = activity;
        this.pin = pin;
    }

    @Override
    public void onResponse(String response) {
        if (!ApiChoice.allow(this)) return;

        try {
            String raw = response.toString();
            raw = ActivationCompat.normalize(raw);

            if (raw != null && !raw.isEmpty()) {
                JSONObject jobj = new JSONObject(raw);
                // getInt throws when status is absent or not numeric; the catch below then falls
                // through to ApiChoice.failed.
                int status1 = jobj.getInt("status");

                if (status1 == 7) {
                    activity.showLoginLayout();
                    Toast.makeText(
                            activity,
                            activity.getResources().getString(R.string.code_not_found),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each getString throws if its field is missing, so a reply without all five
                // fields fails as a whole, even when some fields were already stored.
                ArtworkSettings.username = jobj.getString("username");
                ArtworkSettings.password = jobj.getString("password");
                ArtworkSettings.host = jobj.getString("host");
                ArtworkSettings.baseHost = jobj.getString("host");
                ArtworkSettings.expireDate = jobj.getString("expire");
                // The panel's category packages for this activation (the request is the XOR of its JSON)
                CategoryUi.initialize(activity, new JSONObject(activity.xorEncode(activity.params.get("json"))), jobj);

                // The PIN is saved only after a reply parses this far, so autoLogin replays it on
                // the next launch; commit writes synchronously.
                SharedPreferences.Editor ed =
                        activity.getSharedPreferences("loginauthprefs", SplashActivity.MODE_PRIVATE).edit();
                ed.putString("loguserpin", pin);
                ed.commit();

                // params is replaced because loginByUrl posts this map as its body; the earlier
                // json activation entry is not sent with the login.
                activity.params = new HashMap<>();
                activity.params.clear();
                activity.params.put("username", ArtworkSettings.username);
                activity.params.put("password", ArtworkSettings.password);
                // If the host just stored is empty, loginByUrl does not post here and builds a
                // login-mode activation payload instead.
                activity.loginByUrl(ArtworkSettings.host + ArtworkSettings.loginPath);
                return;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ApiChoice.failed(this);
    }
}
