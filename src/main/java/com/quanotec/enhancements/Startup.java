package com.quanotec.enhancements;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Home's account expiry: the date the login stored (the panel's "expire" for a PIN, M3UPreferences
 * under the host for a username) is shown, and once it has passed the session ends at the login screen.
 */
public final class Startup {

    public static void start(Activity activity) {
        checkExpiry(activity, expiry(activity));
    }

    public static void showExpiry(Activity activity) {
        String date = expiry(activity);
        if (date.isEmpty()) return;
        Toast.makeText(activity, activity.getString(R.string.expires_on, date), Toast.LENGTH_LONG).show();
        checkExpiry(activity, date);
    }

    private static String expiry(Activity activity) {
        String type = activity.getSharedPreferences("mainAppPref", 0).getString("isUsernameOrPin", "PIN_TYPE");
        String date = type.equals("PIN_TYPE") ? ArtworkSettings.expireDate
                : activity.getSharedPreferences("M3UPreferences", 0).getString(ArtworkSettings.host, "");
        return date == null ? "" : date.trim();
    }

    // A date the day of which is over ends the session; "Unlimited" and unreadable dates do not.
    private static void checkExpiry(Activity activity, String date) {
        Date day;
        try {
            day = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).parse(date);
        } catch (Exception e) {
            return;
        }
        if (day.getTime() + 24L * 3600 * 1000 > System.currentTimeMillis()) return;
        Toast.makeText(activity, R.string.user_account_is_expired, Toast.LENGTH_LONG).show();
        Intent login = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (login != null) {
            login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(login);
        }
        activity.finish();
    }
}
