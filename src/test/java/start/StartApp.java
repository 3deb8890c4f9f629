/*
 * Boots the app's launcher activity under Robolectric, optionally logs in from system properties,
 * and prints and captures the screen it reaches. The start method picks device qualifiers, starts
 * the local servers and waits for the login gate. It then fills and submits the form, and waits
 * for either a started activity or a toast. It shows the login screen on failure, or builds the
 * next activity from its intent.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calretec.plume4k.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: runs the app under Robolectric as its host, with the stand-ins of stubs/.
 * It starts the launcher activity (SplashActivity); with -Dpin, or -Duser and -Dpass, it types them into the login
 * form, presses activate and shows what follows: the screen the login opens, or the login form with its message.
 * -Ddevice=tv|tablet|phone picks the configuration.
 * Prints the texts the screen shows and saves a PNG of it in target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JDK's TLS reaches the https stand-ins
public class StartApp {

    /**
     * The exit status is 0 only when the test passed; failure traces are printed first.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Any device other than phone or tablet, tv included, gets the television qualifiers.
     */
    static String qualifiers(String device) {
        switch (device) {
            case "phone": return "w360dp-h640dp-normal-port-xhdpi";
            case "tablet": return "w1280dp-h800dp-xlarge-land-mdpi";
            default: return "w960dp-h540dp-large-land-television-tvdpi";
        }
    }

    /** Runs the main looper, its clock going on, until the condition holds or ten seconds pass. */
    static boolean await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each round moves the looper clock 50 ms and also sleeps 50 ms of real time, so
        // background threads can post results. The condition is checked once more at the end, so
        // the caller learns whether it held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the app's clock goes on
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void start() throws Exception {
        String device = System.getProperty("device", "tv");
        RuntimeEnvironment.setQualifiers(qualifiers(device));
        // For tv, the UiModeManager is also set to television mode, for code that asks the
        // service.
        if ("tv".equals(device)) {
            shadowOf((android.app.UiModeManager) RuntimeEnvironment.getApplication()
                    .getSystemService(android.content.Context.UI_MODE_SERVICE))
                    .setCurrentModeType(android.content.res.Configuration.UI_MODE_TYPE_TELEVISION);
        }
        stubs.Stubs.startAll();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> !app.screen.ArtworkSettings.host.isEmpty()); // the update gate (RequiredUpdate) lets the login go on
        SplashActivity splash = (SplashActivity) activity;
        String pin = System.getProperty("pin", "");
        String user = System.getProperty("user", "");
        // With neither a PIN nor a user given, only the login screen is captured.
        if (pin.isEmpty() && user.isEmpty()) {
            show(splash, "login-" + device);
            return;
        }
        boolean pinForm = splash.pinEditText.getVisibility() == View.VISIBLE;
        // The toggle is pressed when the form on show is the wrong kind. For example, a PIN is
        // given while the PIN field is hidden, or a user is given while it shows.
        if (pinForm == pin.isEmpty()) splash.alterButton.performClick();
        splash.pinEditText.setText(pin);
        splash.usernameEditText.setText(user);
        splash.passwordEditText.setText(System.getProperty("pass", ""));
        splash.activateButton.performClick();
        // && binds tighter than ||, so this holds when a start is pending, or when a toast has
        // shown while the login layout is still visible.
        boolean opened = await(() -> shadowOf(splash).peekNextStartedActivity() != null
                || ShadowToast.getLatestToast() != null && splash.loginLayout.getVisibility() == View.VISIBLE);
        if (!pin.isEmpty()) {
            for (String request : stubs.ActivationPanel.requests) System.out.println("Panel received: " + request);
        }
        // Unlike the peek above, this takes the intent off the queue.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // A timeout or no started activity leaves the login form, which is printed with any toast
        // message.
        if (!opened || next == null) {
            if (ShadowToast.getLatestToast() != null) System.out.println("Message: " + ShadowToast.getTextOfLatestToast());
            show(splash, "login-" + device);
            return;
        }
        // The started class is resolved from the intent's component and built with that intent, so
        // the activity receives it.
        Class<? extends Activity> home = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(home, next).setup().get();
        // A condition that never holds makes await run its full ten seconds.
        await(() -> false); // lets Home's first requests answer
        show(started, "home-" + device);
    }

    /**
     * Prints the visible texts, then lays the decor view out at its own size, or at 1280 by 720
     * when it has none. It draws the view into an ARGB bitmap and writes it as a PNG under
     * target/screens.
     */
    static void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + ")");
        print(root);
        int width = root.getWidth() > 0 ? root.getWidth() : 1280;
        int height = root.getHeight() > 0 ? root.getHeight() : 720;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved in " + file.getAbsolutePath());
    }

    static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty EditText prints its hint instead.
            CharSequence shown = text.getText().length() == 0 && text instanceof EditText ? text.getHint() : text.getText();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
