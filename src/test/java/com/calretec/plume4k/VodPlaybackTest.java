/*
 * Plays movie and series URLs in VodPlayerActivity and checks the tool bar, resume after a
 * restart, and auto-next between episodes. start builds the activity from the extras the browse
 * screens send: a vodOrSeries type and a urls array. Playback time moves only as the main looper
 * is idled, so run steps it in 250 ms slices with short real sleeps, and await and playing loop on
 * run. Player state is read through FlixPlayback's static queries on the activity, and button
 * finds tool-bar buttons by their text.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.media3.common.Player;

import com.quanotec.flix.FlixPlayback;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A movie or an episode plays at the stand-in with FlixPlayback's tool bar; resume and auto-next. */
@RunWith(RobolectricTestRunner.class)
public class VodPlaybackTest {
    static final String SERVER = "http://stream.example:8080";
    static final String MOVIE = SERVER + "/movie/demo/demo1234/2001.mp4";
    static final String EPISODE_1 = SERVER + "/series/demo/demo1234/4001.mp4";
    static final String EPISODE_2 = SERVER + "/series/demo/demo1234/4002.mp4";

    @Before
    public void servers() {
        stubs.Stubs.startAll();
    }

    static ActivityController<VodPlayerActivity> start(String type, String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodPlayerActivity.class)
                .putExtra("vodOrSeries", type).putExtra("urls", urls);
        return Robolectric.buildActivity(VodPlayerActivity.class, intent).setup();
    }

    /** Lets the player's clock run for ms of playback. */
    static void run(long ms) throws InterruptedException {
        // Steps in whole 250 ms slices, so ms is rounded up: run(1_000) idles four times and
        // run(100) once.
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 runs of 250 ms each before the condition is read one last time and returned.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) run(250);
        return condition.getAsBoolean();
    }

    /** Runs the player's clock until the screen's player is ready and playing (the live and catch-up tests too). */
    public static boolean playing(Object player) throws InterruptedException {
        // All three checks must hold together, so a player that is READY but paused keeps the loop
        // going.
        return await(() -> FlixPlayback.active(player) && FlixPlayback.state(player) == Player.STATE_READY
                && FlixPlayback.playing(player));
    }

    static Button button(View view, String text) {
        // Depth-first search from the given view; the first button whose text matches exactly
        // wins, and null means none was found anywhere below.
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aMoviePlaysWithItsToolBarAndResumesWhereItStopped() throws Exception {
        ActivityController<VodPlayerActivity> first = start("movie", MOVIE);
        VodPlayerActivity player = first.get();
        assertTrue(playing(player));
        // Duration must lie within 1 000 ms of the expected length.
        assertEquals(5400_000, FlixPlayback.duration(player), 1_000);
        View root = player.getWindow().getDecorView();
        for (String tool : new String[]{"-10s", "Audio / CC", "Aspect"}) assertTrue(tool, button(root, tool) != null);
        // The auto-next toggle appears only in series mode.
        assertTrue(button(root, "Auto-next: On") == null);

        run(3_000);
        button(root, "+10s").performClick();
        run(1_000);
        long stopped = FlixPlayback.position(player);
        // About 4 s of play plus the 10 s jump puts the position near 14 s, so 13 s leaves slack
        // for a slow start.
        assertTrue(stopped > 13_000);
        // Full teardown lets the activity keep its position; the new instance must resume at or
        // after it and within 5 s.
        first.pause().stop().destroy();

        VodPlayerActivity again = start("movie", MOVIE).get();
        assertTrue(playing(again));
        assertTrue(FlixPlayback.position(again) >= stopped);
        assertTrue(FlixPlayback.position(again) < stopped + 5_000);
    }

    @Test
    public void anEpisodeThatEndsGivesWayToTheNextAndForgetsItsPosition() throws Exception {
        VodPlayerActivity player = start("series", EPISODE_1, EPISODE_2).get();
        assertTrue(playing(player));
        assertTrue(button(player.getWindow().getDecorView(), "Auto-next: On") != null);
        run(2_000);
        // Seeking to one second before the end of item 0 lets the episode finish quickly.
        FlixPlayback.seek(player, 0, FlixPlayback.duration(player) - 1_000);
        assertTrue(await(() -> player.index == 1));
        assertTrue(playing(player));
        assertTrue(FlixPlayback.position(player) < 5_000);
        // Once playback has moved on, the finished episode's saved position is gone from the
        // flix-playback-v1 preferences.
        assertFalse(player.getSharedPreferences("flix-playback-v1", 0).contains("position:series/4001"));
    }

    @Test
    public void withAutoNextOffAnEndedEpisodeStays() throws Exception {
        VodPlayerActivity player = start("series", EPISODE_1, EPISODE_2).get();
        assertTrue(playing(player));
        // Turning auto-next off before the end keeps index at 0 and leaves the player in
        // STATE_ENDED.
        button(player.getWindow().getDecorView(), "Auto-next: On").performClick();
        FlixPlayback.seek(player, 0, FlixPlayback.duration(player) - 1_000);
        run(3_000);
        assertEquals(Player.STATE_ENDED, FlixPlayback.state(player));
        assertEquals(0, player.index);
    }
}
