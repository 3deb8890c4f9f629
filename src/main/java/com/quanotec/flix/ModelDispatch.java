/*
 * Moves catalogue parsing off the UI thread and groups catalogue database work. dispatch parses
 * each JSON entry on a two-thread background pool through MovieParser or SeriesParser. It then posts to the
 * main thread and calls the client's onResponse with "[]", marking the client in returning so that
 * this one re-entrant dispatch answers false. liveBatch runs backgroundOriginal inside one
 * transaction and lists its database in batched, so close leaves that database open meanwhile.
 * Between beginUiLoad and endUiLoad on one thread, close defers its closes to endUiLoad through a
 * thread-local set.
 */
package com.quanotec.flix;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses catalogue lists (catalog.MovieParser / SeriesParser) on background threads, runs catalogue database work
 * in one transaction, and defers closing databases opened during a UI-thread list load.
 */
public final class ModelDispatch {
    // Low-priority worker threads for catalogue parsing.
    private static final ExecutorService work =
            Executors.newFixedThreadPool(2, runnable -> new Thread(() -> {
                // The priority is set inside the pool thread's own run, so it lasts for the
                // thread's whole life and every parse task yields CPU to the UI thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                runnable.run();
            }, "Flix-ModelDispatch"));
    /**
     * Activity callbacks and toasts must run on the main thread, so worker results are posted
     * through this handler.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Clients whose "[]" callback is in progress. Weak keys keep a lingering entry from holding a
     * client alive, and the synchronized wrapper is needed because a WeakHashMap alone is not
     * thread-safe.
     */
    private static final Set<Object> returning = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<Object, Boolean>()));
    /**
     * Databases held open by a running liveBatch transaction; close and endUiLoad skip these. The
     * set is concurrent because those methods may run on other threads.
     */
    private static final Set<SQLiteDatabase> batched =
            Collections.newSetFromMap(new ConcurrentHashMap<SQLiteDatabase, Boolean>());
    /**
     * Non-null only on a thread between beginUiLoad and endUiLoad.
     */
    private static final ThreadLocal<Set<SQLiteDatabase>> uiReads = new ThreadLocal<Set<SQLiteDatabase>>();

    /**
     * Starts collecting the databases closed on this thread; they are closed together
     * in {@link #endUiLoad()}.
     */
    public static void beginUiLoad() { uiReads.set(new HashSet<SQLiteDatabase>()); }

    /**
     * The thread-local is cleared before closing, so later close calls on this thread close at
     * once; without beginUiLoad this does nothing. Close errors are swallowed so one failure does
     * not stop the rest.
     */
    public static void endUiLoad() {
        final Set<SQLiteDatabase> open = uiReads.get();
        uiReads.remove();
        if (open == null) return;
        for (SQLiteDatabase db : open) {
            if (!batched.contains(db)) {
                try { db.close(); } catch (Exception ignored) {}
            }
        }
    }

    /**
     * @param client the activity client; its field "activity" holds the activity
     * @param json   the JSON array of catalogue entries
     * @param kind   "movies" -> MovieParser.parseItem, anything else -> SeriesParser.parseItem
     * @return true if the work was taken over; false for the call this class makes itself
     *         with "[]", so that the original method runs.
     */
    public static boolean dispatch(final Object client, final Object json, final String kind) {
        // remove returns true only once per add, so exactly one re-entrant call passes through and
        // the client's next dispatch is taken over again.
        if (returning.remove(client)) return false; // our own "[]" call -> let the original run
        work.execute(new Runnable() { @Override public void run() {
            try {
                // String.valueOf accepts either a JSONArray or a string; text that does not parse,
                // such as "null" from a null json, lands in the catch and shows the toast.
                JSONArray arr = new JSONArray(String.valueOf(json));
                // Only an exact, case-sensitive "movies" picks MovieParser. A null kind throws here
                // inside the try and also ends in the toast.
                Method m = Class.forName(kind.equals("movies") ? "catalog.MovieParser" : "catalog.SeriesParser")
                        .getMethod("parseItem", JSONObject.class, Calendar.class);
                // One Calendar instance is shared by every entry of this list.
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                // Entries run in array order. An exception at entry i stops the loop with the
                // earlier entries already handled, and no callback is posted.
                for (int i = 0; i < arr.length(); i++) m.invoke(null, arr.getJSONObject(i), calendar);
                final Activity act = (Activity) client.getClass().getField("activity").get(client);
                main.post(new Runnable() { @Override public void run() {
                    // Skip the callback once the activity is going away.
                    if (act.isFinishing() || act.isDestroyed()) return;
                    // The mark is added before invoke so the dispatch call it triggers sees it. It
                    // is removed if invoke throws, so the next dispatch is not passed through by
                    // mistake.
                    try { returning.add(client);
                        client.getClass().getMethod("onResponse", String.class).invoke(client, "[]");
                    } catch (Exception e) { returning.remove(client); } }});
            } catch (Exception e) {
                // Tell the user the list could not be prepared, and stop showing that it is loading.
                try {
                    // If the activity cannot be read here either, the failure is silent.
                    final Activity act = (Activity) client.getClass().getField("activity").get(client);
                    main.post(new Runnable() { @Override public void run() {
                        if (!act.isFinishing()) Toast.makeText(act, "Unable to prepare this catalogue. Please retry.", Toast.LENGTH_LONG).show();
                        try { act.getClass().getMethod("hideConnectingIndicator").invoke(act); } catch (Exception ignored) {}
                    }});
                } catch (Exception ignored) {}
            }
        }});
        // Returns before parsing finishes; the result reaches the client only through the posted
        // callback.
        return true;
    }

    // Runs backgroundOriginal inside a single transaction on the helper's writable database.
    // Returns "" if preparing the database or running the work fails.
    public static Object liveBatch(final Object task, final Object[] args) {
        // txStarted is set before beginTransaction, so if that call throws, the finally block
        // still takes the database out of batched.
        SQLiteDatabase sdb = null; boolean txStarted = false;
        try {
            Field outerField = task.getClass().getDeclaredField("this$0");
            outerField.setAccessible(true);
            Object outer = outerField.get(task);
            // The categories task works on the activity's dbHelper; the channels task on its streamStore.
            String holder = task.getClass().getName().endsWith("$SaveLiveCategoriesTask") ? "dbHelper" : "streamStore";
            SQLiteOpenHelper helper = (SQLiteOpenHelper) outer.getClass().getField(holder).get(outer);
            // With no helper, backgroundOriginal still runs, but with no transaction and nothing
            // to close.
            if (helper != null) {
                // Registering in batched before the work starts makes close calls made during
                // backgroundOriginal return without closing this shared connection.
                sdb = helper.getWritableDatabase(); batched.add(sdb);
                txStarted = true;
                sdb.beginTransaction();
            }
            Method m = task.getClass().getMethod("backgroundOriginal", Object[].class);
            // args is wrapped in a one-element array so reflection passes it as the single
            // Object[] parameter instead of spreading it into separate arguments.
            Object result = m.invoke(task, new Object[]{args});
            // Marked successful only when invoke returned normally; on an exception,
            // endTransaction in finally rolls the work back.
            if (sdb != null) sdb.setTransactionSuccessful();
            // The finally block always ends any open transaction, then drops the database from
            // batched, then closes it; any failure makes the method return "".
            return result;
        } catch (Exception e) { Log.e("FlixPrepare", "Catalogue database preparation failed", e); return ""; }
        finally { if (sdb != null) { try { if (sdb.inTransaction()) sdb.endTransaction(); } catch (Exception ignored) {} if (txStarted) batched.remove(sdb); try { sdb.close(); } catch (Exception ignored) {} } }
    }

    /**
     * Databases inside a liveBatch are left open, and during a UI load the close is deferred;
     * otherwise the database closes now. Deferring the same database twice is harmless because
     * open is a set.
     */
    public static void close(SQLiteDatabase db) {
        if (db == null || batched.contains(db)) return;
        Set<SQLiteDatabase> open = uiReads.get();
        if (open != null) open.add(db);
        else db.close();
    }
}
