/*
 * Wraps an Android NetworkInfo object so it can be passed as one event, which the setter can later
 * replace.
 */
package cn.zenrerio.padbotlib.event;

import android.net.NetworkInfo;

public class NetworkConnectInfoEvent {
    NetworkInfo info;

    public NetworkConnectInfoEvent(NetworkInfo info) {
        this.info = info;
    }

    public NetworkInfo getInfo() {
        return info;
    }

    public void setInfo(NetworkInfo info) {
        this.info = info;
    }
}
