/*
 * Supplies the localized strings for the sports schedule guide. The constructor picks built-in
 * text for Arabic, French, Spanish, Portuguese, German, Italian and Turkish by language code. For
 * any other language it slices GuideLocaleData.labels, or uses English when that returns null.
 * label reads one of eight UI strings by the constants below, and category maps a Sport ordinal to
 * its name. The extra strings come from built-in text for some languages and otherwise from
 * indexes 26 to 29 of the translated array, so that array must hold at least 30 entries.
 */
package com.syreria.ultra.sports;

import java.util.Arrays;
import java.util.Locale;

final class GuideText {
    /**
     * These indexes follow the order of the pipe-separated label strings: title, all sports,
     * loading, empty, failed, back, refresh, disabled.
     */
    static final int TITLE = 0;
    static final int ALL = 1;
    static final int LOADING = 2;
    static final int EMPTY = 3;
    static final int FAILED = 4;
    static final int BACK = 5;
    static final int REFRESH = 6;
    static final int DISABLED = 7;

    private final Locale locale;
    private final String[] labels;
    private final String[] sports;
    /**
     * Stays null when no translation data is returned. It is fetched for every locale, because the
     * seven built-in languages still read indexes 27 to 29 from it in searchCountries, threeDays
     * and unconfirmedChannel.
     */
    private final String[] translated;

    GuideText(Locale locale) {
        this.locale = locale;
        translated = GuideLocaleData.labels(locale);
        String fixedLabels;
        String fixedSports;
        // Only the language part of the locale counts, so every regional French locale gets the
        // same French text.
        switch (locale.getLanguage()) {
            case "ar":
                fixedLabels = "جدول الرياضة|كل الرياضات|جارٍ تحميل الجدول…|لا توجد أحداث مدرجة حالياً.|تعذّر تحميل جدول القنوات.|رجوع|تحديث|جدول الرياضة غير متاح حالياً.";
                fixedSports = "الرغبي|كرة القدم الأمريكية|كرة السلة|التنس|الكريكيت|رياضة السيارات|البيسبول|الهوكي|الكرة الطائرة|كرة اليد|ركوب الدراجات|الرياضات القتالية|الغولف|ألعاب القوى|السباحة|الرياضات الشتوية|كرة القدم|رياضات أخرى";
                break;
            case "fr":
                fixedLabels = "Programme sportif|Tous les sports|Chargement du programme…|Aucun événement à venir dans le guide.|Impossible de charger le programme TV.|Retour|Actualiser|Le programme sportif est indisponible.";
                fixedSports = "Rugby|Football américain|Basketball|Tennis|Cricket|Sports mécaniques|Baseball|Hockey|Volleyball|Handball|Cyclisme|Sports de combat|Golf|Athlétisme|Natation|Sports d’hiver|Football|Autres sports";
                break;
            case "es":
                fixedLabels = "Agenda deportiva|Todos los deportes|Cargando la agenda…|No hay próximos eventos en la guía.|No se pudo cargar la programación.|Volver|Actualizar|La agenda deportiva no está disponible.";
                fixedSports = "Rugby|Fútbol americano|Baloncesto|Tenis|Críquet|Automovilismo|Béisbol|Hockey|Voleibol|Balonmano|Ciclismo|Deportes de combate|Golf|Atletismo|Natación|Deportes de invierno|Fútbol|Otros deportes";
                break;
            case "pt":
                fixedLabels = "Agenda esportiva|Todos os esportes|Carregando a programação…|Não há próximos eventos no guia.|Não foi possível carregar a programação.|Voltar|Atualizar|A agenda esportiva está indisponível.";
                fixedSports = "Rugby|Futebol americano|Basquete|Tênis|Críquete|Automobilismo|Beisebol|Hóquei|Vôlei|Handebol|Ciclismo|Esportes de combate|Golfe|Atletismo|Natação|Esportes de inverno|Futebol|Outros esportes";
                break;
            case "de":
                fixedLabels = "Sportprogramm|Alle Sportarten|Programm wird geladen…|Keine anstehenden Termine im TV-Programm.|TV-Programm konnte nicht geladen werden.|Zurück|Aktualisieren|Das Sportprogramm ist nicht verfügbar.";
                fixedSports = "Rugby|American Football|Basketball|Tennis|Cricket|Motorsport|Baseball|Hockey|Volleyball|Handball|Radsport|Kampfsport|Golf|Leichtathletik|Schwimmen|Wintersport|Fußball|Andere Sportarten";
                break;
            case "it":
                fixedLabels = "Programma sportivo|Tutti gli sport|Caricamento del programma…|Nessun evento in programma nella guida.|Impossibile caricare la guida TV.|Indietro|Aggiorna|Il programma sportivo non è disponibile.";
                fixedSports = "Rugby|Football americano|Pallacanestro|Tennis|Cricket|Motorsport|Baseball|Hockey|Pallavolo|Pallamano|Ciclismo|Sport da combattimento|Golf|Atletica|Nuoto|Sport invernali|Calcio|Altri sport";
                break;
            case "tr":
                fixedLabels = "Spor takvimi|Tüm sporlar|Program yükleniyor…|Rehberde yaklaşan etkinlik yok.|Yayın akışı yüklenemedi.|Geri|Yenile|Spor takvimi kullanılamıyor.";
                fixedSports = "Ragbi|Amerikan futbolu|Basketbol|Tenis|Kriket|Motor sporları|Beyzbol|Hokey|Voleybol|Hentbol|Bisiklet|Dövüş sporları|Golf|Atletizm|Yüzme|Kış sporları|Futbol|Diğer sporlar";
                break;
            // Translated data puts the eight labels at indexes 0 to 7 and the eighteen sport names
            // at 8 to 25, in the same order as the built-in strings.
            default:
                if (translated != null) {
                    labels = Arrays.copyOfRange(translated, 0, 8);
                    sports = Arrays.copyOfRange(translated, 8, 26);
                    return;
                }
                fixedLabels = "Sports Schedule|All sports|Loading schedule…|No upcoming events in the TV guide.|Could not load the TV guide.|Back|Refresh|Sports Schedule is unavailable.";
                fixedSports = "Rugby|American football|Basketball|Tennis|Cricket|Motorsport|Baseball|Hockey|Volleyball|Handball|Cycling|Combat sports|Golf|Athletics|Swimming|Winter sports|Football|Other sports";
                break;
        }
        // The -1 limit keeps trailing empty fields, so a blank last entry still counts. Each
        // built-in string yields 8 labels and 18 sport names, and the sport names must follow
        // Sport's declaration order because category indexes them by ordinal.
        labels = fixedLabels.split("\\|", -1);
        sports = fixedSports.split("\\|", -1);
    }

