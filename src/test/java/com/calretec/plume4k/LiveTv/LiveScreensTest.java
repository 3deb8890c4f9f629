package com.calretec.plume4k.LiveTv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calretec.plume4k.ExoMobileChannelsActivity;
import com.quanotec.flix.LiveBounds;
import com.toptvflix.a55838eae5e69.R;

import java.util.Vector;

import app.screen.AppStore;
import app.screen.ArtworkSettings;
import data.DbHelper;
import data.StreamStore;
import model.CategoryItem;
import model.ChannelItem;
import model.LiveCategory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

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
        ArtworkSettings.password = "secret";
        ArtworkSettings.baseUrl = "http://127.0.0.1:9";
        ArtworkSettings.portalPassword = "0000";
        Vector<CategoryItem> categories = new Vector<>();
        categories.add(new CategoryItem("Favourite", "Favourite", "0", 1));
        categories.add(new CategoryItem("History", "History", "0", 2));
        categories.add(new CategoryItem("10", "News", "0", 3));
        categories.add(new CategoryItem("11", "Kids Zone", "0", 4));
        new DbHelper(context).saveCategories(categories, "demo");
        Vector<ChannelItem> news = new Vector<>();
        news.add(channel("101", "1", "World News"));
        news.add(channel("102", "2", "Local News"));
        StreamStore store = new StreamStore(context);
        store.saveChannels(news, "demo_News");
        store.saveChannels(new Vector<>(java.util.Collections.singletonList(channel("201", "3", "Cartoons"))), "demo_KidsZone");
        AppStore.liveCategoryCache.clear();
        AppStore.liveStreamCache.clear();
        AppStore.liveCategoryCache.add(LiveCategory.fromJson(new JSONObject("{\"category_id\":\"10\",\"category_name\":\"News\"}")));
        ChannelItem phone = channel("101", "1", "World News");
        phone.categoryId = "10";
        AppStore.liveStreamCache.add(phone);
    }

    private static <T extends LivePlayerActivity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longClick(LivePlayerActivity screen, ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(String password) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(password);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(LivePlayerActivity screen, int position, int id) {
        View row = screen.channelAdapter.getView(position, null, screen.channelList);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void choosingACategoryListsItsChannelsWithNumbers() {
        LivePlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        assertEquals(4, tv.categoryAdapter.getCount());
        click(tv.categoryList, 2);
        assertEquals(2, tv.channelAdapter.getCount());
        assertEquals("1", row(tv, 0, R.id.chan_number));
        assertEquals("Local News", row(tv, 1, R.id.chan_name));

        LivePlayerActivity phone = open(ExoMobileChannelsActivity.class);
        assertEquals(3, phone.categoryAdapter.getCount());
        click(phone.categoryList, 2);
        assertEquals("World News", row(phone, 0, R.id.chan_name));
    }

    @Test
    public void aFavouriteChannelIsMarkedAndListedUnderFavourite() {
        LivePlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        click(tv.categoryList, 3);
        longClick(tv, tv.channelList, 0);
        View row = tv.channelAdapter.getView(0, null, tv.channelList);
        assertEquals(View.VISIBLE, row.findViewById(R.id.fav_icon).getVisibility());

        LivePlayerActivity again = open(TvBoxExoNormalTvPlayerActivity.class);
        click(again.categoryList, 0);
        assertEquals(1, again.channelAdapter.getCount());
        assertEquals("Cartoons", row(again, 0, R.id.chan_name));
    }

    @Test
    public void aLockedCategoryOpensOnlyWithThePortalPassword() {
        LivePlayerActivity tv = open(TvBoxIjkNormalTvPlayerActivity.class);
        longClick(tv, tv.categoryList, 3);
        answer("0000");
        View lock = tv.categoryAdapter.getView(3, null, tv.categoryList).findViewById(R.id.movie_lock);
        assertEquals(View.VISIBLE, lock.getVisibility());

        LivePlayerActivity later = open(TvBoxIjkNormalTvPlayerActivity.class);
        click(later.categoryList, 3);
        answer("1234");
        assertEquals(later.getString(R.string.live_wrong_password), ShadowToast.getTextOfLatestToast());
        assertEquals(0, later.channelAdapter.getCount());
        click(later.categoryList, 3);
        answer("0000");
        assertEquals("Cartoons", row(later, 0, R.id.chan_name));
    }

    @Test
    public void theAspectChoiceShapesTheVlcPicture() {
        TvBoxVlcNormalTvPlayerActivity tv = open(TvBoxVlcNormalTvPlayerActivity.class);
        tv.findViewById(R.id.live_aspect).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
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

        tv.enterFullScreen();
        LiveBounds.preview(tv);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, tv.surfaceView.getLayoutParams().width);
    }
}
