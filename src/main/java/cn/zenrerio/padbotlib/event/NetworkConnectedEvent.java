/*
 * Holds no fields, so only its type carries meaning to a receiver.
 */
package cn.zenrerio.padbotlib.event;

public class NetworkConnectedEvent {

    public NetworkConnectedEvent() {

    }
}
