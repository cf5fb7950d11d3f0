/*
 * Carries one LocateInfo supplied to the constructor; the getter hands back that same reference.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.LocateInfo;

/**
 * 定位信息更新事件
 */
public class OnLocateInfoChangedEvent {

    private LocateInfo locateInfo;

    public OnLocateInfoChangedEvent(LocateInfo locateInfo) {
        this.locateInfo = locateInfo;
    }

    public LocateInfo getLocateInfo() {
        return locateInfo;
    }
}
