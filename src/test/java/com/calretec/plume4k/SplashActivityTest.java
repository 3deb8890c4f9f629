/*
 * Drives SplashActivity under Robolectric with Stubs.startAll running, and checks the PIN and
 * username/password forms, the switch between them, automatic login from stored values, and the
 * encoded activation request. Each test builds the activity through start, which waits until the
 * update gate has filled xorKey, because the panel calls need that key. Answers arrive on Volley's
 * threads, so await repeatedly idles the main looper and sleeps until the expected toast,
 * visibility or started activity appears. Preferences written by one start stay for the rest of
 * that test, which is how the remembered login type is checked.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.android.volley.NoConnectionError;
import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Application context used to seed and read the shared preference files the activity works
     * with.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startStandIns() {
        // Called before every test, since every test starts SplashActivity and its calls need the
        // stubs running.
        Stubs.startAll();
    }

    // Started, and past the update gate, which loads the panel settings
    private SplashActivity start() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // xorKey stays empty until the update gate passes, so a non-empty key marks the activity
        // as ready; UpdateTest shows it stays empty while a required update blocks.
        await(() -> !splash.xorKey.isEmpty());
        return splash;
    }

    /** Runs the main looper until the condition holds, letting Volley's threads answer. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about five seconds, before the final
        // assertion fails the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Asserts instead of returning, so a timeout fails at the wait rather than at a later,
        // less telling check.
        assertTrue(condition.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void login(SplashActivity splash, String user, String pass) {
        // When the PIN field shows, the alter button first switches to the username/password form;
        // clicking it otherwise would switch away from that form.
        if (splash.pinEditText.getVisibility() == View.VISIBLE) splash.alterButton.performClick();
        splash.usernameEditText.setText(user);
        splash.passwordEditText.setText(pass);
        splash.activateButton.performClick();
    }

    private void assertLoginForm(SplashActivity splash) {
        assertEquals(View.VISIBLE, splash.loginLayout.getVisibility());
        assertEquals(View.GONE, splash.verifyLayout.getVisibility());
        // getNextStartedActivity also takes the intent off the queue, so null here means no screen
        // at all was opened, Home included.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startShowsTheFormOfTheStoredLoginTypeAndTheSwitchKeepsTheChoice() throws Exception {
        SplashActivity splash = start();
        assertEquals(View.VISIBLE, splash.pinEditText.getVisibility());
        assertEquals(View.INVISIBLE, splash.upLayout.getVisibility());
        assertEquals(splash.getString(R.string.activate_with_up), splash.alterButton.getText().toString());

        // One click flips both the visible form and the button's label, which now offers the PIN
        // form back.
        splash.alterButton.performClick();
        assertEquals(View.VISIBLE, splash.upLayout.getVisibility());
        assertEquals(splash.getString(R.string.activate_with_pin), splash.alterButton.getText().toString());

        // A second start in the same test reads the choice back from preferences, so it opens
        // straight on the username form.
        SplashActivity next = start();
        assertEquals(View.INVISIBLE, next.pinEditText.getVisibility());
        assertEquals(View.VISIBLE, next.upLayout.getVisibility());
    }

    @Test
    public void loginOpensHomeAndStoresTheCredentialsAndDates() throws Exception {
        SplashActivity splash = start();
        login(splash, "demo", "demo1234");
        // peek leaves the intent queued, so the assertion below can still take it.
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals("demo", context.getSharedPreferences("loginauthprefs", 0).getString("usernameauth", null));
        // Both stored dates are keyed by the host and written as day/month/year plus an English
        // weekday, so the expected strings are built with the same pattern from fixed
        // epoch-millisecond values.
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy EEEE", Locale.ENGLISH);
        assertEquals(day.format(new Date(4102444800000L)),
                context.getSharedPreferences("M3UPreferences", 0).getString(ArtworkSettings.host, null));
        assertEquals(day.format(new Date(1704067200000L)),
                context.getSharedPreferences("M3URegPreferences", 0).getString(ArtworkSettings.host, null));
        assertEquals("http://stream.example:8080", ArtworkSettings.baseUrl);
    }

    @Test
    public void wrongPasswordExpiredAccountAndEmptyFieldsStayOnTheForm() throws Exception {
        SplashActivity splash = start();
        login(splash, "demo", "wrong");
        awaitToast(splash.getString(R.string.incorrect_up));
        assertLoginForm(splash);

        login(splash, "expired", "expired1234");
        awaitToast(splash.getString(R.string.user_account_is_expired));
        assertLoginForm(splash);

        // An empty password is refused before any request is sent, so the toast is read at once,
        // without awaiting.
        login(splash, "demo", "");
        assertEquals(splash.getString(R.string.field_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertLoginForm(splash);
    }

    @Test
    public void theStoredLoginLogsInByItselfOnTheNextStart() throws Exception {
        // Seeds the username login type, the one-time flag and saved credentials, so start logs in
        // with no typing.
        context.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", "UP_TYPE").commit();
        context.getSharedPreferences("PreferencesOneTime", 0).edit().putString("setpinforfirsttime", "good").commit();
        context.getSharedPreferences("loginauthprefs", 0).edit()
                .putString("usernameauth", "demo").putString("passwordauth", "demo1234").commit();
        SplashActivity splash = start();
        // Advances looper time by five seconds so any delayed automatic login step runs before the
        // wait for Home.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePanelRefusesThePinAndReceivesTheXorOfTheRequest() throws Exception {
        SplashActivity splash = start();
        splash.pinEditText.setText("123456");
        splash.activateButton.performClick();
        awaitToast(splash.getString(R.string.code_not_found));
        assertLoginForm(splash);

        // The body under the json parameter is XORed character by character with xorKey, cycling
        // the key by index modulo its length; the same XOR restores the JSON, e.g. with a
        // 4-character key the 6th character (index 5) uses key index 1.
        String sent = splash.params.get("json");
        StringBuilder plain = new StringBuilder();
        for (int i = 0; i < sent.length(); i++) {
            plain.append((char) (sent.charAt(i) ^ splash.xorKey.charAt(i % splash.xorKey.length())));
        }
        JSONObject request = new JSONObject(plain.toString());
        assertEquals("active", request.getString("mode"));
        assertEquals("123456", request.getString("code"));
        // The panel's last recorded request must equal the decoded text, so the panel side saw
        // exactly the plaintext the XOR hides.
        assertEquals(plain.toString(), stubs.ActivationPanel.requests.get(stubs.ActivationPanel.requests.size() - 1));
    }

    @Test
    public void anEmptyPinAndATransportErrorLeaveTheLoginForm() throws Exception {
        SplashActivity splash = start();
        splash.activateButton.performClick();
        assertEquals(splash.getString(R.string.field_cannot_empty), ShadowToast.getTextOfLatestToast());
        assertLoginForm(splash);

        splash.pinEditText.setText("123456");
        splash.activateButton.performClick();
        // The verify layout shows as soon as the request goes out, before any answer arrives.
        assertEquals(View.VISIBLE, splash.verifyLayout.getVisibility());
        // The error listener is called directly with a NoConnectionError, so the transport failure
        // path runs without any network.
        new ActivationErrorListener(splash).onErrorResponse(new NoConnectionError());
        assertLoginForm(splash);
    }

    @Test
    public void aStoredPinActivatesByItselfAndMeetsTheRefusal() throws Exception {
        // A saved PIN alone makes start activate with it, and the panel refuses it just as it
        // refuses a typed one.
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("loguserpin", "654321").commit();
        SplashActivity splash = start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        awaitToast(splash.getString(R.string.code_not_found));
        assertLoginForm(splash);
    }
}
