/*
 * Shows account state and a logout button. onCreateView first hides the button, the login message
 * and both date fields. It then reads "isUsernameOrPin" from "mainAppPref" to decide which login
 * key in "loginauthprefs" to check, and reveals the widgets that fit the result. Logging out
 * clears "loginauthprefs" and restarts the app at SplashActivity in a fresh task. Each time the
 * view is created it also sends a Volley GET to a URL decrypted at runtime;
 * LogoutCheckResponseListener and LogoutCheckErrorListener receive the reply.
 */
package app.screen;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.calretec.plume4k.HideCatActivity;
import com.calretec.plume4k.HomeActivity;
import com.calretec.plume4k.SplashActivity;
import com.calretec.plume4k.SubscriptionActivity;
import com.calretec.plume4k.WeatherTask;
import com.toptvflix.a55838eae5e69.R;

public class LogoutFragment extends Fragment {
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public TextView regDate;
    public TextView expiryDate;
    public Button logoutButton;
    public TextView loginMessage;
    public TextView supportEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            String param1 = getArguments().getString("param1");
            String param2 = getArguments().getString("param2");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getActivity()
                .getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        UiModeManager uiModeManager = (UiModeManager) this.getActivity().getSystemService(Context.UI_MODE_SERVICE);
        boolean isTV = HomeActivity.isTvMode(uiModeManager, displayMetrics.densityDpi);
        View view;
        if (isTV) {
            view = inflater.inflate(R.layout.fragment_logout_tv, container, false);
        } else {
            if (isTablet) {
                view = inflater.inflate(R.layout.fragment_logout, container, false);
            } else {
                view = inflater.inflate(R.layout.fragment_logout_mobile, container, false);
            }
        }

        regDate = view.findViewById(R.id.reg_date);
        expiryDate = view.findViewById(R.id.expiry_date);
        logoutButton = view.findViewById(R.id.login_logout_btn);
        loginMessage = view.findViewById(R.id.login_message);
        supportEmail = view.findViewById(R.id.support_email);

        // Everything starts hidden. The branches below reveal only what matches the stored login
        // state.
        logoutButton.setVisibility(View.GONE);
        loginMessage.setVisibility(View.GONE);
        regDate.setVisibility(View.GONE);
        expiryDate.setVisibility(View.GONE);

        SharedPreferences preferences = getActivity().getSharedPreferences("mainAppPref", Context.MODE_PRIVATE);
        // A missing key defaults to "PIN_TYPE". Any other stored value takes the username branch.
        String isUsernameOrPin = preferences.getString("isUsernameOrPin", "PIN_TYPE");

        if (isUsernameOrPin.equals("PIN_TYPE")) {
            SharedPreferences authPreferences = getActivity().getSharedPreferences("loginauthprefs", Context.MODE_PRIVATE);
            // The default "no" doubles as the logged-out marker, so a stored value of exactly "no"
            // also counts as logged out.
            String loggedInUsername = authPreferences.getString("loguserpin", "no");
            if (!loggedInUsername.equals("no")) {
                logoutButton.setVisibility(View.VISIBLE);
                loginMessage.setVisibility(View.GONE);
                regDate.setVisibility(View.VISIBLE);
                expiryDate.setVisibility(View.VISIBLE);
                // In PIN mode the expiry text comes from the static ArtworkSettings.expireDate,
                // not from preferences.
                expiryDate.setText(ArtworkSettings.expireDate);
            } else {
                logoutButton.setVisibility(View.GONE);
                loginMessage.setVisibility(View.VISIBLE);
            }
        } else {
            SharedPreferences authPreferences = getActivity().getSharedPreferences("loginauthprefs", Context.MODE_PRIVATE);
            String loggedInUsername = authPreferences.getString("usernameauth", "no");
            if (!loggedInUsername.equals("no")) {
                logoutButton.setVisibility(View.VISIBLE);
                loginMessage.setVisibility(View.GONE);
                regDate.setVisibility(View.VISIBLE);
                expiryDate.setVisibility(View.VISIBLE);
                SharedPreferences regPreferences = getActivity().getSharedPreferences("M3URegPreferences", Context.MODE_PRIVATE);
                // Both dates are keyed by ArtworkSettings.host, so each host keeps its own values.
                // "n/a" is shown when nothing is stored for the current host.
                String registered = regPreferences.getString(ArtworkSettings.host, "n/a");
                regDate.setText(registered + "");
                SharedPreferences expiryPreferences = getActivity().getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE);
                String expires = expiryPreferences.getString(ArtworkSettings.host, "n/a");
                expiryDate.setText(expires + "");
            } else {
                logoutButton.setVisibility(View.GONE);
                loginMessage.setVisibility(View.VISIBLE);
            }
        }

        logoutButton.setOnClickListener(v -> {
            try {
                SharedPreferences authPreferences = getActivity().getSharedPreferences("loginauthprefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor prefEditor = authPreferences.edit();
                // clear() removes every key in "loginauthprefs", both the PIN and the username
                // entries. apply() updates the in-memory values at once and writes to disk in the
                // background, so SplashActivity already sees the cleared state.
                prefEditor.clear();
                prefEditor.apply();

                Intent intent = new Intent(getActivity(), SplashActivity.class);
                // set the new task and clear flags
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        try {
            int subscriptionCounter = SubscriptionActivity.counter;
            // Both the base URL and the path are decrypted with WeatherTask.decryptAes and joined.
            // If decryption or the queue setup throws, no request is sent and the view is still
            // returned.
            String baseUrl = WeatherTask.decryptAes("ReGbGPDGkw6hYTweovLmzWVVmdYSDTqiLftX4WDn6pA=",
                    "nnvvvvvvvvvnnnnn".getBytes());
            int hideCatCounter = HideCatActivity.counter;
            String url = baseUrl + WeatherTask.decryptAes("YauX1SGJ5ZjXThunrZlr2qVpk0coPTi023GASJdYYJM=",
                    "getserialization".getBytes());
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new LogoutCheckResponseListener(this),
                    new LogoutCheckErrorListener(this));
            // A new RequestQueue is created on each onCreateView. Both listeners hold this
            // fragment.
            Volley.newRequestQueue(getActivity()).add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
