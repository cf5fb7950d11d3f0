/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * the data stream of a conference, carrying one reliable data channel.
 */
package fm.icelink.webrtc;

import fm.icelink.Stream;

public class ReliableDataStream extends Stream {
    private final ReliableDataChannel channel;

    public ReliableDataStream(ReliableDataChannel channel) {
        this.channel = channel;
        channel.stream = this;
    }

    void send(String data) throws Exception {
        sendToPeers(channel.getLabel(), data);
    }

    @Override
    protected void receiveFromPeer(String label, String data) {
        if (channel.getLabel().equals(label)) {
            channel.receive(data);
        }
    }
}
