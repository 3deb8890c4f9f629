// Stand-ins: starts every replacement of the app's outside servers (see README, "Stand-ins").
package stubs;

public final class Stubs {
  private static boolean started;

  private Stubs() {}

  /** Starts every replacement once (idempotent). */
  public static synchronized void startAll() {
    if (started) return;
    started = true;
    SportsStubs.start();
  }
}
