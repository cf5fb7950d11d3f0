package cn.zenrerio.padbotlib.event;

/**
 * Tells the robot list that the friend list changed.
 */
public class FriendUpdateEvent {
}
