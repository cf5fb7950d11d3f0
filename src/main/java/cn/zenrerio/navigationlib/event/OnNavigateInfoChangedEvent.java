/*
 * Holds one NavigateInfo, set only through the constructor and exposed by a single getter.
 */
package cn.zenrerio.navigationlib.event;

import cn.zenrerio.componentnavigation.domain.NavigateInfo;

/**
 * 导航信息更新事件
 */
public class OnNavigateInfoChangedEvent {

    private NavigateInfo navigateInfo;

    public OnNavigateInfoChangedEvent(NavigateInfo navigateInfo) {
        this.navigateInfo = navigateInfo;
    }

    public NavigateInfo getNavigateInfo() {
        return navigateInfo;
    }
}
