/*
 * Replaces a host activity's video playback with a separate engine, keyed by an opaque host
 * object. bind walks a Context down to its Activity, records it as that key's owner, and registers
 * one lifecycle callback per Application that pauses, resumes and disposes that activity's
 * sessions. load then creates a Session lazily for a bound key, taking the media Uri by reflection
 * from a state object, and the query and control methods forward to that session's engine through
 * LiveVideoFallback. Each Session draws its own surface and control bar over the host's video
 * view, or reuses the host's SurfaceView when live. It keeps resume positions in SharedPreferences
 * and reports state back by calling methods on the host's listeners reflectively, and load returns
 * false for any key that bind has not registered.
 */
package com.quanotec.flix;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class FlixPlayback {
    /**
     * Maps each host key to the activity it was bound in. Keys are weak, so entries may also
     * vanish once the host object is collected, but onActivityDestroyed removes them explicitly.
     */
    static final Map<Object, Activity> owners = new WeakHashMap<>();

    /**
     * Sessions per host key; a key's presence here is exactly what active reports.
     */
    static final Map<Object, Session> sessions = new WeakHashMap<>();

    /**
     * Applications that already carry the lifecycle callback; Set.add returning false below keeps
     * a second bind in the same app from registering a duplicate callback.
     */
    static final Set<Application> installed = Collections.newSetFromMap(new WeakHashMap<Application, Boolean>());

    public static void bind(Object old, Context context) {
        // Unwraps ContextWrapper layers until an Activity is reached, so a themed wrapper around
        // the activity yields the activity itself; if the chain ends at a non-Activity base, bind
        // does nothing.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }

        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;

        // Only one session may live in an activity: drop those bound to other states.
        for (Object previous : new ArrayList<>(sessions.keySet())) {
            // dispose removes entries from sessions, which is why the loop walks a copy; the entry
            // for old itself is kept so a rebind of the same key reuses its session.
            if (previous != old && sessions.get(previous).activity == activity) {
                dispose(previous);
            }
        }

        owners.put(old, activity);

        Application application = activity.getApplication();
        if (installed.add(application)) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity activity, Bundle bundle) { }
                @Override public void onActivityStarted(Activity activity) { }
                @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) { }
                @Override public void onActivityStopped(Activity activity) { }

                @Override public void onActivityPaused(Activity activity) {
                    // Saves the position with a blocking commit, then marks the session as
                    // background so play and the tick stop acting, and pauses the engine.
                    for (Session session : new ArrayList<>(sessions.values())) {
                        if (session.activity == activity) {
                            session.save(true);
                            session.foreground = false;
                            LiveVideoFallback.pause(session.engine.player);
                        }
                    }
                }

                @Override public void onActivityResumed(Activity activity) {
                    for (Session session : new ArrayList<>(sessions.values())) {
                        if (session.activity == activity) {
                            session.foreground = true;
                            // Restarts only once the start position is settled and no choice is
                            // pending; an idle player, for example after stop, is prepared again
                            // before play.
                            if (session.chosen && !session.prompting) {
                                if (LiveVideoFallback.state(session.engine.player) == Player.STATE_IDLE) {
                                    LiveVideoFallback.prepare(session.engine.player);
                                }
                                LiveVideoFallback.play(session.engine.player);
                            }
                        }
                    }
                }

                @Override public void onActivityDestroyed(Activity activity) {
                    // Disposes every session bound to the destroyed activity and forgets its owner
                    // entries, so a later load for those keys returns false until bind runs again.
                    for (Object old : new ArrayList<>(owners.keySet())) {
                        if (owners.get(old) == activity) {
                            dispose(old);
                            owners.remove(old);
                        }
                    }
                }
            });
        }
    }

    /**
     * getDeclaredField sees only the exact class, so the search climbs each superclass in turn;
     * NoSuchFieldException is thrown when no class in the chain declares the name.
     */
    static Object field(Object instance, String name) throws Exception {
        Class<?> type = instance.getClass();
        while (type != null) {
            try {
                java.lang.reflect.Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(instance);
            } catch (NoSuchFieldException ignored) {
                type = type.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * Returns the first non-null field of type Uri, scanning the most derived class first.
     * getDeclaredFields has no guaranteed order, so with several Uri fields the pick is
     * unspecified; null means none holds a value.
     */
    static Uri uri(Object state) throws Exception {
        Class<?> type = state.getClass();
        while (type != null) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == Uri.class) {
                    field.setAccessible(true);
                    Uri uri = (Uri) field.get(state);
                    if (uri != null) {
                        return uri;
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }

    /**
     * Depth-first search for the host's video view. A view of exactly the ExoPlayer 2 PlayerView
     * class is returned whole, since the name comparison does not match subclasses. Otherwise the
     * first SurfaceView or TextureView found is returned, with children searched before the view
     * itself.
     */
    static View video(View root) {
        if (root.getClass().getName().equals("com.google.android.exoplayer2.ui.PlayerView")) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = video(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return root instanceof SurfaceView || root instanceof TextureView ? root : null;
    }

    /**
     * Live sessions render onto this host SurfaceView, or a subclass of it, taken from the first
     * non-null matching field in the activity's class chain; when none exists, the Session
     * constructor throws.
     */
    static SurfaceView liveSurface(Activity activity) throws Exception {
        Class<?> type = activity.getClass();
        while (type != null) {
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (SurfaceView.class.isAssignableFrom(field.getType())) {
                    field.setAccessible(true);
                    SurfaceView surface = (SurfaceView) field.get(activity);
                    if (surface != null) {
                        return surface;
                    }
                }
            }
            type = type.getSuperclass();
        }
        throw new IllegalStateException("Missing original live surface");
    }

    public static boolean load(Object old, Object state) {
        // Below API 23 this returns false and the host keeps its own playback.
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }

        // A key that bind has not seen has no activity, so nothing is loaded.
        Activity activity = owners.get(old);
        if (activity == null) {
            return false;
        }

        try {
            Uri source = uri(state);
            if (source == null) {
                return false;
            }

            // An existing session is reused, so a new source for the same key keeps its overlay
            // and engine; Session.load saves the outgoing position first.
            Session session = sessions.get(old);
            if (session == null) {
                session = new Session(old, activity);
                sessions.put(old, session);
            }
            session.load(source.toString());
            return true;
        } catch (Exception failure) {
            Log.e("TopTvFlix", "Modern playback initialization failed", failure);
            release(old);
            return false;
        }
    }

    public static boolean active(Object old) {
        return sessions.containsKey(old);
    }

    /**
     * state, playing and buffered look the session up without a null check, so callers must see
     * active return true first; position and duration instead return 0 when no session exists.
     */
    public static int state(Object old) {
        return LiveVideoFallback.state(sessions.get(old).engine.player);
    }

    public static boolean playing(Object old) {
        return LiveVideoFallback.playing(sessions.get(old).engine.player);
    }

    public static long position(Object old) {
        Session session = sessions.get(old);
        return session == null ? 0L : LiveVideoFallback.position(session.engine.player);
    }

    public static long duration(Object old) {
        Session session = sessions.get(old);
        return session == null ? 0L : LiveVideoFallback.duration(session.engine.player);
    }

    public static long buffered(Object old) {
        return LiveVideoFallback.buffered(sessions.get(old).engine.player);
    }

    public static void play(Object old, boolean on) {
        Session session = sessions.get(old);
        if (session == null) {
            return;
        }

        // Playback starts only when the start position is chosen, no choice is pending and the
        // activity is in the foreground; any other request, including on true while in the
        // background, pauses.
        if (on && session.chosen && !session.prompting && session.foreground) {
            LiveVideoFallback.play(session.engine.player);
        } else {
            LiveVideoFallback.pause(session.engine.player);
        }
    }

    public static void seek(Object old, int position, long milliseconds) {
        Session session = sessions.get(old);
        // Negative targets clamp to 0, so -500 seeks to 0. Seeks before the start position is
        // chosen are ignored and cannot override the resume.
        if (session != null && session.chosen && !session.prompting) {
            LiveVideoFallback.seek(session.engine.player, Math.max(0L, milliseconds));
        }
    }

    public static void stop(Object old, boolean clean) {
        Session session = sessions.get(old);
        if (session != null) {
            // The position is saved synchronously before stopping, so the resume point survives.
            session.save(true);
            LiveVideoFallback.stop(session.engine.player);
        }
    }

    public static void release(Object old) {
        Session session = sessions.get(old);
        // Disposes when no session exists (a no-op), when in the foreground, or when the activity
        // is finishing. A release that arrives while paused in the background keeps the session,
        // so onActivityResumed can restart it.
        if (session == null || session.foreground || session.activity.isFinishing()) {
            dispose(old);
        }
    }

    public static boolean key(Activity activity, int keyCode) {
        // Only MENU is handled. It is consumed when a non-live session of this activity exists:
        // that session's control bar is shown and its Play/Pause button takes focus; live sessions
        // have no bar.
        if (keyCode != KeyEvent.KEYCODE_MENU) {
            return false;
        }

        for (Session session : sessions.values()) {
            if (session.activity == activity && !session.live) {
                session.tools.setVisibility(View.VISIBLE);
                session.toggle.requestFocus();
                return true;
            }
        }
        return false;
    }

    static void dispose(Object old) {
        // Removing first makes a second dispose for the same key find nothing and return.
        Session session = sessions.remove(old);
        if (session == null) {
            return;
        }

        session.save(true);
        // Cancels the tick and the auto-hide runnable, so neither touches the released player or
        // the detached views.
        session.handler.removeCallbacksAndMessages(null);
        if (session.dialog != null) {
            session.dialog.dismiss();
        }
        session.engine.release();

        if (session.overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) session.overlay.getParent()).removeView(session.overlay);
        }

        // Reverses the wrapping done in the constructor: the original view returns at the
        // wrapper's index with the wrapper's layout params, which were the original's, and becomes
        // visible again. wrapper is null when the video view was itself a FrameLayout.
        if (session.wrapper != null && session.wrapper.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) session.wrapper.getParent();
            int index = parent.indexOfChild(session.wrapper);
            ViewGroup.LayoutParams params = session.wrapper.getLayoutParams();
            session.wrapper.removeView(session.original);
            parent.removeView(session.wrapper);
            session.original.setVisibility(View.VISIBLE);
            parent.addView(session.original, index, params);
        }
    }

    /**
     * Playback state for one host key. chosen means the start position is settled and play is
     * allowed; prompting means a start choice is pending; ended means the end of the current
     * source was handled; foreground tracks whether the activity is resumed.
     */
    static final class Session {
        final Object old;
        final Activity activity;
        final ModernEngine engine;
        final FrameLayout overlay;
        final SharedPreferences prefs;
        final boolean series;
        final boolean live;
        /**
         * Runs the tick and auto-hide on the main thread whatever thread built the session.
         */
        final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

        FrameLayout wrapper;
        View original;
        LinearLayout tools;
        TextView clock;
        SeekBar seekbar;
        Button toggle;
        Button auto;
        Dialog dialog;

        String url;
        String key;
        /**
         * Position read from preferences at load; 1000 ms or more sends the first READY through
         * prompt.
         */
        long saved;
        boolean chosen;
        boolean prompting;
        boolean ended;
        boolean foreground = true;

        /**
         * Every 2 s, while in the foreground, saves the position asynchronously and refreshes the
         * clock, bar and toggle label; it reschedules itself even in the background, so only
         * dispose stops it.
         */
        final Runnable tick = new Runnable() {
            @Override public void run() {
                if (foreground) {
                    save(false);

                    if (engine.player != null) {
                        long position = engine.player.getCurrentPosition();
                        long duration = engine.player.getDuration();
                        clock.setText(format(position) + " / " + (duration > 0 ? format(duration) : "LIVE"));
                        if (!seekbar.isPressed() && duration > 0) {
                            // The bar spans 0 to 1000 thousandths of the duration: position
                            // 1,800,000 of 3,600,000 gives 500. It is left alone while pressed,
                            // and a duration of 0 or less shows LIVE and skips it.
                            seekbar.setProgress((int) (position * 1000 / duration));
                        }
                        toggle.setText(engine.player.isPlaying() ? "Pause" : "Play");
                    }
                }
                handler.postDelayed(this, 2_000);
            }
        };

        Session(final Object old, Activity activity) throws Exception {
            this.old = old;
            this.activity = activity;
            // Resume positions persist in this private file across launches, keyed per source in
            // load.
            prefs = activity.getSharedPreferences("flix-playback-v1", Context.MODE_PRIVATE);

            String className = activity.getClass().getSimpleName();
            live = PlaybackScreen.isLive(activity.getClass().getName());
            // Any of these marks a series: a simple class name containing Series, a series extra,
            // vodOrSeries equal to series in any case, or the isM3uSeries flag. Being a series
            // adds the auto-next button and changes how an end is reported.
            boolean isSeries = className.contains("Series") || activity.getIntent().hasExtra("series") ||
                    "series".equalsIgnoreCase(activity.getIntent().getStringExtra("vodOrSeries")) ||
                    activity.getIntent().getBooleanExtra("isM3uSeries", false);

            // The host activity may also keep its content type in field "contentType".
            try {
                // A null field becomes the text null and does not match; a missing field throws
                // and is ignored.
                String mode = String.valueOf(field(activity, "contentType"));
                isSeries |= "series".equalsIgnoreCase(mode);
            } catch (Exception ignored) { }

            series = isSeries;

            overlay = new FrameLayout(activity);
            FrameLayout surface = new FrameLayout(activity);

            if (live) {
                // The live engine gets the host's SurfaceView, and the new surface FrameLayout is
                // not added to any view here.
                engine = new ModernEngine(activity, surface, "TopTv Flix", true, liveSurface(activity));
            } else {
                View original = video(activity.findViewById(android.R.id.content));
                if (original == null) {
                    throw new IllegalStateException("Missing player surface");
                }

                FrameLayout target;
                FrameLayout.LayoutParams overlayParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT);

                // When the video view is a FrameLayout, such as that PlayerView, the overlay goes
                // straight into it. Otherwise a new FrameLayout replaces the view at its index
                // with its params and holds it, hidden with INVISIBLE so it keeps its size.
                if (original instanceof FrameLayout) {
                    target = (FrameLayout) original;
                } else {
                    ViewGroup parent = (ViewGroup) original.getParent();
                    int index = parent.indexOfChild(original);
                    ViewGroup.LayoutParams params = original.getLayoutParams();
                    parent.removeView(original);
                    this.original = original;
                    target = new FrameLayout(activity);
                    wrapper = target;
                    parent.addView(target, index, params);
                    target.addView(original, new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    original.setVisibility(View.INVISIBLE);
                }

                // The overlay is added after the existing children, so it draws above them.
                target.addView(overlay, overlayParams);
                overlay.addView(surface, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                engine = new ModernEngine(activity, surface, "TopTv Flix", false);
            }

            if (!live) {
                tools = new LinearLayout(activity);
                tools.setOrientation(LinearLayout.VERTICAL);
                tools.setBackgroundColor(0xD0101822);

                clock = new TextView(activity);
                clock.setTextColor(0xFFFFFFFF);
                tools.addView(clock);

                seekbar = new SeekBar(activity);
                seekbar.setMax(1000);
                tools.addView(seekbar);
                seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override public void onProgressChanged(SeekBar bar, int progress, boolean user) { }
                    @Override public void onStartTrackingTouch(SeekBar bar) { }
                    @Override public void onStopTrackingTouch(SeekBar bar) {
                        long duration = engine.player.getDuration();
                        if (duration > 0 && chosen) {
                            // Seeks only when a drag ends: progress 250 on a 2,400,000 ms duration
                            // goes to 600,000 ms.
                            engine.player.seekTo(duration * bar.getProgress() / 1_000);
                        }
                    }
                });

                LinearLayout row = new LinearLayout(activity);
                tools.addView(row);
                toggle = button(row, "Pause", new Runnable() { @Override public void run() {
                    if (!chosen || prompting) {
                        return;
                    }
                    if (engine.player.isPlaying()) {
                        engine.player.pause();
                    } else {
                        engine.player.play();
                    }
                }});
                button(row, "-10s", new Runnable() { @Override public void run() {
                    if (chosen) {
                        // Back-skips clamp at 0; the forward skip below is not clamped to the
                        // duration.
                        engine.player.seekTo(Math.max(0, engine.player.getCurrentPosition() - 10_000));
                    }
                }});
                button(row, "+10s", new Runnable() { @Override public void run() {
                    if (chosen) {
                        engine.player.seekTo(engine.player.getCurrentPosition() + 10_000);
                    }
                }});
                button(row, "Audio / CC", new Runnable() { @Override public void run() { engine.tracks(); }});
                button(row, "Aspect", new Runnable() { @Override public void run() { engine.resize(); }});
                if (series) {
                    auto = button(row, "", new Runnable() { @Override public void run() {
                        // auto_next defaults to true when unset; each click flips the stored value
                        // and relabels the button.
                        prefs.edit().putBoolean("auto_next", !prefs.getBoolean("auto_next", true)).apply();
                        autoLabel();
                    }});
                    autoLabel();
                }

                overlay.addView(tools, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                // The bar hides 6 s after creation; tapping the surface toggles it afterwards.
                handler.postDelayed(new Runnable() { @Override public void run() { tools.setVisibility(View.GONE); }}, 6_000);
                surface.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clicked) {
                        tools.setVisibility(tools.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });
            }

            LiveVideoFallback.addListener(engine, new Player.Listener() {
                @Override public void onPlaybackStateChanged(int state) {
                    // The raw state passes through LiveVideoFallback.reportedState first. ENDED is
                    // handled once per source, and clearing the stored position makes the next
                    // open start from the beginning.
                    state = LiveVideoFallback.reportedState(engine.player, state);
                    if (state == Player.STATE_ENDED) {
                        if (ended) {
                            return;
                        }
                        ended = true;
                        if (!live && key != null) {
                            prefs.edit().remove(key).commit();
                        }
                        // For a series with auto-next on, ENDED falls through and reaches the
                        // host's listeners as ended.
                        if (!series || !prefs.getBoolean("auto_next", true)) {
                            // Without auto-next the legacy listeners are told "ready" instead of "ended".
                            notifyState(Player.STATE_READY);
                            return;
                        }
                    }
                    // The first READY after a load settles the start. A stored 900 ms plays from
                    // where it is, while 1000 ms or more goes through prompt; live sources are
                    // already chosen in load and skip this.
                    if (state == Player.STATE_READY && !chosen) {
                        if (saved >= 1_000) {
                            prompt();
                        } else {
                            chosen = true;
                            engine.player.play();
                        }
                    }
                    // States are withheld from the host while a choice is pending.
                    if (!prompting) {
                        notifyState(state);
                    }
                }

                @Override public void onRenderedFirstFrame() {
                    try {
                        // Forwards the first frame to every object in the host's listeners
                        // collection that has a public no-argument onRenderedFirstFrame; objects
                        // lacking it are skipped silently, and iterating a copy keeps listener
                        // changes from breaking the loop.
                        Collection<?> listeners =
                                (Collection<?>) field(old, "listeners");
                        for (Object listener : new ArrayList<Object>(listeners)) {
                            try {
                                java.lang.reflect.Method method =
                                        listener.getClass().getMethod("onRenderedFirstFrame");
                                method.setAccessible(true);
                                method.invoke(listener);
                            } catch (Exception ignored) { }
                        }
                    } catch (Exception ignored) { }
                }

                @Override public void onPlayerError(PlaybackException error) {
                    // A playback error reveals the control bar for non-live sessions.
                    if (!live) {
                        tools.setVisibility(View.VISIBLE);
                    }
                }
            }, live);

            if (!live) {
                // Live sessions have no clock or bar, so the tick is not started.
                handler.post(tick);
            }
        }

        Button button(LinearLayout row, String text, final Runnable action) {
            Button button = new Button(activity);
            button.setText(text);
            button.setTextSize(12);
            button.setAllCaps(false);
            button.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) { action.run(); }
            });
            // Zero width with weight 1 shares the row equally among the five buttons, or six for a
            // series.
            row.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            return button;
        }

        String format(long value) {
            // 3,725,400 ms gives 3725 s and 1:02:05; negative values clamp to 0:00:00.
            long seconds = Math.max(0, value) / 1_000;
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3_600,
                    seconds / 60 % 60, seconds % 60);
        }

        void autoLabel() {
            auto.setText("Auto-next: " + (prefs.getBoolean("auto_next", true) ? "On" : "Off"));
        }

        String identity(String uri) {
            return PlaybackIdentity.key(uri);
        }

        void load(String next) {
            // Saves the outgoing source while its chosen flag and key still apply.
            save(true);
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }

            url = next;
            key = "position:" + identity(url);
            // Live sources get no resume and start chosen; non-live ones pause after loading until
            // the first READY settles the start.
            saved = live ? 0L : prefs.getLong(key, 0L);
            chosen = live;
            prompting = false;
            ended = false;

            engine.load(url);
            if (!live) {
                engine.player.pause();
            }
        }

        void prompt() {
            // Resumes straight at the saved position with no dialog, so prompting stays false.
            choose(saved);
        }

        void choose(long position) {
            dialog = null;
            prompting = false;
            chosen = true;
            // The chosen position is committed before the seek.
            prefs.edit().putLong(key, position).commit();
            engine.player.seekTo(position);
            engine.player.play();
            notifyState(engine.player.getPlaybackState());
        }

        void save(boolean force) {
            // Nothing is written for live playback, before a choice, during a choice, after the
            // end (so the cleared key is not rewritten), or without a key or player. Positions
            // under 1000 ms are skipped, matching the resume threshold.
            if (live || !chosen || prompting || ended || key == null || engine.player == null) {
                return;
            }
            long position = engine.player.getCurrentPosition();
            if (position < 1_000) {
                return;
            }

            android.content.SharedPreferences.Editor edit = prefs.edit().putLong(key, position);
            // Pause, stop, reload and dispose block on commit; the periodic tick uses apply.
            if (force) {
                edit.commit();
            } else {
                edit.apply();
            }
        }

        void notifyState(int state) {
            try {
                // Calls onPlayerStateChanged(boolean, int) on each host listener with the current
                // playing flag. A listener without that public method throws from getMethod into
                // the outer catch, which ends delivery to the listeners after it.
                Collection<?> listeners = (Collection<?>) field(old, "listeners");
                for (Object listener : new ArrayList<Object>(listeners)) {
                    java.lang.reflect.Method method =
                            listener.getClass().getMethod("onPlayerStateChanged", boolean.class, int.class);
                    method.setAccessible(true);
                    try {
                        method.invoke(listener, LiveVideoFallback.playing(engine.player), state);
                    } catch (Exception failure) {
                        Log.w("TopTvFlix", "Legacy listener", failure);
                    }
                }
            } catch (Exception failure) {
                Log.w("TopTvFlix", "State delivery", failure);
            }
        }
    }
}
