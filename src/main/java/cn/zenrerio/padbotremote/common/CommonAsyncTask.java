/*
 * Gives the app's async tasks one place to route a finished BaseResult. A null result and message
 * code 90000 count as a network failure and lead to handleNullResult. Code 45000 counts as an
 * invalid login and goes to the IAsyncTaskInterface. Any other code reaches the subclass's
 * handlePostExecute. The three onPostExecute variants differ only in how much they report to the
 * user.
 */
package cn.zenrerio.padbotremote.common;

import cn.zenrerio.lib.common.BaseAsyncTask;
import cn.zenrerio.padbotlib.domain.BaseResult;
import cn.zenrerio.padbotremote.R;

public abstract class CommonAsyncTask<T> extends
	BaseAsyncTask<T, Integer, BaseResult> {

	@Override
	public void executeTask(T...params) {
		super.executeTask(params);
	}
	
	/**
	 * 
	 * @param result	执行结果
	 * @param asyncTaskInterface 显示错误信息接口
	 */
	protected void onPostExecute(BaseResult result, IAsyncTaskInterface asyncTaskInterface) {
		// A null result is reported like a network error and ends here, so handlePostExecute never
		// sees null.
		if(result == null) {
			asyncTaskInterface.showMessage(R.string.common_message_network_error);
			handleNullResult();
			return;
		}
		int messageCode = result.getMessageCode();
		// 网络连接错误
		if(90000 == messageCode) {
			asyncTaskInterface.showMessage(R.string.common_message_network_error);
			handleNullResult();
		} else if(45000 == messageCode) {
			asyncTaskInterface.handleInvalidLogin();
		} else {
			handlePostExecute(result);
		}
	}
	
	/**
	 * 
	 * @param result	执行结果
	 * @param asyncTaskInterface 显示错误信息接口
	 * @param flag	是否显示错误信息的标志  
	 */
	protected void onPostExecute(BaseResult result, IAsyncTaskInterface asyncTaskInterface, boolean flag) {
		if(result == null) {
			if(flag) {
				asyncTaskInterface.showMessage(R.string.common_message_network_error);
				handleNullResult();
			}
			return;
		}
		int messageCode = result.getMessageCode();
		// 网络连接错误
		if(90000 == messageCode && flag) {
			asyncTaskInterface.showMessage(R.string.common_message_network_error);
			handleNullResult();
		} else if(45000 == messageCode) {
			asyncTaskInterface.handleInvalidLogin();
		} else {
			handlePostExecute(result);
		}
	}
	
	protected void onPostExecuteWithoutAnyHint(BaseResult result) {
		if(result == null) {
			handleNullResult();
			return;
		}
		int messageCode = result.getMessageCode();
		// 网络连接错误
		if(90000 == messageCode) {
			handleNullResult();
		} else if(45000 != messageCode) {
			handlePostExecute(result);
		}
	}
	
	protected abstract void handlePostExecute(BaseResult result);
	
	/**
	 * Empty hook that subclasses override to react to a null result or a network-error (90000)
	 * result.
	 */
	protected void handleNullResult() {}
	
	protected void handleInvalidResult() {}

}
