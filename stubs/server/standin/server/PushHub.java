/*
 * Stand-in plumbing (not a library, not the app): the in-memory push channel shared by the
 * cloud-server stand-in and the WebSync client stand-in (stubs/java/fm/websync), so that a message
 * the server pushes to a user, or one client notifies to another, reaches the bound client.
 */
package standin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PushHub {

    /** What a connected client hands in to be given the pushed data (JSON text). */
    public interface Receiver {
        void receive(String dataJson);
    }

    private static final Map<String, Receiver> receivers = new ConcurrentHashMap<>();
    private static final Map<String, String> usernames = new ConcurrentHashMap<>();

    private PushHub() {
    }

    public static void register(String clientId, Receiver receiver) {
        receivers.put(clientId, receiver);
    }

    public static void unregister(String clientId) {
        receivers.remove(clientId);
        usernames.remove(clientId);
    }

    public static void bind(String clientId, String username) {
        usernames.put(clientId, username);
    }

    public static List<String> clientIdsOf(String username) {
        List<String> ids = new ArrayList<>();
        for (Map.Entry<String, String> e : usernames.entrySet()) {
            if (e.getValue().equals(username) && receivers.containsKey(e.getKey())) {
                ids.add(e.getKey());
            }
        }
        return ids;
    }

    /** Delivers to one client; false when no such client is connected. */
    public static boolean notifyClient(String clientId, String dataJson) {
        Receiver receiver = clientId == null ? null : receivers.get(clientId);
        if (receiver == null) {
            return false;
        }
        receiver.receive(dataJson);
        return true;
    }

    /** Delivers to every client bound to the user; answers how many got it. */
    public static int notifyUser(String username, String dataJson) {
        int n = 0;
        for (String id : clientIdsOf(username)) {
            if (notifyClient(id, dataJson)) {
                n++;
            }
        }
        return n;
    }
}
