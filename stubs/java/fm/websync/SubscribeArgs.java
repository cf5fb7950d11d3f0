/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * subscribes to a channel; what others publish there comes to onReceive.
 */
package fm.websync;

import fm.SingleAction;

public class SubscribeArgs extends InputArgs {
    final String channel;
    SingleAction<SubscribeReceiveArgs> onReceive;

    public SubscribeArgs(String channel) {
        this.channel = channel;
    }

    public void setOnReceive(SingleAction<SubscribeReceiveArgs> onReceive) {
        this.onReceive = onReceive;
    }
}
