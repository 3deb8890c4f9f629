/*
 * Builds two lookup tables of football teams at class load from FootballTeamData rows, one keyed
 * by id and one by normalized name. Each row splits on "|" into id, country, Arabic name, crest
 * and then alias names. key() folds every alias so that accents, case, punctuation, "utd" and a
 * club affix do not matter. find, stableKey and display all use that same key, so lookups match
 * registration.
 */
package com.syreria.ultra.sports;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

final class FootballTeams {
    static final class Team {
        final String id;
        final String country;
        final String arabic;
        final String crest;

        Team(String id, String country, String arabic, String crest) {
            this.id = id;
            this.country = country;
            this.arabic = arabic;
            this.crest = crest;
        }
    }

    private static final Pattern MARKS = Pattern.compile("\\p{M}+");
    private static final Pattern WORDS = Pattern.compile("[^\\p{L}\\p{N}]+");
    private static final Pattern CLUB_PREFIX = Pattern.compile("^(?:afc|fc|cf) ");
    private static final Pattern CLUB_SUFFIX = Pattern.compile(" (?:afc|fc|cf)$");
    private static final Map<String, Team> BY_ID = new LinkedHashMap<>();
    private static final Map<String, Team> BY_NAME = new LinkedHashMap<>();

    static {
        for (String row : FootballTeamData.ROWS) {
            // The -1 limit keeps trailing empty fields, and an empty alias gives an empty key that
            // register skips.
            String[] fields = row.split("\\|", -1);
            register(fields[0], fields[1], fields[2], fields[3], fields);
        }
    }

    private FootballTeams() {
    }

    private static void register(String id, String country, String arabic, String crest, String[] names) {
        Team team = new Team(id, country, arabic, crest);
        // A repeated id replaces the earlier team in BY_ID.
        BY_ID.put(id, team);
        for (int i = 4; i < names.length; i++) {
            String nameKey = key(names[i]);
            if (nameKey.isEmpty()) {
                continue;
            }
            // If two teams share "city", the key maps to null, so find returns null. A third team
            // with that name also finds a different value and leaves it null.
            if (!BY_NAME.containsKey(nameKey)) {
                BY_NAME.put(nameKey, team);
            } else if (BY_NAME.get(nameKey) != team) {
                // A name shared by different teams stays unresolved.
                BY_NAME.put(nameKey, null);
            }
        }
    }

    static Team find(String name) {
        return BY_NAME.get(key(name));
    }

    static Team byId(String id) {
        return BY_ID.get(id);
    }

    /**
     * An unresolved name still gets a repeatable key. For example, "Real Madrid CF" becomes "real
     * madrid".
     */
    static String stableKey(String name) {
        Team team = find(name);
        return team == null ? key(name) : team.id;
    }

    static String display(String name, Locale locale) {
        if (!"ar".equals(locale.getLanguage())) {
            return name;
        }
        Team team = find(name);
        return team == null || team.arabic.isEmpty() ? name : team.arabic;
    }

    static String key(String value) {
        if (value == null) {
            return "";
        }
        // NFD splits accented letters into a base letter and combining marks, which are then
        // stripped, so "Atlético" becomes "atletico".
        value = MARKS.matcher(Normalizer.normalize(value, Normalizer.Form.NFD)).replaceAll("");
        // Runs of non-letters and non-digits become one space. For example, "Man. Utd" becomes
        // "man utd" and then "man united".
        value = WORDS.matcher(value.toLowerCase(Locale.ROOT)).replaceAll(" ").trim()
                .replaceAll("\\butd\\b", "united");
        // Drop a leading or trailing club affix such as "fc".
        value = CLUB_PREFIX.matcher(value).replaceFirst("");
        // At most one affix is removed at each end, prefix first, so "FC Foo FC" becomes "foo".
        value = CLUB_SUFFIX.matcher(value).replaceFirst("");
        return value;
    }
}
