/*
 * Names the active network "wifi" or "eth". It returns "none" when nothing is connected or the
 * connection is any other type, mobile data included.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** The kind of network the device is on: "wifi", "eth" or "none". */
public class NetworkTypes {

    public static String getConnectionType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) return "eth";
        return "none";
    }
}
