/*
 * Streams an XMLTV document through SAX. It records a display name and country for each channel
 * element, and turns each programme into an Event when it is a recognised sport on a known
 * channel. A channel is known when it is in the caller's map or was named by an earlier channel
 * element. startElement resets state for each top-level child, characters collects the text of the
 * current depth-3 field, and endElement stores that text and calls addEvent when a programme
 * closes. A channel's guide name is only stored when its element ends, so programmes listed before
 * their channel depend on the caller's map. Programmes with the same sport, start, and normalised
 * matchup or title are merged into one Event, and read returns the events sorted by start time.
 */
package com.syreria.ultra.sports;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.StringReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Streaming XMLTV reader.
 *
 * Only sport programmes on known channels that start between the beginning of
 * today and one week from now are retained.
 */
final class Guide extends DefaultHandler {
    /**
     * Seven days in milliseconds: 7 × 24 × 3600 × 1000.
     */
    private static final long WEEK = 604_800_000L;
    /**
     * Once this many distinct keys exist, new keys are dropped, but programmes matching an
     * existing key still merge into it.
     */
    private static final int MAX_EVENTS = 10_000;
    /**
     * Accepts 12 or 14 digits with an optional zone. parseTime appends "00" seconds to 12 digits,
     * and it replaces UTC, GMT, Z or a missing zone with "+0000".
     */
    private static final Pattern XMLTV_TIME =
            Pattern.compile("(\\d{12}(?:\\d{2})?)(?:\\s+([+-]\\d{4}|UTC|GMT|Z))?");

    /**
     * One sport listing, possibly merged from several programmes. Its sets keep insertion order
     * and ignore repeats.
     */
    static final class Event {
        final String title;
        final Sport sport;
        final long start;
        final LinkedHashSet<String> channels = new LinkedHashSet<>();
        final Set<String> programmeCountries = new LinkedHashSet<>();
        final Set<String> competitionCountries = new LinkedHashSet<>();
        final Set<String> broadcastCountries = new LinkedHashSet<>();
        Matchup matchup;
        boolean officialFixture;

        Event(String title, Sport sport, long start) {
            this.title = title;
            this.sport = sport;
            this.start = start;
        }

        // The first non-empty set wins: programme, then competition, then broadcast countries.
        Set<String> countries() {
            if (!programmeCountries.isEmpty()) return programmeCountries;
            if (!competitionCountries.isEmpty()) return competitionCountries;
            return broadcastCountries;
        }

        void addBroadcast(String channel, String country) {
            if (channel != null && !channel.isEmpty()) channels.add(channel);
            if (country != null) broadcastCountries.add(country);
        }

        /**
         * Adds the two participants' countries only when Country.participant resolves both of
         * them; otherwise nothing is added.
         */
        void addNationalTeams() {
            if (matchup == null) return;
            String first = Country.participant(matchup.first);
            String second = Country.participant(matchup.second);
            if (first != null && second != null) {
                competitionCountries.add(first);
                competitionCountries.add(second);
            }
        }

        /**
         * Unions all sets. officialFixture is OR-ed, so once it is true it stays true. The matchup
         * is taken from the other event when this one has none, and merged otherwise.
         */
        void merge(Event other) {
            channels.addAll(other.channels);
            programmeCountries.addAll(other.programmeCountries);
            competitionCountries.addAll(other.competitionCountries);
            broadcastCountries.addAll(other.broadcastCountries);
            officialFixture |= other.officialFixture;
            if (matchup == null) matchup = other.matchup;
            else matchup = matchup.merge(other.matchup);
        }
    }

    static List<Event> read(InputStream input, Locale locale, long now,
                            Map<String, List<String>> channels) throws Exception {
        Guide guide = new Guide(locale, now, channels);
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        // External entities are switched off, and the resolver below answers any that are still
        // requested with empty input, so parsing never fetches outside content.
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // Resolve every external entity to empty input.
        reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        reader.setContentHandler(guide);
        try {
            reader.parse(new InputSource(input));
        } catch (InterruptedIOException stalled) {
            // Keep what was read so far unless nothing was read or the thread was interrupted.
            if (guide.events.isEmpty() || Thread.currentThread().isInterrupted()) throw stalled;
        }
        // Events come out in key insertion order. Collections.sort is stable, so events with equal
        // start times keep their first-seen order.
        ArrayList<Event> result = new ArrayList<>(guide.events.values());
        Collections.sort(result, (a, b) -> Long.compare(a.start, b.start));
        return result;
    }

