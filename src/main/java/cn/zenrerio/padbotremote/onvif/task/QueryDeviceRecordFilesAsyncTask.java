/*
 * On a background thread, runs one Ezviz SDK search of the recordings kept on the device for a
 * single day. Each EZDeviceRecordFile becomes a CloudPartInfoFile that carries only its start and
 * end millis. The result is reported on the main thread. Set the date and onlyHasLocal before
 * execute; setAbort only has an effect if it is called before onPostExecute runs.
 */
package cn.zenrerio.padbotremote.onvif.task;

import android.os.AsyncTask;

import cn.zenrerio.padbotremote.onvif.service.EzvizSdkService;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Searches the camera's own records of the query date (00:00:00 to 23:59:59) and reports them,
 * in the SDK's order, as source 1. The parameter is the day index handed back in queryTaskOver. With
 * onlyHasLocal set, an empty or failed search is reported through the local callbacks. Nothing is
 * reported once the task is aborted.
 */
public class QueryDeviceRecordFilesAsyncTask extends AsyncTask<String, Void, List<CloudPartInfoFile>> {

    /**
     * Passed back as the record source to both the success and the task-over callbacks.
     */
    private static final int RECORD_SOURCE_LOCAL = 1;

    private final String deviceSerial;
    private final int cameraNo;
    private final QueryPlayBackListTaskCallback callback;
    private Date queryDate;
    private boolean onlyHasLocal;
    /**
     * Volatile so a write from another thread is seen when onPostExecute reads it.
     */
    private volatile boolean abort;
    private int whichDay;
    /**
     * Set only when the search throws; on success the task-over callback gets 0 and null.
     */
    private int exceptionCode;
    private String exception;

    public QueryDeviceRecordFilesAsyncTask(String deviceSerial, int cameraNo, QueryPlayBackListTaskCallback callback) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
        this.callback = callback;
    }

    public void setQueryDate(Date queryDate) {
        this.queryDate = queryDate;
    }

    public void setOnlyHasLocal(boolean onlyHasLocal) {
        this.onlyHasLocal = onlyHasLocal;
    }

    public void setAbort(boolean abort) {
        this.abort = abort;
    }

    @Override
    protected List<CloudPartInfoFile> doInBackground(String... params) {
        // params[0] must be a decimal integer, or parseInt throws on the background thread.
        whichDay = Integer.parseInt(params[0]);
        Calendar start = Calendar.getInstance();
        // With no query date set, the current day is searched.
        start.setTime(queryDate != null ? queryDate : new Date());
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        // The clone keeps the same day. Start is 00:00:00.000 and end is 23:59:59.000, because the
        // zeroed milliseconds are copied from start.
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        end.set(Calendar.SECOND, 59);
        try {
            List<EZDeviceRecordFile> records = EzvizSdkService.getInstance().getOpenSDK()
                    .searchRecordFileFromDevice(deviceSerial, cameraNo, start, end);
            List<CloudPartInfoFile> files = new ArrayList<>();
            // A null reply is treated like an empty one, so it leads to the no-data callbacks, not
            // the exception callbacks.
            if (records != null) {
                for (EZDeviceRecordFile record : records) {
                    CloudPartInfoFile file = new CloudPartInfoFile();
                    file.setStartMillis(record.getStartTime().getTimeInMillis());
                    file.setEndMillis(record.getStopTime().getTimeInMillis());
                    files.add(file);
                }
            }
            return files;
        } catch (BaseException e) {
            // The SDK error code and message are kept for queryTaskOver.
            exceptionCode = e.getObject().errorCode;
            exception = e.getMessage();
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<CloudPartInfoFile> files) {
        // Abort is checked only here, so an aborted search still runs to its end but reports
        // nothing.
        if (abort || callback == null) {
            return;
        }
        // Null is returned only from the catch, so it means the search failed.
        if (files == null) {
            if (onlyHasLocal) {
                callback.queryLocalException();
            } else {
                callback.queryException();
            }
        } else if (files.isEmpty()) {
            if (onlyHasLocal) {
                callback.queryLocalNoData();
            } else {
                callback.queryHasNoData();
            }
        } else {
            callback.querySuccessFromDevice(RECORD_SOURCE_LOCAL, files);
        }
        // Runs after every outcome: failure, no data or success.
        callback.queryTaskOver(RECORD_SOURCE_LOCAL, whichDay, exceptionCode, exception);
    }
}
