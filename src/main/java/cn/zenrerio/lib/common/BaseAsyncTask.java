package cn.zenrerio.lib.common;

import android.os.AsyncTask;

import cn.zenrerio.lib.service.InbotExecutorService;

/**
 * AsyncTask whose executeTask runs on the shared ten-thread pool instead of the serial executor.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public void executeTask(Params... params) {
        executeOnExecutor(InbotExecutorService.getInstance().getExecutorService(), params);
    }
}
