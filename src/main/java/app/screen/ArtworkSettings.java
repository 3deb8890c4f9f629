package app.screen;

/** The session's server addresses, credentials and device values, shared by every screen. */
public class ArtworkSettings {
    // Streaming host from the panel settings; the login is posted to host + loginPath
    public static String host = "";
    public static String baseHost = "";
    // Server URL that the login's server_info gives; the API is baseUrl + apiPath
    public static String baseUrl = "";
    public static String activeBaseUrl = "";
    public static String loginPath = "/player_api.php";
    public static String apiPath = "/player_api.php";
    public static String seriesPath = "/player_api.php";
    public static String username = "";
    public static String password = "";
    public static String profileKey = "";
    public static String timezone = "";
    public static String expireDate = "";
    public static String portalPassword = "";
    public static String appVersion = "";
    public static String updateApkUrl = "";
    public static String latitude;
    public static String longitude;
    public static int selectedIndex = -1;
}
