package cn.zenrerio.padbotremote.common;

/**
 * Callbacks that async tasks use to show messages and to handle an invalid login.
 */
public interface IAsyncTaskInterface {

	/**
	 * 显示信息
	 * @param message
	 */
	public void showMessage(String message);
	
	/**
	 * 显示信息
	 * @param messageId
	 */
	public void showMessage(int messageId);
	
	/**
	 * 处理用户无效的处理
	 */
	public void handleInvalidLogin();
	
}
