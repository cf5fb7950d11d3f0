package cn.zenrerio.navigationlib.event;

/**
 *  导航客户端连接不上服务端事件
 */
public class OnNavigationClientDisconnectedEvent {
}
