/*
 * Robolectric tests for the live-TV screens built on LivePlayerActivity: three TV-box screens
 * (Exo, VLC, Ijk) and three phone screens. The @Before method seeds two stores. TV-side categories
 * go to DbHelper and channels to StreamStore, under keys joining the profile and the category name
 * without spaces (demo_KidsZone). Phone-side categories and streams go to AppStore's static
 * caches. Tests open a screen and drive its category and channel ListViews by position, then
 * answer password dialogs. They check adapters, player state, and the paths and API calls recorded
 * by the stub XtreamServer. Two tests also check which screen Home's Live TV tile opens for each
 * player choice.
 */
package com.calretec.plume4k.LiveTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretec.plume4k.ExoMobileChannelsActivity;
import com.calretec.plume4k.HomeActivity;
import com.calretec.plume4k.IjkMobileTvSectionActivity;
import com.calretec.plume4k.VodPlaybackTest;
import com.calretec.plume4k.VlcPlayer.VlcMobileLivePlayerActivity;
import com.quanotec.flix.LiveBounds;
import com.toptvflix.a55838eae5e69.R;

import java.util.Arrays;
import java.util.Map;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import app.screen.AppStore;
import app.screen.ArtworkSettings;
import data.DbHelper;
import data.StreamStore;
import model.CategoryItem;
import model.ChannelItem;
import model.LiveCategory;

