/*
 * Maps loose country hints to region codes: ISO two-letter codes, localized country names,
 * competition names and broadcast channel ids or names. These resolve to ISO codes or to the four
 * UK nation codes "GB-ENG", "GB-SCT", "GB-WLS" and "GB-NIR". Name lookups compare text after fold
 * has removed accents, case and punctuation, using NAMES, which is built from the JDK's localized
 * country names plus hand-written aliases. competition scans LEAGUES in registration order, and
 * the first match wins. matches filters a resolved code against a user selection, and display
 * turns a code back into a localized name.
 */
package com.syreria.ultra.sports;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Country {
    static final String DEFAULT_SCHEDULE_COUNTRY = "SA";
    static final String ENGLAND = "GB-ENG";

    /**
     * The JDK's ISO 3166 two-letter codes, used both to accept raw tags and to generate NAMES.
     */
    private static final Set<String> CODES = new HashSet<>(Arrays.asList(Locale.getISOCountries()));
    private static final Pattern DIACRITICS = Pattern.compile("\\p{M}+");
    private static final Pattern PUNCTUATION = Pattern.compile("[^\\p{L}\\p{N}]+");
    /**
     * Captures a trailing two-letter suffix after a dot, such as "fr" in "bein1.fr".
     */
    private static final Pattern SUFFIX = Pattern.compile("\\.([a-z]{2})$", Pattern.CASE_INSENSITIVE);
    /**
     * Accepts a leading tag in one of three forms, "[FR]", "|FR|" or "FR:"/"FR |", each in its own
     * capture group.
     */
    private static final Pattern PREFIX = Pattern.compile("^\\s*(?:\\[([A-Za-z]{2})\\]|"
            + "\\|([A-Za-z]{2})\\||([A-Za-z]{2})\\s*[:|])");
    /**
     * Must come after CODES, DIACRITICS and PUNCTUATION: static fields initialize in textual
     * order, and aliases uses all three through fold.
     */
    private static final Map<String, String> NAMES = aliases();
    private static final Map<String, Pattern> LEAGUES = new LinkedHashMap<>();

    static {
        // Registration order is the match priority in competition. Patterns are written lowercase
        // with spaces for punctuation (for example "king s cup"), because the text they are
        // matched against has been through fold.
        league("SA", "saudi (?:pro league|super cup|king s cup|first division)|"
                + "roshn(?: saudi)? league|دوري روشن|الدوري السعودي|كأس الملك السعودي");
        league("MA", "botola|moroccan (?:league|throne cup|cup)|morocco throne cup|"
                + "الدوري المغربي|البطولة المغربية|كأس العرش");
        league("ES", "la liga(?: ea sports| hypermotion)?|laliga|liga f|copa del rey|supercopa de espana|"
                + "liga endesa|spanish (?:league|cup|super cup)|الدوري الإسباني|كأس ملك إسبانيا");
        league("GB-ENG", "english (?:premier league|league|football|fa cup)|premier league|"
                + "efl (?:cup|championship|league one|league two)|carabao cup|fa cup|"
                + "الدوري الإنجليزي|كأس الاتحاد الإنجليزي");
        league("FR", "ligue [12]|coupe de france|trophee des champions|top 14|betclic elite|"
                + "tour de france|french (?:league|cup|open)|الدوري الفرنسي|كأس فرنسا");
        league("DE", "(?:[12] )?bundesliga|dfb pokal|german (?:league|cup)|الدوري الألماني");
        league("IT", "serie a enilive|serie a tim|italian serie a|coppa italia|"
                + "supercoppa italiana|serie bkt|italian (?:league|cup)|الدوري الإيطالي");
        league("PT", "liga portugal|primeira liga|taca de portugal|portuguese league|الدوري البرتغالي");
        league("NL", "eredivisie|knvb beker|dutch (?:league|cup)");
        league("BE", "jupiler pro league|belgian (?:league|cup)");
        league("TR", "turkish super lig|trendyol super lig|turkish cup|الدوري التركي");
        league("EG", "egyptian (?:premier league|league|cup)|الدوري المصري|كأس مصر");
        league("AE", "adnoc pro league|uae pro league|الدوري الإماراتي");
        league("QA", "qatar stars league|ooredoo stars league|دوري نجوم قطر");
        league("US", "major league soccer|mls|nfl|super bowl|wnba|united states open");
        league("AU", "australian open|a league men|australian football league");
        league("BR", "brasileirao|copa do brasil|brazilian serie a");
        league("AR", "liga profesional argentina|copa argentina|argentine primera division");
        league("MX", "liga mx|copa mx");
        league("JP", "j league|j1 league|emperor s cup");
        league("GB-SCT", "scottish premiership|scottish (?:league|cup)|spfl");
        league("GB-WLS", "cymru premier|welsh (?:league|cup)");
        league("GB-NIR", "nifl premiership|northern irish (?:league|cup)");
    }

    private Country() {
    }

    /**
     * Starts from the ISO list, drops "EH", and appends the four UK nation codes, which Locale
     * does not list.
     */
    static List<String> all() {
        List<String> result = new ArrayList<>(Arrays.asList(Locale.getISOCountries()));
        result.remove("EH");
        result.addAll(Arrays.asList(ENGLAND, "GB-SCT", "GB-WLS", "GB-NIR"));
        return result;
    }

    /**
     * Returns null for null input or input over 120 characters. Exact codes are checked before
     * names, "UK" maps to "GB", and anything else is looked up as a folded name. For example,
     * "U.K." folds to "u k" and resolves to "GB" through the aliases.
     */
    static String fromTag(String value) {
        if (value == null || value.length() > 120) {
            return null;
        }
        String trimmed = value.trim();
        String upper = trimmed.toUpperCase(Locale.ROOT);
        if (CODES.contains(upper)) return upper;
        if ("UK".equals(upper)) return "GB";
        if (ENGLAND.equals(upper) || "GB-SCT".equals(upper)
                || "GB-WLS".equals(upper) || "GB-NIR".equals(upper)) return upper;
        return NAMES.get(fold(trimmed));
    }

    static String participant(String value) {
        // Values of two characters or fewer return null, so short abbreviations in participant
        // names are never read as countries. Only name lookup is used here, never raw codes.
        return value.length() > 2 ? NAMES.get(fold(value)) : null;
    }

    /**
     * Folds the event name together with its categories, so a league named in either one counts.
     * For "Egyptian Premier League", the "GB-ENG" pattern matches "premier league", but
     * explicitNonEnglishLeague vetoes it and the scan continues to "EG".
     */
    static String competition(String value, String categories) {
        String text = fold(value + " " + categories);
        for (Map.Entry<String, Pattern> league : LEAGUES.entrySet()) {
            if (league.getValue().matcher(text).find()
                    && !(ENGLAND.equals(league.getKey()) && explicitNonEnglishLeague(text))) {
                return league.getKey();
            }
        }
        return null;
    }

    static String broadcast(String channelId, String channelName) {
        Matcher matcher = SUFFIX.matcher(channelId == null ? "" : channelId.trim());
        // "tv" and "sd" are skipped because fromTag would otherwise accept them as ISO codes.
        if (matcher.find() && !"tv".equalsIgnoreCase(matcher.group(1))
                && !"sd".equalsIgnoreCase(matcher.group(1))) {
            String country = fromTag(matcher.group(1));
            if (country != null) return country;
        }
        Matcher prefix = PREFIX.matcher(channelName == null ? "" : channelName);
        if (prefix.find()) {
            // Only one group captured; the others are null, and fromTag returns null for those, so
            // the loop settles on the group that matched.
            for (int index = 1; index <= prefix.groupCount(); index++) {
                String country = fromTag(prefix.group(index));
                if (country != null) return country;
            }
        }
        String folded = fold(channelName == null ? "" : channelName);
        // Keyword fallbacks run on the folded name only after neither tag form resolved, and the
        // first matching line wins.
        if (folded.matches(".*(?:arryadia|arriyadia|snrt|الرياضية المغربية).*")) return "MA";
        if (folded.matches(".*(?:saudi sports|thmanyah|thmaniya|ثمانية|\\bssc(?: sport| sports| [1-9]|$)).*")) return "SA";
        if (folded.matches(".*(?:rmc sport|bein sports france|canal sport france).*")) return "FR";
        if (folded.matches(".*(?:movistar|dazn espana|dazn spain|teledeporte).*")) return "ES";
        if (folded.matches(".*(?:bbc sport|sky sports uk|tnt sports uk|itv sport).*")) return "GB";
        return null;
    }

    static boolean matches(String country, Set<String> selected) {
        // An unknown country passes every selection, even an empty one. A plain "GB" matches any
        // selected UK nation, but "GB-ENG" does not match a selected "GB".
        if (country == null) return true;
        for (String code : selected) {
            if (country.equals(code) || ("GB".equals(country) && code.startsWith("GB-"))) return true;
        }
        return false;
    }

    static String display(String code, Locale locale) {
        // UK nation codes are not ISO regions, so their names are written out here. Other codes
        // use Locale's display name, and unlisted languages fall back to English.
        switch (code) {
            case ENGLAND:
                switch (locale.getLanguage()) {
                    case "fr": return "Angleterre";
                    case "es": return "Inglaterra";
                    case "pt": return "Inglaterra";
                    case "de": return "England";
                    case "it": return "Inghilterra";
                    case "ar": return "إنجلترا";
                    case "tr": return "İngiltere";
                    default: return "England";
                }
            case "GB-SCT":
                return "ar".equals(locale.getLanguage()) ? "اسكتلندا" : "Scotland";
            case "GB-WLS":
                return "ar".equals(locale.getLanguage()) ? "ويلز" : "Wales";
            case "GB-NIR":
                return "ar".equals(locale.getLanguage()) ? "أيرلندا الشمالية" : "Northern Ireland";
            default:
                return new Locale("", code).getDisplayCountry(locale);
        }
    }

    private static boolean explicitNonEnglishLeague(String text) {
        // Vetoes the English match when "premier league" directly follows one of the listed
        // nationality or country words.
        return text.matches(".*(?:saudi|egyptian|russian|ukrainian|indian|canadian|kenyan|ghanai?an|"
                + "israeli|pakistan|azerbaijan|scottish|welsh|northern irish|jamaican|singapore|malta) "
                + "premier league.*");
    }

    private static void league(String code, String pattern) {
        // Only diacritics are removed from the pattern; lowercasing and punctuation folding are
        // not applied, since those would damage regex syntax. The lookarounds stop matches inside
        // longer words, so "mls" will not match inside another word.
        LEAGUES.put(code, Pattern.compile("(?<![\\p{L}\\p{N}])(?:" + foldLeague(pattern) + ")(?![\\p{L}\\p{N}])"));
    }

    private static String foldLeague(String value) {
        return DIACRITICS.matcher(Normalizer.normalize(value, Normalizer.Form.NFD)).replaceAll("");
    }

    private static Map<String, String> aliases() {
        // Each ISO code is registered under its English, French, Arabic and Spanish display names.
        // Later puts overwrite earlier ones, so the hand-written aliases added afterwards take
        // precedence over any generated name that folds the same way.
        Map<String, String> result = new HashMap<>();
        for (String code : CODES) {
            Locale country = new Locale("", code);
            for (Locale locale : Arrays.asList(Locale.ENGLISH, Locale.FRENCH,
                    new Locale("ar"), new Locale("es"))) {
                result.put(fold(country.getDisplayCountry(locale)), code);
            }
        }
        alias(result, ENGLAND, "England", "Angleterre", "Inglaterra", "Inghilterra",
                "إنجلترا", "انجلترا", "İngiltere");
        alias(result, "GB-SCT", "Scotland", "Écosse", "Escocia", "اسكتلندا");
        alias(result, "GB-WLS", "Wales", "Pays de Galles", "Gales", "ويلز");
        alias(result, "GB-NIR", "Northern Ireland", "Irlande du Nord", "Irlanda del Norte",
                "أيرلندا الشمالية");
        alias(result, "GB", "Britain", "Great Britain", "U.K.", "Royaume-Uni", "المملكة المتحدة");
        alias(result, "SA", "Saudi", "KSA", "Saudia Arabia", "Arabie Saoudite",
                "السعودية", "المملكة العربية السعودية");
        alias(result, "MA", "Maroc", "Marruecos", "المغرب");
        alias(result, "US", "USA", "U.S.", "United States of America");
        return result;
    }

    private static void alias(Map<String, String> map, String code, String... names) {
        for (String name : names) map.put(fold(name), code);
    }

    private static String fold(String value) {
        // After NFD, marks are dropped, the text is lowercased, and each run of anything other
        // than a letter or digit becomes one space before trimming; for example, "Côte d'Ivoire"
        // becomes "cote d ivoire".
        String plain = DIACRITICS.matcher(Normalizer.normalize(value, Normalizer.Form.NFD)).replaceAll("");
        return PUNCTUATION.matcher(plain.toLowerCase(Locale.ROOT)).replaceAll(" ").trim();
    }
}
