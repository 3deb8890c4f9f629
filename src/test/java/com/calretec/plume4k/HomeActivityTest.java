/*
 * Robolectric tests for HomeActivity. Each test seeds a PIN-login session through shared
 * preferences and the static ArtworkSettings fields, builds the activity and drains the main
 * looper. The tests then check the tiles, clock, date, MAC, PIN, expiry handling, the Sports
 * button, the geo-IP weather and time zone, the request parameters and the connection icon. The
 * session lives in static fields and the default TimeZone is process-wide, so restoreZone puts the
 * zone back and clears the stored coordinates after every test.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;
import app.screen.DeviceIdentity;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Captured when the test instance is built, before any test body runs, so it is the zone the
     * JVM started with; JUnit creates a fresh instance for each test method.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // The weather test switches the default to Pacific/Kiritimati; without this, later tests
        // in the same JVM would format times in that zone.
        TimeZone.setDefault(zone);
        // Latitude and longitude are static, so they are cleared to stop one test's location
        // leaking into the next.
        ArtworkSettings.latitude = null;
        ArtworkSettings.longitude = null;
    }

    // Runs the main looper until the condition holds (Volley and AsyncTask answer from their own threads)
    private static void await(BooleanSupplier condition) {
        // Ten-second deadline: if the condition never holds, the loop gives up and the final
        // assertion fails the test instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The 20 ms sleep between idles gives background threads time to post their results
            // before the next idle.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        // Checked once more after the loop so that a timeout shows up as a failed assertion.
        assertTrue(condition.getAsBoolean());
    }

    // The session as a PIN login leaves it
    private HomeActivity start(String expire) {
        Context context = RuntimeEnvironment.getApplication();
        // The PIN that pin_tv must show (482913, checked below) is stored here under the PIN login
        // type.
        context.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", "PIN_TYPE").commit();
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("loguserpin", "482913").commit();
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "secret";
        // Both point at the loopback address, so any content-server request stays on the machine.
        ArtworkSettings.host = "http://127.0.0.1:9";
        ArtworkSettings.baseUrl = "http://127.0.0.1:9";
        // The expiry date picks the path: a future date such as 31/12/2099 keeps Home open with an
        // expiry toast, while a past one such as 01/01/2020 finishes it.
        ArtworkSettings.expireDate = expire;
        // setup() drives create, start and resume, and the idle runs whatever those steps posted
        // to the main thread.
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
        // Two-digit hours and minutes, a space, then one non-blank marker, for example "09:05 PM".
        assertTrue(text(home, R.id.showtime).matches("\\d\\d:\\d\\d \\S+"));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()), text(home, R.id.showdate));
        // The expected MAC is six uppercase hex pairs joined by colons, such as 0A:1B:2C:3D:4E:5F.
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
        // With a 2020 expiry Home finishes itself and toasts the expired-account message.
        assertTrue(home.isFinishing());
        assertEquals(home.getString(R.string.user_account_is_expired), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theSportsButtonOpensTheSportsSchedule() {
        HomeActivity home = start("31/12/2099");
        home.findViewById(R.id.sports_ll).performClick();
        // getNextStartedActivity returns the intent the click fired, and the test compares its
        // target class.
        assertEquals(com.syreria.ultra.sports.SportsScheduleActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDevicesPlaceBringsItsWeatherAndTimeZone() {
        // Starts the local stub servers whose data files answer the IP, geo-IP and weather
        // lookups.
        stubs.Stubs.startAll();
        // An empty time zone leaves Home to fill it in from the geo-IP answer, which the test
        // later waits to become Europe/London.
        ArtworkSettings.timezone = "";
        // A default zone far from London, so switching the clock to London time is visible in its
        // text.
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Kiritimati"));
        HomeActivity home = start("31/12/2099");
        // Advances one second of main-looper time so the delayed location lookup gets scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // checkip answers 127.0.0.1, which stubs/data/geoip.json places in London; its weather is in places.json
        await(() -> !text(home, R.id.city2).isEmpty());
        assertEquals("London, GB", text(home, R.id.city2));
        assertEquals("10°", text(home, R.id.min_weather_temp2));
        assertEquals("14°", text(home, R.id.max_weather_temp2));
        assertEquals("Feels like Clouds", text(home, R.id.weather_con2));
        // getCreatedFromResId names the drawable resource the icon came from, here the cloud icon
        // a04d.
        assertEquals(R.drawable.a04d, shadowOf(((ImageView) home.findViewById(R.id.weather_icon2)).getDrawable()).getCreatedFromResId());

        // A further fifteen seconds of looper time lets the later time-zone update run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        await(() -> "Europe/London".equals(ArtworkSettings.timezone));
        SimpleDateFormat london = new SimpleDateFormat("hh:mm a");
        london.setTimeZone(TimeZone.getTimeZone("Europe/London"));
        String before = london.format(new Date());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        String shown = text(home, R.id.showtime);
        // The clock may tick over a minute during the twenty idle seconds, so either the minute
        // before or the minute after is accepted; the shown text is the failure message.
        assertTrue(shown, shown.equals(before) || shown.equals(london.format(new Date())));
    }

    @Test
    public void theNetworkCheckPreparesTheDeviceInfo() {
        HomeActivity home = start("31/12/2099");
        // One second of looper time lets the posted network check fill requestParams.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(home.macId, home.requestParams.get("macid"));
        // Device info is the fixed prefix 1.0_35_ibo_ followed by the device model.
        assertEquals("1.0_35_ibo_" + android.os.Build.MODEL, home.requestParams.get("deviceinfo"));
        assertEquals(home.dateStamp, home.requestParams.get("date"));
    }

    @Test
    public void theNetworkIconFollowsTheConnection() {
        HomeActivity home = start("31/12/2099");
        ImageView icon = home.findViewById(R.id.connection_icon);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadow ConnectivityManager a connected Wi-Fi network, and the broadcast makes
        // Home redraw the icon from it.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_net, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // With no active network, the same broadcast must switch the icon to nonetwork.
        shadowOf(cm).setActiveNetworkInfo(null);
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.nonetwork, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