    private final Locale locale;
    private final long now;
    private final Map<String, List<String>> channelNames;
    private final Map<String, String> guideNames = new LinkedHashMap<>();
    private final Map<String, String> guideCountries = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    /**
     * One parser instance is shared by every parseTime call, which ties a Guide to a single
     * thread. Non-lenient parsing rejects out-of-range fields such as month 13.
     */
    private final SimpleDateFormat parser = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.ROOT);

    /**
     * depth counts open elements: the root is 1, channel and programme are 2, and their children
     * are 3. A fieldDepth of -1 means no text is being collected.
     */
    private int depth, fieldDepth = -1;
    /**
     * A null channel marks the current top-level element as ignored, so its children and its end
     * are skipped.
     */
    private String channel, displayedName, channelCountry, fieldName, language;
    private boolean channelRecord;
    private long start;
    private String title, firstTitle, subtitle, firstSubtitle;
    private String homeTeam, awayTeam, homeLogo, awayLogo;
    private final StringBuilder field = new StringBuilder(), categories = new StringBuilder();
    private final Set<String> countries = new LinkedHashSet<>();
    /**
     * Taken from GuideWindow.day for now in the default time zone, and used as the inclusive lower
     * bound of the programme window.
     */
    private final long today;

    private Guide(Locale locale, long now, Map<String, List<String>> channelNames) {
        this.locale = locale;
        this.now = now;
        this.today = GuideWindow.day(now, TimeZone.getDefault());
        this.channelNames = channelNames;
        parser.setLenient(false);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    @Override
    public void startElement(String namespace, String localName, String qName, Attributes attrs) {
        depth++;
        if (depth == 2) {
            channel = null;
            channelRecord = "channel".equals(localName);
            countries.clear();
            if (channelRecord) {
                channel = attrs.getValue("id");
                displayedName = null;
                channelCountry = Country.fromTag(attrs.getValue("country"));
            } else if ("programme".equals(localName)) {
                start = parseTime(attrs.getValue("start"));
                // A start outside [today, now + WEEK) leaves channel null, so the whole programme
                // is ignored. A failed parse gives -1.
                if (start >= today && start < now + WEEK) {
                    channel = attrs.getValue("channel");
                    addCountry(attrs.getValue("country"));
                    addCountry(attrs.getValue("country-code"));
                }
                // These fields are reset for every programme, including those outside the window,
                // so no values carry over from the previous one.
                title = firstTitle = firstSubtitle = subtitle = null;
                awayLogo = homeLogo = awayTeam = homeTeam = null;
                categories.setLength(0);
            }
            return;
        }
        if (depth != 3 || channel == null) return;
        if ("title".equals(localName) || "category".equals(localName)
                || "display-name".equals(localName) || "country".equals(localName)
                || "sub-title".equals(localName)
                || teamField(localName)) {
            fieldName = localName;
            fieldDepth = depth;
            field.setLength(0);
            language = attrs.getValue("lang");
            // A plain lang attribute is checked first, and xml:lang is the fallback.
            if (language == null) language = attrs.getValue(
                    "http://www.w3.org/XML/1998/namespace", "lang");
            if ("home-team".equals(localName)) {
                homeTeam = attrs.getValue("name");
                // The logo attribute only overwrites when present. Text inside the element fills
                // the name or logo only when the attribute left it null.
                if (attrs.getValue("logo") != null) homeLogo = attrs.getValue("logo");
            } else if ("away-team".equals(localName)) {
                awayTeam = attrs.getValue("name");
                if (attrs.getValue("logo") != null) awayLogo = attrs.getValue("logo");
            } else if ("home-logo".equals(localName)) {
                homeLogo = attrs.getValue("src");
            } else if ("away-logo".equals(localName)) {
                awayLogo = attrs.getValue("src");
            }
        }
    }

    @Override
    public void characters(char[] data, int offset, int length) {
        // The SAX parser may deliver one element's text in several calls, so pieces are appended
        // up to 1024 characters in total. Text of nested elements is appended too, because only
        // fieldDepth is checked.
        if (fieldDepth != -1 && field.length() < 1024) {
            field.append(data, offset, Math.min(length, 1024 - field.length()));
        }
    }

    @Override
    public void endElement(String namespace, String localName, String qName) {
        if (depth == fieldDepth) {
            String value = field.toString().trim();
            if (!value.isEmpty()) {
                // Categories are joined with spaces, and appending stops once the buffer reaches
                // 4096 characters.
                if ("category".equals(fieldName) && categories.length() < 4096) {
                    categories.append(value).append(' ');
                }
                if ("sub-title".equals(fieldName)) {
                    if (firstSubtitle == null) firstSubtitle = value;
                    // The first value is kept as a fallback, and the first value whose language
                    // matches the locale is kept as the preferred one.
                    if (subtitle == null && matchesLocale()) subtitle = value;
                }
                if ("home-team".equals(fieldName) && homeTeam == null) homeTeam = value;
                if ("away-team".equals(fieldName) && awayTeam == null) awayTeam = value;
                if ("home-logo".equals(fieldName) && homeLogo == null) homeLogo = value;
                if ("away-logo".equals(fieldName) && awayLogo == null) awayLogo = value;
                if ("country".equals(fieldName)) {
                    if (channelRecord) {
                        String country = Country.fromTag(value);
                        if (country != null) channelCountry = country;
                    } else addCountry(value);
                }
                if ("title".equals(fieldName)) {
                    if (firstTitle == null) firstTitle = value;
                    if (title == null && matchesLocale()) title = value;
                }
                // The first display name is kept, and each later one in the matching language
                // replaces it, so the last locale match wins.
                if ("display-name".equals(fieldName) && (displayedName == null || matchesLocale())) {
                    displayedName = value;
                }
            }
            // Clearing fieldDepth stops characters from appending until the next field opens.
            fieldDepth = -1;
        }
        // A channel is stored only if it has a display name. Its country comes from the attribute
        // or a country child, and otherwise from Country.broadcast.
        if (depth == 2 && channel != null) {
            if ("channel".equals(localName) && displayedName != null) {
                guideNames.put(channel, displayedName);
                guideCountries.put(channel, channelCountry != null ? channelCountry
                        : Country.broadcast(channel, displayedName));
            }
            if ("programme".equals(localName)) addEvent();
        }
        depth--;
    }

    /**
     * Drops programmes without a title, without a detected sport, or on a channel known from
     * neither source. The sport is detected from the preferred title, the first title, the
     * description and the category text together.
     */
    private void addEvent() {
        if (firstTitle == null) return;
        if (title == null) title = firstTitle;
        String category = categories.toString();
        String description = subtitle != null ? subtitle : firstSubtitle;
        Sport sport = Sport.find(title + " " + firstTitle + " "
                + (description == null ? "" : description), category);
        if (sport == null) return;
        List<String> listedNames = channelNames.get(channel);
        String guideName = guideNames.get(channel);
        if (listedNames == null && guideName == null) return;

        // The explicit team fields are tried first, then the localised title and description, then
        // the first title and subtitle.
        Matchup matchup = Matchup.of(homeTeam, awayTeam);
        if (matchup == null) matchup = Matchup.fromEvent(title, description, sport);
        if (matchup == null) matchup = Matchup.fromEvent(firstTitle, firstSubtitle, sport);
        if (matchup != null) matchup = matchup.withLogos(homeLogo, awayLogo);
        String key = key(sport, start, title, matchup);
        Event item = events.get(key);
        if (item == null) {
            if (events.size() >= MAX_EVENTS) return;
            item = new Event(title, sport, start);
            events.put(key, item);
        }
        if (item.matchup == null) item.matchup = matchup;
        else item.matchup = item.matchup.merge(matchup);

        item.programmeCountries.addAll(countries);
        // Competition and national-team countries are only derived when the programme gave no
        // country of its own, which matches the order in countries().
        if (countries.isEmpty()) {
            String competition = Country.competition(category + " "
                    + (description == null ? "" : description), title + " " + firstTitle);
            if (competition != null) item.competitionCountries.add(competition);
            else item.addNationalTeams();
        }

        String country = guideCountries.get(channel);
        // The caller's names replace the guide name. Each name gets the guide country, or else a
        // country from Country.broadcast.
        if (listedNames == null) item.addBroadcast(guideName, country);
        else for (String name : listedNames) {
            item.addBroadcast(name, country != null ? country
                    : Country.broadcast(channel, name));
        }
    }

    private void addCountry(String value) {
        String country = Country.fromTag(value);
        if (country != null) countries.add(country);
    }

    /**
     * Football uses stable team keys so that spellings of the same teams collide. The text is
     * lower-cased and whitespace runs collapse to one space. The form is sport, newline, start,
     * newline, then "a vs b" or the title, and the team order is kept.
     */
    static String key(Sport sport, long start, String title, Matchup matchup) {
        String text = matchup == null ? title
                : sport == Sport.FOOTBALL
                ? FootballTeams.stableKey(matchup.first) + " vs "
                + FootballTeams.stableKey(matchup.second)
                : matchup.first + " vs " + matchup.second;
        return sport.name() + '\n' + start + '\n'
                + text.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ");
    }

    private static boolean teamField(String name) {
        return "home-team".equals(name) || "away-team".equals(name)
                || "home-logo".equals(name) || "away-logo".equals(name);
    }

    private boolean matchesLocale() {
        // Only the language part is compared: "en_GB" becomes "en-GB" and then "en", which matches
        // an English locale of any region.
        return language != null && Locale.forLanguageTag(language.replace('_', '-'))
                .getLanguage().equals(locale.getLanguage());
    }

    /** Parses the bounded subset of XMLTV timestamp syntax used by guides. */
    private long parseTime(String value) {
        // Any value that is null, longer than 25 characters, or not matching the pattern gives -1.
        if (value == null || value.length() > 25) return -1;
        Matcher match = XMLTV_TIME.matcher(value.trim());
        if (!match.matches()) return -1;
        String digits = match.group(1);
        if (digits.length() == 12) digits += "00";
        String zone = match.group(2);
        // A named zone is 1 to 3 characters long, so only numeric offsets like "+0100" survive
        // this check.
        if (zone == null || zone.length() != 5) zone = "+0000";
        String input = digits + ' ' + zone;
        ParsePosition position = new ParsePosition(0);
        Date result = parser.parse(input, position);
        // The position check rejects input that the format parses only partly.
        return result == null || position.getIndex() != input.length()
                ? -1 : result.getTime();
    }
}
