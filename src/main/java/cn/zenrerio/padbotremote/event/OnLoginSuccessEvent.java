/*
 * Holds no fields, so an instance carries nothing beyond its type.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 登录成功
 *
 */
public class OnLoginSuccessEvent {
	
	public OnLoginSuccessEvent() {
		
	}
}
