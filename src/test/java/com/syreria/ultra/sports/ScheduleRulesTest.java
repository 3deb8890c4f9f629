/*
 * Unit checks for the sports schedule rules. They cover how FootballFixtures.combine merges guide
 * listings into official fixtures within a GuideWindow, how the window covers three local days,
 * how Sport.find classifies a title and a category, and how Country.matches filters by country.
 * The event helper builds a Guide.Event with a matchup and the official flag set.
 */
package com.syreria.ultra.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import org.junit.Test;

public class ScheduleRulesTest {
    private static final long HOUR = 3_600_000L;

    private static Guide.Event event(String title, Sport sport, long start, String first, String second, boolean official) {
        Guide.Event event = new Guide.Event(title, sport, start);
        event.matchup = Matchup.of(first, second);
        event.officialFixture = official;
        return event;
    }

    @Test
    public void guideProgrammesMergeIntoTheirFixtureAndTheRestJoinSortedInsideTheWindow() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        GuideWindow window = new GuideWindow(1_800_000_000_000L, utc);
        // Kickoff falls 20 hours into the window, so the listings placed around it stay inside.
        long kickoff = window.start + 20 * HOUR;
        Guide.Event fixture = event("Premier League", Sport.FOOTBALL, kickoff, "Arsenal", "Chelsea", true);
        // This listing is half an hour early, has its teams swapped and writes one name as
        // "Chelsea FC", yet it still merges into the fixture.
        Guide.Event listing = event("Arsenal v Chelsea", Sport.FOOTBALL, kickoff - 30 * 60_000L, "Chelsea FC", "Arsenal", false);
        listing.addBroadcast("SSC 1", "SA");
        // Two hours after kickoff is too far to merge, so it stays as its own event.
        Guide.Event tooFar = event("Arsenal v Chelsea", Sport.FOOTBALL, kickoff + 2 * HOUR, "Arsenal", "Chelsea", false);
        Guide.Event early = event("NBA: Lakers vs Celtics", Sport.BASKETBALL, window.start + HOUR, "Lakers", "Celtics", false);
        // It starts exactly at window.end and is left out, since the end is exclusive.
        Guide.Event outside = event("Replay", Sport.FOOTBALL, window.end, "Arsenal", "Chelsea", false);

        List<Guide.Event> merged = FootballFixtures.combine(
                Arrays.asList(listing, tooFar, early, outside), Collections.singletonList(fixture), window);

        // Results are sorted by start: early at 1 hour, the fixture at 20 hours, tooFar at 22
        // hours.
        assertEquals(3, merged.size());
        assertEquals(early.start, merged.get(0).start);
        assertTrue(merged.get(1) == fixture && fixture.channels.contains("SSC 1") && fixture.broadcastCountries.contains("SA"));
        assertEquals(tooFar.start, merged.get(2).start);
        // The fixture gets the listing's channel while the listing keeps it too.
        assertTrue(listing.channels.size() == 1 && early.channels.isEmpty());
        // A null list of listings is accepted, and the fixtures come back alone.
        assertEquals(3, FootballFixtures.combine(null, merged, window).size());
    }

    @Test
    public void windowIsThreeLocalCalendarDaysFromMidnight() {
        TimeZone paris = TimeZone.getTimeZone("Europe/Paris");
        // 2026-03-28 15:00 UTC; the clocks go forward on the 29th.
        GuideWindow window = new GuideWindow(1_774_710_000_000L, paris);
        // This is 57 600 000 ms, 16 hours, before the given instant: the Paris midnight that opens
        // that day.
        assertEquals(1_774_652_400_000L, window.start);
        // The clocks go forward inside the window, so three local days last 72 − 1 = 71 hours.
        assertEquals(71 * HOUR, window.end - window.start);
        assertTrue(window.includes(window.start) && window.includes(window.end - 1));
        assertFalse(window.includes(window.start - 1) || window.includes(window.end));
        // The same instant gives four day keys for Paris but three for New York, so the keys do
        // not simply follow the window's zone.
        assertEquals(Arrays.asList("20260327", "20260328", "20260329", "20260330"), window.scoreboardDates());
        GuideWindow newYork = new GuideWindow(1_774_710_000_000L, TimeZone.getTimeZone("America/New_York"));
        assertEquals(Arrays.asList("20260328", "20260329", "20260330"), newYork.scoreboardDates());
    }

    @Test
    public void sportIsFoundByCategoryFirstThenByTitle() {
        assertEquals(Sport.FOOTBALL, Sport.find("Arsenal v Chelsea", "Sports Football"));
        // A plain "Sports" category leaves the title to decide.
        assertEquals(Sport.AMERICAN_FOOTBALL, Sport.find("NFL: Chiefs vs Bills", "Sports"));
        // The category wins over a title that names another sport.
        assertEquals(Sport.FOOTBALL, Sport.find("American Football", "Soccer"));
        assertEquals(Sport.BASKETBALL, Sport.find("دوري كرة السلة: الأهلي ضد الاتحاد", ""));
        assertEquals(Sport.FOOTBALL, Sport.find("كرة القدم: الهلال ضد النصر", ""));
        assertEquals(Sport.MOTORSPORT, Sport.find("Formula 1 Grand Prix", ""));
        // A sports category with no sport found in the title gives OTHER.
        assertEquals(Sport.OTHER, Sport.find("Arsenal v Chelsea", "Sports"));
        assertNull(Sport.find("Sky News at Ten", "News"));
        // The word Sports in a title, with no category, does not make it a sport.
        assertNull(Sport.find("Sports News", ""));
        assertNull(Sport.find("Round 5", ""));
    }

    @Test
    public void countryFilterKeepsUnknownCountriesAndUkNations() {
        Set<String> saudi = Collections.singleton("SA");
        // An event whose country is unknown always passes.
        assertTrue(Country.matches(null, saudi));
        assertTrue(Country.matches("SA", saudi));
        assertFalse(Country.matches("GB-ENG", saudi));
        // A GB event passes when an English nation is selected.
        assertTrue(Country.matches("GB", Collections.singleton("GB-ENG")));
        // An empty selection passes no known country.
        assertFalse(Country.matches("SA", Collections.emptySet()));
    }
}
