/*
 * Robolectric tests for SettingActivity's menu items and the screens they lead to. settings(item)
 * builds the activity and calls open with a menu index. From the tests, 0 is background, 1 app
 * info, 2 account, 3 the hidden-category password, 4 subscription, 5 live player and 6 password
 * change. Other tests cover the background's effect on Home, logout, and HideCatActivity's hiding
 * and rearranging of categories and channels. Data is seeded through shared preferences, static
 * ArtworkSettings fields, DbHelper and StreamStore, and results are read back from those stores or
 * through LiveArrangement.
 */
package com.calretec.plume4k;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.toptvflix.a55838eae5e69.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Vector;

import app.screen.ArtworkSettings;
import app.screen.DeviceIdentity;
import data.DbHelper;
import data.LiveArrangement;
import data.StreamStore;
import model.CategoryItem;
import model.ChannelItem;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    /**
     * The application context, whose shared preferences the activities under test read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SettingActivity settings(int item) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Opens the menu entry at this index directly rather than clicking it.
        settings.open(item);
        idle();
        return settings;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // A username login as SplashActivity stores it
    private void loggedInWithUsername() {
        // The host is the key under which both login dates are stored in the two M3U preference
        // files below.
        ArtworkSettings.host = "http://stream.example";
        // UP_TYPE marks a username and password login, with the credentials in loginauthprefs.
        context.getSharedPreferences("mainAppPref", 0).edit().putString("isUsernameOrPin", "UP_TYPE").commit();
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("usernameauth", "demo")
                .putString("passwordauth", "secret").commit();
        context.getSharedPreferences("M3URegPreferences", 0).edit().putString(ArtworkSettings.host, "01/02/2024 Thursday").commit();
        context.getSharedPreferences("M3UPreferences", 0).edit().putString(ArtworkSettings.host, "31/12/2099 Thursday").commit();
    }

    @Test
    public void homeSettingsTileOpensSettingsAndTheChosenBackgroundShowsOnHome() {
        context.getSharedPreferences("loginauthprefs", 0).edit().putString("loguserpin", "482913").commit();
        ArtworkSettings.expireDate = "31/12/2099";
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        home.findViewById(R.id.settings_ll).performClick();
        // Home starts Settings for a result, so the request's intent is kept to feed a result back
        // later.
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), opened.getComponent().getClassName());

        // Robolectric does not launch the started activity, so Settings is built separately.
        SettingActivity settings = settings(0);
        settings.findViewById(R.id.bg_main3).performClick();
        // Picking bg_main3 stores back113 as the background name.
        assertEquals("back113", context.getSharedPreferences("backgroundPref", 0).getString("backgroundis", ""));
        assertEquals(settings.getString(R.string.you_have_changed_main_screen_wall), ShadowToast.getTextOfLatestToast());

        // back113 is a solid #143228 placeholder
        shadowOf(home).receiveResult(opened, Activity.RESULT_CANCELED, null);
        // The background may load off the main thread, so the loop idles for up to five seconds of
        // uptime until the pixel matches.
        long end = SystemClock.uptimeMillis() + 5000;
        while (pixel(home) != 0xFF143228 && SystemClock.uptimeMillis() < end) idle();
        // 0xFF143228 is #143228 with full alpha.
        assertEquals(0xFF143228, pixel(home));
    }

    private static int pixel(HomeActivity home) {
        Drawable background = home.backgroundLayout.getBackground();
        // Any background that is not a bitmap yields 0, so the wait loop keeps going.
        return background instanceof BitmapDrawable ? ((BitmapDrawable) background).getBitmap().getPixel(0, 0) : 0;
    }

    @Test
    public void appInfoShowsVersionAndMac() {
        SettingActivity settings = settings(1);
        assertEquals("1.0", text(settings, R.id.app_version));
        assertEquals("1", text(settings, R.id.app_versioncode));
        // The version line is the label string with the version name 1.0 appended.
        assertEquals(settings.getString(R.string.current_application_version) + "1.0", text(settings, R.id.appversioninfo));
        assertEquals(DeviceIdentity.getMacAddresses(settings)[0], text(settings, R.id.app_mac1));
    }

    @Test
    public void accountShowsTheLoginDatesAndLogoutReturnsToTheLoginScreen() {
        loggedInWithUsername();
        SettingActivity settings = settings(2);
        assertEquals("01/02/2024 Thursday", text(settings, R.id.reg_date));
        assertEquals("31/12/2099 Thursday", text(settings, R.id.expiry_date));
        assertEquals(View.GONE, settings.findViewById(R.id.login_message).getVisibility());

        settings.findViewById(R.id.login_logout_btn).performClick();
        // Logout empties every entry in loginauthprefs.
        assertTrue(context.getSharedPreferences("loginauthprefs", 0).getAll().isEmpty());
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK drops the task's other activities, so Back cannot return into the session.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());

        // With the login cleared, the account page shows the login message and hides the logout
        // button.
        SettingActivity again = settings(2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.login_message).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.login_logout_btn).getVisibility());
    }

    @Test
    public void subscriptionShowsTheAccountAndItsExpiry() {
        loggedInWithUsername();
        SettingActivity settings = settings(4);
        // Item 4 starts SubscriptionActivity, which is then built from that intent.
        Intent next = shadowOf(settings).getNextStartedActivity();
        SubscriptionActivity subscription = Robolectric.buildActivity(SubscriptionActivity.class, next).setup().get();
        assertEquals("demo", text(subscription, R.id.subscription_user));
        assertEquals(subscription.getString(R.string.subscription_active), text(subscription, R.id.subscription_status));
        assertEquals("31/12/2099 Thursday", text(subscription, R.id.subscription_expiry));
    }

    @Test
    public void theLivePlayerChoiceIsKeptWhereTheScreensReadItAndNoMoviesChoiceIsOffered() {
        SettingActivity settings = settings(5);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing row 2 stores livevlcplayer1, the value that sends Home's Live TV tile to the
        // VLC screens.
        dialog.getListView().performItemClick(null, 2, 2);
        assertEquals("livevlcplayer1", context.getSharedPreferences("liveplayerPreferences1", 0).getString("liveappplayer1", ""));
        // Seven menu entries, none of them a movies player.
        assertEquals(7, settings.menuList.getCount());
        for (int i = 0; i < 7; i++) assertFalse("Movies player".equals(settings.menuList.getItemAtPosition(i)));
    }

    private void submitPassword(SettingActivity settings, String password) {
        ((EditText) settings.findViewById(R.id.password_input)).setText(password);
        settings.findViewById(R.id.password_submit).performClick();
    }

    @Test
    public void theHiddenCategoryScreenOpensOnlyForTheRightPassword() {
        SettingActivity settings = settings(3);
        // An empty password only toasts field_cannot_empty, and a wrong one toasts
        // please_enter_correct_password and starts nothing.
        submitPassword(settings, "");
        assertEquals(settings.getString(R.string.field_cannot_empty), ShadowToast.getTextOfLatestToast());
        submitPassword(settings, "1234");
        assertEquals(settings.getString(R.string.please_enter_correct_password), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(settings).getNextStartedActivity());
        // 0000 opens the phone hidden-category screen.
        submitPassword(settings, "0000");
        assertEquals(HideMobileCatActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheRightPasswordOpensTheTvHiddenCategoryScreen() {
        SettingActivity settings = settings(3);
        // With the large qualifier, the same password opens the TV version, HideCatActivity.
        submitPassword(settings, "0000");
        assertEquals(HideCatActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    private static void collect(View view, Vector<EditText> found) {
        // Walks the view tree depth-first in child order, so the EditTexts are collected in layout
        // order.
        if (view instanceof EditText) found.add((EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    private void changePassword(SettingActivity settings, String current, String next) {
        settings.open(6);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Vector<EditText> fields = new Vector<>();
        // The decor view holds the dialog's custom fields; the first is the current password and
        // the second the new one.
        collect(dialog.getWindow().getDecorView(), fields);
        fields.get(0).setText(current);
        fields.get(1).setText(next);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void aNewPortalPasswordNeedsTheCurrentOneAndThenGuardsTheScreen() {
        SettingActivity settings = settings(3);
        changePassword(settings, "9999", "2468");
        // A wrong current password toasts and leaves the portal password at 0000.
        assertEquals(settings.getString(R.string.please_enter_correct_password), ShadowToast.getTextOfLatestToast());
        assertEquals("0000", ArtworkSettings.portalPassword);
        changePassword(settings, "0000", "2468");
        // The new password is kept under portalpass in the Preferences file.
        assertEquals("2468", context.getSharedPreferences("Preferences", 0).getString("portalpass", ""));
        // The old password no longer opens the screen, and the new one does.
        submitPassword(settings, "0000");
        assertNull(shadowOf(settings).getNextStartedActivity());
        submitPassword(settings, "2468");
        assertEquals(HideMobileCatActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    // Two live categories with three channels in the first, as Home saves them on TV and tablet
    private void catalogue() {
        // Profile p1 is the prefix of the category and channel store keys.
        ArtworkSettings.profileKey = "p1";
        Vector<CategoryItem> categories = new Vector<>();
        categories.add(new CategoryItem("10", "News", "0", 3));
        categories.add(new CategoryItem("20", "Sport", "0", 4));
        DbHelper dbHelper = new DbHelper(context);
        dbHelper.saveCategories(categories, "p1");
        StreamStore streamStore = new StreamStore(context);
        for (String id : new String[]{"101", "102", "103"}) {
            ChannelItem channel = new ChannelItem();
            channel.streamId = id;
            channel.name = "Channel " + id;
            channel.categoryId = "10";
            // Channels are saved one by one under p1_News, with categoryId 10 matching the News
            // category.
            streamStore.saveChannel(channel, "p1_News");
        }
    }

    private static Vector<String> ids(Vector<?> items) {
        Vector<String> ids = new Vector<>();
        // CategoryItems map to their id and every other item is cast to ChannelItem for its
        // streamId.
        for (Object item : items) ids.add(item instanceof CategoryItem ? ((CategoryItem) item).id : ((ChannelItem) item).streamId);
        return ids;
    }

    @Test
    public void aHiddenCategoryLeavesLiveTvUntilShownAgain() {
        catalogue();
        HideCatActivity hide = Robolectric.buildActivity(HideCatActivity.class).setup().get();
        idle();
        // Clicking the News row marks it hidden, and its label ends with the hidden mark.
        hide.categoryList.getChildAt(0).performClick();
        idle();
        assertTrue(text(hide.categoryList.getChildAt(0), R.id.rearrange_name).endsWith(hide.getString(R.string.hidden_mark)));
        Vector<CategoryItem> live = new DbHelper(context).loadCategories("p1");
        // arrangeCategories drops hidden categories from the loaded list, leaving only 20.
        LiveArrangement.arrangeCategories(context, live);
        assertEquals("[20]", ids(live).toString());

        // A second click unhides News, so both categories come back in order.
        hide.categoryList.getChildAt(0).performClick();
        live = new DbHelper(context).loadCategories("p1");
        LiveArrangement.arrangeCategories(context, live);
        assertEquals("[10, 20]", ids(live).toString());
    }

    @Test
    public void aMovedChannelAndCategoryStayMoved() {
        catalogue();
        HideCatActivity hide = Robolectric.buildActivity(HideCatActivity.class).setup().get();
        idle();
        assertEquals("[101, 102, 103]", ids(hide.channels).toString());
        View first = hide.channelList.getChildAt(0);
        // The first click on a channel starts rearrange mode.
        first.performClick();
        first.requestFocus();
        assertTrue(hide.channelList.reArrangeMode);
        // While rearranging, a downward focus search moves the focused row down one place and
        // keeps focus on it, which turns 101, 102, 103 into 102, 101, 103.
        assertEquals(first, hide.channelList.focusSearch(first, View.FOCUS_DOWN));
        first.performClick();
        // A second click leaves rearrange mode.
        assertFalse(hide.channelList.reArrangeMode);

        hide.toggleRearrange(hide.categoryList);
        View news = hide.categoryList.getChildAt(0);
        news.requestFocus();
        // With category rearranging on, moving News down puts it after Sport, giving 20, 10.
        hide.categoryList.focusSearch(news, View.FOCUS_DOWN);
        hide.toggleRearrange(hide.categoryList);

        Vector<ChannelItem> channels = new StreamStore(context).loadSavedIds("p1_News");
        // sortChannels applies the saved order for category 10 to the channels loaded from the
        // store.
        LiveArrangement.sortChannels(context, "10", channels);
        assertEquals("[102, 101, 103]", ids(channels).toString());
        Vector<CategoryItem> live = new DbHelper(context).loadCategories("p1");
        LiveArrangement.arrangeCategories(context, live);
        assertEquals("[20, 10]", ids(live).toString());
    }

    private static String text(View row, int id) {
        // A row-level overload of text, for views inside a list rather than a whole activity.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
