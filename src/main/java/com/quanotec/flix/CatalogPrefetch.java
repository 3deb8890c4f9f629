/*
 * Downloads catalogue lists for the configured account into a per-account cache directory and
 * answers matching Volley requests from those files. start() builds or reuses the shared State,
 * queues one background download per action, and warms the activity. handle() parks an intercepted
 * request as a Waiter in that State and schedules its action. The worker then delivers the cached
 * text on the main thread, or gives the request back to its queue through fallback(). select(),
 * launch(), liveGate() and ready() track which section was picked and which sections are prepared,
 * so launch() can hold back section screens that don't match the pick or aren't ready yet.
 */
package com.quanotec.flix;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.syreria.ultra.layout.ServerCategoryOrder;
import com.toptvflix.a55838eae5e69.R;

import app.screen.AppStore;
import app.screen.ArtworkSettings;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CatalogPrefetch {
   /**
    * Each entry is both the action parameter sent to the server and the cache file stem:
    * get_vod_streams is stored as get_vod_streams.json. handle() only intercepts actions listed
    * here.
    */
   private static final String[] ACTIONS = new String[]{"get_live_categories", "get_vod_categories", "get_series_categories", "get_live_streams", "get_vod_streams", "get_series"};
   /**
    * Two background-priority threads, so at most two downloads run at once and further actions
    * wait in the executor queue.
    */
   private static final ExecutorService workers = Executors.newFixedThreadPool(2, (r) -> {
      return new Thread(() -> {
         android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
         r.run();
      }, "Flix-CatalogPrefetch");
   });
   private static final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Holds requests resubmitted by fallback(). handle() removes a request on sight and lets it
    * pass, so one mark covers a single pass. Weak keys let undelivered requests be collected.
    */
   private static final Set<Object> bypass = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap()));
   /**
    * Tab picked per activity. warm() stores "", which never equals a category, so launch() returns
    * early for every recognised target until select() records a real tab.
    */
   private static final Map<Activity, String> selections = new WeakHashMap();
   /**
    * Activities that have already launched a section screen since their last select(). select()
    * removes the entry so the next tap can launch again.
    */
   private static final Set<Activity> opened = Collections.newSetFromMap(new WeakHashMap());
   /**
    * Activities warm() has run for. A warming activity may only launch a section after ready() has
    * marked that section prepared.
    */
   private static final Set<Activity> warming = Collections.newSetFromMap(new WeakHashMap());
   /**
    * Section names reported through ready(). Cleared when start() builds a State for different
    * credentials.
    */
   private static final Set<String> prepared = Collections.synchronizedSet(new HashSet());
   /**
    * Current account State, replaced by start() under the class lock whenever host, user or
    * password changes.
    */
   private static State state;
   /**
    * Time liveGate() last (re)started live preparation, or 0 when none is pending. ready("live")
    * resets it.
    */
   private static long liveSince;

   // 0 = live section ready, 2 = preparation started less than 90 s ago, 1 = preparation (re)started now.
   public static int liveGate() {
      // Example: with liveSince 0, a call at t=0 returns 1 and records t. A call at t=30 s returns
      // 2. If ready("live") never came, a call at t=95 s returns 1 again.
      synchronized(CatalogPrefetch.class) {
         if (prepared.contains("live")) {
            return 0;
         } else if (liveSince != 0L && System.currentTimeMillis() - liveSince < 90000L) {
            return 2;
         } else {
            liveSince = System.currentTimeMillis();
            return 1;
         }
      }
   }

   /**
    * Marks a section prepared so launch() lets warming activities open it. For "live", clearing
    * liveSince means the next liveGate() after a prepared.clear() restarts at once.
    */
   public static void ready(Activity activity, String section) {
      prepared.add(section);
      if (section.equals("live")) {
         liveSince = 0L;
      }

      Log.i("FlixPrepare", section + " ready");
   }

   // Triggers the activity's own loading methods through reflection once per activity.
   private static void warm(Activity activity) {
      // warming.add is false on repeat calls, so the reflective warm-up runs at most once per
      // activity.
      if (warming.add(activity)) {
         selections.put(activity, "");
         // Runs later on the main looper and does nothing if the activity is finishing or
         // destroyed by then.
         mainHandler.post(() -> {
            if (!activity.isFinishing() && !activity.isDestroyed()) {
               try {
                  // Reads the public isTablet field. If it is false, the static isTvMode is called
                  // with the UiModeManager and the screen density, and its result is used instead.
                  // Any reflection failure skips the section call but still runs the calls below.
                  boolean mobile = activity.getClass().getField("isTablet").getBoolean(activity);
                  if (!mobile) {
                     Object uiModeManager = activity.getClass().getMethod("getSystemService", String.class).invoke(activity, "uimode");
                     Object metrics = activity.getClass().getField("displayMetrics").get(activity);
                     int density = metrics.getClass().getField("densityDpi").getInt(metrics);
                     mobile = (Boolean)activity.getClass().getMethod("isTvMode", Class.forName("android.app.UiModeManager"), Integer.TYPE).invoke(null, uiModeManager, density);
                  }

                  // true calls openLiveTv(); false calls openLiveSection("live").
                  if (mobile) {
                     activity.getClass().getMethod("openLiveTv").invoke(activity);
                  } else {
                     activity.getClass().getMethod("openLiveSection", String.class).invoke(activity, "live");
                  }
               } catch (Exception ignored) {
               }

               String[] carouselNames = new String[]{"N", "O"};

               // Each name is invoked in its own try, so a missing method doesn't stop the other
               // one.
               for (String name : carouselNames) {
                  try {
                     activity.getClass().getMethod(name).invoke(activity);
                  } catch (Exception ignored) {
                  }
               }

            }
         });
      }
   }

   public static void select(Activity activity, View source) {
      int id = source.getId();
      // Any other view records "", which blocks launch() for all recognised categories.
      String tab = id == R.id.tv_layout ? "live" : (id == R.id.movies_layout ? "movies" : (id == R.id.series_layout ? "series" : ""));
      selections.put(activity, tab);
      opened.remove(activity);
   }

   public static void launch(Activity activity, Intent launch) {
      // Classifies the target by class name. Targets matching none of the patterns get a null
      // category and start without any checks.
      String target = launch.getComponent() == null ? "" : launch.getComponent().getClassName();
      String category = null;
      if (!target.endsWith("MoviesOneActivity") && !target.endsWith("MoviesMobileActivity")) {
         if (!target.endsWith("TvSeriesOneActivity") && !target.endsWith("TvSeriesMobileActivity")) {
            if (target.contains(".LiveTv.") || target.endsWith("ExoMobileChannelsActivity") || target.endsWith("IjkMobileTvSectionActivity") || target.endsWith("VlcMobileLivePlayerActivity")) {
               category = "live";
            }
         } else {
            category = "series";
         }
      } else {
         category = "movies";
      }

      if (category != null) {
         String selected = selections.get(activity);
         // Example: a TvSeriesMobileActivity target is "series" and is dropped while the selection
         // is "movies".
         if (selected != null && !selected.equals(category)) {
            return;
         }

         if (warming.contains(activity) && !prepared.contains(category)) {
            return;
         }

         // add is false when this activity already opened a section, so duplicate launches are
         // dropped until the next select().
         if (!opened.add(activity)) {
            return;
         }
      }

      // Reorders the stored movie or series categories before the screen starts. Live categories
      // are ordered separately through applyLiveCategoryOrder().
      if ("movies".equals(category)) {
         ServerCategoryOrder.applyMovies(AppStore.movieCategories);
      } else if ("series".equals(category)) {
         ServerCategoryOrder.applySeries(AppStore.seriesCategories);
      }

      activity.startActivity(launch);
   }

   /**
    * Synchronized on the class, the same lock handle() takes to read state.
    */
   public static synchronized void start(Activity activity) {
      try {
         String url = String.valueOf(ArtworkSettings.baseUrl);
         String user = String.valueOf(ArtworkSettings.username);
         String pass = String.valueOf(ArtworkSettings.password);
         // The "http" prefix also admits https. Empty credentials, and any error, leave
         // prefetching off.
         if (url.startsWith("http") && !user.isEmpty() && !pass.isEmpty()) {
            // A new State is built only when a credential changes. prepared is cleared because
            // sections prepared for the previous account no longer apply.
            if (state == null || !state.host.equals(url) || !state.user.equals(user) || !state.pass.equals(pass)) {
               state = new State(activity, url, user, pass);
               prepared.clear();
            }

            // schedule() ignores actions already downloading for this State, and a cache file
            // younger than ten minutes is not fetched again.
            for (String action : ACTIONS) {
               schedule(state, action);
            }

            warm(activity);
         }
      } catch (Exception ignored) {
      }
   }

   // Answers catalogue requests from the local cache instead of the request queue.
   public static boolean handle(Object queue, Object request) {
      // remove both tests and consumes the mark, so a resubmitted request passes through exactly
      // once.
      if (bypass.remove(request)) {
         return false;
      } else {
         try {
            // Reads the request's private requestSnapshot map of form parameters to learn its
            // action and credentials.
            Field field = request.getClass().getDeclaredField("requestSnapshot");
            field.setAccessible(true);
            Map<?, ?> values = (Map<?, ?>)field.get(request);
            String action = String.valueOf(values.get("action"));
            if (!Arrays.asList(ACTIONS).contains(action)) {
               return false;
            } else {
               Activity activity = (Activity)request.getClass().getField("activity").get(request);
               State active;
               synchronized(CatalogPrefetch.class) {
                  active = state;
               }

               // Only requests carrying the current State's credentials are intercepted. Any other
               // request stays with Volley.
               if (active != null && active.user.equals(values.get("username")) && active.pass.equals(values.get("password"))) {
                  Waiter replaced;
                  synchronized(active) {
                     // Stored under the State lock because workers remove waiters under the same
                     // lock.
                     replaced = active.waiting.put(action, new Waiter(queue, request, activity));
                  }
                  // A displaced waiter goes back to its queue on the calling thread.
                  if (replaced != null) fallback(replaced);

                  // If a worker for this action is already running, this returns at once and that
                  // worker picks up the new waiter when it finishes.
                  schedule(active, action);
                  return true;
               } else {
                  return false;
               }
            }
         } catch (Exception e) {
            return false;
         }
      }
   }

   private static void schedule(final State active, final String action) {
      synchronized(active) {
         // Only one worker runs per action per State. A handle() call made during a download only
         // registers its waiter; a later request for the same action takes the earlier waiter's
         // place in the map, and the earlier request falls back to its queue.
         if (!active.running.add(action)) {
            return;
         }
      }

      workers.execute(() -> {
         File cache = new File(active.dir, action + ".json");
         Exception failure = null;

         try {
            // Downloads only when the file is missing or older than 600000 ms (10 minutes). A
            // 9-minute-old file is served as it is.
            if (!cache.isFile() || System.currentTimeMillis() - cache.lastModified() > 600000L) {
               download(active, action, cache);
            }
         } catch (Exception e) {
            failure = e;
         }

         final Waiter waiter;
         // Clearing running and taking the waiter under one lock means a handle() arriving
         // afterwards starts a new worker, which finds the fresh file and skips the download.
         synchronized(active) {
            active.running.remove(action);
            waiter = active.waiting.remove(action);
         }

         if (waiter != null) {
            try {
               if (failure != null) {
                  // A failed download sends the waiter to fallback even if an older cache file
                  // exists.
                  throw failure;
               }

               // The file is read on the worker thread; only the delivery is posted to the main
               // thread.
               String response = read(cache);
               mainHandler.post(() -> {
                  if (!waiter.owner.isFinishing() && !waiter.owner.isDestroyed()) {
                     try {
                        // deliverResponse is not public on Volley's Request, hence setAccessible.
                        // The cached JSON text is passed in as the response.
                        Method deliver = Class.forName("com.android.volley.Request").getDeclaredMethod("deliverResponse", Object.class);
                        deliver.setAccessible(true);
                        deliver.invoke(waiter.request, response);
                     } catch (Exception e) {
                        fallback(waiter);
                     }

                  }
               });
            } catch (Exception e) {
               // Fallback is posted so it runs on the main thread, like the normal delivery.
               mainHandler.post(() -> {
                  fallback(waiter);
               });
            }

         }
      });
   }

   // Resubmits the request to its original queue, marked so that handle() lets it through.
   private static void fallback(Waiter waiter) {
      // Requests whose activity has gone are dropped without delivery.
      if (!waiter.owner.isFinishing() && !waiter.owner.isDestroyed()) {
         try {
            // The mark is added before add() so that handle() lets the request through when it
            // sees it again.
            bypass.add(waiter.request);
            Class<?> type = Class.forName("com.android.volley.Request");
            waiter.queue.getClass().getMethod("add", type).invoke(waiter.queue, waiter.request);
         } catch (Exception e) {
            // Unmarking on failure keeps the mark from letting a later pass of the same request
            // through.
            bypass.remove(waiter.request);
         }

      }
   }

   private static void download(State active, String action, File target) throws Exception {
      String host;
      for(host = active.host; host.endsWith("/"); host = host.substring(0, host.length() - 1)) {
      }

      byte[] body = ("username=" + URLEncoder.encode(active.user, "UTF-8") + "&password=" + URLEncoder.encode(active.pass, "UTF-8") + "&action=" + action).getBytes("UTF-8");
      HttpURLConnection connection = (HttpURLConnection)(new URL(host + "/player_api.php")).openConnection();
      // Allows 12 s to connect and 60 s between reads.
      connection.setConnectTimeout(12000);
      connection.setReadTimeout(60000);
      connection.setDoOutput(true);
      connection.setRequestMethod("POST");
      connection.setRequestProperty("User-Agent", "TopTv Flix");
      connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      // Data goes to a .tmp file beside the cache, so a partial download never replaces the cached
      // file.
      File download = new File(target.getPath() + ".tmp");

      try {
         OutputStream upload = connection.getOutputStream();

         try {
            upload.write(body);
         } catch (Throwable writeError) {
            if (upload != null) {
               try {
                  upload.close();
               } catch (Throwable closeError) {
                  writeError.addSuppressed(closeError);
               }
            }

            throw writeError;
         }

         if (upload != null) {
            upload.close();
         }

         if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("Catalogue unavailable");
         }

         InputStream input = connection.getInputStream();

         try {
            OutputStream output = new FileOutputStream(download);

            try {
               // Skip leading whitespace; the catalogue must be a JSON array.
               int first;
               do {
                  first = input.read();
               } while(first >= 0 && first <= 32);

               if (first != '[') {
                  throw new IOException("Invalid catalogue");
               }

               // The bracket was already consumed by read(), so it is written back first.
               output.write(first);
               byte[] buffer = new byte[16384];
               // size starts at 1 to count that bracket.
               int size = 1;

               while(true) {
                  int count = input.read(buffer);
                  if (count == -1) {
                     break;
                  }

                  size += count;
                  // The limit is 67108864 bytes (64 MiB). Exceeding it throws, and the finally
                  // block deletes the partial .tmp file.
                  if (size > 67108864) {
                     throw new IOException("Catalogue limit");
                  }

                  output.write(buffer, 0, count);
               }
            } catch (Throwable copyError) {
               try {
                  output.close();
               } catch (Throwable closeError) {
                  copyError.addSuppressed(closeError);
               }

               throw copyError;
            }

            output.close();
         } catch (Throwable readError) {
            if (input != null) {
               try {
                  input.close();
               } catch (Throwable closeError) {
                  readError.addSuppressed(closeError);
               }
            }

            throw readError;
         }

         if (input != null) {
            input.close();
         }

         // If the first rename fails, an existing target is deleted and the rename is tried once
         // more. A failed delete or second rename throws.
         if (!download.renameTo(target) && (target.exists() && !target.delete() || !download.renameTo(target))) {
            throw new IOException("Cache update failed");
         }
      } finally {
         connection.disconnect();
         // Removes any .tmp file left behind by a failure before the rename.
         if (download.exists()) {
            download.delete();
         }

      }
   }

   /**
    * Loads the whole cache file into memory and decodes it as UTF-8. download() caps the file at
    * 64 MiB.
    */
   private static String read(File source) throws IOException {
      String text;
      try (InputStream input = new FileInputStream(source); ByteArrayOutputStream output = new ByteArrayOutputStream()) {
         byte[] buffer = new byte[16384];

         while(true) {
            int count = input.read(buffer);
            if (count == -1) {
               break;
            }

            output.write(buffer, 0, count);
         }

         text = new String(output.toByteArray(), StandardCharsets.UTF_8);
      }

      return text;
   }

   public static void applyLiveCategoryOrder(Vector items) {
      State active = state;
      // Applies the order only while the settings still match the State, so another account's
      // cached live categories are never used.
      if (active != null && TextUtils.equals(active.host, ArtworkSettings.baseUrl) && TextUtils.equals(active.user, ArtworkSettings.username) && TextUtils.equals(active.pass, ArtworkSettings.password)) {
         ServerCategoryOrder.applyLive(items, new File(active.dir, "get_live_categories.json"));
      }
   }

   /**
    * A parked request, kept with its queue for fallback and its activity, which is checked before
    * delivery.
    */
   private static final class Waiter {
      final Object queue;
      final Object request;
      final Activity owner;

      Waiter(Object queue, Object request, Activity owner) {
         this.queue = queue;
         this.request = request;
         this.owner = owner;
      }
   }

   /**
    * Per-account download context. Its monitor also guards waiting and running, which handle() and
    * the workers share.
    */
   private static final class State {
      final String host;
      final String user;
      final String pass;
      final File dir;
      final Map<String, Waiter> waiting;
      final Set<String> running;

      State(Activity activity, String host, String user, String pass) throws Exception {
         this.waiting = new HashMap();
         this.running = new HashSet();
         this.host = host;
         this.user = user;
         this.pass = pass;
         MessageDigest digest = MessageDigest.getInstance("SHA-256");
         StringBuilder key = new StringBuilder();
         // The directory name is the 64-character hex SHA-256 of host, user and password joined by
         // newlines, giving each account its own directory.
         byte[] hash = digest.digest((host + "\n" + user + "\n" + pass).getBytes("UTF-8"));

         for (byte b : hash) {
            key.append(String.format(Locale.ROOT, "%02x", b & 255));
         }

         this.dir = new File(activity.getCacheDir(), "flix-catalog-" + key);
         // A throw here leaves the previous state unchanged, and start() swallows the exception,
         // so prefetching stays off for these credentials.
         if (!this.dir.isDirectory() && !this.dir.mkdirs()) {
            throw new IOException("Cache unavailable");
         }
      }
   }
}
