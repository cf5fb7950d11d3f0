/*
 * Carries one integer id, set in the constructor and never changed, since there is no setter.
 */
package cn.zenrerio.padbotremote.event;

/**
 * 倒计时结束
 *
 */
public class OnCountDownFinishEvent {
	private int id;
	
	public OnCountDownFinishEvent(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
	
}
