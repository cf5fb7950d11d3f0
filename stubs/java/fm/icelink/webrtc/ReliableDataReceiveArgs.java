/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * data that arrived on a reliable data channel.
 */
package fm.icelink.webrtc;

public class ReliableDataReceiveArgs {
    private final String dataString;

    ReliableDataReceiveArgs(String dataString) {
        this.dataString = dataString;
    }

    public String getDataString() {
        return dataString;
    }
}
