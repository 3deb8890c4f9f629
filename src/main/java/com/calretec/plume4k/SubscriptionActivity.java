package com.calretec.plume4k;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.screen.ArtworkSettings;
import com.toptvflix.a55838eae5e69.R;

/**
 * The subscription: who is logged in, whether the account is active and until when, from what the
 * login stored (the PIN's expiry, or the username's dates kept under the server host).
 */
public class SubscriptionActivity extends AppCompatActivity {
    public static int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscription);
        TextView user = findViewById(R.id.subscription_user);
        TextView status = findViewById(R.id.subscription_status);
        TextView expiry = findViewById(R.id.subscription_expiry);
        SharedPreferences auth = getSharedPreferences("loginauthprefs", MODE_PRIVATE);
        boolean pin = getSharedPreferences("mainAppPref", MODE_PRIVATE).getString("isUsernameOrPin", "PIN_TYPE").equals("PIN_TYPE");
        String login = pin ? auth.getString("loguserpin", "no") : auth.getString("usernameauth", "no");
        if (login.equals("no")) {
            user.setText("");
            status.setText(R.string.subscription_not_logged_in);
            expiry.setText("");
            return;
        }
        user.setText(login);
        status.setText(R.string.subscription_active);
        expiry.setText(pin ? ArtworkSettings.expireDate
                : getSharedPreferences("M3UPreferences", MODE_PRIVATE).getString(ArtworkSettings.host, "n/a"));
    }
}
