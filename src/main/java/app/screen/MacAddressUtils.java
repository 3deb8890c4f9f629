package app.screen;

import android.content.Context;

/** The first and second of the device's MAC addresses (DeviceIdentity's order), or null. */
public class MacAddressUtils {

    public static String getFirstMacId(Context context) {
        String[] macs = DeviceIdentity.getMacAddresses(context);
        return macs.length > 0 ? macs[0] : null;
    }

    public static String getSecondMacId() {
        String[] macs = DeviceIdentity.getMacAddresses(null);
        return macs.length > 1 ? macs[1] : null;
    }
}
