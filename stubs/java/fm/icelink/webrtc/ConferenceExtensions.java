/*
 * Stand-in for the Frozen Mountain IceLink WebRTC SDK (not served by any registry):
 * sending on a conference's data channel (delivered on the sending
 * thread to each linked peer).
 */
package fm.icelink.webrtc;

import fm.icelink.Conference;

public class ConferenceExtensions {
    public static void sendReliableString(Conference conference, ReliableDataChannel channel, String data) throws Exception {
        if (conference == null || channel.stream == null) {
            throw new Exception("The channel is in no conference.");
        }
        channel.stream.send(data);
    }
}
