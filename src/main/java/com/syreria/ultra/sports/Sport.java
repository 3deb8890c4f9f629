package com.syreria.ultra.sports;

import java.util.regex.Pattern;

/**
 * The sports of the schedule. The order is the order of GuideText's sport names (GuideText reads
 * them by ordinal), so constants must not be reordered.
 */
enum Sport {
    RUGBY("rugby|six nations|super rugby|rugby league|rugby union|ragbi|الرغبي|الرجبي"),
    AMERICAN_FOOTBALL("american football|nfl|super bowl|football am[ée]ricain|f[úu]tbol americano|futebol americano|"
            + "football americano|amerikan futbolu|كرة القدم الأمريكية|كرة القدم الامريكية"),
    BASKETBALL("basketball|basket|nba|wnba|euroleague|baloncesto|basquete|basquetebol|pallacanestro|basketbol|كرة السلة"),
    TENNIS("tennis|tenis|t[êe]nis|atp|wta|wimbledon|roland garros|davis cup|التنس"),
    CRICKET("cricket|ipl|big bash|t20 world cup|kriket|cr[íi]quet|cr[íi]quete|الكريكيت|كريكيت"),
    MOTORSPORT("motorsport|motor sport|formula 1|formula one|formule 1|f[óo]rmula 1|f1|motogp|nascar|indycar|rally|"
            + "automovilismo|automobilismo|sports m[ée]caniques|motor sporları|فورمولا|رياضة السيارات"),
    BASEBALL("baseball|mlb|b[ée]isbol|beisebol|beyzbol|البيسبول"),
    HOCKEY("hockey|ice hockey|nhl|h[óo]quei|hokey|الهوكي"),
    VOLLEYBALL("volleyball|volley|voleibol|v[ôo]lei|pallavolo|voleybol|الكرة الطائرة"),
    HANDBALL("handball|balonmano|handebol|pallamano|hentbol|كرة اليد"),
    CYCLING("cycling|cyclisme|ciclismo|radsport|bisiklet|tour de france|giro d italia|vuelta|ركوب الدراجات|الدراجات"),
    COMBAT("combat sports|boxing|boxe|boxeo|boxen|boks|mma|ufc|wwe|wrestling|lucha libre|judo|karate|taekwondo|"
            + "kickboxing|الملاكمة|المصارعة|الرياضات القتالية"),
    GOLF("golf|golfe|pga|ryder cup|الغولف|الجولف"),
    ATHLETICS("athletics|athl[ée]tisme|atletismo|atletica|leichtathletik|atletizm|diamond league|marathon|ألعاب القوى"),
    SWIMMING("swimming|natation|nataci[óo]n|nata[çc][ãa]o|nuoto|schwimmen|y[üu]zme|السباحة"),
    WINTER("winter sports|skiing|ski|biathlon|snowboard|figure skating|bobsleigh|sports d hiver|deportes de invierno|"
            + "wintersport|الرياضات الشتوية|التزلج"),
    FOOTBALL("football|soccer|f[úu]tbol|futebol|calcio|fu[ßs]ball|futbol|voetbal|كرة القدم|كره القدم|"
            + "premier league|la liga|laliga|champions league|europa league|serie a|bundesliga|ligue 1|saudi pro league|"
            + "roshn|fifa|uefa|afc|caf|copa del rey|fa cup|دوري روشن|دوري أبطال"),
    OTHER(null);

    /**
     * Order of the search: specific sports before the ones their words contain (American football
     * before football), football last, since its league names are the loosest words.
     */
    private static final Sport[] SEARCH = {
            AMERICAN_FOOTBALL, RUGBY, BASKETBALL, TENNIS, CRICKET, MOTORSPORT, BASEBALL, HOCKEY,
            VOLLEYBALL, HANDBALL, CYCLING, COMBAT, GOLF, ATHLETICS, SWIMMING, WINTER, FOOTBALL
    };
    /**
     * Category words that mark a programme as sport without naming one.
     */
    private static final Pattern GENERAL = words("sports?|sporting|deportes?|deportivo|esportes?|desporto|"
            + "sportif|sportive|spor|رياضة|رياضي|الرياضة|رياضية|الرياضية");

    private final Pattern words;

    Sport(String words) {
        this.words = words == null ? null : words(words);
    }

    /**
     * The sport that the categories name, else the one the text names, else OTHER when the
     * categories say sport without naming one; null for anything that is not sport.
     */
    static Sport find(String text, String categories) {
        String category = categories == null ? "" : categories;
        for (Sport sport : SEARCH) if (sport.words.matcher(category).find()) return sport;
        String value = text == null ? "" : text;
        for (Sport sport : SEARCH) if (sport.words.matcher(value).find()) return sport;
        return GENERAL.matcher(category).find() ? OTHER : null;
    }

    private static Pattern words(String alternatives) {
        // Letters and digits on either side end a match, so "ski" is not found in "Sky" or
        // "skills", nor "f1" in "f10".
        return Pattern.compile("(?<![\\p{L}\\p{N}])(?:" + alternatives.replace(" ", "[\\s'’.-]+") + ")(?![\\p{L}\\p{N}])",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    }
}
