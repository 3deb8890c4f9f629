package app.screen;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.List;

/** The device's MAC addresses, Ethernet first, then Wi-Fi: the id shown on screen and sent as mac and sn. */
public class DeviceIdentity {

    public static String[] getMacAddresses(Context context) {
        List<String> macs = new ArrayList<>();
        for (String name : new String[]{"eth0", "wlan0"}) {
            try {
                NetworkInterface nif = NetworkInterface.getByName(name);
                byte[] hw = nif == null ? null : nif.getHardwareAddress();
                if (hw == null || hw.length == 0) continue;
                StringBuilder mac = new StringBuilder();
                for (byte b : hw) mac.append(mac.length() == 0 ? "" : ":").append(String.format("%02X", b));
                macs.add(mac.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return macs.toArray(new String[0]);
    }
}
