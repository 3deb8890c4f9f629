/*
 * Finds a two-sided fixture (two competitor names) in guide titles and descriptions, and can carry
 * a logo value for each side. fromEvent picks a strategy by sport, fromListing tries separators
 * and texts in a fixed order, split strips section labels and status suffixes before cutting the
 * text, and of checks the two names. Fields are final, so withLogos and merge return a new
 * instance or the existing one instead of changing it.
 */
package com.syreria.ultra.sports;

import java.util.Locale;
import java.util.regex.Pattern;

final class Matchup {
    /**
     * Whitespace is required on both sides, so a separator word inside a longer token never splits
     * it; matching ignores case for Unicode letters too.
     */
    private static final Pattern VERSUS = Pattern.compile(
            "\\s+(?:vs\\.?|v\\.?|versus|contre|gegen|contra|\u0636\u062f|\u0623\u0645\u0627\u0645|\u0627\u0645\u0627\u0645|\u00d7)\\s+",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * En dash, em dash or hyphen, but only with spaces around it, so a hyphenated name stays
     * whole.
     */
    private static final Pattern DASH = Pattern.compile("\\s+[\u2013\u2014-]\\s+");
    private static final Pattern LETTER = Pattern.compile("\\p{L}");
    /**
     * Checked against the start of each side; a keyword followed by whitespace, a colon or the end
     * marks a programme heading, so "Highlights - Arsenal" gives no matchup.
     */
    private static final Pattern PROGRAMME_LABEL = Pattern.compile(
            "^(?:live|highlights?|replay|sports? news|news|sports?|fixtures?|scores?|episode|season|round|journ[e\u00e9]e|temporada|jornada|rediffusion|programme|football|soccer|tennis|basketball|rugby|\u0645\u0644\u062e\u0635|\u0645\u0644\u062e\u0635\u0627\u062a|\u0625\u0639\u0627\u062f\u0629|\u0627\u0639\u0627\u062f\u0629|\u0623\u062e\u0628\u0627\u0631|\u0627\u062e\u0628\u0627\u0631|\u0627\u0644\u062c\u0648\u0644\u0629|\u0627\u0644\u062d\u0644\u0642\u0629)(?:\\s|:|$)",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    final String first;
    final String second;
    final String firstLogo;
    final String secondLogo;

    private Matchup(String first, String second, String firstLogo, String secondLogo) {
        this.first = first;
        this.second = second;
        this.firstLogo = firstLogo;
        this.secondLogo = secondLogo;
    }

    /**
     * Returns null instead of throwing; the names are trimmed, each must pass plausible, and they
     * must differ ignoring case, so "Lyon" and "lyon" give null.
     */
    static Matchup of(String first, String second) {
        if (first == null || second == null) return null;
        first = first.trim();
        second = second.trim();
        if (!plausible(first) || !plausible(second) || first.equalsIgnoreCase(second)) return null;
        return new Matchup(first, second, null, null);
    }

    /**
     * The first non-null result wins: versus words in the title, then in the description, then
     * dashes in the description, then in the title. Null texts are allowed because split returns
     * null for them.
     */
    static Matchup fromListing(String title, String description) {
        Matchup matchup = split(title, VERSUS);
        if (matchup == null) matchup = split(description, VERSUS);
        if (matchup == null) matchup = split(description, DASH);
        if (matchup == null) matchup = split(title, DASH);
        return matchup;
    }

    static Matchup fromEvent(String title, String description, Sport sport) {
        // These disciplines describe participants, not two sides of a scoreline.
        switch (sport) {
            case MOTORSPORT:
            case CYCLING:
            case GOLF:
            case ATHLETICS:
            case SWIMMING:
            case WINTER:
                return null;
            // Only versus words are accepted here; dash splitting is skipped.
            case OTHER:
                Matchup matchup = split(title, VERSUS);
                return matchup != null ? matchup : split(description, VERSUS);
            default:
                return fromListing(title, description);
        }
    }

    private static Matchup split(String text, Pattern separator) {
        // Text longer than 195 characters is treated as prose and rejected.
        if (text == null || text.length() > 195) return null;
        int colon = text.indexOf(':');
        // A colon after the first character and within 72 characters is cut off only when its
        // prefix is a live label, a numbered matchday or round, or is accepted by Sport.find or
        // Country.competition.
        if (colon > 0 && colon < 72) {
            String label = text.substring(0, colon).trim();
            boolean matchSection = label.matches("(?iu)live|en direct|directo|direto|مباشر|بث مباشر")
                    || label.matches("(?iu)(?:jornada|matchday|round|journ[ée]e)\\s+\\d+")
                    || Sport.find(label, "") != null
                    || Country.competition(label, "") != null;
            if (matchSection) text = text.substring(colon + 1).trim();
        }
        // Everything from the first " · " on is dropped, so "A vs B · 2nd half" becomes "A vs B".
        int status = text.indexOf(" · ");
        if (status > 0) text = text.substring(0, status).trim();
        // Drop a trailing " Tnn/nn" suffix, e.g. "Name T20/11".
        text = text.replaceFirst("(?i)\\s+T\\d{2}/\\d{2}$", "");
        // A limit of -1 keeps empty trailing parts, so a dangling separator still yields two parts
        // and then fails plausible; "A vs B vs C" yields three and is rejected.
        String[] parts = separator.split(text, -1);
        if (parts.length != 2) return null;
        parts[0] = parts[0].trim();
        parts[1] = parts[1].trim();
        if (PROGRAMME_LABEL.matcher(parts[0]).find() || PROGRAMME_LABEL.matcher(parts[1]).find()) {
            return null;
        }
        // An unrecognised label survives in the side, as in "Cup: A vs B" giving "Cup: A", and is
        // rejected here.
        if (parts[0].matches(".*[:|].*") || parts[1].matches(".*[:|].*")) return null;
        return of(parts[0], parts[1]);
    }

    /**
     * At most 85 characters, at least one Unicode letter (so "2 - 1" is refused) and no newline.
     */
    private static boolean plausible(String value) {
        return value.length() <= 85 && LETTER.matcher(value).find() && value.indexOf('\n') < 0;
    }

    /**
     * Both sides must match in the same order ignoring case; the reversed order returns false.
     */
    boolean repeatsIn(String listingTitle) {
        Matchup inTitle = fromListing(listingTitle, null);
        return inTitle != null
                && first.equalsIgnoreCase(inTitle.first)
                && second.equalsIgnoreCase(inTitle.second);
    }

    Matchup withLogos(String firstLogo, String secondLogo) {
        return new Matchup(first, second, cleanLogo(firstLogo), cleanLogo(secondLogo));
    }

    /**
     * The 2048 limit is checked before trimming; blank values become null.
     */
    private static String cleanLogo(String value) {
        if (value == null || value.trim().isEmpty() || value.length() > 2048) return null;
        return value.trim();
    }

    /**
     * Sides are compared through FootballTeams.stableKey, so variants sharing a key count as the
     * same team. This instance's names are kept and only its missing logos are filled from other,
     * swapped when other lists the sides in reverse; with no match this is returned unchanged.
     */
    Matchup merge(Matchup other) {
        if (other == null) return this;
        String first = FootballTeams.stableKey(this.first);
        String second = FootballTeams.stableKey(this.second);
        String otherFirst = FootballTeams.stableKey(other.first);
        String otherSecond = FootballTeams.stableKey(other.second);
        if (first.equals(otherFirst) && second.equals(otherSecond)) {
            return withLogos(firstLogo != null ? firstLogo : other.firstLogo,
                    secondLogo != null ? secondLogo : other.secondLogo);
        }
        if (first.equals(otherSecond) && second.equals(otherFirst)) {
            return withLogos(firstLogo != null ? firstLogo : other.secondLogo,
                    secondLogo != null ? secondLogo : other.firstLogo);
        }
        return this;
    }

    /**
     * Only the language part of the locale counts. Each returned word is a VERSUS alternative, so
     * "name word name" built with it splits again.
     */
    static String separator(Locale locale) {
        switch (locale.getLanguage()) {
            case "fr": return "contre";
            case "de": return "gegen";
            case "ar": return "\u0636\u062f";
            default: return "vs";
        }
    }
}
