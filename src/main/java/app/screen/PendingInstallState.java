package app.screen;

/** An APK install waiting for the user to return; null when none is. */
public class PendingInstallState {
    public static Object current;
}
