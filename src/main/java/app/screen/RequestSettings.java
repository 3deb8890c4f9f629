package app.screen;

/** Flags of HomeActivity's start-up requests. */
public class RequestSettings {
    public static int flags;
}
