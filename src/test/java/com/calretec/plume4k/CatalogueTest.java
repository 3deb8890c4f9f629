/*
 * Robolectric tests of HomeActivity's section tiles against the servers Stubs.startAll starts.
 * Each press waits for Home to start the section's activity, then checks what the catalogue left
 * in the databases or in AppStore. Setup resets CatalogPrefetch's static state by reflection and
 * clears XtreamServer.apiCalls, so counts of server calls cover one test only. The last three
 * tests call HomeActivity.fetchVodStreams, SeriesResponseListener and CatalogPrefetch directly.
 * They check a second request made while a download runs, the failure message and the gates that
 * open a section.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.toptvflix.a55838eae5e69.R;

import app.screen.AppStore;
import app.screen.ArtworkSettings;
import app.screen.SeriesResponseListener;

import com.calretec.plume4k.LiveTv.TvBoxExoNormalTvPlayerActivity;
import com.quanotec.flix.CatalogPrefetch;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import model.CategoryItem;
import model.ChannelItem;
import model.Movie;
import model.MovieCategory;
import model.SeriesCategory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.Stubs;
import stubs.XtreamServer;

/** Home's tiles load each section's catalogue from the content server stand-in and open the section. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    /**
     * The intent Home last started, set from inside press's wait so each test can check its
     * target.
     */
    private Intent next;

    @Before
    public void session() throws Exception {
        // CatalogPrefetch keeps its account state in statics; each test starts it afresh
        for (String name : new String[]{"state", "liveSince"}) {
            // The fields are private, so reflection sets state to null and liveSince to zero.
            Field field = CatalogPrefetch.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("state") ? null : (Object) 0L);
        }
        Stubs.startAll();
        // Cleared after the servers start, so calls counts only this test's requests.
        XtreamServer.apiCalls.clear();
        // Requests to this address reach XtreamServer, whose recorded calls the tests count.
        ArtworkSettings.baseUrl = "http://stream.example:8080";
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "demo1234";
        ArtworkSettings.profileKey = "demo";
        ArtworkSettings.expireDate = "31/12/2099";
    }

    /**
     * Builds Home, lets its posted start-up work run, taps the tile and fails unless an activity
     * start shows up. It returns Home so a test can read its stores.
     */
    private HomeActivity press(int tile) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(tile).performClick();
        // peekNextStartedActivity leaves the intent queued, so later checks can still take it.
        assertTrue(await(() -> (next = shadowOf(home).peekNextStartedActivity()) != null));
        return home;
    }

    /**
     * Alternates idling the main looper with 50 ms sleeps, for up to 400 rounds or about 20
     * seconds, so work on background threads can finish and post back. The last check decides the
     * result.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    private static int calls(String action) {
        int count = 0;
        // Counts recorded calls whose action parameter equals the given one, and a call without an
        // action never matches.
        for (Map<String, String> call : XtreamServer.apiCalls) if (action.equals(call.get("action"))) count++;
        return count;
    }

    @Test
    @Config(qualifiers = "large")
    public void liveTileSavesCategoriesAndChannelsInServerOrder() throws Exception {
        HomeActivity home = press(R.id.tv_layout);
        assertEquals(TvBoxExoNormalTvPlayerActivity.class.getName(), next.getComponent().getClassName());
        List<String> ids = new ArrayList<>();
        for (CategoryItem c : home.dbHelper.loadCategories("demo")) ids.add(c.id + ":" + c.position);
        // Favourite and History take positions 1 and 2, so the server's categories start at 3 and
        // keep its order.
        assertEquals("[Favourite:1, History:2, 1:3, 2:4, 3:5]", ids.toString());
        List<String> news = new ArrayList<>();
        // Channels are stored under profileKey_categoryName, here "demo_News", in server order
        // with their archive flag.
        for (ChannelItem c : home.streamStore.loadSavedIds("demo_News")) news.add(c.streamId + " " + c.name + " " + c.archive);
        assertEquals("[1001 World News 1, 1002 City News 0, 1003 Business Today 0]", news.toString());
        assertEquals(2, home.streamStore.loadSavedIds("demo_Kids").size());
    }

    @Test
    public void moviesTileFillsTheStoreAndTheStreamsComeFromThePrefetch() throws Exception {
        press(R.id.movies_layout);
        // Without the large qualifier the phone activity opens and the catalogue goes to AppStore.
        assertEquals(MoviesMobileActivity.class.getName(), next.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (MovieCategory c : AppStore.movieCategories) names.add(c.id + " " + c.name);
        assertEquals("[10 Action, 11 Comedy]", names.toString());
        List<String> movies = new ArrayList<>();
        for (Movie m : AppStore.vodCache) movies.add(m.id + " " + m.categoryId + " " + m.extension);
        assertEquals("[2001 10 mp4, 2002 10 mkv, 2003 11 mp4, 2004 11 mp4]", movies.toString());
        // The prefetch downloaded get_vod_streams once; the tile's request was answered from its cache
        assertEquals(1, calls("get_vod_streams"));
    }

    @Test
    public void aSecondRequestDuringTheDownloadSendsTheFirstToTheServer() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Field field = CatalogPrefetch.class.getDeclaredField("state");
        field.setAccessible(true);
        // Reaches the prefetch's private state and its set of running actions by reflection.
        Object state = field.get(null);
        Field running = state.getClass().getDeclaredField("running");
        running.setAccessible(true);
        @SuppressWarnings("unchecked")
        Set<String> busy = (Set<String>) running.get(state);
        // Waits, reading under the state's lock, until the prefetch's own download has happened
        // once and nothing is running.
        assertTrue(await(() -> { synchronized (state) { return calls("get_vod_streams") == 1 && busy.isEmpty(); } }));
        synchronized (state) { busy.add("get_vod_streams"); } // a download still running
        // Map.of is immutable, so the parameters are copied into a mutable HashMap.
        home.requestParams = new HashMap<>(Map.of("username", "demo", "password", "demo1234", "action", "get_vod_streams"));
        HomeActivity.fetchVodStreams(home);
        HomeActivity.fetchVodStreams(home);
        // await returns as soon as a second get_vod_streams call is recorded.
        assertTrue(await(() -> calls("get_vod_streams") == 2));
    }

    @Test
    public void aSeriesCatalogueThatIsNotJsonEndsTheWaitWithAMessage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View indicator = home.findViewById(R.id.connecting_indicator);
        // Made visible first so the wait can see the listener hide it.
        indicator.setVisibility(View.VISIBLE);
        // A body that is not JSON goes straight to the listener, with no server involved.
        new SeriesResponseListener(home).onResponse("<html>");
        assertTrue(await(() -> indicator.getVisibility() == View.GONE));
        assertEquals("Unable to prepare this catalogue. Please retry.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void seriesTileFillsTheStore() throws Exception {
        press(R.id.series_layout);
        assertEquals(TvSeriesMobileActivity.class.getName(), next.getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (SeriesCategory c : AppStore.seriesCategories) names.add(c.id + " " + c.name);
        assertEquals("[20 Drama, 21 Documentaries]", names.toString());
        List<String> series = new ArrayList<>();
        for (Movie m : AppStore.seriesCache) series.add(m.id + " " + m.title);
        assertEquals("[3001 Harbour Lights, 3002 Wild Coasts]", series.toString());
    }

    @Test
    public void aSectionOpensOnlyForItsTileOnceItsCatalogueIsReady() {
        ArtworkSettings.baseUrl = "http://127.0.0.1:9"; // nothing answers: only the gates act
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(home);
        // Marks the movies tile as the tapped one, and the launches below are judged against it.
        CatalogPrefetch.select(home, home.moviesLayout);
        CatalogPrefetch.launch(home, new Intent(home, TvSeriesMobileActivity.class)); // not the tapped tile
        CatalogPrefetch.launch(home, new Intent(home, MoviesMobileActivity.class)); // movies not ready yet
        assertNull(shadow.getNextStartedActivity());
        CatalogPrefetch.ready(home, "movies");
        CatalogPrefetch.launch(home, new Intent(home, MoviesMobileActivity.class));
        CatalogPrefetch.launch(home, new Intent(home, MoviesMobileActivity.class)); // one section per tap
        CatalogPrefetch.launch(home, new Intent(home, CatchUpTvActivity.class)); // not a section: always
        // Robolectric hands back the latest start first
        assertEquals(CatchUpTvActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(MoviesMobileActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Nothing else was started: the series launch and the repeated movies launch were held
        // back.
        assertNull(shadow.getNextStartedActivity());
        // Live: 1 = start preparing, 2 = already preparing, 0 = ready
        assertEquals(1, CatalogPrefetch.liveGate());
        assertEquals(2, CatalogPrefetch.liveGate());
        CatalogPrefetch.ready(home, "live");
        assertEquals(0, CatalogPrefetch.liveGate());
    }
}