import org.json.JSONObject;
import stubs.Stubs;
import stubs.XtreamServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    /**
     * Builds a bare channel with only the id, number and name the tests look at, plus an icon
     * field.
     */
    private static ChannelItem channel(String id, String num, String name) {
        ChannelItem item = new ChannelItem();
        item.streamId = id;
        item.num = num;
        item.name = name;
        item.icon = "";
        return item;
    }

    // The catalogue as Home saves it: TV categories and channels in SQLite, phone ones in AppStore
    @Before
    public void catalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ArtworkSettings.profileKey = "demo";
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "demo1234";
        ArtworkSettings.baseUrl = "http://stream.example:8080";
        Stubs.startAll();
        // The portal password that the locked-category tests answer with.
        ArtworkSettings.portalPassword = "0000";
        ArtworkSettings.expireDate = "31/12/2099";
        // TV order is Favourite, History, News, Kids Zone, so the tests click index 2 for News and
        // index 3 for Kids Zone.
        Vector<CategoryItem> categories = new Vector<>();
        categories.add(new CategoryItem("Favourite", "Favourite", "0", 1));
        categories.add(new CategoryItem("History", "History", "0", 2));
        categories.add(new CategoryItem("1", "News", "0", 3));
        categories.add(new CategoryItem("3", "Kids Zone", "0", 4));
        new DbHelper(context).saveCategories(categories, "demo");
        Vector<ChannelItem> news = new Vector<>();
        news.add(channel("1001", "1", "World News"));
        news.add(channel("1002", "2", "City News"));
        StreamStore store = new StreamStore(context);
        // News channels go under demo_News, and the single Kids Zone channel goes under
        // demo_KidsZone.
        store.saveChannels(news, "demo_News");
        store.saveChannels(new Vector<>(java.util.Collections.singletonList(channel("1006", "6", "Cartoon Time"))), "demo_KidsZone");
        // The caches are static and outlive each test, so they are emptied before refilling to
        // avoid duplicate entries.
        AppStore.liveCategoryCache.clear();
        AppStore.liveStreamCache.clear();
        // The phone side gets only News; phone screens list three categories with News at index 2,
        // so two entries come before it.
        AppStore.liveCategoryCache.add(LiveCategory.fromJson(new JSONObject("{\"category_id\":\"1\",\"category_name\":\"News\"}")));
        for (ChannelItem phone : news) {
            // Phone screens match streams to a category by categoryId, so both News channels get
            // id 1.
            phone.categoryId = "1";
            AppStore.liveStreamCache.add(phone);
        }
    }

    private static <T extends LivePlayerActivity> T open(Class<T> screen) {
        // setup() runs the lifecycle up to resume, and the idle lets posted list loading finish
        // before the test touches adapters.
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 100 ms, about ten seconds, then the assertion fails if the condition
        // is still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void click(ListView list, int position) {
        // Clicks by position with no row view, passing the position as the item id as well.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longClick(LivePlayerActivity screen, ListView list, int position) {
        // ListView has no long-click by position, so the screen's long-click listener is called
        // directly.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String password) {
        // The latest dialog is expected to be an AlertDialog whose custom view is the password
        // EditText.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(LivePlayerActivity screen, int position, int id) {
        // Inflates a fresh row from the adapter with no recycled view, so the text reflects only
        // that position.
        View row = screen.channelAdapter.getView(position, null, screen.channelList);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingACategoryListsItsChannelsWithNumbers() {
        LivePlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        // Four TV categories; index 2 is News, which holds two channels.
        assertEquals(4, tv.categoryAdapter.getCount());
        click(tv.categoryList, 2);
        assertEquals(2, tv.channelAdapter.getCount());
        // chan_number shows the channel's num field, here "1" for World News.
        assertEquals("1", row(tv, 0, R.id.chan_number));
        assertEquals("City News", row(tv, 1, R.id.chan_name));

        LivePlayerActivity phone = open(ExoMobileChannelsActivity.class);
        // Three phone entries, with the cached News category at index 2.
        assertEquals(3, phone.categoryAdapter.getCount());
        assertEquals("News", ((TextView) phone.categoryAdapter.getView(2, null, phone.categoryList).findViewById(R.id.label)).getText().toString());
        click(phone.categoryList, 2);
        assertEquals("World News", row(phone, 0, R.id.chan_name));
    }

    @Test
    public void aFavouriteChannelIsMarkedAndListedUnderFavourite() {
        LivePlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        click(tv.categoryList, 3);
        // A long click on Kids Zone's only channel marks it as a favourite.
        longClick(tv, tv.channelList, 0);
        View row = tv.channelAdapter.getView(0, null, tv.channelList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fav_icon).getVisibility());

        // A different TV screen must list that channel under Favourite at index 0, so the
        // favourite outlives the first screen.
        LivePlayerActivity again = open(TvBoxExoNormalTvPlayerActivity.class);
        click(again.categoryList, 0);
        assertEquals(1, again.channelAdapter.getCount());
        assertEquals("Cartoon Time", row(again, 0, R.id.chan_name));
    }

    @Test
    public void aLockedCategoryOpensOnlyWithThePortalPassword() {
        LivePlayerActivity tv = open(TvBoxIjkNormalTvPlayerActivity.class);
        // A long click on Kids Zone asks for the portal password, and the right answer locks the
        // category.
        longClick(tv, tv.categoryList, 3);
        answer("0000");
        View lock = tv.categoryAdapter.getView(3, null, tv.categoryList).findViewById(R.id.movie_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        LivePlayerActivity later = open(TvBoxIjkNormalTvPlayerActivity.class);
        // On a new screen, opening the locked category prompts again; a wrong answer toasts and
        // leaves no channels listed.
        click(later.categoryList, 3);
        answer("1234");
        assertEquals(later.getString(R.string.live_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, later.channelAdapter.getCount());
        click(later.categoryList, 3);
        answer("0000");
        assertEquals("Cartoon Time", row(later, 0, R.id.chan_name));
    }

    @Test
    public void theAspectChoiceShapesTheVlcPicture() {
        TvBoxVlcNormalTvPlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        tv.findViewById(R.id.live_aspect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The aspect dialog offers three choices, and item 2 sets the VLC player's ratio to 4:3.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4:3", tv.player.getAspectRatio());
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void thePreviewTakesTheRoomRightOfTheChannelsAt16by9UnlessFullScreen() {
        LivePlayerActivity tv = open(TvBoxExoNormalTvPlayerActivity.class);
        LiveBounds.preview(tv);
        shadowOf(Looper.getMainLooper()).idle();
        // 1280 less the two lists (220 + 300), and 760 * 9 / 16 rounded
        assertEquals(760, tv.surfaceView.getLayoutParams().width);
        assertEquals(428, tv.surfaceView.getLayoutParams().height);
        assertEquals(428, tv.previewFrame.getLayoutParams().height);
        // With the categories hidden the preview widens into the room they leave
        tv.categoryList.setVisibility(View.GONE);
        LiveBounds.preview(tv);
        shadowOf(Looper.getMainLooper()).idle();
        // Hiding the 220-wide category list adds its room to the preview: 760 + 220 = 980.
        assertEquals(980, tv.surfaceView.getLayoutParams().width);

        tv.enterFullScreen();
        LiveBounds.preview(tv);
        shadowOf(Looper.getMainLooper()).idle();
        // In full screen the width is -1, the MATCH_PARENT value.
        assertEquals(-1, tv.surfaceView.getLayoutParams().width);
    }

    @Test
    public void everyScreenPlaysTheChosenChannelsStreamShowsItsNameAndStepsToTheNext() throws Exception {
        String stream = "http://stream.example:8080/live/demo/demo1234/1001.ts";
        // Registers the stream URL with ShadowMediaPlayer so the Ijk screen's MediaPlayer accepts
        // it as a data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(0, 0));
        for (Class<? extends LivePlayerActivity> type : Arrays.asList(TvBoxExoNormalTvPlayerActivity.class,
                ExoMobileChannelsActivity.class, TvBoxVlcNormalTvPlayerActivity.class, VlcMobileLivePlayerActivity.class,
                TvBoxIjkNormalTvPlayerActivity.class, IjkMobileTvSectionActivity.class)) {
            // Cleared for each screen, so a recorded path proves that this screen requested the
            // stream.
            XtreamServer.paths.clear();
            LivePlayerActivity screen = open(type);
            click(screen.categoryList, 2);
            click(screen.channelList, 0);
            // The name line is the channel number, two spaces, then the name.
            assertEquals("1  World News", screen.channelName.getText().toString());
            // The Ijk TV screen's shadowed MediaPlayer makes no HTTP request, so its data source
            // is checked; every other screen waits for the stub server to receive the .ts request.
            if (screen instanceof TvBoxIjkNormalTvPlayerActivity) {
                MediaPlayer player = ((TvBoxIjkNormalTvPlayerActivity) screen).player;
                assertEquals(DataSource.toDataSource(stream), shadowOf(player).getDataSource());
            } else {
                waitFor(() -> XtreamServer.paths.contains("/live/demo/demo1234/1001.ts"));
            }
            boolean exo = screen instanceof TvBoxExoNormalTvPlayerActivity;
            // Only the Exo TV screen is checked for actual playback.
            assertTrue(!exo || VodPlaybackTest.playing(screen));
            // Clicking the channel that is already playing switches the screen to full screen.
            click(screen.channelList, 0);
            assertTrue(screen.fullScreen);
            // In full screen, DPAD_UP steps from World News (index 0) to City News (index 1).
            screen.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
            assertEquals("City News", screen.playing.name);
            assertTrue(!exo || VodPlaybackTest.playing(screen) && XtreamServer.paths.contains("/live/demo/demo1234/1002.ts"));
            // Back leaves full screen and shows the channel list again.
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertEquals(View.VISIBLE, screen.channelList.getVisibility());
        }
    }

    @Test
    public void theChosenChannelsShortEpgIsListedAndItsProgrammeNowOnShownInItsOwnRowOnly() throws Exception {
        LivePlayerActivity tv = open(TvBoxExoNormalTvPlayerActivity.class);
        click(tv.categoryList, 2);
        click(tv.channelList, 0);
        // The short EPG arrives from the stub server, so the test waits until the list fills.
        waitFor(() -> !tv.epg.isEmpty());
        // The newest recorded API call must be get_short_epg for the chosen stream, 1001.
        Map<String, String> call = XtreamServer.apiCalls.get(XtreamServer.apiCalls.size() - 1);
        assertEquals("get_short_epg", call.get("action"));
        assertEquals("1001", call.get("stream_id"));
        assertEquals(4, tv.epgAdapter.getCount());
        // Each programme time is a start and end range, such as "20:00 - 21:00".
        assertTrue(tv.epg.get(0).time.matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        View programme = tv.epgAdapter.getView(0, null, tv.epgList);
        String now = ((TextView) programme.findViewById(R.id.prog_name)).getText().toString();
        // Which stub programme is on now depends on the current clock, so any of the stub titles
        // is accepted.
        assertTrue(Arrays.asList("Night News", "Morning Report", "World Today", "Evening News", "Late Debate").contains(now));
        // The channel row shows the current programme after two spaces, a dash and a space.
        assertEquals("  - " + now, row(tv, 0, R.id.chan_epg));
        // Its row, reused for the next channel (no programme known), keeps none of it
        View reused = tv.channelAdapter.getView(0, null, tv.channelList);
        // The row built for position 0 is passed back as the recycled view for position 1.
        tv.channelAdapter.getView(1, reused, tv.channelList);
        assertEquals("", ((TextView) reused.findViewById(R.id.chan_epg)).getText().toString());
    }

    @Test
    public void theStreamsAudioAndSubtitleTracksCanBeChosen() throws Exception {
        TvBoxVlcNormalTvPlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        click(tv.categoryList, 2);
        click(tv.channelList, 0);
        // The stream's track lists come from the player after playback starts, so the test waits
        // for the subtitle list.
        waitFor(() -> tv.player.getSpuTracks() != null);
        tv.findViewById(R.id.live_audio).performClick();
        AlertDialog audio = (AlertDialog) ShadowDialog.getLatestDialog();
        View french = audio.getListView().getAdapter().getView(2, null, audio.getListView());
        // Audio row 2 reads "Track 2 - [fra]", and choosing it sets the player's audio track id to
        // 0x102.
        assertEquals("Track 2 - [fra]", ((TextView) french.findViewById(R.id.audio_name)).getText().toString());
        shadowOf(audio).clickOnItem(2);
        assertEquals(0x102, tv.player.getAudioTrack());

        tv.findViewById(R.id.live_subtitles).performClick();
        AlertDialog subtitles = (AlertDialog) ShadowDialog.getLatestDialog();
        // The subtitle dialog has two entries, and choosing entry 1 sets the subtitle track id to
        // 0x103.
        assertEquals(2, subtitles.getListView().getAdapter().getCount());
        shadowOf(subtitles).clickOnItem(1);
        assertEquals(0x103, tv.player.getSpuTrack());

        // The next channel offers its own stream's one audio track and no subtitles
        click(tv.channelList, 1);
        // The test waits until the new channel's audio list has two entries, with Track 1 at index
        // 1.
        waitFor(() -> tv.player.getAudioTracks() != null && tv.player.getAudioTracks().length == 2);
        assertEquals("Track 1", tv.player.getAudioTracks()[1].name);
        assertNull(tv.player.getSpuTracks());
    }

    // Home's Live TV tile, on a phone and on a tablet (TV boxes take the tablet path), for each player choice
    private static void homeOpens(String player, Class<? extends LivePlayerActivity> screen) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The live player choice is read from this preference, with the same key that Settings
        // writes.
        context.getSharedPreferences("liveplayerPreferences1", 0).edit().putString("liveappplayer1", player).commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_layout).performClick();
        // Home may start the screen only after loading, so the test waits for a started intent.
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from the intent Home sent, so any extras Home put in it are used.
        LivePlayerActivity live = Robolectric.buildActivity(screen, started).setup().get();
        // Local stores were wiped first, so News at index 2 and stream 1001 must come from what
        // Home fetched.
        assertEquals("News", live.categories.get(2).name);
        live.openCategory(live.categories.get(2));
        assertEquals("1001", live.channels.get(0).streamId);
    }

    // Only what Home loads from the content server this time
    private static void forgetCatalogue() {
        // Deletes both SQLite stores and all three static caches, so nothing seeded by @Before can
        // answer the screens.
        RuntimeEnvironment.getApplication().deleteDatabase("LiveTvCatDB11");
        RuntimeEnvironment.getApplication().deleteDatabase("LiveTvChannelDB");
        AppStore.liveCategoryCache.clear();
        AppStore.liveStreamCache.clear();
        LiveCategory.cache.clear();
    }

    @Test
    public void homesLiveTileOpensThePhoneScreenThePlayerChoicePicks() throws Exception {
        forgetCatalogue();
        homeOpens("liveexoplayer1", ExoMobileChannelsActivity.class);
        homeOpens("liveandroidplayer1", IjkMobileTvSectionActivity.class);
        homeOpens("livevlcplayer1", VlcMobileLivePlayerActivity.class);
    }

    @Test
    @Config(qualifiers = "large")
    public void homesLiveTileOpensTheTabletScreenThePlayerChoicePicks() throws Exception {
        forgetCatalogue();
        homeOpens("liveexoplayer1", TvBoxExoNormalTvPlayerActivity.class);
        homeOpens("liveandroidplayer1", TvBoxIjkNormalTvPlayerActivity.class);
        homeOpens("livevlcplayer1", TvBoxVlcNormalTvPlayerActivity.class);
    }

    // Settings' hidden categories and rearranged channels, as the TV screen lists them
    @Test
    public void hiddenCategoriesAreLeftOutAndMovedChannelsStayMoved() {
        Context context = RuntimeEnvironment.getApplication();
        // Hides category 3, Kids Zone, the way the Settings screen stores it.
        data.LiveArrangement.setHidden(context, "3", true);
        Vector<ChannelItem> moved = new Vector<>();
        moved.add(channel("1002", "2", "City News"));
        moved.add(channel("1001", "1", "World News"));
        // Saves City News ahead of World News for category 1, with World News given order 1.
        moved.get(1).order = 1;
        data.LiveArrangement.saveChannelOrder(context, "1", moved);
        TvBoxExoNormalTvPlayerActivity tv = open(TvBoxExoNormalTvPlayerActivity.class);
        // Kids Zone must be missing from the TV list.
        for (CategoryItem category : tv.categories) assertTrue(!"Kids Zone".equals(category.name));
        // Index 2 is still News, since Favourite and History stay ahead of it.
        tv.openCategory(tv.categories.get(2));
        assertEquals("1002", tv.channels.get(0).streamId);
        assertEquals("1001", tv.channels.get(1).streamId);
    }
}
