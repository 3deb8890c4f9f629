/*
 * Checks the required-update gate in SplashActivity and the APK download and install paths. splash
 * writes a copy of UpdatePolicyServer's policy with required set as asked and points the server at
 * it; restorePolicy puts the original path back after each test so later tests see the unchanged
 * policy. Update.parse is reached through reflection, and its exception is unwrapped so tests can
 * catch IOException directly. downloadsAndInstalls serves both the login and Home screens and
 * checks the install intent and the size of the saved file.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.UpdatePolicyServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Download path shared by the valid policy and the install tests; decide rejects it once its
     * /apk/ segment is changed.
     */
    private static final String APK = "/4k_uhd/app-update/55838eae5e699fde41c031f7/apk/0123456789abcdef0123456789abcdef";
    /**
     * Captured when the test instance is built, before any test swaps the path, so restorePolicy
     * can put it back.
     */
    private final Path policy = UpdatePolicyServer.policy;

    @After
    public void restorePolicy() {
        UpdatePolicyServer.policy = policy;
    }

    // Runs the main looper until the condition holds (the policy and downloads come from worker threads)
    private static void await(BooleanSupplier condition) {
        // Ten-second wall-clock deadline, polled every 20 ms with the main looper idled each time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The interrupt is rethrown unchecked so the lambda-driven loop needs no checked
            // exception.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue(condition.getAsBoolean());
    }

    // The login screen with the update policy stand-in requiring version 2 (this app is 1) or nothing
    private SplashActivity splash(boolean required) throws Exception {
        stubs.Stubs.startAll();
        Path file = Files.createTempFile("policy", ".json");
        // Reads the current policy, changes only its required field and writes the result to a
        // temp file, leaving the version and download fields as they are.
        Files.writeString(file, new JSONObject(Files.readString(policy)).put("required", required).toString());
        UpdatePolicyServer.policy = file;
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    @Test
    public void withNoUpdateRequiredTheLoginGoesOn() throws Exception {
        SplashActivity splash = splash(false);
        // With no update required the gate goes on to load settings, xorKey reaches the value they
        // supply, and no dialog is shown.
        await(() -> "XOR_KEY_PLACEHOLDER".equals(splash.xorKey));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRequiredUpdateBlocksAndADownloadFailingTheApkChecksShowsTheError() throws Exception {
        SplashActivity splash = splash(true);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message is the update_msg text, a blank line, then a name and the policy's version
        // name.
        assertEquals(splash.getString(R.string.update_msg) + "\n\nTopTv Flix 2.0", shadowOf(dialog).getMessage().toString());
        // xorKey stays empty while the dialog blocks the login.
        assertEquals("", splash.xorKey);

        // stubs/data/update.apk is no APK signed with the pinned certificate
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A failed download dismisses the dialog, toasts error_occured and then shows a new
        // dialog, so the update still blocks.
        await(() -> !dialog.isShowing());
        assertEquals(splash.getString(R.string.error_occured), ShadowToast.getTextOfLatestToast());
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("", splash.xorKey);
    }

    private static Object decide(String policy, long current) throws Exception {
        // Update is a nested class in another package, so parse is looked up by name and made
        // accessible; it takes the policy JSON and the current version code.
        Method parse = Class.forName("com.syreria.ultra.sports.RequiredUpdate$Update").getDeclaredMethod("parse", String.class, long.class);
        parse.setAccessible(true);
        try {
            return parse.invoke(null, policy, current);
        } catch (InvocationTargetException e) {
            // Unwraps the target's own exception so the IOException from a bad policy reaches the
            // caller's catch block.
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void anUpdateIsRequiredOnlyForANewerVersionOfAValidPolicy() throws Exception {
        String valid = "{\"required\":true,\"version_code\":2,\"version_name\":\"2.0\",\"download\":\"" + APK
                + "\",\"size\":131,\"sha256\":\"" + "ab".repeat(32) + "\"}";
        // Cases: required false gives null; a valid policy for version 2 with current 1 gives an
        // Update; current 2 gives null; a download path without /apk/ throws IOException.
        assertNull(decide("{\"required\":false}", 1));
        assertNotNull(decide(valid, 1));
        assertNull(decide(valid, 2));
        try {
            decide(valid.replace("/apk/", "/other/"), 1);
            fail();
        } catch (IOException expected) {
        }
    }

    // The older path: a granted storage permission downloads to the app's own download/app.apk and opens the installer
    private static void downloadsAndInstalls(Activity activity, Runnable permissionGranted) throws Exception {
        // Allowing package installs lets the flow get as far as the installer intent.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        permissionGranted.run();
        await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer receives a content URI from the app's file provider with the
        // package-archive type, started for a result.
        assertEquals("com.toptvflix.a55838eae5e69.provider", install.getData().getAuthority());
        File apk = new File(activity.getFilesDir(), "download/app.apk");
        // The saved file must have as many bytes as update.apk, so the whole body was written.
        assertEquals(Files.size(stubs.StubWeb.data("update.apk")), apk.length());
    }

    @Test
    public void theStoragePermissionResultDownloadsAndInstallsOnTheLoginAndHomeScreens() throws Exception {
        SplashActivity splash = splash(false);
        splash.apkUrl = "https://update.example" + APK;
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // Each screen gets its own request code, 4423 on the login screen and 1122 on Home, with
        // the storage permission granted.
        downloadsAndInstalls(splash, () -> splash.onRequestPermissionsResult(4423, storage, granted));

        // Home needs an expiry date to start, and its download URL comes from
        // ArtworkSettings.updateApkUrl, unlike the login screen's apkUrl field.
        ArtworkSettings.expireDate = "31/12/2099";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ArtworkSettings.updateApkUrl = "https://update.example" + APK;
        downloadsAndInstalls(home, () -> home.onRequestPermissionsResult(1122, storage, granted));
    }
}
