/*
 * Stand-in for the Easemob/Hyphenate conference SDK (not served by any registry): a joined room.
 */
package com.hyphenate.chat;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMConference {
    private final String conferenceId;
    final Map<String, EMStreamParam> published = new ConcurrentHashMap<>();
    final List<String> subscribed = new CopyOnWriteArrayList<>();

    EMConference(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }
}
