/*
 * Robolectric tests of the catch-up screen. The first taps Home's catch-up tile and follows the
 * started activity through its category, channel and programme lists until the chosen programme's
 * timeshift URL reaches XtreamServer and plays. The second fills AppStore's live caches by hand
 * and checks that only archived channels are listed, along with the categories that still have
 * one.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.syreria.ultra.layout.FlixCatalogue;
import com.toptvflix.a55838eae5e69.R;

import java.util.function.BooleanSupplier;

import app.screen.AppStore;
import app.screen.ArtworkSettings;
import model.LiveCategory;
import stubs.Stubs;
import stubs.XtreamServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CatchUpTvActivityTest {

    /** Runs the main looper until the condition holds or fifteen seconds pass (Volley, the player). */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Idling runs what background threads have posted to the main looper between sleeps.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    @Test
    public void catchUpListsArchiveChannelsAndPastProgrammesAndPlaysOneFromItsTimeshiftUrl() throws Exception {
        Stubs.startAll();
        // The session as a PIN login against the content server's replacement leaves it
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so Home reads the PIN login when it starts.
        context.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", "PIN_TYPE").commit();
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("loguserpin", "482913").commit();
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "demo1234";
        ArtworkSettings.host = ArtworkSettings.baseUrl = "http://stream.example:8080";
        ArtworkSettings.expireDate = "31/12/2099";
        // Cleared so categories from earlier tests do not linger in the cache.
        LiveCategory.cache.clear();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The live categories have arrived, their channels not yet
        AppStore.liveStreamCache.clear();
        LiveCategory.fromJson(new JSONObject("{\"category_id\":\"1\",\"category_name\":\"News\"}"));

        home.findViewById(R.id.catchup_layout).performClick();
        assertTrue(await(() -> shadowOf(home).peekNextStartedActivity() != null));
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(CatchUpTvActivity.class.getName(), started.getComponent().getClassName());
        // Built with the started intent, so the screen gets what Home put in it.
        CatchUpTvActivity catchUp = Robolectric.buildActivity(CatchUpTvActivity.class, started).setup().get();

        // Two categories are listed, News first.
        assertEquals(2, catchUp.categoryList.getCount());
        assertEquals("News", catchUp.categories.get(0).name);
        assertEquals("Sports", catchUp.categories.get(1).name);
        // Clicking position 0 with no view picks News and fills the channel list.
        catchUp.categoryList.performItemClick(null, 0, 0);
        assertEquals(1, catchUp.channelList.getCount());
        assertEquals("World News", catchUp.channels.get(0).name);

        catchUp.channelList.performItemClick(null, 0, 0);
        // Choosing the channel requests its past programmes. The latest recorded call shows it
        // asked get_simple_data_table for stream 1001.
        assertTrue(await(() -> catchUp.programmeList.getCount() > 0));
        assertEquals("get_simple_data_table", XtreamServer.apiCalls.get(XtreamServer.apiCalls.size() - 1).get("action"));
        assertEquals("1001", XtreamServer.apiCalls.get(XtreamServer.apiCalls.size() - 1).get("stream_id"));
        String url = catchUp.programmeUrls.get(0);
        // The URL is base/timeshift/user/password, then a number, then a start as
        // year-month-day:hour-minute, then the stream id with .ts.
        assertTrue(url, url.matches("http://stream.example:8080/timeshift/demo/demo1234/\\d+/\\d{4}-\\d\\d-\\d\\d:\\d\\d-\\d\\d/1001.ts"));

        // Choosing the first programme plays it, and the wait holds until its URL's path reaches
        // the server.
        catchUp.programmeList.performItemClick(null, 0, 0);
        String path = Uri.parse(url).getPath();
        assertTrue(await(() -> XtreamServer.paths.contains(path)));
        // Reuses VodPlaybackTest's check that the screen's player is playing.
        assertTrue(VodPlaybackTest.playing(catchUp));
    }

    @Test
    public void onlyChannelsWithAnArchiveShow() throws Exception {
        // Both caches are emptied so only the entries below are seen.
        AppStore.liveCategoryCache.clear();
        AppStore.liveStreamCache.clear();
        AppStore.liveCategoryCache.add(LiveCategory.fromJson(new JSONObject("{\"category_id\":\"1\",\"category_name\":\"News\"}")));
        AppStore.liveCategoryCache.add(LiveCategory.fromJson(new JSONObject("{\"category_id\":\"2\",\"category_name\":\"Kids\"}")));
        // Stream 1 has tv_archive 1 and stays, and stream 2 has 0 and is dropped. Stream 3 has
        // none, which leaves Kids with no archived channel.
        AppStore.liveStreamCache.add(FlixCatalogue.liveStream(new JSONObject("{\"stream_id\":1,\"name\":\"Kept\",\"category_id\":\"1\",\"tv_archive\":1}"), 1));
        AppStore.liveStreamCache.add(FlixCatalogue.liveStream(new JSONObject("{\"stream_id\":2,\"name\":\"Live only\",\"category_id\":\"1\",\"tv_archive\":0}"), 2));
        AppStore.liveStreamCache.add(FlixCatalogue.liveStream(new JSONObject("{\"stream_id\":3,\"name\":\"Cartoons\",\"category_id\":\"2\"}"), 3));

        // Started without an intent, the screen reads the caches filled above.
        CatchUpTvActivity catchUp = Robolectric.buildActivity(CatchUpTvActivity.class).setup().get();
        // Kids is dropped because none of its channels has an archive.
        assertEquals(1, catchUp.categories.size());
        assertEquals("News", catchUp.categories.get(0).name);
        catchUp.categoryList.performItemClick(null, 0, 0);
        assertEquals(1, catchUp.channels.size());
        assertEquals("Kept", catchUp.channels.get(0).name);
    }
}
