/*
 * Checks Startup.showExpiry on a plain activity against the expiry stored for the current host.
 * expiring seeds the login type, the host and the M3UPreferences entry keyed by that host; for the
 * PIN type ArtworkSettings.expireDate gets the same text, for the username type a far future date.
 * A past date finishes the activity with an expiry toast, today keeps it, Unlimited toasts and
 * keeps it, and an empty value shows no toast.
 */
package com.quanotec.enhancements;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.screen.ArtworkSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private static Activity expiring(String loginType, String date) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", loginType).commit();
        ArtworkSettings.host = "http://stream.example";
        ArtworkSettings.expireDate = loginType.equals("PIN_TYPE") ? date : "31/12/2099";
        activity.getSharedPreferences("M3UPreferences", 0).edit().putString(ArtworkSettings.host, date).commit();
        Startup.showExpiry(activity);
        return activity;
    }

    @Test
    public void aUsernameLoginsPassedDateEndsTheSession() {
        Activity activity = expiring("UP_TYPE", "01/01/2020 Wednesday");
        assertTrue(activity.isFinishing());
        assertEquals("User account is expired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void todayUnlimitedOrNoDateKeepsTheSession() {
        // Today's date, in the same day/month/year form, still counts as not expired.
        String today = new java.text.SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        assertFalse(expiring("UP_TYPE", today).isFinishing());
        Activity unlimited = expiring("PIN_TYPE", "Unlimited");
        assertEquals("Expires: Unlimited", ShadowToast.getTextOfLatestToast());
        assertFalse(unlimited.isFinishing());
        // The toast record is cleared so the empty case can prove that no toast was shown.
        ShadowToast.reset();
        Activity none = expiring("PIN_TYPE", "");
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(none.isFinishing());
    }
}
