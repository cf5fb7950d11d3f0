/*
 * Wraps the IndoorMapVoListResult given to the constructor; the getter returns that same object,
 * so readers see any later changes made to it.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;

/**
 * 地图数据发生变化事件
 */
public class OnMapInfoUpdatedEvent {

    private IndoorMapVoListResult indoorMapVoListResult;

    public OnMapInfoUpdatedEvent(IndoorMapVoListResult indoorMapVoListResult) {
        this.indoorMapVoListResult = indoorMapVoListResult;
    }

    public IndoorMapVoListResult getIndoorMapVoListResult() {
        return indoorMapVoListResult;
    }
}
