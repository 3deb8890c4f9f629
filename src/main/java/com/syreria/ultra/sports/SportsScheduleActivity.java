/*
 * Shows sports events for the coming days in a list, with a spinner for the sport and a picker for
 * the country. load fetches the schedule settings and the events on a background thread, running
 * the football fixtures as a Future alongside the provider's guide, then hands both to show on the
 * UI thread. show stores the full list in events, and filter copies the matching ones into shown,
 * which EventAdapter reads. The status line shows the loading text, the empty text, or the
 * disabled or failed text, depending on the loading flag and on what show received.
 */
package com.syreria.ultra.sports;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.toptvflix.a55838eae5e69.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The 3-day sports schedule: official fixtures merged with the provider's guide, filtered by sport
 * and by country, labelled in the device language.
 */
public class SportsScheduleActivity extends AppCompatActivity {
    /**
     * Static and single-threaded, so loads from every instance run one at a time; a refresh made
     * during a load waits for the earlier one.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private Locale locale;
    private GuideText text;
    private ScheduleSettings settings;
    /**
     * Spinner entries by position; the first is always null, for all sports.
     */
    private final List<Sport> sports = new ArrayList<>();
    private final List<Guide.Event> events = new ArrayList<>();
    /**
     * The subset of events that passes both filters; EventAdapter reads only this list.
     */
    private final List<Guide.Event> shown = new ArrayList<>();
    /** Null stands for all sports, and for all countries. */
    private Sport sport;
    /**
     * While true, filter leaves the loading text in the status line.
     */
    private boolean loading;
    private String country = Country.DEFAULT_SCHEDULE_COUNTRY;
    private TextView status;
    private Button countryButton;
    private Spinner sportFilter;
    private EventAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sports_schedule);
        locale = getResources().getConfiguration().locale;
        text = new GuideText(locale);
        // The cached settings fill the spinner until the fetched ones replace them in show.
        settings = ScheduleSettings.cached(this);
        ((TextView) findViewById(R.id.sports_title)).setText(text.label(GuideText.TITLE));
        ((TextView) findViewById(R.id.sports_days)).setText(text.threeDays());
        Button back = findViewById(R.id.sports_back);
        back.setText(text.label(GuideText.BACK));
        back.setOnClickListener(view -> finish());
        Button refresh = findViewById(R.id.sports_refresh);
        refresh.setText(text.label(GuideText.REFRESH));
        refresh.setOnClickListener(view -> load(true));
        status = findViewById(R.id.sports_status);
        countryButton = findViewById(R.id.sports_country);
        countryButton.setOnClickListener(view -> CountryPicker.show(this, locale, text, country, code -> {
            country = code;
            showCountry();
            filter();
        }));
        showCountry();
        sportFilter = findViewById(R.id.sports_filter);
        sportFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match because showSports sets the spinner's labels from this same
                // list.
                sport = sports.get(position);
                filter();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        adapter = new EventAdapter();
        ((ListView) findViewById(R.id.sports_events)).setAdapter(adapter);
        // Runs before load so that the spinner already has entries from the cached settings.
        showSports();
        load(false);
    }

    private void load(boolean force) {
        loading = true;
        status.setText(text.label(GuideText.LOADING));
        status.setVisibility(View.VISIBLE);
        LOADER.execute(() -> {
            // Runs on LOADER; force is passed on to the settings, the guide and the fixtures.
            ScheduleSettings current = ScheduleSettings.fetch(getApplicationContext(), force);
            List<Guide.Event> result = null;
            if (current.enabled) {
                GuideWindow window = new GuideWindow(System.currentTimeMillis(), TimeZone.getDefault());
                // The fixtures run as a Future while this thread loads the guide.
                Future<List<Guide.Event>> fixtures = FootballFixtures.start(window, locale, force, current);
                List<Guide.Event> scheduled = null;
                try {
                    scheduled = new ArrayList<>();
                    // Guide events for sports the settings do not allow are dropped here.
                    for (Guide.Event event : ProviderGuide.load(getApplicationContext(), locale, force)) {
                        if (current.allows(event.sport)) scheduled.add(event);
                    }
                } catch (Exception guideError) {
                    // null marks a failed guide, which is not the same as an empty one: combine is
                    // still called if fixtures arrived.
                    scheduled = null;
                    Log.w("SyreriaSportsGuide", "TV guide unavailable", guideError);
                }
                List<Guide.Event> official = Collections.emptyList();
                try {
                    // Waits for the fixtures with no timeout; a failure leaves the empty list.
                    official = fixtures.get();
                } catch (Exception fixtureError) {
                    Log.w("SyreriaSportsGuide", "Fixtures unavailable", fixtureError);
                }
                // Without the guide, the fixtures alone are shown; with neither, the load failed.
                if (scheduled != null || !official.isEmpty()) {
                    result = FootballFixtures.combine(scheduled, official, window);
                }
            }
            // Copied into a final local so the UI lambda can use it.
            List<Guide.Event> loaded = result;
            runOnUiThread(() -> show(current, loaded));
        });
    }

    private void show(ScheduleSettings current, List<Guide.Event> loaded) {
        // A result that arrives after the screen has closed is dropped.
        if (isFinishing() || isDestroyed()) return;
        loading = false;
        settings = current;
        // Rebuilds the spinner only if the new settings allow a different set of sports.
        showSports();
        events.clear();
        if (loaded != null) events.addAll(loaded);
        sportFilter.setEnabled(settings.enabled);
        countryButton.setEnabled(settings.enabled);
        // filter sets the empty text first; the two lines below then replace it when loading is
        // disabled or has failed, and the status stays visible because events is empty in both
        // cases.
        filter();
        if (!settings.enabled) status.setText(text.label(GuideText.DISABLED));
        else if (loaded == null) status.setText(text.label(GuideText.FAILED));
    }

    private void showSports() {
        List<Sport> allowed = new ArrayList<>();
        allowed.add(null);
        for (Sport each : Sport.values()) if (settings.allows(each)) allowed.add(each);
        // An unchanged list returns early and keeps the spinner's adapter and selection.
        if (allowed.equals(sports)) return;
        sports.clear();
        sports.addAll(allowed);
        List<String> labels = new ArrayList<>();
        for (Sport each : sports) labels.add(text.category(each));
        ArrayAdapter<String> choices = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, labels);
        choices.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sportFilter.setAdapter(choices);
        // When the chosen sport is no longer allowed, indexOf gives -1 and entry 0, all sports, is
        // selected.
        int selected = sports.indexOf(sport);
        sportFilter.setSelection(Math.max(selected, 0));
    }

    private void showCountry() {
        countryButton.setText(country == null ? text.allCountries() : Country.display(country, locale));
    }

    private void filter() {
        shown.clear();
        for (Guide.Event event : events) {
            // An event must pass both the sport and the country filter.
            if ((sport == null || event.sport == sport) && inCountry(event.countries())) shown.add(event);
        }
        adapter.notifyDataSetChanged();
        if (loading) return;
        status.setText(text.label(GuideText.EMPTY));
        status.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** An event with no known country is shown under every country. */
    private boolean inCountry(Set<String> countries) {
        if (country == null) return true;
        Set<String> selected = Collections.singleton(country);
        if (countries.isEmpty()) return Country.matches(null, selected);
        // One matching country is enough among several.
        for (String each : countries) if (Country.matches(each, selected)) return true;
        return false;
    }

    private final class EventAdapter extends BaseAdapter {
        /**
         * Uses the device locale; getView runs only on the UI thread, which shares this one
         * formatter.
         */
        private final SimpleDateFormat time = new SimpleDateFormat("EEE d MMM HH:mm", locale);

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public Guide.Event getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row;
            // Recycled rows keep their Row in the view's tag, so findViewById runs only once per
            // inflated view.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_sports_event, parent, false);
                row = new Row(convertView);
                convertView.setTag(row);
            } else {
                row = (Row) convertView.getTag();
            }
            Guide.Event event = getItem(position);
            row.time.setText(time.format(new Date(event.start)));
            Matchup matchup = event.matchup;
            // When the title already contains both team names, the teams are not repeated, and the
            // title with the sport's name is shown instead.
            if (matchup != null && !matchup.repeatsIn(event.title)) {
                row.title.setText(ArabicText.team(matchup.first, event.sport, locale) + ' '
                        + Matchup.separator(locale) + ' ' + ArabicText.team(matchup.second, event.sport, locale));
                row.league.setText(ArabicText.display(event.title, locale));
            } else {
                row.title.setText(ArabicText.display(event.title, locale));
                row.league.setText(text.category(event.sport));
            }
            List<String> channels = new ArrayList<>();
            for (String channel : event.channels) channels.add(ArabicText.channel(channel, locale));
            // With no channel known, the unconfirmed-channel text is shown.
            row.channels.setText(channels.isEmpty() ? text.unconfirmedChannel() : String.join(", ", channels));
            // INVISIBLE keeps the badges' space, so rows with and without teams stay aligned.
            row.first.setVisibility(matchup == null ? View.INVISIBLE : View.VISIBLE);
            row.second.setVisibility(matchup == null ? View.INVISIBLE : View.VISIBLE);
            // Badges are bound only for a matchup; a recycled row without one keeps its old
            // badges, hidden.
            if (matchup != null) {
                row.first.bind(matchup.first, matchup.firstLogo, event.sport, locale);
                row.second.bind(matchup.second, matchup.secondLogo, event.sport, locale);
            }
            return convertView;
        }
    }

    /**
     * The badges are built in code and each one fills its frame in the row layout.
     */
    private final class Row {
        final TextView time, title, league, channels;
        final TeamCrests.Badge first, second;

        Row(View view) {
            time = view.findViewById(R.id.sports_event_time);
            title = view.findViewById(R.id.sports_event_title);
            league = view.findViewById(R.id.sports_event_league);
            channels = view.findViewById(R.id.sports_event_channels);
            first = new TeamCrests.Badge(SportsScheduleActivity.this);
            second = new TeamCrests.Badge(SportsScheduleActivity.this);
            ((FrameLayout) view.findViewById(R.id.sports_event_first)).addView(first, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            ((FrameLayout) view.findViewById(R.id.sports_event_second)).addView(second, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }
}
