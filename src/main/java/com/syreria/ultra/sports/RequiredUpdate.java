/*
 * Decides at startup whether the running app must be replaced by a newer build and, if so,
 * downloads and checks that build and hands it to the system installer. start queues check on a
 * single background worker. That worker asks the policy server for a JSON policy keyed by the
 * installed version code, falls back to the last stored policy when the request fails, and posts
 * the outcome to the main thread. There, either ready runs or a non-cancelable dialog appears. Its
 * update button runs fetch on the same worker, which hashes the archive as it streams, and
 * verifyPackage checks package name, version code and signer before launchInstaller opens it.
 */
package com.syreria.ultra.sports;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.toptvflix.a55838eae5e69.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public final class RequiredUpdate {
  // The policy server's origin (scheme and host), a setting of the run: the system property update.origin.
  private static final String ORIGIN = System.getProperty("update.origin", "");
  /**
   * Path prefix of the policy request; getPolicy appends the installed version code, so version 42
   * requests this prefix followed by 42.
   */
  private static final String POLICY = "/4k_uhd/app-update/55838eae5e699fde41c031f7/";
  /**
   * Lowercase hex SHA-256 of the one signing certificate verifyPackage accepts; it is compared
   * with hex output, so case matters.
   */
  private static final String CERTIFICATE =
      "e4d54d887714eeef2bea9b098857749191747ddbd57bd3fc0dfb8aea4a38cc79";
  /**
   * Largest accepted archive size in bytes: 200 shifted left by 20 is 200 × 1,048,576 =
   * 209,715,200.
   */
  private static final int LIMIT = 200 << 20;
  private static final int ERROR = R.string.error_occured;
  private static final int EXIT = R.string.exit;
  private static final int UPDATE_TITLE = R.string.update_your_app;
  private static final int UPDATE_MESSAGE = R.string.update_msg;
  private static final int UPDATE_BUTTON = R.string.update;
  private static final int UPDATING = R.string.downloading_application;
  /**
   * With one thread, policy checks and downloads run one at a time in submission order.
   */
  private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
  /**
   * Carries results back to the UI thread, where every dialog and activity call is made.
   */
  private static final Handler MAIN = new Handler(Looper.getMainLooper());

  private RequiredUpdate() {}

  /**
   * Runs the policy check; ready (or the update dialog) follows on the main thread, after this call
   * returns and never inside it.
   */
  public static void start(final Activity activity, final Runnable ready) {
    checkAndRun(activity, ready);
  }

  private static void checkAndRun(final Activity activity, final Runnable ready) {
    check(activity, ready);
  }

  private static void check(final Activity activity, final Runnable ready) {
    WORKER.execute(() -> {
      // Mode 0 is MODE_PRIVATE; the "policy" key holds the last fetched policy body that demanded
      // an update.
      final SharedPreferences cache = activity.getSharedPreferences("required_update", 0);
      Update update = null;
      try {
        // version reads the long code on API 28 and later and the int code before that.
        final PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        final long current = version(info);
        try {
          final String policy = getPolicy(current);
          update = Update.parse(policy, current);
          // A policy that is not required, or names a code equal to or older than the installed
          // one, clears the stored copy, so a later offline start does not prompt again.
          if (update == null) cache.edit().remove("policy").apply();
          else cache.edit().putString("policy", policy).apply();
        } catch (final Exception offline) {
          // Reuse the last stored policy when the request fails.
          update = Update.parse(
              cache.getString("policy", "{\"required\":false}"),
              current
          );
        }
      } catch (final Exception ignore) {
        // Reached when the package lookup fails or the stored fallback policy is itself invalid;
        // update stays null, so ready runs.
        Log.i("UltraUpdate", "Update policy unavailable.");
        // Without a usable policy the caller simply continues.
      }
      final Update found = update;
      MAIN.post(() -> {
        // The result may arrive after a slow network call, so nothing is shown or run once the
        // activity is closing.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        if (found == null) ready.run();
        else show(activity, ready, found);
      });
    });
  }

  private static void show(final Activity activity, final Runnable ready, final Update update) {
    final AlertDialog dialog = new AlertDialog.Builder(activity)
        .setTitle(UPDATE_TITLE)
        .setMessage(activity.getString(UPDATE_MESSAGE) + "\n\nTopTv Flix " + update.name)
        .setPositiveButton(UPDATE_BUTTON, null)
        .setNegativeButton(EXIT, (d, which) -> activity.finish())
        .setCancelable(false)
        .create();
    dialog.show();
    // getButton returns the button only after show. Replacing its click listener here also keeps
    // the dialog open during the download.
    final Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
    button.setOnClickListener(pendingView -> {
      // Disabling the button stops a second tap from queuing another download while one is
      // running.
      button.setEnabled(false);
      dialog.setMessage(activity.getString(UPDATING));
      WORKER.execute(() -> {
        File apk = null;
        try {
          apk = fetch(activity, update);
        } catch (final Exception ignore) {
          Log.i("UltraUpdate", "APK download or verification failed.");
        }
        final File downloaded = apk;
        MAIN.post(() -> {
          // Also drops the result if the dialog was dismissed in the meantime.
          if (activity.isFinishing() || activity.isDestroyed() || !dialog.isShowing()) return;
          button.setEnabled(true);
          if (downloaded == null) {
            dialog.dismiss();
            Toast.makeText(activity, ERROR, Toast.LENGTH_LONG).show();
            // Repeats the whole check, so a new dialog is built from a fresh or stored policy and
            // the user can try again.
            check(activity, ready);
          } else {
            // Restores the text replaced by the downloading message; the dialog stays up, so the
            // user can tap update again, for example after granting install permission.
            dialog.setMessage(activity.getString(UPDATE_MESSAGE) + "\n\nTopTv Flix " + update.name);
            launchInstaller(activity, downloaded);
          }
        });
      });
    });
  }

  private static File fetch(final Activity activity, final Update update) throws Exception {
    final File directory = activity.getExternalFilesDir("updates");
    if (directory == null) throw new IOException("No update storage");
    final File output = new File(directory, "TopTv-Flix.apk");
    // A stored file is reused only when its length equals the policy size and its SHA-256 matches;
    // otherwise a fresh download replaces it.
    if (output.isFile() && output.length() == update.size) {
      try (InputStream input = new FileInputStream(output)) {
        if (update.hash.equals(digest(input, null, update.size))) {
          verifyPackage(activity, update, output);
          return output;
        }
      }
    }

    // Downloading under a separate name leaves the staged file untouched until the new one has
    // passed the hash and package checks.
    final File temporary = new File(directory, "TopTv-Flix.partial.apk");
    // Timeouts are in milliseconds: 10 s to connect and 25 s between reads.
    final HttpsURLConnection connection = connect(update.path, 10000, 25000);
    try {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) throw new IOException("APK unavailable");
      try (
          InputStream input = connection.getInputStream();
          FileOutputStream file = new FileOutputStream(temporary)
      ) {
        if (!update.hash.equals(digest(input, file, update.size))) {
          throw new IOException("APK checksum mismatch");
        }
        // Flushes the written bytes to storage before the file is parsed and renamed.
        file.getFD().sync();
      }
      verifyPackage(activity, update, temporary);
      if (output.exists() && !output.delete()) throw new IOException("Could not replace the cached APK");
      if (!temporary.renameTo(output)) throw new IOException("Could not stage the APK");
      return output;
    } finally {
      connection.disconnect();
      // Also runs on success, but after a successful rename the partial file no longer exists, so
      // only leftovers of a failed attempt are removed.
      if (temporary.isFile()) temporary.delete();
    }
  }

  /**
   * Hashes the stream in 64 KiB chunks, optionally copying it to output. The size check comes
   * before the write, so with expected 100,000 the second chunk takes total to 131,072 and throws
   * before that chunk is written or hashed.
   */
  private static String digest(final InputStream input, final FileOutputStream output, final long expected) throws Exception {
    final MessageDigest hash = MessageDigest.getInstance("SHA-256");
    final byte[] buffer = new byte[65536];
    long total = 0L;
    for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
      total += read;
      if (total > expected) throw new IOException("Unexpected APK size");
      if (output != null) output.write(buffer, 0, read);
      hash.update(buffer, 0, read);
    }
    if (total != expected) throw new IOException("Incomplete APK download");
    return hex(hash.digest());
  }

  private static void verifyPackage(final Activity activity, final Update update, final File file) throws Exception {
    // Signing certificates are requested through the flag that matches the running API level.
    final int flags = Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
    final PackageInfo archive = activity.getPackageManager().getPackageArchiveInfo(file.getAbsolutePath(), flags);
    if (archive == null
        || !activity.getPackageName().equals(archive.packageName)
        || version(archive) != update.code) {
      throw new IOException("Unexpected update package");
    }
    // On API 28 and later, the signers of the archive contents are read from signingInfo, with the
    // older signatures array as the fallback.
    final Signature[] signatures = Build.VERSION.SDK_INT >= 28 && archive.signingInfo != null
        ? archive.signingInfo.getApkContentsSigners()
        : archive.signatures;
    // Exactly one signer is required, and the SHA-256 of its encoded certificate must equal
    // CERTIFICATE.
    if (signatures == null || signatures.length != 1
        || !CERTIFICATE.equals(hex(MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())))) {
      throw new IOException("Unexpected update signing certificate");
    }
  }

  private static long version(final PackageInfo info) {
    return Build.VERSION.SDK_INT >= 28 ? info.getLongVersionCode() : info.versionCode;
  }

  private static void launchInstaller(final Activity activity, final File file) {
    try {
      // From API 26 the app needs per-app permission to install packages. Without it, the user is
      // sent to that settings page, and a later tap on update reuses the staged file.
      if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
        activity.startActivity(new Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + activity.getPackageName())
        ));
        return;
      }
      // The authority must match a FileProvider declared as the package name plus ".provider". The
      // content URI and its read grant let the installer open a file in the app's external files
      // directory.
      final Uri uri = FileProvider.getUriForFile(
          activity,
          activity.getPackageName() + ".provider",
          file
      );
      activity.startActivity(new Intent(Intent.ACTION_VIEW)
          .setDataAndType(uri, "application/vnd.android.package-archive")
          .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    } catch (final RuntimeException ignore) {
      Toast.makeText(activity, ERROR, Toast.LENGTH_LONG).show();
    }
  }

  private static String getPolicy(final long version) throws IOException {
    // Short 2.5 s timeouts keep startup from waiting long before the stored policy is used
    // instead.
    final HttpsURLConnection connection = connect(POLICY + version, 2500, 2500);
    try (
        InputStream input = connection.getInputStream();
        ByteArrayOutputStream output = new ByteArrayOutputStream()
    ) {
      if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
        throw new IOException("Update policy request failed");
      }
      final byte[] buffer = new byte[1024];
      for (int read = input.read(buffer); read >= 0; read = input.read(buffer)) {
        // Caps the body at 4096 bytes: after 4,000 bytes, a further 200-byte read gives 4,200 and
        // throws.
        if (output.size() + read > 4096) {
          throw new IOException("Update policy too large");
        }
        output.write(buffer, 0, read);
      }
      return new String(output.toByteArray(), StandardCharsets.UTF_8);
    } finally {
      connection.disconnect();
    }
  }

  /**
   * Builds the URL from ORIGIN plus path and opens it as HTTPS.
   */
  private static HttpsURLConnection connect(final String path, final int connect, final int read) throws IOException {
    final HttpsURLConnection connection = (
        HttpsURLConnection
    ) new URL(ORIGIN + path).openConnection();
    // Redirects are not followed, so a 3xx response fails the callers' HTTP 200 checks.
    connection.setInstanceFollowRedirects(false);
    connection.setConnectTimeout(connect);
    connection.setReadTimeout(read);
    connection.setUseCaches(false);
    // Asking for identity encoding keeps the received byte count comparable with the policy size.
    connection.setRequestProperty("Accept-Encoding", "identity");
    return connection;
  }

  /**
   * Writes each byte as two lowercase hex digits, high nibble first: byte -1 masks to 255 and
   * gives "ff", and 10 gives "0a".
   */
  private static String hex(final byte[] value) {
    final char[] symbols = new char[value.length * 2];
    for (int index = 0; index < value.length; index++) {
      final int unsigned = value[index] & 0xFF;
      symbols[index * 2] = "0123456789abcdef".charAt(unsigned >>> 4);
      symbols[index * 2 + 1] = "0123456789abcdef".charAt(unsigned & 0x0F);
    }
    return new String(symbols);
  }

  /**
   * A policy's fields, checked in the constructor; an instance exists only if every check passed.
   */
  private static final class Update {
    final long code;
    final long size;
    final String name;
    final String path;
    final String hash;

    private Update(final JSONObject object, final long current) throws Exception {
      code = object.getLong("version_code");
      size = object.getLong("size");
      name = object.getString("version_name");
      path = object.getString("download");
      hash = object.getString("sha256");
      // size must be 1 to LIMIT, name 1 to 40 characters starting with a letter or digit, path the
      // fixed prefix plus 32 hex digits, and hash 64 lowercase hex digits; "2.1.0" passes as a
      // name, "-beta" fails.
      if (
          size <= 0L
              || size > LIMIT
              || !name.matches("[A-Za-z0-9][A-Za-z0-9.\\-]{0,39}")
              || !path.matches("/4k_uhd/app-update/55838eae5e699fde41c031f7/apk/[a-f0-9]{32}")
              || !hash.matches("[a-f0-9]{64}")
      ) {
        throw new IOException("Invalid update policy");
      }
    }

    /**
     * Malformed JSON or a missing field throws. A policy that is not required gives null, and so
     * does a code that is not newer: with current 41, code 42 gives an Update and 41 gives null.
     */
    static Update parse(final String body, final long current) throws Exception {
      final JSONObject root = new JSONObject(body);
      if (!root.getBoolean("required")) return null;
      final Update update = new Update(root, current);
      return update.code > current ? update : null;
    }
  }
}
