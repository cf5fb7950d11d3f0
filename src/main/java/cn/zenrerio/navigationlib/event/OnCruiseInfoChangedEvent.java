/*
 * Carries one CruiseInfo, fixed at construction because the class offers no setter, for readers of
 * the getter.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.CruiseInfo;

/**
 * 机器人巡航事件改变事件
 */
public class OnCruiseInfoChangedEvent {

    private CruiseInfo cruiseInfo;

    public OnCruiseInfoChangedEvent(CruiseInfo cruiseInfo) {
        this.cruiseInfo = cruiseInfo;
    }

    public CruiseInfo getCruiseInfo() {
        return cruiseInfo;
    }
}
