/*
 * Two callbacks: one starts refreshing the data, the other loads more data.
 */
package cn.zenrerio.padbotremote.ui.listview.listener;

public interface IXListViewListener {
	
	/**
	 * 开始刷新数据
	 */
	public void onRefresh();
	
	/**
	 * 加载更多数据
	 */
	public void onLoadMore();

}
