/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * publishes JSON data on a channel.
 */
package fm.websync;

public class PublishArgs extends InputArgs {
    final String channel;
    final String dataJson;

    public PublishArgs(String channel, String dataJson) {
        this.channel = channel;
        this.dataJson = dataJson;
    }
}
