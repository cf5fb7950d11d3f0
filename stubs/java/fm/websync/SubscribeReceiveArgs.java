/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * data published on a subscribed channel.
 */
package fm.websync;

public class SubscribeReceiveArgs {
    private final String channel;
    private final String dataJson;

    SubscribeReceiveArgs(String channel, String dataJson) {
        this.channel = channel;
        this.dataJson = dataJson;
    }

    public String getChannel() {
        return channel;
    }

    public String getDataJson() {
        return dataJson;
    }
}
