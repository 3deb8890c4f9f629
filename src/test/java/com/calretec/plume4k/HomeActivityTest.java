package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;
import app.screen.DeviceIdentity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    // The session as a PIN login leaves it
    private HomeActivity start(String expire) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", "PIN_TYPE").commit();
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("loguserpin", "482913").commit();
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "secret";
        ArtworkSettings.host = "http://127.0.0.1:9";
        ArtworkSettings.baseUrl = "http://127.0.0.1:9";
        ArtworkSettings.expireDate = expire;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTilesClockDateMacAndPin() {
        HomeActivity home = start("31/12/2099");
        for (int id : new int[]{R.id.tv_layout, R.id.movies_layout, R.id.series_layout}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        assertTrue(text(home, R.id.showtime).matches("\\d\\d:\\d\\d \\S+"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(home, R.id.showdate));
        String mac = DeviceIdentity.getMacAddresses(home)[0];
        assertTrue(mac.matches("([0-9A-F]{2}:){5}[0-9A-F]{2}"));
        assertEquals(mac, text(home, R.id.macid_tv));
        assertEquals("482913", text(home, R.id.pin_tv));
        assertEquals("Expires: 31/12/2099", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void anExpiredAccountEndsTheSession() {
        HomeActivity home = start("01/01/2020");
        assertTrue(home.isFinishing());
        assertEquals(home.getString(R.string.user_account_is_expired), ShadowToast.getTextOfLatestToast());
    }
}
