/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * a labelled reliable data channel; strings sent on it reach the
 * channel with the same label at each linked peer, whose receive handler gets them.
 */
package fm.icelink.webrtc;

import fm.SingleAction;

public class ReliableDataChannel {
    private final String label;
    private volatile SingleAction<ReliableDataReceiveArgs> onReceive;
    ReliableDataStream stream;

    public ReliableDataChannel(boolean ordered, String label, String protocol) {
        this.label = label;
    }

    String getLabel() {
        return label;
    }

    public void setOnReceive(SingleAction<ReliableDataReceiveArgs> onReceive) {
        this.onReceive = onReceive;
    }

    void receive(String data) {
        SingleAction<ReliableDataReceiveArgs> handler = onReceive;
        if (handler != null) {
            handler.invoke(new ReliableDataReceiveArgs(data));
        }
    }
}