    String label(int index) {
        return labels[index];
    }

    /**
     * A null sport stands for the unfiltered view, so it gets the "all sports" label rather than a
     * sport name.
     */
    String category(Sport sport) {
        return sport == null ? label(ALL) : sports[sport.ordinal()];
    }

    /**
     * The seven built-in languages return fixed text here. Other languages use translated entry
     * 26, or English when there is no translation data.
     */
    String allCountries() {
        switch (locale.getLanguage()) {
            case "ar":
                return "كل البلدان";
            case "fr":
                return "Tous les pays";
            case "es":
                return "Todos los países";
            case "pt":
                return "Todos os países";
            case "de":
                return "Alle Länder";
            case "it":
                return "Tutti i paesi";
            case "tr":
                return "Tüm ülkeler";
            default:
                return translatedLabel(26, "All countries");
        }
    }

    /**
     * Falls back only when the whole translated array is null. An index past the end of a short
     * array still throws.
     */
    private String translatedLabel(int index, String fallback) {
        return translated != null ? translated[index] : fallback;
    }

    /**
     * Only Arabic (as decided by ArabicText.enabled) and German have built-in text here. French,
     * Spanish and the other built-in languages fall through to translated entry 27 or the English
     * fallback.
     */
    String searchCountries() {
        if (ArabicText.enabled(locale)) return "ابحث عن بلد";
        if ("de".equals(locale.getLanguage())) return "Länder suchen";
        return translatedLabel(27, "Search countries");
    }

    String threeDays() {
        if (ArabicText.enabled(locale)) return "جدول ثلاثة أيام";
        if ("de".equals(locale.getLanguage())) return "3-Tage-Programm";
        return translatedLabel(28, "3-day schedule");
    }

    String unconfirmedChannel() {
        if (ArabicText.enabled(locale)) return "القنوات غير مؤكدة";
        if ("de".equals(locale.getLanguage())) return "Sender noch nicht bestätigt";
        return translatedLabel(29, "Broadcast channels unconfirmed");
    }
}
