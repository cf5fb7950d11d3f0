package cn.zenrerio.padbotlib.download.dao;

import cn.zenrerio.padbotlib.download.domain.ThreadInfo;

import java.util.List;

/**
 * 数据库操作类的接口定义
 */

public interface ThreadDao {
    // 插入线程信息
    void insertThread(ThreadInfo threadInfo);

    // 删除线程信息
    void deleteThread(String url);

    // 更新线程信息
    void updateThread(String url, int threadId, int finished);

    // 查询文件的线程信息
    List<ThreadInfo> queryThreads(String url);

    // 线程信息是否存在
    boolean isExists(String url, int threadId);
}
