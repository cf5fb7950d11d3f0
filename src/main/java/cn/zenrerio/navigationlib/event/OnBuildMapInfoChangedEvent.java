/*
 * Wraps a single BuildMapInfo passed to the constructor and returned by its getter; nothing else
 * is stored.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.BuildMapInfo;

public class OnBuildMapInfoChangedEvent {

    private BuildMapInfo buildMapInfo;

    public OnBuildMapInfoChangedEvent(BuildMapInfo buildMapInfo) {
        this.buildMapInfo = buildMapInfo;
    }

    public BuildMapInfo getBuildMapInfo() {
        return buildMapInfo;
    }
}
