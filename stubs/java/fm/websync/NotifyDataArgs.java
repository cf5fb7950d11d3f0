/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * base of the notify arguments that carry the JSON data.
 */
package fm.websync;

public abstract class NotifyDataArgs {
    private final String dataJson;

    NotifyDataArgs(String dataJson) {
        this.dataJson = dataJson;
    }

    public String getDataJson() {
        return dataJson;
    }
}
