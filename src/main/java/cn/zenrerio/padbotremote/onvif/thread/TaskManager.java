/*
 * Runs each submitted task on a cached thread pool, which starts threads as needed and reuses idle
 * ones.
 */
package cn.zenrerio.padbotremote.onvif.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
    private ExecutorService mExecutorService = Executors.newCachedThreadPool();

    public void submit(Runnable runnable){
        mExecutorService.submit(runnable);
    }
}
