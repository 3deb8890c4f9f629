/*
 * Runs SportsScheduleActivity against the servers started by Stubs.startAll and checks what it
 * lists. It covers events inside the current guide window, guide channels and loaded crests,
 * narrowing by country and by sport, Arabic labels, a crest credit dialog, and ShortGuide's result
 * when no catalogue is cached. The open helper sets the account in ArtworkSettings, builds the
 * activity and idles until rows appear and the status text is hidden. The other helpers read rows
 * from the adapter and lists from dialogs.
 */
package com.syreria.ultra.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.toptvflix.a55838eae5e69.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import app.screen.ArtworkSettings;

import stubs.Stubs;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SportsScheduleActivityTest {
    @BeforeClass
    public static void standIns() {
        // Runs once for the class, before any activity is built.
        Stubs.startAll();
    }

    private static SportsScheduleActivity open() throws InterruptedException {
        // The logged-in account on the content server stand-in, whose guide has a sports channel.
        ArtworkSettings.baseUrl = "http://stream.example:8080";
        ArtworkSettings.username = "demo";
        ArtworkSettings.password = "demo1234";
        SportsScheduleActivity activity = Robolectric.buildActivity(SportsScheduleActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.sports_status);
        ListView list = activity.findViewById(R.id.sports_events);
        // This runs up to 300 rounds of 50 ms, about 15 seconds. Sleeping lets background loads
        // finish, and idling applies what they post.
        for (int wait = 0; wait < 300 && (list.getCount() == 0 || status.getVisibility() == View.VISIBLE); wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static List<Guide.Event> shown(SportsScheduleActivity activity) {
        ListView list = activity.findViewById(R.id.sports_events);
        List<Guide.Event> events = new ArrayList<>();
        for (int index = 0; index < list.getCount(); index++) events.add((Guide.Event) list.getItemAtPosition(index));
        return events;
    }

    private static View row(SportsScheduleActivity activity, int position) {
        ListView list = activity.findViewById(R.id.sports_events);
        // Asks the adapter for a fresh row instead of a laid-out child, so any position can be
        // read.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A depth-first search for the first ListView, used to reach the list inside the country
     * dialog.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(index));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheWindowsFixturesWithChannelsAndCrestsAndNarrowsBySportAndCountry() throws Exception {
        SportsScheduleActivity activity = open();
        // A window for now in the default zone, used to check each shown event's start.
        GuideWindow window = new GuideWindow(System.currentTimeMillis(), TimeZone.getDefault());
        assertEquals("Sports Schedule", ((TextView) activity.findViewById(R.id.sports_title)).getText().toString());
        // Before any choice is made, the country button reads Saudi Arabia.
        assertEquals("Saudi Arabia", ((Button) activity.findViewById(R.id.sports_country)).getText().toString());
        List<Guide.Event> saudi = shown(activity);
        assertFalse(saudi.isEmpty());
        boolean guide = false;
        for (Guide.Event event : saudi) {
            assertTrue(window.includes(event.start));
            // Events with no country pass the filter.
            assertTrue(event.countries().isEmpty() || event.countries().contains("SA"));
            // At least one guide listing, not an official fixture, must carry the Sports One
            // channel.
            guide |= !event.officialFixture && event.channels.contains("Sports One");
        }
        assertTrue(guide);
        int fixture = 0;
        while (!saudi.get(fixture).officialFixture) fixture++;
        View first = row(activity, fixture);
        String channels = ((TextView) first.findViewById(R.id.sports_event_channels)).getText().toString();
        assertTrue(channels, channels.contains("SSC"));
        // The crest is the second child of the first child of the first team's view.
        ImageView crest = (ImageView) ((ViewGroup) ((ViewGroup) first.findViewById(R.id.sports_event_first)).getChildAt(0)).getChildAt(1);
        // The crest loads in the background, so the test waits up to 100 rounds, about 5 seconds.
        for (int wait = 0; wait < 100 && crest.getDrawable() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(crest.getDrawable() != null);

        activity.findViewById(R.id.sports_country).performClick();
        ListView countries = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Picking the first entry in the country dialog makes more events show than under Saudi
        // Arabia.
        countries.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        List<Guide.Event> all = shown(activity);
        assertTrue(all.size() > saudi.size());

        Spinner sports = activity.findViewById(R.id.sports_filter);
        // Spinner position 0 comes before the sports, which follow in Sport order.
        sports.setSelection(1 + Sport.BASKETBALL.ordinal());
        shadowOf(Looper.getMainLooper()).idle();
        List<Guide.Event> basketball = shown(activity);
        // Basketball narrows the list, and every event left is basketball.
        assertTrue(basketball.size() < all.size());
        for (Guide.Event event : basketball) assertEquals(Sport.BASKETBALL, event.sport);
    }

    @Test
    @Config(qualifiers = "ar")
    public void arabicLabelsAndTeamNames() throws Exception {
        SportsScheduleActivity activity = open();
        assertEquals("جدول الرياضة", ((TextView) activity.findViewById(R.id.sports_title)).getText().toString());
        assertEquals("المملكة العربية السعودية", ((Button) activity.findViewById(R.id.sports_country)).getText().toString());
        View first = row(activity, 0);
        for (int id : new int[] {R.id.sports_event_title, R.id.sports_event_league, R.id.sports_event_channels}) {
            String text = ((TextView) first.findViewById(id)).getText().toString();
            // The first row's title, league and channels must be non-empty and contain no Latin
            // letter.
            assertTrue(text, !text.isEmpty() && !text.matches(".*[A-Za-z].*"));
        }
    }

    @Test
    public void crestWithoutProviderOrBundledLogoComesFromTheWikidataClaimOnCommonsWithItsCredit() throws Exception {
        // The activity is built without setup and serves only as the badge's context.
        SportsScheduleActivity activity = Robolectric.buildActivity(SportsScheduleActivity.class).get();
        TeamCrests.Badge badge = new TeamCrests.Badge(activity);
        badge.bind("Monterrey", null, Sport.FOOTBALL, Locale.ENGLISH);
        // The content description is set once the crest resolves; the test waits up to 200 rounds,
        // about 10 seconds.
        for (int wait = 0; wait < 200 && badge.getContentDescription() == null; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Monterrey", String.valueOf(badge.getContentDescription()));
        assertTrue(badge.performLongClick());
        String credit = shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
        // The credit starts with the file name on its own line and names the licence.
        assertTrue(credit, credit.startsWith("CF Monterrey crest.png\n") && credit.contains("Public domain"));
    }

    @Test
    public void withoutCachedCatalogueTheChannelGuideComesFromTheSportsChannelsShortEpg() throws Exception {
        // Both catalogue arguments point at a file that does not exist.
        java.io.File none = new java.io.File("target/no-such-catalogue.json");
        List<Guide.Event> events = ShortGuide.load(none, none, "http://stream.example:8080",
                "username=demo&password=demo1234", android.os.SystemClock.elapsedRealtime() + 9500);
        boolean match = false;
        for (Guide.Event event : events) {
            assertEquals("[Sports One]", event.channels.toString());
            // At least one event must be football with United as the second team.
            match |= event.sport == Sport.FOOTBALL && event.matchup != null && "United".equals(event.matchup.second);
        }
        assertTrue(match);
    }
}
