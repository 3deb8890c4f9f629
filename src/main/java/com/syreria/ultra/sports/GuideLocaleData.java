/*
 * Supplies translated text for a sports TV guide screen. A single static lookup turns a Locale
 * into an array of display strings. The lookup first normalises the language: Chinese is split by
 * script, and two legacy ISO 639 codes are mapped to their current forms. It then matches the
 * result against one case per supported language and returns a newly built array. Callers read
 * entries by the positions listed in the class Javadoc, so every language case has to keep exactly
 * that order. A null result means the language has no translation, and the caller must handle that
 * itself. The class holds no fields and no shared state, so calls can be made in any order and
 * from any thread.
 */
package com.syreria.ultra.sports;

import java.util.Locale;

/**
 * Translated labels for the sports TV guide.
 *
 * <p>Array order:
 * <pre>
 * [0]  Sports Schedule
 * [1]  All sports
 * [2]  Loading schedule...
 * [3]  No upcoming events in the TV guide.
 * [4]  Could not load TV guide.
 * [5]  Back
 * [6]  Refresh
 * [7]  Sports schedule is not available.
 * [8]  Rugby
 * [9]  American football
 * [10] Basketball
 * [11] Tennis
 * [12] Cricket
 * [13] Motorsport
 * [14] Baseball
 * [15] Hockey
 * [16] Volleyball
 * [17] Handball
 * [18] Cycling
 * [19] Combat sports
 * [20] Golf
 * [21] Athletics
 * [22] Swimming
 * [23] Winter sports
 * [24] Football
 * [25] Other sports
 * [26] All countries
 * [27] Search countries
 * [28] 3-day schedule
 * [29] Broadcast channels unconfirmed
 * </pre>
 */
final class GuideLocaleData {

    /**
     * The private constructor stops anyone creating an instance, and the final modifier stops
     * subclassing, so the class can only be used through its static method. Nothing else in the
     * class needs an object, because every lookup depends only on the Locale passed in.
     */
    private GuideLocaleData() {}

