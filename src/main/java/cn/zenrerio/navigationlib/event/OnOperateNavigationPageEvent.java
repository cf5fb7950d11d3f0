package cn.zenrerio.navigationlib.event;

/**
 * 开启导航执行页面事件
 */
public class OnOperateNavigationPageEvent {
}
