/*
 * Walks from Home to the Movies and Series screens and checks their lists and the intent that
 * starts VodPlayerActivity. session seeds preferences and ArtworkSettings as a PIN login would
 * leave them, so HomeActivity starts without SplashActivity. open clicks a Home tile, asserts
 * which activity it asked for, and builds that activity from the same intent so Home's extras
 * reach it. label inflates a row through the adapter to read its label text.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import app.screen.ArtworkSettings;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Home's Movies and Series tiles open their screens, which list the catalogue and start the player. */
@RunWith(RobolectricTestRunner.class)
public class VodBrowseTest {

    // The session as a login to the content server's stand-in leaves it
    @Before
    public void session() {
        // Stubs are started before the session is seeded, for every test.
        stubs.Stubs.startAll();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", "PIN_TYPE").commit();
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("loguserpin", "482913").commit();
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "demo1234";
        // Host and base URL share one value; the player URLs checked below are built from it plus
        // the username and password.
        ArtworkSettings.host = ArtworkSettings.baseUrl = "http://stream.example:8080";
        ArtworkSettings.expireDate = "31/12/2099";
    }

    /**
     * Polls up to 200 times with 50 ms sleeps, about ten seconds, and returns the result instead
     * of asserting, so callers wrap it in assertTrue.
     */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Taps a Home tile and starts the screen it opens. */
    static <T extends android.app.Activity> T open(int tile, Class<T> screen) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One idle lets Home finish its posted work before the tile is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(tile).performClick();
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String label(android.widget.AdapterView<?> list, int position) {
        // getView with a null convertView inflates a fresh row each time, so the text is the
        // adapter's for that position whatever is on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.label)).getText().toString();
    }

    /**
     * Runs with TV-sized landscape qualifiers; under them the movies tile must open
     * MoviesOneActivity.
     */
    @Test
    @Config(qualifiers = "w960dp-h540dp-large-land-television-tvdpi")
    public void moviesListCategoriesAndTheirMoviesAndPlayOne() throws Exception {
        MoviesOneActivity movies = open(R.id.movies_layout, MoviesOneActivity.class);
        assertEquals(2, movies.categoryList.getAdapter().getCount());
        assertEquals("Night Chase", label(movies.movieGrid, 0));
        assertEquals("7.2", ((TextView) movies.movieGrid.getAdapter().getView(0, null, movies.movieGrid)
                .findViewById(R.id.rating)).getText().toString());

        // Waits until the first movie's poster has been requested from the server, showing the
        // grid loads artwork.
        assertTrue(await(() -> stubs.XtreamServer.paths.contains("/images/vod-2001.png")));

        // Clicking category position 1 refills the grid with that category's movies.
        movies.categoryList.performItemClick(null, 1, 1);
        assertEquals(2, movies.movieGrid.getAdapter().getCount());
        assertEquals("Office Days", label(movies.movieGrid, 0));

        movies.movieGrid.performItemClick(null, 0, 0);
        Intent player = shadowOf(movies).getNextStartedActivity();
        assertEquals(VodPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("movie", player.getStringExtra("vodOrSeries"));
        // The play URL is host, movie, username, password and the stream id with its extension,
        // passed as a one-element array.
        assertArrayEquals(new String[]{"http://stream.example:8080/movie/demo/demo1234/2003.mp4"}, player.getStringArrayExtra("urls"));
    }

    @Test
    public void seriesOnAPhoneListSeasonsAndEpisodesAndPlayOneWithTheRestOfItsSeason() throws Exception {
        // open returns TvSeriesMobileActivity and the variable takes it as TvSeriesOneActivity;
        // without the TV qualifiers the series tile opens the mobile screen.
        TvSeriesOneActivity series = open(R.id.series_layout, TvSeriesMobileActivity.class);
        assertEquals("Harbour Lights", label(series.seriesGrid, 0));

        series.seriesGrid.performItemClick(null, 0, 0);
        // Picking a series loads its seasons over the network, so the episodes panel is awaited.
        assertTrue(await(() -> series.episodesPanel.getVisibility() == android.view.View.VISIBLE));
        assertEquals(2, series.seasonList.getAdapter().getCount());
        assertEquals("Harbour Lights S01E01 Arrival", label(series.episodeGrid, 0));
        series.seasonList.performItemClick(null, 1, 1);
        assertEquals("Harbour Lights S02E01 Return", label(series.episodeGrid, 0));

        series.episodeGrid.performItemClick(null, 0, 0);
        Intent player = shadowOf(series).getNextStartedActivity();
        assertEquals("series", player.getStringExtra("vodOrSeries"));
        // Playing the first episode of season 2 passes it and the rest of that season after it,
        // here two URLs in order.
        assertArrayEquals(new String[]{"http://stream.example:8080/series/demo/demo1234/4003.mkv",
                "http://stream.example:8080/series/demo/demo1234/4004.mkv"}, player.getStringArrayExtra("urls"));
    }
}