    /**
     * Returns the guide strings for the requested locale, or {@code null} if its language
     * has no translation.
     *
     * @param locale the locale to look up
     */
    static String[] labels(Locale locale) {
        // getLanguage gives the lowercase language code that the switch below matches against, for
        // example "fr" for Locale.FRANCE. The locale argument must not be null, because calling
        // getLanguage on null throws a NullPointerException before any lookup happens. The country
        // and variant parts of the locale are never read. Locale.CANADA_FRENCH therefore gets the
        // same "fr" strings as France, and any region of Spanish gets the single "es" array.
        String lang   = locale.getLanguage();
        // The script subtag is only consulted for Chinese and is ignored for every other language.
        // It is read from the locale exactly as stored, so a locale built without an explicit
        // script, such as Locale.TRADITIONAL_CHINESE (zh_TW), reports no script here. Such a
        // locale therefore lands on the Simplified branch below, even though its region is Taiwan.
        // To get Traditional strings the caller's locale must carry the script, for example
        // Locale.forLanguageTag("zh-Hant-TW").
        String script = locale.getScript();

        // Map Chinese to its script variant and legacy ISO 639 codes to current ones
        if (lang.equals("zh")) {
            // The comparison is exact and case-sensitive. It matches because Locale reports script
            // codes in title case, as in "Hant". Every script other than "Hant", including none at
            // all, falls to "zh-Hans". The two keys produced here are private switch labels, not
            // values that getLanguage itself returns, so they cannot clash with a real language
            // code coming from the locale. A plain "zh" never reaches the switch, because it is
            // always rewritten to one of these two keys first.
            lang = script.equals("Hant") ? "zh-Hant" : "zh-Hans";
        }
        // Hebrew can be reported under the older code "iw" as well as the current "he". Rewriting
        // "iw" to "he" lets a single "he" case serve both forms, so no duplicate array is needed.
        // Without this step a locale reporting "iw" would miss every case and the method would
        // return null.
        if (lang.equals("iw")) lang = "he";   // Hebrew  old code
        // Indonesian is handled the same way as Hebrew: the older code "in" is rewritten to "id".
        // Both forms then reach the single "id" case below. Otherwise a locale reporting "in"
        // would get null instead of the Indonesian strings.
        if (lang.equals("in")) lang = "id";   // Indonesian  old code

        // A switch on a String compares labels with equals, so the match is exact and
        // case-sensitive. Getting lowercase codes from getLanguage is what makes the lowercase
        // labels work. Each case builds and returns a new array, so a caller that changes entries
        // in the result does not affect later calls. Apart from the Norwegian pair, no case falls
        // through into another. A code that no case matches, such as "de" or "nn", reaches the
        // default branch and returns null, so callers must check for null before indexing.
        switch (lang) {
            /* Spanish  ES                                                           */
            case "es": return new String[]{
                "Horario de deportes", "Todos los deportes", "Programa de carga...",
                "No hay próximos eventos en la guía de televisión.",
                "No se pudo cargar la guía de TV.", "De vuelta", "Refrescar",
                "El horario deportivo no está disponible.", "Categoría: Rugby", "El fútbol americano",
                "Baloncesto", "Tenis", "Cricket", "Deportes de motor", "Béisbol", "¿Hockey",
                "Voleibol", "Balonmano", "Ciclismo", "Deportes de combate", "Golf", "Atletismo",
                "Natación", "Deportes de invierno", "Fútbol", "Otros deportes",
                "Todos los países", "Buscar países", "Calendario de 3 días",
                "Canales de difusión no confirmados"
            };

            /* French                                                               */
            case "fr": return new String[]{
                "Calendrier sportif", "Tous les sports", "Calendrier de chargement...",
                "Aucun événement à venir dans le guide télé.",
                "Impossible de charger le guide de télévision.", "Retour", "Rafraîchir",
                "Le calendrier sportif est indisponible.", "Catégorie: Rugby",
                "Catégorie: Football américain", "Basket-ball", "Tennis", "Cricket",
                "Le sport automobile", "Le Baseball", "Hockey", "Volley-ball", "Handball",
                "Cyclisme", "Sports de combat", "Golf", "Catégorie: Athlétisme",
                "La natation", "Sports d'hiver", "Football", "Autres sports",
                "Tous les pays", "Recherche de pays", "Horaire de 3 jours",
                "Chaînes de diffusion non confirmées"
            };

            /* Portuguese                                                           */
            case "pt": return new String[]{
                "Horário de Esportes", "Todos os esportes", "Agendamento de carregamento...",
                "Sem eventos futuros no guia de TV.", "Não foi possível carregar o guia de TV.",
                "De volta", "Refrescar", "O horário esportivo não está disponível.",
                "Rugby", "Futebol americano", "Basquetebol", "Tênis", "Críquete",
                "Automobilismo", "Basebol", "Hóquei", "Voleibol", "Handebol", "Ciclismo",
                "Esportes de combate", "Golfe", "Atletismo", "Natação", "Esportes de inverno",
                "Futebol", "Outros esportes", "Todos os países", "Pesquisar países",
                "Programação de 3 dias", "Canais de transmissão não confirmados"
            };

            /* Italian                                                              */
            case "it": return new String[]{
                "Programma sportivo", "Tutti gli sport", "Programma di caricamento...",
                "Nessun evento in arrivo nella guida televisiva.",
                "Impossibile caricare la guida televisiva.", "Torna indietro", "Rinfrescare",
                "Il programma sportivo non è disponibile.", "Rugby",
                "Categoria: Calcio americano", "Categoria: Pallacanestro", "Tennis", "Grillo",
                "Categoria: Motorsport", "Categoria: Baseball", "Hockey", "Pallavolo",
                "Pallamano", "Ciclismo", "Sport da combattimento", "Golf",
                "Categoria Elettica", "Nuotare", "Sport invernali", "Calcio",
                "Altri sport", "Tutti i paesi", "Cercare paesi", "Programma di 3 giorni",
                "Canali di trasmissione non confermati"
            };

            /* Chinese — Simplified script                                          */
            case "zh-Hans": return new String[]{
                "体育赛程", "所有体育项目", "加载时间表......",
                "电视节目指南中暂无即将举行的活动。", "无法加载电视指南。",
                "返回", "刷新", "体育赛程不可用。",
                "橄榄球", "美式足球", "篮球", "网球", "板球", "赛车运动",
                "棒球", "冰球", "排球", "手球", "骑自行车", "战斗体育",
                "高尔夫", "田径", "游泳", "冬季运动", "足球",
                "其他体育项目", "所有国家", "搜索国家", "3天时间表",
                "广播频道未经证实"
            };

            /* Chinese — Traditional script                                         */
            case "zh-Hant": return new String[]{
                "體育賽程表", "所有運動", "載入時間表...",
                "電視節目指南中沒有即將舉行的活動。", "無法載入電視導引。",
                "回來", "重新整理", "體育賽程無法提供。",
                "橄欖球", "美式足球", "籃球", "網球", "板球", "賽車運動",
                "棒球", "曲棍球", "排球", "手球", "騎自行車", "戰鬥運動",
                "高爾夫", "田徑", "游泳", "冬季運動", "足球",
                "其他運動", "所有國家", "搜尋國家", "3 天行程",
                "廣播頻道未經證實"
            };

            /* Russian                                                              */
            case "ru": return new String[]{
                "Спортивный график", "Все виды спорта", "График загрузки...",
                "Никаких предстоящих событий в телевизионном руководстве.",
                "Не удалось загрузить телевизионный гид.", "Назад", "Обновить",
                "Спортивное расписание недоступно.", "Регби", "Американский футбол",
                "Баскетбол", "Теннис", "Крикет", "Автоспорт", "Бейсбол", "Хоккей",
                "Волейбол", "Гандбол", "Велоспорт", "Боевые виды спорта", "Гольф",
                "Легкая атлетика", "Плавание", "Зимние виды спорта", "Футбол",
                "Другие виды спорта", "Все страны", "Страны поиска",
                "3-дневное расписание", "Трансляция каналов неподтверждена"
            };

            /* Japanese                                                             */
            case "ja": return new String[]{
                "スポーツスケジュール", "すべてのスポーツ", "読み込みスケジュール...",
                "テレビガイドに今後のイベントはありません。", "テレビのガイドを読み込むことができません。",
                "戻る", "更新", "スポーツスケジュールは利用できません。",
                "ラグビー", "アメリカンフットボール", "バスケットボール", "テニス",
                "クリケット", "モータースポーツ", "野球", "ホッケー", "バレーボール",
                "ハンドボール", "サイクリング", "戦闘スポーツ", "ゴルフ",
                "陸上競技", "水泳", "ウィンタースポーツ", "サッカー",
                "その他のスポーツ", "すべての国", "国を検索", "3日間のスケジュール",
                "放送チャンネルが未確認"
            };

            /* Korean                                                               */
            case "ko": return new String[]{
                "스포츠 일정", "모든 스포츠", "로드 일정...",
                "TV 가이드의 다가오는 이벤트가 없습니다.", "TV 가이드를 로드할 수 없습니다.",
                "뒤로", "새로 고침", "스포츠 일정은 사용할 수 없습니다.", "럭비",
                "미식축구", "농구", "테니스", "크리켓", "모터스포츠", "야구",
                "하키", "배구", "핸드볼", "사이클링", "격투 스포츠", "골프",
                "육상", "수영", "겨울 스포츠", "축구", "다른 스포츠",
                "모든 국가", "국가 검색", "3일 일정", "확인되지 않은 방송 채널"
            };

            /* Turkish                                                              */
            case "tr": return new String[]{
                "Spor Programı", "Tüm sporlar", "Yükleme programı...",
                "TV rehberinde yaklaşan etkinlikler yok.", "TV rehberi yükleyemedi.",
                "Geri Dönüş", "Yenilik", "Spor Programı mevcut değil.", "Ragbi",
                "Kategori: Amerikan futbolu", "Basketbol", "Tenis", "Kriket",
                "Motor sporları", "Beyzbol", "Hokey", "Voleybol", "Hile", "Bisiklet",
                "Spor ile mücadele", "Golf", "Kategori: Athletik", "Yüzmek",
                "Kış sporları", "Futbol", "Diğer sporlar", "Tüm ülkeler",
                "Arama ülkeleri", "3 günlük program", "Yayın kanalları doğrulanmamış"
            };

            /* Dutch                                                                */
            case "nl": return new String[]{
                "Sportschema", "Alle sporten", "Laadschema...",
                "Geen aankomende evenementen in de tv-gids.", "Kon de tv-gids niet laden.",
                "Terug", "Vernieuwen", "Sportschema is niet beschikbaar.", "rugby",
                "Amerikaans voetbal", "Basketbal", "Tennis", "Cricket", "Motorsport",
                "Honkbal", "Hockey", "Volleybal", "Handbal", "Fietsen", "Gevechtssporten",
                "Golf", "Atletiek", "Zwemmen", "Wintersport", "Voetbal",
                "Andere sporten", "Alle landen", "Zoek landen", "3-daags schema",
                "Uitzendingskanalen onbevestigd"
            };

            /* Norwegian                                                            */
            case "nb":
            // The "nb" label has no body of its own, so control falls through to this case.
            // Norwegian Bokmål ("nb") and the general Norwegian code ("no") therefore return the
            // same strings. Norwegian Nynorsk ("nn") is not listed anywhere in the switch, so it
            // still falls to the default branch and returns null.
            case "no": return new String[]{
                "Sportsplan", "Alle idretter", "Laster inn tidsplan...",
                "Ingen kommende arrangementer i TV-guiden.", "Kunne ikke laste TV-guiden.",
                "Tilbake", "Oppdatering", "Sportsplan er utilgjengelig.", "Rugby",
                "Amerikansk fotball", "Basketball", "Tennis", "Cricket-spill", "Motorsport",
                "Baseball", "Hockey", "Volleyball-spillet", "Håndball", "Sykling",
                "Kampsport", "Golf", "Friidrett", "Svømming", "Vintersport",
                "Fotball", "Andre idretter", "Alle land", "Søkeland", "3-dagers tidsplan",
                "Kringkastingskanaler ubekreftet"
            };

            /* Danish                                                               */
            case "da": return new String[]{
                "Idrætsplan", "Alle sportsgrene", "Indlæsningsplan...",
                "Ingen kommende begivenheder i tv-guiden.", "Kunne ikke indlæse tv-guiden.",
                "Tilbage", "Opdateret", "Sports Schedule er ikke tilgængelig.", "Rugby",
                "Amerikansk fodbold", "Basketball", "Tennis",
                "Cricket", "Motorsport", "Baseball",
                "Hockey", "Volleyball", "Håndbold", "Cykling",
                "Kampsport sport", "Golf", "Atletik", "Svømning", "Vintersport",
                "Fodbold", "Andre sportsgrene", "Alle lande", "Søge lande",
                "3-dages tidsplan", "Udsendelseskanaler ubekræftet"
            };

            /* Finnish                                                              */
            case "fi": return new String[]{
                "Urheiluaikataulu", "Kaikki urheilulajit", "Latausaikataulu...",
                "Ei tulevia tapahtumia TV-oppaassa.", "TV-opasta ei voitu ladata.",
                "Takaisin", "Virkistä", "Urheiluaikataulu ei ole käytettävissä.",
                "Rugbyä", "Amerikkalainen jalkapallo", "Koripallo", "Tennistä",
                "Kriketti", "Moottoriurheilu", "Baseball-pallo", "Jääkiekko", "Lentopallo",
                "Käsipallo", "Pyöräily", "Taistelulajit", "Golfia", "Yleisurheilu",
                "Uinti", "Talviurheilu", "Jalkapallo", "Muut urheilulajit",
                "Kaikki maat", "Hakumaat", "3 päivän aikataulu", "Lähetyskanavat vahvistamatta"
            };

            /* Swedish                                                              */
            case "sv": return new String[]{
                "Spelschema för sport", "Alla sporter", "Läser schema ...",
                "Inga kommande händelser i TV-guiden.", "Kunde inte ladda TV-guiden.",
                "Tillbaka", "Förfrisera", "Sportschemat är inte tillgängligt.",
                "Rugby", "Amerikansk fotboll", "Basket", "Tennis",
                "Cricket", "Motorsport", "Baseboll",
                "Hockey", "Volleyboll", "Handboll", "Cykling",
                "Bekämpa sporter", "Golf", "Friidrott", "Att simma", "Vintersporter",
                "Fotboll", "Övriga sporter", "Alla länder", "Sök länder",
                "3-dagars schema", "Sändning kanaler obekräftade"
            };

            /* Polish                                                               */
            case "pl": return new String[]{
                "Harmonogram sportowy", "Wszystkie sporty", "Harmonogram ładowania...",
                "Brak nadchodzących wydarzeń w przewodniku telewizyjnym.",
                "Nie można załadować przewodnika telewizyjnego.", "Z powrotem",
                "Odśwież", "Harmonogram sportowy jest niedostępny.", "Rugby",
                "futbol amerykański", "Koszykówka", "Tenis", "Krykiet", "Sporty motorowe",
                "Baseball", "Hokej", "Siatkówka", "Piłka ręczna", "Kolarstwo", "Sporty bojowe",
                "Golf", "Lekkoatletyka", "Pływanie", "Sporty zimowe", "Piłka nożna",
                "Inne sporty", "Wszystkie kraje", "Kraje wyszukiwania",
                "3-dniowy harmonogram", "Kanały transmisyjne niepotwierdzone"
            };

            /* Greek                                                                */
            case "el": return new String[]{
                "Αθλητικό Πρόγραμμα", "Όλα τα αθλήματα", "Πρόγραμμα φόρτωσης...",
                "Δεν υπάρχουν επερχόμενες εκδηλώσεις στον τηλεοπτικό οδηγό.",
                "Δεν μπορεί να φορτώσει τον οδηγό τηλεόρασης.", "Πίσω", "Ανανεωμένο",
                "Το Αθλητικό Πρόγραμμα δεν είναι διαθέσιμο.", "Ράγκμπι",
                "Αμερικάνικο Ποδόσφαιρο", "Μπάσκετ", "Τένις", "Κρίκετ",
                "Μηχανοκίνητος αθλητισμός", "Μπέιζμπολ", "Χόκεϊ", "Βόλεϊ",
                "Χάντμπολ", "Ποδηλασία", "Μάχη των αθλημάτων", "Γκολφ", "Στίβους",
                "Κολύμβηση", "Χειμερινά αθλήματα", "Ποδόσφαιρο", "Άλλα αθλήματα",
                "Όλες οι χώρες", "Χώρες αναζήτησης", "Πρόγραμμα 3 ημερών",
                "ανεπιβεβαίωτα κανάλια εκπομπής"
            };

            /* Czech                                                                */
            case "cs": return new String[]{
                "Sportovní rozvrh", "Všechny sporty", "Načítání rozvrhu...",
                "Žádné nadcházející události v televizním průvodci.",
                "Nelze načíst televizního průvodce.", "Zpět", "Osvěžte",
                "Sportovní rozvrh není k dispozici.", "Ragbyové", "amerického fotbalu",
                "Basketbal", "Tenis", "Kriket", "Motoristický sport", "Baseballová", "Hokej",
                "Volejbal", "Házená", "Cyklistika", "Bojové sporty", "Golfový",
                "atletika", "Plavání", "Zimní sporty", "Fotbalové", "Ostatní sporty",
                "Všechny země", "Vyhledávací země", "3-denní rozpis",
                "Vysílané kanály nepotvrzené"
            };

            /* Hungarian                                                            */
            case "hu": return new String[]{
                "Sport menetrend", "Minden sport", "Betöltési ütemterv...",
                "Nincsenek közelgő események a TV-kalauzban.",
                "Nem sikerült betölteni a TV-könyvet.", "Vissza", "Frissítés",
                "A sport menetrendje nem érhető el.", "Rögbi", "Amerikai futball",
                "Kosárlabda", "tenisz", "Krikett", "Motorsport", "Baseball", "Jégkorong",
                "Röplabda", "Kézilabda", "Kerékpározás", "Harci sportok", "Golf",
                "Atlétika", "Úszás", "Téli sportok", "Labdarúgás",
                "Egyéb sportok", "Minden ország", "Keresési országok", "3 napos menetrend",
                "A műsorszóró csatornák meg nem erősítettek"
            };

            /* Romanian                                                             */
            case "ro": return new String[]{
                "Programul Sportiv", "Toate sporturile", "Programul de încărcare...",
                "Nu există evenimente viitoare în ghidul TV.",
                "Nu a putut încărca ghidul TV.", "Înapoi", "Reîmprospătare",
                "Programul sportiv nu este disponibil.", "Rugby-ul",
                "Fotbal american", "Baschet", "Tenisul", "Cricket",
                "Motorsportul motoarelor", "Baseball", "Hocheiul", "Volei",
                "Handbalul", "Ciclism", "Sporturi de luptă", "Golf", "Atletism",
                "Înot", "Sporturi de iarnă", "Fotbalul", "Alte sporturi",
                "Toate țările", "Țările de căutare", "Programul de 3 zile",
                "Canalele de difuzare neconfirmate"
            };

            /* Indonesian                                                           */
            case "id": return new String[]{
                "Jadwal Olahraga", "Semua olahraga", "Memuat jadwal ...",
                "Tidak ada acara yang akan datang di panduan TV.",
                "Tidak bisa memuat panduan TV.", "Kembali", "Penyegaran",
                "Jadwal olahraga tidak tersedia.", "Rugby", "Sepak bola Amerika",
                "Bola Basket", "Tenis", "Kriket", "Motorsport", "Bisbol",
                "Hoki", "Bola voli", "Bola tangan", "Bersepeda", "Olahraga tempur",
                "Golf", "Atletik", "Berenang", "Olahraga musim dingin", "Sepak Bola",
                "Olahraga lainnya", "Semua negara", "Negara-negara pencari",
                "Jadwal 3 hari", "Saluran siaran belum dikonfirmasi"
            };

            /* Vietnamese                                                           */
            case "vi": return new String[]{
                "Lịch trình thể thao", "Tất cả các môn thể thao",
                "Lịch trình đang tải...",
                "Không có sự kiện sắp tới trong hướng dẫn truyền hình.",
                "Không thể tải hướng dẫn TV.", "Trở Lại", "Làm mới",
                "Lịch thi đấu thể thao không khả dụng.", "Bóng bầu dục",
                "Bóng đá Mỹ", "Bóng rổ", "Quần vợt", "Cricket", "Motorsport",
                "Bóng chày", "Khúc côn cầu", "Bóng chuyền", "Bóng ném",
                "Đạp xe", "Thể thao chiến đấu", "Golf", "Điền kinh",
                "Bơi lội", "Thể thao mùa đông", "Bóng đá",
                "Các môn thể thao khác", "Tất cả các quốc gia",
                "Tìm kiếm quốc gia", "Lịch trình 3 ngày",
                "Các kênh phát sóng chưa được xác nhận"
            };

            /* Thai                                                                 */
            case "th": return new String[]{
                "ตารางกีฬา", "กีฬาทั้งหมด", "โหลดตาราง...",
                "ไม่มีเหตุการณ์ที่จะเกิดขึ้นในคู่มือทีวี", "ไม่สามารถโหลดคู่มือทีวีได้",
                "ด้านหลัง", "รีเฟรช", "ตารางเวลากีฬาไม่พร้อมใช้งาน",
                "รักบี้", "อเมริกันฟุตบอล", "บาสเกตบอล", "เทนนิส", "คริกเก็ต",
                "มอเตอร์สปอร์ต", "เบสบอล", "ฮอกกี้", "วอลเลย์บอล", "แฮนด์บอล",
                "ขี่จักรยาน", "กีฬาการต่อสู้", "กอล์ฟ", "กรีฑา",
                "\u0e27\u0e48\u0e32\u0e22\u0e19\u0e49\u0e4d\u0e32",
                "กีฬาฤดูหนาว", "ฟุตบอล", "กีฬาอื่น ๆ", "ทุกประเทศ",
                "ค้นหาประเทศ", "\u0e01\u0e4d\u0e32\u0e2b\u0e19\u0e14\u0e01\u0e32\u0e23 3 \u0e27\u0e31\u0e19",
                "ช่องทางการออกอากาศที่ยังไม่ได้รับการยืนยัน"
            };

            /* Hindi                                                                */
            case "hi": return new String[]{
                "खेल अनुसूची", "सभी खेल", "लोड हो रहा है अनुसूची...",
                "टीवी गाइड में कोई आगामी कार्यक्रम नहीं।", "टीवी गाइड लोड नहीं कर सका।",
                "वापस", "\u0924\u093e\u091c\u093c\u093e \u0915\u0930\u0947\u0902",
                "खेल अनुसूची अनुपलब्ध है।", "रग्बी",
                "अमेरिकी फुटबॉल", "बास्केटबॉल", "टेनिस", "क्रिकेट", "मोटरस्पोर्ट",
                "बेसबॉल", "हॉकी", "वॉलीबॉल", "हैंडबॉल", "साइकिल चलाना",
                "\u0932\u0921\u093c\u093e\u0915\u0942 \u0916\u0947\u0932",
                "गोल्फ", "एथलेटिक्स", "स्विमिंग", "शीतकालीन खेल",
                "फुटबॉल", "अन्य खेल", "सभी देशों", "खोज देशों",
                "3-दिवसीय अनुसूची", "प्रसारण चैनल अपुष्ट"
            };

            /* Serbian                                                              */
            case "sr": return new String[]{
                "Спортски распоред", "Сви спортови", "Распоред утовара...",
                "Нема предстојећих догађаја у ТВ водичу.", "Не могу да учитам ТВ водич.",
                "Назад", "Освежи", "Распоред спорта је недоступан.", "Рагби",
                "Амерички фудбал", "Кошарка", "Тенис", "Крикет", "Моторспорт",
                "Бејзбол", "Хокеј", "Одбојка", "Рукомет", "Бициклизам", "Борбени спортови",
                "Голф", "Атлетика", "Пливање", "Зимски спортови", "Фудбал",
                "Остали спортови", "Све земље", "Претрага земаља",
                "3-дневни распоред", "Броадцаст канали непотврђени"
            };

            /* Bosnian                                                              */
            case "bs": return new String[]{
                "Sportski raspored", "svi sportovi", "Raspored utovara...",
                "U TV vodiču nema predstojećih dešavanja.", "Ne mogu da učitam TV vodič.",
                "nazad", "Osvježenje", "Sportski raspored je nedostupan.", "Ragbi",
                "Američki fudbal", "Košarka", "Tenis", "Crket", "Motorsport",
                "Bejzbol", "Hokej", "Odbojka", "Rukomet", "Biciklizam", "Borbeni sportovi",
                "Golf", "Atletika", "Plivanje", "Zimski sportovi", "Fudbal",
                "ostale sportove", "sve države", "Zemlje pretraživanja",
                "3-dnevni raspored", "Emitovanje kanala nepotvrdeno"
            };

            /* Bulgarian                                                              */
            case "bg": return new String[]{
                "Спортен График", "Всички спортове", "График на зареждане...",
                "Няма предстоящи събития в телевизионния справочник.", "Не може да се зареди телевизионният водач.",
                "Назад", "Освежаване", "Спортният график не е достъпен.", "Ръгби",
                "американски футбол", "Баскетбол", "Тенис", "Крикет", "Моторен Спорт",
                "бейзбол", "Хокей", "Волейбол", "Хандбал", "Колоездене", "Бойни спортове",
                "Голф", "Атлетика", "Плуване", "Зимни спортове", "Футбол",
                "Други спортове", "Всички страни", "Страни за търсене",
                "3-дневен график", "Канали за излъчване непотвърдени"
            };

            /* Croatian                                                               */
            case "hr": return new String[]{
                "Sportski raspored", "Svi sportovi", "Raspored učitavanja...",
                "Nema nadolazećih događaja u TV vodiču.", "Nisam mogao učitati TV vodič.",
                "Natrag", "Osvježite", "Sportski raspored nije dostupan.", "Ragbi",
                "Američki nogomet", "Košarka", "Tenis", "Kriket", "Motosport",
                "Bejzbol", "Hokej", "Odbojka", "Rukomet", "Biciklizam", "Borbeni sportovi",
                "Golf", "Atletika", "Plivanje", "Zimski sportove", "Nogomet",
                "Ostali sportova", "Sve zemlje", "Zemlje pretraživanja",
                "Raspored od 3 dana", "Kanali emitiranja nisu potvrđeni"
            };

            /* Slovak                                                                 */
            case "sk": return new String[]{
                "Športový kalendár", "Všetky športy", "Časový harmonogram načítania ...",
                "Žiadne nadchádzajúce udalosti v televíznom sprievodcovi.", "Nemohol som načítať televíznu príručku.",
                "Späť", "Obnoviť", "Športový kalendár nie je k dispozícii.", "Rugby",
                "Americký futbal", "Basketbal", "Tenis", "Kriket", "Motorový šport", "Bejzbal",
                "Hokej", "Volejbal", "Hádzaná", "Cyklistika", "Bojové športy",
                "Golf", "Atletika", "Plávanie", "Zimné športy", "Futbal",
                "Ostatné športy", "Všetky krajiny", "Vyhľadávanie krajín",
                "3-dňový program", "Vysielacie kanály nepotvrdené"
            };

            /* Slovenian                                                              */
            case "sl": return new String[]{
                "Športni urnik", "Vsi športi", "Razpored nalaganja...",
                "V televizijskem vodniku ni prihajajočih dogodkov.", "Ni mogel naložiti televizijskega vodiča.",
                "Nazaj", "Osvežitev", "Športni urnik ni na voljo.", "Ragbi",
                "Ameriški nogomet", "Košarka", "Tenis", "Kriket", "Motošport",
                "Bejzbolska žoga", "Hokej", "Odbojka", "Rokomet", "Kolesarjenje", "Boj proti športom",
                "Golf", "Atletika", "Plavanje", "Zimski športi", "Nogomet",
                "Drugi športi", "Vse države", "Išči države",
                "3-dnevni urnik", "Nepotrjeni kanali oddajanja"
            };

            /* Latvian                                                                */
            case "lv": return new String[]{
                "Sporta grafiks", "Visi sporta veidi", "Iekraušanas grafiks...",
                "Nav gaidāmo notikumu TV ceļvedī.", "Neizdevās ielādēt TV ceļvedi.",
                "Atpakaļ", "Atsvaidzināt", "Sporta grafiks nav pieejams.", "Regbijs",
                "Amerikāņu futbols", "Basketbols", "Teniss", "Krikets", "Autosports",
                "Beisbols", "Hokejs", "Volejbols", "Handbols", "Riteņbraukšana", "Kaujas sports",
                "Golfs", "Vieglatlētika", "Peldēšana", "Ziemas sporta veidi", "Futbols",
                "Citi sporta veidi", "Visas valstis", "Meklēt valstis",
                "3 dienu grafiks", "Apraides kanāli neapstiprināti"
            };

            /* Lithuanian                                                             */
            case "lt": return new String[]{
                "Sporto tvarkaraštis", "Visos sporto šakos", "Pakrovimo grafikas ...",
                "Jokių artėjančių įvykių TV gide.", "Negalėjo įkelti televizoriaus gido.",
                "Atgal", "Atnaujinti", "Sporto tvarkaraštis yra nepasiekiamas.",
                "Regbis", "Amerikietiškas futbolas", "Krepšinis",
                "Tenisas", "Kriketas", "Automobilių sportas",
                "Beisbolas", "Ledo ritulys", "Tinklinis",
                "Rankinis kamuolys", "Dviračių sportas", "Kovos su sportu",
                "Golfas", "Lengvoji atletika", "Plaukimas",
                "Žiemos sportas", "Futbolo varžybos", "Kitos sporto šakos",
                "Visos šalys", "Ieškoti šalių", "3 dienų tvarkaraštis",
                "Transliuojamus kanalus nepatvirtinti"
            };

            /* Estonian                                                               */
            case "et": return new String[]{
                "Spordi ajakava", "Kõik spordialad", "Laadimisgraafik...",
                "Telejuhis ei ole eelseisvaid sündmusi.", "Telejuhi laadimine ei õnnestunud.",
                "Tagasi", "Värskendage", "Spordi ajakava ei ole saadaval.", "ragbi",
                "Ameerika jalgpall", "Korvpalli", "Tennis", "Kriket", "Motosport",
                "Pesapall", "jäähoki", "Võrkpall", "Käsipall", "Jalgrattasõit", "Võitlussport",
                "Golf", "kergejõustik", "Ujumine", "Talispordialad", "Jalgpall",
                "Muud spordialad", "Kõik riigid", "Otsi riigid",
                "3-päevane ajakava", "Ringhäälingukanalid ei ole kinnitatud"
            };

            /* Ukrainian                                                              */
            case "uk": return new String[]{
                "Спортивний розклад", "Всі види спорту", "Розклад завантаження...",
                "Жодних майбутніх подій у телегіді.", "Не вдалося завантажити телевізійний посібник.",
                "Назад", "Освіжити", "Спортивний розклад недоступний.", "Регбі",
                "американський футбол", "Баскетбол", "Теніс", "Крикет",
                "Автоспорт", "Бейсбол", "Хокей", "Волейбол", "Гандбол",
                "Їзда на велосипеді", "Бойовий спорт", "Гольф", "Легка атлетика", "Плавання",
                "Зимові види спорту", "Футбол", "Інші види спорту", "Всі країни",
                "Пошук країн", "3-денний розклад", "Трансляція каналів непідтверджена"
            };

            /* Belarusian                                                             */
            case "be": return new String[]{
                "Спартыўны расклад", "Усе віды спорту", "Графік загрузкі...",
                "Ніякіх наступных падзей у тэлегідзе.", "Немагчыма загрузіць тэлегід.",
                "Назад", "Абнавіць", "Графік заняткаў спортам недаступны.", "Рэгбі",
                "Амерыканскі футбол", "Баскетбол", "Тэніс", "Крыкет", "Motorsport",
                "Бейсбол", "Хакей", "Валейбол",
                "Гандбол", "Веласіпед", "Баявыя віды спорту", "Гольф",
                "Атлетыка", "плаванне", "Зімовыя віды спорту", "Футбол",
                "Іншыя віды спорту", "Усе краіны", "Пошук краін",
                "3-дзённы расклад", "Каналы вяшчання непацверджаны"
            };

            /* Azerbaijani                                                            */
            case "az": return new String[]{
                "İdman Cədvəli", "Bütün idman növləri", "Yükləmə cədvəli...",
                "Televiziya bələdçisində qarşıdan gələn hadisələr yoxdur.", "Televiziya bələdçisini yükləyə bilmədim.",
                "Geri", "Yeniləmə", "İdman cədvəli əlçatmazdır.", "Reqbi",
                "Amerika futbolu", "Basketbol", "Tennis", "Kriket", "Motorsport",
                "Beysbol", "Xokkey", "Voleybol", "Həndbol", "Velosiped sürmək",
                "Döyüş idman növləri", "Golf", "Atletika", "Üzgüçülük", "Qış idman növləri",
                "Futbol", "Digər idman növləri", "Bütün ölkələr", "Axtarış ölkələri",
                "3 günlük cədvəl", "Yayım kanalları təsdiqlənməmiş"
            };

            /* Persian / Farsi                                                        */
            case "fa": return new String[]{
                "برنامه ورزشی", "همه ورزش ها", "برنامه بارگیری...",
                "هیچ رویداد آینده ای در راهنمای تلویزیون وجود ندارد.", "نتوانست راهنمای تلویزیون را بارگذاری کند.",
                "بازگشت", "تازه کردن", "برنامه ورزشی در دسترس نیست.", "راگبی",
                "فوتبال اهل آمریکا", "بسکتبال", "تنیس", "کریکت", "ورزش های موتوری",
                "بیسبال", "هاکی", "والیبال", "هندبال", "دوچرخه سواری", "مبارزه با ورزش",
                "گلف", "دو و میدانی", "شنا", "ورزش های زمستانی", "فوتبال",
                "سایر ورزش ها", "همه کشورها", "جستجو در کشورها", "برنامه 3 روزه",
                "کانال های پخش تایید نشده"
            };

            /* Hebrew                                                                 */
            case "he": return new String[]{
                "לוח זמנים לספורט", "כל ענפי הספורט", "לוח זמנים טעינה...",
                "אין אירועים עתידיים במדריך הטלוויזיה.", "אי אפשר לטעון את מדריך הטלוויזיה.",
                "בחזרה.", "רענון", "לוח הזמנים של הספורט אינו זמין.", "רוגבי",
                "הכדורגל האמריקאי", "כדורסל", "טניס", "קריקט", "מוטורספורט",
                "בייסבול", "הוקי.", "כדורעף", "כדוריד", "רכיבה על אופניים", "ספורט קרבי",
                "גולף", "אתלטיקה", "שחייה", "ספורט חורף", "כדורגל",
                "ענפי ספורט אחרים", "כל המדינות", "מדינות חיפוש", "לוח זמנים של 3 ימים",
                "ערוצי שידור לא מאושרים"
            };

            /* Bengali                                                                */
            case "bn": return new String[]{
                "\u0995\u09cd\u09b0\u09c0\u09a1\u09bc\u09be \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09c0",
                "\u09b8\u0995\u09b2 \u0995\u09cd\u09b0\u09c0\u09a1\u09bc\u09be",
                "\u09b2\u09cb\u09a1\u09b6\u09c7\u09a1\u09bf\u0982 \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09c0...",
                "\u099f\u09bf\u09ad\u09bf \u0997\u09be\u0987\u09a1\u09c7 \u0995\u09cb\u09a8\u0993 \u0986\u09b8\u09a8\u09cd\u09a8 \u0987\u09ad\u09c7\u09a8\u09cd\u099f \u09a8\u09c7\u0987\u0964",
                "\u099f\u09bf\u09ad\u09bf \u0997\u09be\u0987\u09a1 \u09b2\u09cb\u09a1 \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09bf\u09a8\u09bf\u0964",
                "\u09ab\u09bf\u09b0\u09c7", "\u09b0\u09bf\u09ab\u09cd\u09b0\u09c7\u09b6",
                "\u0996\u09c7\u09b2\u09be\u09a7\u09c1\u09b2\u09be\u09b0 \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09bf \u0985\u09a8\u09c1\u09aa\u09b2\u09ac\u09cd\u09a7\u0964",
                "\u09b0\u09be\u0997\u09ac\u09bf",
                "\u0986\u09ae\u09c7\u09b0\u09bf\u0995\u09be\u09a8 \u09ab\u09c1\u099f\u09ac\u09b2",
                "\u09ac\u09be\u09b8\u09cd\u0995\u09c7\u099f\u09ac\u09b2", "\u099f\u09c7\u09a8\u09bf\u09b8",
                "\u0995\u09cd\u09b0\u09bf\u0995\u09c7\u099f",
                "\u09ae\u09cb\u099f\u09b0\u09b8\u09cd\u09aa\u09cb\u09b0\u09cd\u099f",
                "\u09ac\u09c7\u09b8\u09ac\u09b2", "\u09b9\u0995\u09bf", "\u09ad\u09b2\u09bf\u09ac\u09b2",
                "\u09b9\u09cd\u09af\u09be\u09a8\u09cd\u09a1\u09ac\u09b2",
                "\u09b8\u09be\u0987\u0995\u09cd\u09b2\u09bf\u0982",
                "\u09af\u09c1\u09a6\u09cd\u09a7 \u0995\u09cd\u09b0\u09c0\u09a1\u09bc\u09be",
                "\u0997\u09b2\u09ab",
                "\u0985\u09cd\u09af\u09be\u09a5\u09b2\u09c7\u099f\u09bf\u0995\u09cd\u09b8",
                "\u09b8\u09be\u0981\u09a4\u09be\u09b0",
                "\u09b6\u09c0\u09a4\u0995\u09be\u09b2\u09c0\u09a8 \u0995\u09cd\u09b0\u09c0\u09a1\u09bc\u09be",
                "\u09ab\u09c1\u099f\u09ac\u09b2",
                "\u0985\u09a8\u09cd\u09af\u09be\u09a8\u09cd\u09af \u0995\u09cd\u09b0\u09c0\u09a1\u09bc\u09be",
                "\u09b8\u0995\u09b2 \u09a6\u09c7\u09b6",
                "\u0985\u09a8\u09c1\u09b8\u09a8\u09cd\u09a7\u09be\u09a8 \u09a6\u09c7\u09b6",
                "3 \u09a6\u09bf\u09a8\u09c7\u09b0 \u09b8\u09ae\u09af\u09bc\u09b8\u09c2\u099a\u09c0",
                "\u09b8\u09ae\u09cd\u09aa\u09cd\u09b0\u099a\u09be\u09b0 \u099a\u09cd\u09af\u09be\u09a8\u09c7\u09b2\u0997\u09c1\u09b2\u09bf \u0985\u09b8\u09ae\u09b0\u09cd\u09a5\u09bf\u09a4"
            };

            /* Malayalam                                                              */
            case "ml": return new String[]{
                "\u0d15\u0d3e\u0d2f\u0d3f\u0d15 \u0d38\u0d2e\u0d2f\u0d15\u0d4d\u0d30\u0d2e\u0d02",
                "\u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d15\u0d3e\u0d2f\u0d3f\u0d15 \u0d35\u0d3f\u0d28\u0d4b\u0d26\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02",
                "\u0d32\u0d4b\u0d21\u0d4d \u0d1f\u0d48\u0d02\u0d1f\u0d47\u0d2c\u0d3f\u0d7e. . .",
                "\u0d1f\u0d3f\u0d35\u0d3f \u0d17\u0d48\u0d21\u0d3f\u0d7d \u0d35\u0d30\u0d3e\u0d28\u0d3f\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d41\u0d28\u0d4d\u0d28 \u0d07\u0d35\u0d28\u0d4d\u0d31\u0d41\u0d15\u0d7e \u0d07\u0d32\u0d4d\u0d32.",
                "\u0d1f\u0d3f. \u0d35\u0d3f. \u0d17\u0d48\u0d21\u0d4d \u0d32\u0d4b\u0d21\u0d4d \u0d1a\u0d46\u0d2f\u0d4d\u0d2f\u0d3e\u0d7b \u0d15\u0d34\u0d3f\u0d1e\u0d4d\u0d1e\u0d3f\u0d32\u0d4d\u0d32.",
                "\u0d24\u0d3f\u0d30\u0d3f\u0d1a\u0d4d\u0d1a\u0d41\u0d02",
                "\u0d2a\u0d41\u0d24\u0d41\u0d15\u0d4d\u0d15\u0d41\u0d15",
                "\u0d38\u0d4d\u0d2a\u0d4b\u0d7c\u0d1f\u0d4d\u0d38\u0d4d \u0d37\u0d46\u0d21\u0d4d\u0d2f\u0d42\u0d7e \u0d32\u0d2d\u0d4d\u0d2f\u0d2e\u0d32\u0d4d\u0d32.",
                "\u0d31\u0d17\u0d4d\u0d2c\u0d3f",
                "\u0d05\u0d2e\u0d47\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d7b \u0d2b\u0d41\u0d1f\u0d4d\u0d2c\u0d4b\u0d7e",
                "\u0d2c\u0d3e\u0d38\u0d4d\u0d15\u0d31\u0d4d\u0d31\u0d4d\u0d2c\u0d4b\u0d7e",
                "\u0d1f\u0d46\u0d28\u0d4d\u0d28\u0d40\u0d38\u0d4d",
                "\u0d15\u0d4d\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d31\u0d4d\u0d31\u0d4d",
                "\u0d2e\u0d4b\u0d1f\u0d4d\u0d1f\u0d4b\u0d7c\u0d38\u0d4d\u0d2a\u0d4b\u0d7c\u0d1f\u0d4d\u0d1f\u0d4d",
                "\u0d2c\u0d47\u0d38\u0d4d\u0d2c\u0d4b\u0d7e",
                "\u0d39\u0d4b\u0d15\u0d4d\u0d15\u0d3f", "\u0d35\u0d4b\u0d33\u0d3f\u0d2c\u0d4b\u0d7e",
                "\u0d39\u0d3e\u0d7b\u0d21\u0d4d\u0d2c\u0d4b\u0d7e",
                "\u0d38\u0d48\u0d15\u0d4d\u0d32\u0d3f\u0d02\u0d17\u0d4d",
                "\u0d15\u0d4b\u0d02\u0d2c\u0d3e\u0d31\u0d4d\u0d31\u0d4d \u0d38\u0d4d\u0d2a\u0d4b\u0d7c\u0d1f\u0d4d\u0d38\u0d4d",
                "\u0d17\u0d4b\u0d7e\u0d2b\u0d4d",
                "\u0d05\u0d24\u0d4d\u0d32\u0d31\u0d4d\u0d31\u0d3f\u0d15\u0d4d\u0d38\u0d4d",
                "\u0d28\u0d40\u0d28\u0d4d\u0d24\u0d7d",
                "\u0d36\u0d40\u0d24\u0d15\u0d3e\u0d32 \u0d15\u0d3e\u0d2f\u0d3f\u0d15 \u0d35\u0d3f\u0d28\u0d4b\u0d26\u0d19\u0d4d\u0d19\u0d7e",
                "\u0d2b\u0d41\u0d1f\u0d4d\u0d2c\u0d4b\u0d7e",
                "\u0d2e\u0d31\u0d4d\u0d31\u0d4d \u0d15\u0d3e\u0d2f\u0d3f\u0d15 \u0d35\u0d3f\u0d28\u0d4b\u0d26\u0d19\u0d4d\u0d19\u0d7e",
                "\u0d0e\u0d32\u0d4d\u0d32\u0d3e \u0d30\u0d3e\u0d1c\u0d4d\u0d2f\u0d19\u0d4d\u0d19\u0d33\u0d41\u0d02",
                "\u0d24\u0d3f\u0d30\u0d2f\u0d7d \u0d30\u0d3e\u0d1c\u0d4d\u0d2f\u0d19\u0d4d\u0d19\u0d7e",
                "3 \u0d26\u0d3f\u0d35\u0d38\u0d24\u0d4d\u0d24\u0d46 \u0d37\u0d46\u0d21\u0d4d\u0d2f\u0d42\u0d7e",
                "\u0d2a\u0d4d\u0d30\u0d15\u0d4d\u0d37\u0d47\u0d2a\u0d23 \u0d1a\u0d3e\u0d28\u0d32\u0d41\u0d15\u0d7e \u0d38\u0d4d\u0d25\u0d3f\u0d30\u0d40\u0d15\u0d30\u0d3f\u0d15\u0d4d\u0d15\u0d3e\u0d24\u0d4d\u0d24"
            };

            /* Kannada                                                                */
            case "kn": return new String[]{
                "ಕ್ರೀಡಾ ವೇಳಾಪಟ್ಟಿ", "ಎಲ್ಲಾ ಕ್ರೀಡೆಗಳು",
                "ಲೋಡ್ ವೇಳಾಪಟ್ಟಿ...", "ಟಿವಿ ಗೈಡ್ನಲ್ಲಿ ಯಾವುದೇ ಘಟನೆಗಳು ಇಲ್ಲ.",
                "ಟಿವಿ ಗೈಡ್ ಅನ್ನು ಲೋಡ್ ಮಾಡಲು ಸಾಧ್ಯವಾಗಲಿಲ್ಲ.", "ಹಿಂದಕ್ಕೆ",
                "ರಿಫ್ರೆಶ್", "ಕ್ರೀಡಾ ವೇಳಾಪಟ್ಟಿ ಲಭ್ಯವಿಲ್ಲ.", "ರಗ್ಬಿ",
                "ಅಮೆರಿಕನ್ ಫುಟ್ಬಾಲ್", "ಬ್ಯಾಸ್ಕೆಟ್ಬಾಲ್", "ಟೆನಿಸ್", "ಕ್ರಿಕೆಟ್",
                "ಮೋಟಾರ್ಸ್ಪೋರ್ಟ್", "ಬೇಸ್ಬಾಲ್", "ಹಾಕಿ", "ವಾಲಿಬಾಲ್",
                "ಹ್ಯಾಂಡ್ಬಾಲ್", "ಸೈಕ್ಲಿಂಗ್", "ಕಾಂಬ್ಯಾಟ್ ಕ್ರೀಡೆಗಳು", "ಗಾಲ್ಫ್",
                "ಅಥ್ಲೆಟಿಕ್ಸ್", "ಈಜು", "ಚಳಿಗಾಲದ ಕ್ರೀಡೆಗಳು",
                "ಫುಟ್ಬಾಲ್", "ಇತರೆ ಕ್ರೀಡೆಗಳು", "ಎಲ್ಲ ದೇಶಗಳ",
                "ಹುಡುಕಾಟ ದೇಶಗಳು", "3 ದಿನಗಳ ವೇಳಾಪಟ್ಟಿ",
                "ಪ್ರಸಾರ ಚಾನೆಲ್ಗಳು ದೃಢೀಕರಿಸದ"
            };

            /* Afrikaans                                                              */
            case "af": return new String[]{
                "Sportskedule", "Alle sportsoorte", "Laai skedule...",
                "Geen opkomende gebeure in die TV-gids nie.", "Kon nie die TV-gids laai nie.",
                "Terug", "Verfriss", "Sportskedule is nie beskikbaar nie.", "Rugby",
                "Amerikaanse sokker", "Basketbal", "Tennis", "Krieket", "Motorsport",
                "Baseball", "Hokkie", "Vlugbal", "Handbal", "Fietsry", "Bestry sport",
                "Golf", "Atletiek", "Swem", "Winter sport", "Sokker",
                "Ander sportsoorte", "Alle lande", "Soek lande",
                "3-daagse kalender", "Uitsaaikanale onbevestig"
            };

            /* Catalan                                                                */
            case "ca": return new String[]{
                "Horari Esportiu", "Tots els esports", "Calendari de càrrega...",
                "No hi ha esdeveniments propers a la guia de televisió.",
                "No s'ha pogut carregar la guia de televisió.", "Tornar", "Actualització",
                "L'horari esportiu no està disponible.", "El rugbi", "futbol americà",
                "Bàsquet", "Tennis", "Criquet", "Esports de motor", "Beisbol", "Hoquei",
                "Voleibol", "Handbol", "Ciclisme", "Esports de combat", "Golf", "Atletisme",
                "Natació", "Esports d'hivern", "Futbol", "Altres esports",
                "Tots els països", "Països de cerca", "Horari de 3 dies",
                "Canals de difusió no confirmats"
            };

            /* Basque                                                                 */
            case "eu": return new String[]{
                "Kirol ordutegia", "Kirol guztiak", "Kargatzeko ordutegia...",
                "Telebistako gidan datozen ekitaldirik ez.", "Ezin izan da telebista gida kargatu.",
                "Itzuli", "Freskatu", "Kirolaren ordutegia ez dago erabilgarri.", "Errugbia",
                "Amerikako futbola", "Saskibaloia", "Tenisa", "Kilkerra", "Motor-kirola",
                "Beisbola", "Hockeya", "Boleibola", "Eskubaloia", "Txirrindularitza",
                "Borroka kirolak", "Golfa", "Atletismoa", "Igeri egitea", "Neguko kirolak",
                "Futbola", "Beste kirol batzuk", "Herrialde guztiak", "Bilaketa herrialdeak",
                "3 eguneko ordutegia", "Broadcast kanalak baieztatu gabe"
            };

            /* Galician                                                               */
            case "gl": return new String[]{
                "Horario Deportivo", "Todos os deportes", "Calendario de carga...",
                "Non hai próximos eventos na guía de televisión.",
                "Non se puido cargar a guía de televisión.", "De volta", "Actualización",
                "O horario deportivo non está dispoñible.", "rugby", "fútbol americano",
                "Baloncesto", "Tenis", "Críquet", "Automobilismo", "Béisbol", "Hóckey", "Voleibol",
                "Balonmán", "Ciclismo", "Deportes de combate", "Golf", "Atletismo", "Natación",
                "Deportes de inverno", "Fútbol", "Outros deportes", "Todos os países",
                "Países de busca", "Horario de 3 días", "Canles de transmisión non confirmadas"
            };

            /* Gujarati                                                               */
            case "gu": return new String[]{
                "\u0ab0\u0aae\u0aa4\u0a97\u0aae\u0aa4\u0aa8\u0ac1\u0a82 \u0ab8\u0aae\u0aaf\u0aaa\u0aa4\u0acd\u0ab0\u0a95",
                "\u0aac\u0aa7\u0abe \u0ab0\u0aae\u0aa4\u0acb",
                "\u0ab2\u0acb\u0aa1 \u0ab6\u0ac7\u0aa1\u0acd\u0aaf\u0ac2\u0ab2...",
                "\u0a9f\u0ac0\u0ab5\u0ac0 \u0aae\u0abe\u0ab0\u0acd\u0a97\u0aa6\u0ab0\u0acd\u0ab6\u0abf\u0a95\u0abe\u0aae\u0abe\u0a82 \u0a95\u0acb\u0a88 \u0a86\u0a97\u0abe\u0aae\u0ac0 \u0a87\u0ab5\u0ac7\u0aa8\u0acd\u0a9f\u0acd\u0ab8 \u0aa8\u0aa5\u0ac0.",
                "\u0ab9\u0ac1\u0a82 \u0a9f\u0ac0\u0ab5\u0ac0 \u0aae\u0abe\u0ab0\u0acd\u0a97\u0aa6\u0ab0\u0acd\u0ab6\u0abf\u0a95\u0abe \u0ab2\u0acb\u0aa1 \u0a95\u0ab0\u0ac0 \u0ab6\u0a95\u0acd\u0aaf\u0acb \u0aa8\u0aa5\u0ac0.",
                "\u0aaa\u0abe\u0a9b\u0abe", "\u0aa4\u0abe\u0a9c\u0ac1\u0a82 \u0a95\u0ab0\u0acb",
                "\u0ab0\u0aae\u0aa4 \u0ab6\u0ac7\u0aa1\u0acd\u0aaf\u0ac2\u0ab2 \u0a85\u0aa8\u0ac1\u0aaa\u0ab2\u0aac\u0acd\u0aa7 \u0a9b\u0ac7.",
                "\u0ab0\u0a97\u0acd\u0aac\u0ac0",
                "\u0a85\u0aae\u0ac7\u0ab0\u0abf\u0a95\u0aa8 \u0aab\u0ac2\u0a9f\u0aac\u0acb\u0ab2",
                "\u0aac\u0abe\u0ab8\u0acd\u0a95\u0ac7\u0a9f\u0aac\u0ac9\u0ab2",
                "\u0a9f\u0ac7\u0aa8\u0abf\u0ab8", "\u0a95\u0acd\u0ab0\u0abf\u0a95\u0ac7\u0a9f",
                "\u0aae\u0acb\u0a9f\u0ab0\u0ab8\u0acd\u0aaa\u0acb\u0ab0\u0acd\u0a9f",
                "\u0aac\u0ac7\u0a9d\u0aac\u0acb\u0ab2", "\u0ab9\u0acb\u0a95\u0ac0",
                "\u0ab5\u0acb\u0ab2\u0ac0\u0aac\u0acb\u0ab2",
                "\u0ab9\u0ac7\u0aa8\u0acd\u0aa1\u0aac\u0acb\u0ab2",
                "\u0ab8\u0abe\u0aaf\u0a95\u0ab2\u0abf\u0a82\u0a97",
                "\u0ab2\u0aa1\u0abe\u0a87 \u0ab0\u0aae\u0aa4\u0acb", "\u0a97\u0acb\u0ab2\u0acd\u0aab",
                "\u0a8f\u0aa5\u0acd\u0ab2\u0ac7\u0a9f\u0abf\u0a95\u0acd\u0ab8",
                "\u0ab8\u0acd\u0ab5\u0abf\u0aae\u0abf\u0a82\u0a97",
                "\u0ab6\u0abf\u0aaf\u0abe\u0ab3\u0abe\u0aae\u0abe\u0a82 \u0ab0\u0aae\u0aa4\u0acb",
                "\u0aab\u0ac2\u0a9f\u0aac\u0acb\u0ab2", "\u0a85\u0aa8\u0acd\u0aaf \u0ab0\u0aae\u0aa4\u0acb",
                "\u0aac\u0aa7\u0abe \u0aa6\u0ac7\u0ab6\u0acb", "\u0ab6\u0acb\u0aa7 \u0aa6\u0ac7\u0ab6\u0acb",
                "3-\u0aa6\u0abf\u0ab5\u0ab8\u0aa8\u0ac1\u0a82 \u0ab6\u0ac7\u0aa1\u0acd\u0aaf\u0ac2\u0ab2",
                "\u0aac\u0acd\u0ab0\u0acb\u0aa1\u0a95\u0abe\u0ab8\u0acd\u0a9f \u0a9a\u0ac7\u0aa8\u0ab2\u0acb\u0aa8\u0ac0 \u0aaa\u0ac1\u0ab7\u0acd\u0a9f\u0abf \u0aa5\u0a88 \u0aa8\u0aa5\u0ac0"
            };

            /* Icelandic                                                              */
            case "is": return new String[]{
                "Íþróttaáætlun", "Allar íþróttir", "Hleðsluáætlun...",
                "Engir viðburðir á næstunni í sjónvarpsleiðbeiningunum.",
                "Gat ekki hlaðið sjónvarpsleiðbeiningunum.", "Til baka", "Endurnýja",
                "Íþróttaáætlun er ekki í boði.", "Rugby", "Bandarískur fótbolti", "Körfubolti",
                "Tennis", "Krikket", "Akstursíþróttir", "Baseball", "Íshokkí", "Blak",
                "Handbolti", "Hjólreiðar", "Combat íþróttir", "Golf", "Íþróttamenn",
                "Sundið", "Vetraríþróttir", "Fótbolti", "Aðrar íþróttir", "Öll lönd",
                "Leita í löndum", "3 daga áætlun", "Útvarpsstöðvar óstaðfestar"
            };

            /* Marathi                                                                */
            case "mr": return new String[]{
                "\u0916\u0947\u0933\u093e\u091a\u0947 \u0935\u0947\u0933\u093e\u092a\u0924\u094d\u0930\u0915",
                "\u0938\u0930\u094d\u0935 \u0916\u0947\u0933",
                "\u0932\u094b\u0921\u093f\u0902\u0917 \u0935\u0947\u0933\u093e\u092a\u0924\u094d\u0930\u0915.",
                "\u091f\u0940\u0935\u094d\u0939\u0940 \u092e\u093e\u0930\u094d\u0917\u0926\u0930\u094d\u0936\u0915\u093e\u092e\u0927\u094d\u092f\u0947 \u0915\u094b\u0923\u0924\u0947\u0939\u0940 \u0906\u0917\u093e\u092e\u0940 \u0915\u093e\u0930\u094d\u092f\u0915\u094d\u0930\u092e \u0928\u093e\u0939\u0940\u0924.",
                "\u091f\u0940\u0935\u094d\u0939\u0940 \u092e\u093e\u0930\u094d\u0917\u0926\u0930\u094d\u0936\u0915 \u0932\u094b\u0921 \u0915\u0930\u0942 \u0936\u0915\u0932\u0947 \u0928\u093e\u0939\u0940.",
                "\u092a\u0930\u0924", "\u0930\u0940\u092b\u094d\u0930\u0947\u0936 \u0915\u0930\u093e",
                "\u0916\u0947\u0933\u093e\u0902\u091a\u0947 \u0935\u0947\u0933\u093e\u092a\u0924\u094d\u0930\u0915 \u0909\u092a\u0932\u092c\u094d\u0927 \u0928\u093e\u0939\u0940.",
                "\u0930\u0917\u094d\u092c\u0940",
                "\u0905\u092e\u0947\u0930\u093f\u0915\u0928 \u092b\u0941\u091f\u092c\u0949\u0932",
                "\u092c\u093e\u0938\u094d\u0915\u0947\u091f\u092c\u0949\u0932",
                "\u091f\u0947\u0928\u093f\u0938", "\u0915\u094d\u0930\u093f\u0915\u0947\u091f",
                "\u092e\u094b\u091f\u0930\u0938\u094d\u092a\u094b\u0930\u094d\u091f",
                "\u092c\u0947\u0938\u092c\u0949\u0932", "\u0939\u0949\u0915\u0940",
                "\u0935\u094d\u0939\u0949\u0932\u0940\u092c\u0949\u0932",
                "\u0939\u0901\u0921\u092c\u0949\u0932",
                "\u0938\u093e\u092f\u0915\u0932 \u091a\u093e\u0932\u0935\u0923\u0947",
                "\u0932\u0922\u093e\u090a \u0916\u0947\u0933", "\u0917\u094b\u0932\u094d\u092b",
                "\u090f\u0925\u0932\u0947\u091f\u093f\u0915\u094d\u0938", "\u092a\u094b\u0939\u0923\u0947",
                "\u0939\u093f\u0935\u093e\u0933\u0940 \u0916\u0947\u0933",
                "\u092b\u0941\u091f\u092c\u0949\u0932", "\u0907\u0924\u0930 \u0916\u0947\u0933",
                "\u0938\u0930\u094d\u0935 \u0926\u0947\u0936",
                "\u0926\u0947\u0936\u093e\u0902\u091a\u093e \u0936\u094b\u0927",
                "3 \u0926\u093f\u0935\u0938\u093e\u0902\u091a\u0947 \u0935\u0947\u0933\u093e\u092a\u0924\u094d\u0930\u0915",
                "\u092a\u094d\u0930\u0938\u093e\u0930\u0923 \u0935\u093e\u0939\u093f\u0928\u094d\u092f\u093e\u0902\u091a\u0940 \u092a\u0941\u0937\u094d\u091f\u0940 \u091d\u093e\u0932\u0940 \u0928\u093e\u0939\u0940"
            };

            /* Malay                                                                  */
            case "ms": return new String[]{
                "Jadual Sukan", "Semua sukan", "Jadual loading...",
                "Tiada acara yang akan datang dalam panduan televisyen.",
                "Tidak boleh memuatkan panduan televisyen.", "Kembali", "Menyegarkan",
                "Jadual sukan tidak tersedia.", "Ragbi", "Bola sepak Amerika Syarikat", "Bola keranjang",
                "Tenis", "Krikteri", "Sukan Motor", "Baseball", "Hoki", "Bola tampar", "Bola baling",
                "Berbasikal", "Sukan tempur", "Golf", "Atletik", "Berenang", "Sukan musim sejuk", "Bola sepak",
                "Sukan lain", "Semua negara", "Negara-negara carian", "Jadual 3 hari",
                "Saluran penyiaran tidak disahkan"
            };

            /* Albanian                                                               */
            case "sq": return new String[]{
                "Orar sportiv", "Të gjitha sportet", "Orari i ngarkimit...",
                "Asnjë ngjarje e ardhshme në udhëzuesin televiziv.",
                "Nuk mund të ngarkoja udhëzuesin televiziv.", "Prapa", "Refresh",
                "Orari sportiv është i padisponueshëm.", "Rugby", "Futbolli amerikan",
                "Basketboll", "Tenis", "Kriket", "Motorsport", "Baseball", "Hockey", "Volejboll", "Hendboll",
                "Çiklizmi", "Sportet luftarake", "Golf", "Atletikë", "Noti", "Sportet e dimrit",
                "Futboll", "Sporte të tjera", "Të gjitha vendet", "Vendet e kërkimit",
                "Orar 3-ditor", "Transmetuar kanalet e pakonfirmuara"
            };

            /* Tamil                                                                  */
            case "ta": return new String[]{
                "\u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1 \u0b85\u0b9f\u0bcd\u0b9f\u0bb5\u0ba3\u0bc8",
                "\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1",
                "\u0b8f\u0bb1\u0bcd\u0bb1\u0bc1\u0ba4\u0bb2\u0bcd \u0b85\u0b9f\u0bcd\u0b9f\u0bb5\u0ba3\u0bc8...",
                "\u0ba4\u0bca\u0bb2\u0bc8\u0b95\u0bcd\u0b95\u0bbe\u0b9f\u0bcd\u0b9a\u0bbf \u0bb5\u0bb4\u0bbf\u0b95\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf\u0baf\u0bbf\u0bb2\u0bcd \u0bb5\u0bb0\u0bb5\u0bbf\u0bb0\u0bc1\u0b95\u0bcd\u0b95\u0bc1\u0bae\u0bcd \u0ba8\u0bbf\u0b95\u0bb4\u0bcd\u0bb5\u0bc1\u0b95\u0bb3\u0bcd \u0b8e\u0ba4\u0bc1\u0bb5\u0bc1\u0bae\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bc8.",
                "\u0b9f\u0bbf\u0bb5\u0bbf \u0bb5\u0bb4\u0bbf\u0b95\u0bbe\u0b9f\u0bcd\u0b9f\u0bbf\u0baf\u0bc8 \u0b8f\u0bb1\u0bcd\u0bb1 \u0bae\u0bc1\u0b9f\u0bbf\u0baf\u0bb5\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8.",
                "\u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd",
                "\u0baa\u0bc1\u0ba4\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd",
                "\u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1 \u0b85\u0b9f\u0bcd\u0b9f\u0bb5\u0ba3\u0bc8 \u0b95\u0bbf\u0b9f\u0bc8\u0b95\u0bcd\u0b95\u0bb5\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8.",
                "\u0bb0\u0b95\u0bcd\u0baa\u0bbf",
                "\u0b85\u0bae\u0bc6\u0bb0\u0bbf\u0b95\u0bcd\u0b95 \u0b95\u0bbe\u0bb2\u0bcd\u0baa\u0ba8\u0bcd\u0ba4\u0bc1",
                "\u0b95\u0bc2\u0b9f\u0bc8\u0baa\u0bcd\u0baa\u0ba8\u0bcd\u0ba4\u0bc1",
                "\u0b9f\u0bc6\u0ba9\u0bcd\u0ba9\u0bbf\u0bb8\u0bcd",
                "\u0b95\u0bbf\u0bb0\u0bbf\u0b95\u0bcd\u0b95\u0bc6\u0b9f\u0bcd",
                "\u0bae\u0bcb\u0b9f\u0bcd\u0b9f\u0bbe\u0bb0\u0bcd\u0bb8\u0bcd\u0baa\u0bcb\u0bb0\u0bcd\u0b9f\u0bcd",
                "\u0baa\u0bc7\u0bb8\u0bcd\u0baa\u0bbe\u0bb2\u0bcd", "\u0bb9\u0bbe\u0b95\u0bcd\u0b95\u0bbf",
                "\u0b95\u0bc8\u0baa\u0bcd\u0baa\u0ba8\u0bcd\u0ba4\u0bc1",
                "\u0b8e\u0bb1\u0bbf\u0baa\u0ba8\u0bcd\u0ba4\u0bc1",
                "\u0b9a\u0bc8\u0b95\u0bcd\u0b95\u0bbf\u0bb3\u0bcd \u0b93\u0b9f\u0bcd\u0b9f\u0bc1\u0ba4\u0bb2\u0bcd",
                "\u0baa\u0bcb\u0bb0\u0bcd \u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1",
                "\u0b95\u0bcb\u0bb2\u0bcd\u0b83\u0baa\u0bcd", "\u0ba4\u0b9f\u0b95\u0bb3\u0bae\u0bcd",
                "\u0ba8\u0bc0\u0b9a\u0bcd\u0b9a\u0bb2\u0bcd",
                "\u0b95\u0bc1\u0bb3\u0bbf\u0bb0\u0bcd\u0b95\u0bbe\u0bb2 \u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1",
                "\u0b95\u0bbe\u0bb2\u0bcd\u0baa\u0ba8\u0bcd\u0ba4\u0bc1",
                "\u0baa\u0bbf\u0bb1 \u0bb5\u0bbf\u0bb3\u0bc8\u0baf\u0bbe\u0b9f\u0bcd\u0b9f\u0bc1\u0b95\u0bcd\u0b95\u0bb3\u0bcd",
                "\u0b85\u0ba9\u0bc8\u0ba4\u0bcd\u0ba4\u0bc1 \u0ba8\u0bbe\u0b9f\u0bc1\u0b95\u0bb3\u0bc1\u0bae\u0bcd",
                "\u0ba4\u0bc7\u0b9f\u0bb2\u0bcd \u0ba8\u0bbe\u0b9f\u0bc1\u0b95\u0bb3\u0bcd",
                "3 \u0ba8\u0bbe\u0bb3\u0bcd \u0b85\u0b9f\u0bcd\u0b9f\u0bb5\u0ba3\u0bc8",
                "\u0b92\u0bb3\u0bbf\u0baa\u0bb0\u0baa\u0bcd\u0baa\u0bc1 \u0b9a\u0bc7\u0ba9\u0bb2\u0bcd\u0b95\u0bb3\u0bcd \u0b89\u0bb1\u0bc1\u0ba4\u0bbf\u0baa\u0bcd\u0baa\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4\u0baa\u0bcd\u0baa\u0b9f\u0bb5\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8"
            };

            /* Telugu                                                                 */
            case "te": return new String[]{
                "\u0c15\u0c4d\u0c30\u0c40\u0c21\u0c32\u0c41 \u0c37\u0c46\u0c21\u0c4d\u0c2f\u0c42\u0c32\u0c4d",
                "\u0c05\u0c28\u0c4d\u0c28\u0c3f \u0c15\u0c4d\u0c30\u0c40\u0c21\u0c32\u0c41",
                "\u0c32\u0c4b\u0c21\u0c4d \u0c37\u0c46\u0c21\u0c4d\u0c2f\u0c42\u0c32\u0c4d. .",
                "\u0c1f\u0c40\u0c35\u0c40 \u0c17\u0c48\u0c21\u0c4d\u0c32\u0c4b \u0c30\u0c3e\u0c2c\u0c4b\u0c2f\u0c47 \u0c38\u0c02\u0c18\u0c1f\u0c28\u0c32\u0c41 \u0c32\u0c47\u0c35\u0c41.",
                "\u0c28\u0c47\u0c28\u0c41 \u0c1f\u0c40\u0c35\u0c40 \u0c17\u0c48\u0c21\u0c4d\u0c28\u0c41 \u0c32\u0c4b\u0c21\u0c4d \u0c1a\u0c47\u0c2f\u0c32\u0c47\u0c28\u0c41.",
                "\u0c24\u0c3f\u0c30\u0c3f\u0c17\u0c3f", "\u0c30\u0c3f\u0c2b\u0c4d\u0c30\u0c46\u0c37\u0c4d",
                "\u0c15\u0c4d\u0c30\u0c40\u0c21\u0c3e \u0c37\u0c46\u0c21\u0c4d\u0c2f\u0c42\u0c32\u0c4d \u0c05\u0c02\u0c26\u0c41\u0c2c\u0c3e\u0c1f\u0c41\u0c32\u0c4b \u0c32\u0c47\u0c26\u0c41.",
                "\u0c30\u0c17\u0c4d\u0c2c\u0c40",
                "\u0c05\u0c2e\u0c46\u0c30\u0c3f\u0c15\u0c28\u0c4d \u0c2b\u0c41\u0c1f\u0c4d\u0c2c\u0c3e\u0c32\u0c4d",
                "\u0c2c\u0c3e\u0c38\u0c4d\u0c15\u0c46\u0c1f\u0c4d\u0c2c\u0c3e\u0c32\u0c4d",
                "\u0c1f\u0c46\u0c28\u0c4d\u0c28\u0c3f\u0c38\u0c4d",
                "\u0c15\u0c4d\u0c30\u0c3f\u0c15\u0c46\u0c1f\u0c4d",
                "\u0c2e\u0c4b\u0c1f\u0c3e\u0c30\u0c4d\u0c38\u0c4d\u0c2a\u0c4b\u0c30\u0c4d\u0c1f\u0c4d",
                "\u0c2c\u0c47\u0c38\u0c4d\u0c2c\u0c3e\u0c32\u0c4d", "\u0c39\u0c3e\u0c15\u0c40",
                "\u0c35\u0c3e\u0c32\u0c40\u0c2c\u0c3e\u0c32\u0c4d",
                "\u0c39\u0c4d\u0c2f\u0c3e\u0c02\u0c21\u0c4d\u0c2c\u0c3e\u0c32\u0c4d",
                "\u0c38\u0c48\u0c15\u0c4d\u0c32\u0c3f\u0c02\u0c17\u0c4d",
                "\u0c2a\u0c4b\u0c30\u0c3e\u0c1f \u0c15\u0c4d\u0c30\u0c40\u0c21\u0c32\u0c41",
                "\u0c17\u0c4b\u0c32\u0c4d\u0c2b\u0c4d",
                "\u0c05\u0c25\u0c4d\u0c32\u0c46\u0c1f\u0c3f\u0c15\u0c4d\u0c38\u0c4d", "\u0c08\u0c24",
                "\u0c35\u0c3f\u0c02\u0c1f\u0c30\u0c4d \u0c38\u0c4d\u0c2a\u0c4b\u0c30\u0c4d\u0c1f\u0c4d\u0c38\u0c4d",
                "\u0c2b\u0c41\u0c1f\u0c4d\u0c2c\u0c3e\u0c32\u0c4d",
                "\u0c07\u0c24\u0c30 \u0c15\u0c4d\u0c30\u0c40\u0c21\u0c32\u0c41",
                "\u0c05\u0c28\u0c4d\u0c28\u0c3f \u0c26\u0c47\u0c36\u0c3e\u0c32\u0c41",
                "\u0c36\u0c4b\u0c27\u0c28 \u0c26\u0c47\u0c36\u0c3e\u0c32\u0c41",
                "3 \u0c30\u0c4b\u0c1c\u0c41\u0c32 \u0c37\u0c46\u0c21\u0c4d\u0c2f\u0c42\u0c32\u0c4d",
                "\u0c2a\u0c4d\u0c30\u0c38\u0c3e\u0c30 \u0c1b\u0c3e\u0c28\u0c46\u0c32\u0c4d\u0c32\u0c41 \u0c27\u0c43\u0c35\u0c40\u0c15\u0c30\u0c3f\u0c02\u0c1a\u0c2c\u0c21\u0c32\u0c47\u0c26\u0c41"
            };

            /* Tagalog                                                                */
            case "tl": return new String[]{
                "Iskedyul ng Sports", "Lahat ng sports", "Iskedyul ng paglo-load...",
                "Walang mga paparating na kaganapan sa gabay sa TV.", "Hindi mai-load ang gabay sa TV.",
                "Bumalik", "I-refresh", "Hindi available ang sports schedule.", "Rugby", "Amerikano football",
                "Basketball", "Tennis", "Cricket", "Motorsport", "Baseball", "Hockey", "Volleyball",
                "Handball", "Pagbibisikleta", "Labanan ang sports", "Golf", "Mga Athletic", "Swimming",
                "Mga sports sa taglamig", "Football", "Iba pang sports", "Lahat ng bansa",
                "Maghanap ng mga bansa", "3-araw na iskedyul", "Mga channel ng broadcast na hindi nakumpirma"
            };

            /* Uyghur                                                                 */
            case "ug": return new String[]{
                "\u062a\u06d5\u0646\u062a\u06d5\u0631\u0628\u0649\u064a\u06d5 \u062c\u06d5\u062f\u06cb\u0649\u0644\u0649",
                "\u0628\u0627\u0631\u0644\u0649\u0642 \u062a\u06d5\u0646\u06be\u06d5\u0631\u0649\u0643\u06d5\u062a\u0644\u06d5\u0631",
                "\u064a\u06c8\u0643\u0644\u06d5\u0634 \u062c\u06d5\u062f\u06cb\u0649\u0644\u0649...",
                "\u062a\u06d0\u0644\u06d0\u06cb\u0649\u0632\u0649\u064a\u06d5 \u064a\u06d0\u062a\u06d5\u0643\u0686\u0649\u0633\u0649\u062f\u06d5 \u064a\u06d0\u0642\u0649\u0646\u062f\u0627 \u0626\u06c6\u062a\u0643\u06c8\u0632\u06c8\u0644\u0649\u062f\u0649\u063a\u0627\u0646 \u0626\u0649\u0634\u0644\u0627\u0631 \u064a\u0648\u0642.",
                "\u062a\u06d0\u0644\u06d0\u06cb\u0649\u0632\u0649\u064a\u06d5 \u064a\u06d0\u062a\u06d5\u0643\u0686\u0649\u0633\u0649\u0646\u0649 \u064a\u06c8\u0643\u0644\u06d5\u064a \u0627\u0644\u0645\u0649\u062f\u0649.",
                "\u0642\u0627\u064a\u062a\u0649\u0634",
                "\u064a\u06d0\u06ad\u0649\u0644\u0627\u0634",
                "\u062a\u06d5\u0646\u06be\u06d5\u0631\u0649\u0643\u06d5\u062a \u062c\u06d5\u062f\u06cb\u0649\u0644\u0649\u06af\u06d5 \u0626\u06d0\u0631\u0649\u0634\u0649\u0634 \u0645\u06c7\u0645\u0643\u0649\u0646 \u0626\u06d5\u0645\u06d5\u0633.",
                "\u0631\u0627\u06af\u0628\u0649",
                "\u0626\u0627\u0645\u06d0\u0631\u0649\u0643\u0627 \u067e\u06c7\u062a\u0628\u0648\u0644\u0649",
                "\u0628\u0627\u0633\u0643\u06d0\u062a\u0628\u0648\u0644", "\u062a\u06d0\u0646\u0649\u0633",
                "\u0643\u0631\u0649\u0643\u06d0\u062a",
                "\u0645\u0648\u062a\u0648\u0631 \u062a\u06d5\u0646\u06be\u06d5\u0631\u0649\u0643\u06d5\u062a\u0649",
                "\u0628\u06d0\u064a\u0633\u0628\u0648\u0644", "\u06be\u0627\u0643\u0643\u0649\u064a",
                "\u06cb\u0627\u0644\u0649\u0628\u0648\u0644", "\u062e\u0627\u0646\u062f\u0628\u0627\u0644",
                "\u06cb\u06d0\u0644\u0633\u0649\u067e\u0649\u062a \u0645\u0649\u0646\u0649\u0634",
                "\u062c\u06d5\u06ad\u06af\u0649\u06cb\u0627\u0631 \u062a\u06d5\u0646\u06be\u06d5\u0631\u0649\u0643\u06d5\u062a",
                "\u06af\u0648\u0644\u0641", "\u064a\u06d0\u0646\u0649\u0643 \u0626\u0627\u062a\u0644\u06d0\u062a\u0649\u0643\u0627",
                "\u0633\u06c7 \u0626\u06c8\u0632\u06c8\u0634",
                "\u0642\u0649\u0634\u0644\u0649\u0642 \u062a\u06d5\u0646\u06be\u06d5\u0631\u0649\u0643\u06d5\u062a",
                "\u067e\u06c7\u062a\u0628\u0648\u0644",
                "\u0628\u0627\u0634\u0642\u0627 \u062a\u06d5\u0646\u06be\u06d5\u0631\u0649\u0643\u06d5\u062a\u0644\u06d5\u0631",
                "\u0628\u0627\u0631\u0644\u0649\u0642 \u062f\u06c6\u0644\u06d5\u062a\u0644\u06d5\u0631",
                "\u0626\u0649\u0632\u062f\u06d5\u0634 \u062f\u06c6\u0644\u06d5\u062a\u0644\u0649\u0631\u0649",
                "3 \u0643\u06c8\u0646\u0644\u06c8\u0643 \u06cb\u0627\u0642\u0649\u062a \u062c\u06d5\u062f\u06cb\u0649\u0644\u0649",
                "\u062a\u0627\u0631\u0642\u0649\u062a\u0649\u0634 \u064a\u0648\u0644\u0644\u0649\u0631\u0649 \u0631\u0627\u0633\u062a\u0644\u0649\u0642\u0649 \u062a\u06d5\u0643\u0634\u06c8\u0631\u06c8\u0644\u0645\u0649\u062f\u0649"
            };

            /* Urdu                                                                   */
            case "ur": return new String[]{
                "\u06a9\u06be\u06cc\u0644\u0648\u06ba \u06a9\u0627 \u0634\u06cc\u0688\u0648\u0644",
                "\u062a\u0645\u0627\u0645 \u06a9\u06be\u06cc\u0644",
                "\u0644\u0648\u0688\u0646\u06af \u0634\u06cc\u0688\u0648\u0644\u06d4",
                "\u0679\u06cc \u0648\u06cc \u06af\u0627\u0626\u06cc\u0688 \u0645\u06cc\u06ba \u06a9\u0648\u0626\u06cc \u0622\u0646\u06d2 \u0648\u0627\u0644\u06d2 \u0648\u0627\u0642\u0639\u0627\u062a \u0646\u06c1\u06cc\u06ba\u06d4",
                "\u0679\u06cc \u0648\u06cc \u06af\u0627\u0626\u06cc\u0688 \u0644\u0648\u0688 \u0646\u06c1\u06cc\u06ba \u06a9\u0631 \u0633\u06a9\u06d2\u06d4",
                "\u0648\u0627\u067e\u0633", "\u0631\u06cc\u0641\u0631\u06cc\u0634 \u06a9\u0631\u06cc\u06ba",
                "\u06a9\u06be\u06cc\u0644\u0648\u06ba \u06a9\u0627 \u0634\u06cc\u0688\u0648\u0644 \u062f\u0633\u062a\u06cc\u0627\u0628 \u0646\u06c1\u06cc\u06ba \u06c1\u06d2\u06d4",
                "\u0631\u06af\u0628\u06cc",
                "\u0627\u0645\u0631\u06cc\u06a9\u06cc \u0641\u0679 \u0628\u0627\u0644",
                "\u0628\u0627\u0633\u06a9\u0679 \u0628\u0627\u0644", "\u0679\u06cc\u0646\u0633",
                "\u06a9\u0631\u06a9\u0679", "\u0645\u0648\u0679\u0631\u0633\u067e\u0648\u0631\u0679",
                "\u0628\u06cc\u0633 \u0628\u0627\u0644", "\u06c1\u0627\u06a9\u06cc",
                "\u0648\u0627\u0644\u06cc \u0628\u0627\u0644", "\u06c1\u06cc\u0646\u0688 \u0628\u0627\u0644",
                "\u0633\u0627\u0626\u06cc\u06a9\u0644\u0646\u06af",
                "\u062c\u0646\u06af\u06cc \u06a9\u06be\u06cc\u0644", "\u06af\u0627\u0644\u0641",
                "\u0627\u06cc\u062a\u06be\u0644\u06cc\u0679\u06a9\u0633",
                "\u062a\u06cc\u0631\u0627\u06a9\u06cc",
                "\u0633\u0631\u0645\u0627\u0626\u06cc \u06a9\u06be\u06cc\u0644",
                "\u0641\u0679 \u0628\u0627\u0644", "\u062f\u06cc\u06af\u0631 \u06a9\u06be\u06cc\u0644",
                "\u062a\u0645\u0627\u0645 \u0645\u0645\u0627\u0644\u06a9",
                "\u062a\u0644\u0627\u0634 \u06a9\u0631\u0646\u06d2 \u0648\u0627\u0644\u06d2 \u0645\u0645\u0627\u0644\u06a9",
                "3 \u062f\u0646 \u06a9\u0627 \u0634\u06cc\u0688\u0648\u0644",
                "\u0646\u0634\u0631\u06cc\u0627\u062a\u06cc \u0686\u06cc\u0646\u0644\u0632 \u063a\u06cc\u0631 \u0645\u0635\u062f\u0642\u06c1"
            };

            /* No translation for this language                                      */
            default: return null;
        }
    }
}
