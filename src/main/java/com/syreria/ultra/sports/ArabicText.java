/*
 * Converts sports text (team names, channel names and free text) into an Arabic rendering, but
 * only when the locale's language is "ar"; otherwise every entry point returns its input
 * unchanged. display is the shared pipeline: known phrases from WORDS are replaced first, other
 * scripts may be transliterated to Latin, each remaining Latin run is spelled letter by letter
 * through spell, and ASCII digits become Arabic-Indic. team and channel do their own preprocessing
 * and then hand off to display.
 */
package com.syreria.ultra.sports;

import android.icu.text.Transliterator;
import android.os.Build;

import java.text.Normalizer;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ArabicText {
    /**
     * Phrase patterns, applied in insertion order by display, each one to the output of the one
     * before.
     */
    private static final Map<Pattern, String> WORDS = new LinkedHashMap<>();
    private static final Pattern MARKS = Pattern.compile("\\p{M}+");
    private static final Pattern LATIN = Pattern.compile("[A-Za-z\u00C0-\u024F]+");
    /**
     * Arabic strings for a to z, indexed by letter minus 'a', so there must be exactly 26 entries
     * in alphabetical order.
     */
    private static final String[] LETTERS = {
            "\u0627", "\u0628", "\u0643", "\u062F", "\u064A", "\u0641", "\u063A", "\u0647",
            "\u064A", "\u062C", "\u0643", "\u0644", "\u0645", "\u0646", "\u0648", "\u0628",
            "\u0642", "\u0631", "\u0633", "\u062A", "\u0648", "\u0641", "\u0648", "\u0643\u0633",
            "\u064A", "\u0632"
    };

    static {
        // Longer phrases must be registered before shorter ones they contain: if "champions
        // league" ran first, "UEFA Champions League" would become "UEFA" plus the shorter
        // replacement, and the "uefa champions league" pattern could no longer match.
        phrase("afc champions league elite", "\u062F\u0648\u0631\u064A \u0623\u0628\u0637\u0627\u0644 \u0622\u0633\u064A\u0627 \u0644\u0644\u0646\u062E\u0628\u0629");
        phrase("afc champions league two", "\u062F\u0648\u0631\u064A \u0623\u0628\u0637\u0627\u0644 \u0622\u0633\u064A\u0627 \u0662");
        phrase("uefa champions league", "\u062F\u0648\u0631\u064A \u0623\u0628\u0637\u0627\u0644 \u0623\u0648\u0631\u0648\u0628\u0627");
        phrase("liga de campeones", "\u062F\u0648\u0631\u064A \u0627\u0644\u0623\u0628\u0637\u0627\u0644");
        phrase("champions league", "\u062F\u0648\u0631\u064A \u0627\u0644\u0623\u0628\u0637\u0627\u0644");
        phrase("premier league", "\u0627\u0644\u062F\u0648\u0631\u064A \u0627\u0644\u0625\u0646\u062C\u0644\u064A\u0632\u064A \u0627\u0644\u0645\u0645\u062A\u0627\u0632");
        phrase("ligue 1", "\u0627\u0644\u062F\u0648\u0631\u064A \u0627\u0644\u0641\u0631\u0646\u0633\u064A");
        phrase("la liga", "\u0627\u0644\u062F\u0648\u0631\u064A \u0627\u0644\u0625\u0633\u0628\u0627\u0646\u064A");
        phrase("grand prix", "\u0627\u0644\u062C\u0627\u0626\u0632\u0629 \u0627\u0644\u0643\u0628\u0631\u0649");
        // The alternatives string is raw regex, so "|" separates alternate spellings sharing one
        // replacement.
        phrase("formula 1|f1", "\u0641\u0648\u0631\u0645\u0648\u0644\u0627 \u0661");
        phrase("mundial", "\u0628\u0637\u0648\u0644\u0629 \u0627\u0644\u0639\u0627\u0644\u0645");
        phrase("carrera", "\u0627\u0644\u0633\u0628\u0627\u0642");
        phrase("matchday|jornada|round", "\u0627\u0644\u062C\u0648\u0644\u0629");
        phrase("live|en directo|en direct", "\u0645\u0628\u0627\u0634\u0631");
        phrase("highlights|resumen", "\u0645\u0644\u062E\u0635");
        phrase("football|soccer|f\u00FAtbol", "\u0643\u0631\u0629 \u0627\u0644\u0642\u062F\u0645");
        phrase("tennis|tenis", "\u0627\u0644\u062A\u0646\u0633");
        phrase("golf", "\u0627\u0644\u063A\u0648\u0644\u0641");
        phrase("bein sports", "\u0628\u064A \u0625\u0646 \u0633\u0628\u0648\u0631\u062A\u0633");
        phrase("xtra|extra", "\u0625\u0643\u0633\u062A\u0631\u0627");
        phrase("dazn", "\u062F\u0627\u0632\u0646");
        phrase("ssc", "\u0625\u0633 \u0625\u0633 \u0633\u064A");
        phrase("thmanyah|thmaniya", "\u062B\u0645\u0627\u0646\u064A\u0629");
        phrase("fhd", "\u0641\u0644 \u0625\u062A\u0634 \u062F\u064A");
        phrase("hd", "\u0625\u062A\u0634 \u062F\u064A");
        phrase("uhd", "\u064A\u0648 \u0625\u062A\u0634 \u062F\u064A");
        phrase("gmt", "\u063A\u0631\u064A\u0646\u062A\u0634");
    }

    private ArabicText() {
    }

    static boolean enabled(Locale locale) {
        return "ar".equals(locale.getLanguage());
    }

    /**
     * Football names first go through FootballTeams.display; every sport's name then goes through
     * the common display pipeline.
     */
    static String team(String team, Sport sport, Locale locale) {
        if (!enabled(locale)) {
            return team;
        }
        String value = sport == Sport.FOOTBALL ? FootballTeams.display(team, locale) : team;
        return display(value, locale);
    }

    static String channel(String channel, Locale locale) {
        if (!enabled(locale)) {
            return channel;
        }
        String value = channel;
        // A leading two-character tag followed by a colon, such as "FR: ...", is swapped for the
        // localized country name when Country.fromTag recognises it; the colon and rest are kept.
        if (value.length() >= 3 && value.charAt(2) == ':') {
            String code = Country.fromTag(value.substring(0, 2));
            if (code != null) {
                value = Country.display(code, locale) + value.substring(2);
            }
        }
        // Runs before display so the language name is translated rather than spelled out letter by
        // letter; the "en" of "en directo" / "en direct" is left for display's phrase.
        value = value.replaceAll("(?i)\\b(?:en|english)\\b(?!\\s+direct)", "\u0628\u0627\u0644\u0625\u0646\u062C\u0644\u064A\u0632\u064A\u0629");
        return display(value, locale);
    }

    /**
     * Empty text returns at once. Phrase replacements happen before spelling, so recognised terms
     * get their Arabic wording rather than a letter-by-letter spelling.
     */
    static String display(String text, Locale locale) {
        if (!enabled(locale) || text.isEmpty()) {
            return text;
        }
        String output = text;
        for (Map.Entry<Pattern, String> entry : WORDS.entrySet()) {
            output = entry.getKey().matcher(output).replaceAll(entry.getValue());
        }
        // Letters outside Latin and Arabic are first transliterated to Latin so spell can handle
        // them; this step needs API level Q or later, and on older devices such letters pass
        // through unchanged.
        String source = hasOtherLetters(output) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? toLatin(output) : output;
        Matcher matcher = LATIN.matcher(source);
        StringBuffer spelled = new StringBuffer();
        while (matcher.find()) {
            // quoteReplacement keeps any '$' or backslash in the spelled text literal for
            // appendReplacement.
            matcher.appendReplacement(spelled, Matcher.quoteReplacement(spell(matcher.group())));
        }
        matcher.appendTail(spelled);
        // Replace ASCII digits with Arabic-Indic digits.
        for (int index = 0; index < spelled.length(); index++) {
            char character = spelled.charAt(index);
            if (character >= '0' && character <= '9') {
                // Arabic-Indic digits start at U+0660, so '7' becomes 0x0660 + 7 = U+0667.
                spelled.setCharAt(index, (char) (0x0660 + character - '0'));
            }
        }
        return spelled.toString();
    }

    // True for letters that are neither Latin nor in the Arabic blocks.
    private static boolean hasOtherLetters(String value) {
        for (int index = 0; index < value.length(); index++) {
            char character = value.charAt(index);
            if (Character.isLetter(character) && character > 0x24F
                    && (character < 0x0600 || character > 0x08FF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The filter "[^[:Arabic:]]" limits transliteration to non-Arabic characters, so Arabic
     * already produced by the phrase step is left alone. If the transliterator cannot be created
     * or fails, the text is returned untouched.
     */
    private static String toLatin(String value) {
        try {
            Transliterator transliterator = Transliterator.getInstance("[^[:Arabic:]]; Any-Latin");
            return transliterator.transliterate(value);
        } catch (RuntimeException ignored) {
            return value;
        }
    }

    /**
     * The lookarounds require that no letter or digit touches either end of the match, so "hd"
     * will not match inside "fhd" or "uhd". Matching ignores case across Unicode.
     */
    private static void phrase(String alternatives, String replacement) {
        WORDS.put(Pattern.compile("(?<![\\p{L}\\p{N}])(?:" + alternatives + ")(?![\\p{L}\\p{N}])",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE), replacement);
    }

    /**
     * Accents are split off by NFD and dropped, so "é" becomes "e". Digraphs are then replaced in
     * the order listed; for example, "sharks" becomes one Arabic letter for "sh", followed by a,
     * r, k and s.
     */
    private static String spell(String value) {
        String decoded = MARKS.matcher(Normalizer.normalize(value, Normalizer.Form.NFD))
                .replaceAll("")
                .toLowerCase(Locale.ROOT)
                .replace("sh", "\u0634")
                .replace("ch", "\u062A\u0634")
                .replace("kh", "\u062E")
                .replace("th", "\u062B")
                .replace("ph", "\u0641")
                .replace("gh", "\u063A")
                .replace("ou", "\u0648")
                .replace("oo", "\u0648")
                .replace("ee", "\u064A")
                .replace("ck", "\u0643")
                .replace("zh", "\u062C")
                .replace("tion", "\u0634\u0646");
        StringBuilder output = new StringBuilder(decoded.length() + 3);
        for (int index = 0; index < decoded.length(); index++) {
            char character = decoded.charAt(index);
            // Only plain a to z go through LETTERS; Arabic from the digraph step, digits, and
            // letters such as "ø" that NFD cannot reduce pass through unchanged.
            if (character >= 'a' && character <= 'z') {
                output.append(LETTERS[character - 'a']);
            } else {
                output.append(character);
            }
        }
        return output.toString();
    }
}
