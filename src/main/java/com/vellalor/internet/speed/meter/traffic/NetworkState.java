package com.vellalor.internet.speed.meter.traffic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The active network as ConnectivityManager reports it.
 */
public class NetworkState {

    /**
     * On Wi-Fi: "wifi_enabled", "WiFi" and the network's name. On mobile data: "mobile_enabled"
     * and the mobile network's type. Otherwise one readable entry.
     */
    public static List<String> getConnectionInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network.
        NetworkInfo info = manager.getActiveNetworkInfo();
        List<String> connection = new ArrayList<>();

        if (info == null || !info.isConnected()) {
            connection.add("No connection");
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            // The Wi-Fi name arrives in quotes, "\"HomeNet\"" becomes "HomeNet"; a null name gives
            // "".
            String name = info.getExtraInfo();
            connection.add("wifi_enabled");
            connection.add("WiFi");
            connection.add(name == null ? "" : name.replace("\"", ""));
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            connection.add("mobile_enabled");
            String type = info.getSubtypeName();
            // A missing or empty subtype name leaves plain "Mobile".
            connection.add(type == null || type.isEmpty() ? "Mobile" : "Mobile " + type);
        } else {
            connection.add(info.getTypeName());
        }
        return connection;
    }

    /**
     * The first entry of getConnectionInfo: "wifi_enabled", "mobile_enabled" or the other.
     */
    public static String getConnectionType(Context context) {
        // Every branch above adds at least one entry, so index 0 always exists.
        return getConnectionInfo(context).get(0);
    }
}
