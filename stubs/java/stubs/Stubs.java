// Stand-ins: starts every replacement of the app's outside servers (see README, "Stand-ins").
package stubs;

public final class Stubs {
  private Stubs() {}

  /** Starts every replacement once (idempotent). A server already started (maybe by another class loader,
   *  e.g. another Robolectric sandbox) stays; the handlers of this class loader take over its hosts. */
  public static synchronized void startAll() {
    XtreamServer.start();
    ActivationPanel.start();
    WebApis.start();
    UpdatePolicyServer.start();
    SportsStubs.start();
    GeoIpApi.start();
  }
}
