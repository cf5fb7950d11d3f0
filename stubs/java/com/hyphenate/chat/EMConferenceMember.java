/*
 * Stand-in for the Easemob/Hyphenate conference SDK (not served by any registry): a member of a room.
 */
package com.hyphenate.chat;

public class EMConferenceMember {
    public String memberId;
    public String memberName;
}
