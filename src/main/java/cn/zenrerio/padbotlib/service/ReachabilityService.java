/*
 * Eager singleton that inspects the active network through ConnectivityManager.
 * getNetworkTypeForStatusBar reduces the network to none, mobile or a catch-all Wi-Fi type, and
 * getNetworkState refines that catch-all into a quality letter.
 */
package cn.zenrerio.padbotlib.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.zenrerio.padbotlib.constant.PadBotConstants;

/**
 * Reports the device's current network connection.
 */
public class ReachabilityService {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static ReachabilityService instance = new ReachabilityService();

    private ReachabilityService() {
    }

    public static ReachabilityService getInstance() {
        return instance;
    }

    /**
     * Network quality sent with a calling request: "h" for Wi-Fi or Ethernet, "m" for mobile data,
     * "l" otherwise.
     */
    public String getNetworkState(Context context) {
        switch (getNetworkTypeForStatusBar(context)) {
            case NETWORK_TYPE_WIFI:
                // The Wi-Fi bucket also holds other connected non-mobile types, so the type is
                // checked again here; a connected Bluetooth network gives "l".
                return isWifiOrEthernet(context) ? "h" : "l";
            case NETWORK_TYPE_MOBILE:
                return "m";
            default:
                return "l";
        }
    }

    private boolean isWifiOrEthernet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both count as not
        // Wi-Fi.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && (info.getType() == ConnectivityManager.TYPE_WIFI
                || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public PadBotConstants.NETWORK_TYPE getNetworkTypeForStatusBar(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, reports NETWORK_TYPE_NONE.
        if (info == null || !info.isConnected()) {
            return PadBotConstants.NETWORK_TYPE.NETWORK_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return PadBotConstants.NETWORK_TYPE.NETWORK_TYPE_MOBILE;
        }
        // Every connected type other than mobile lands here, not only Wi-Fi.
        return PadBotConstants.NETWORK_TYPE.NETWORK_TYPE_WIFI;
    }
}
