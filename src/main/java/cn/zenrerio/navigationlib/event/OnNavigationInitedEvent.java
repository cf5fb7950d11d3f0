package cn.zenrerio.navigationlib.event;

/**
 * 导航初始化完成事件
 */
public class OnNavigationInitedEvent {
}
