/*
 * Stand-in for the Frozen Mountain WebSync client (not served by any registry):
 * base of request arguments: retry flag and extension values sent with the request.
 */
package fm.websync;

import java.util.HashMap;
import java.util.Map;

public abstract class InputArgs {
    final Map<String, String> extensions = new HashMap<>();
    boolean isRetry;

    public void setIsRetry(boolean isRetry) {
        this.isRetry = isRetry;
    }

    public void setExtensionValueJson(String name, String valueJson, boolean validate) {
        extensions.put(name, valueJson);
    }
}
