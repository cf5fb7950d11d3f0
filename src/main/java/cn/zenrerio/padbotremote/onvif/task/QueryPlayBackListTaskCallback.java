package cn.zenrerio.padbotremote.onvif.task;

import com.videogo.openapi.bean.resp.CloudPartInfoFile;

import java.util.List;

/**
 * What a record search reports. recordSource is 0 for cloud records and 1 for the device's own
 * (local) records.
 */
public interface QueryPlayBackListTaskCallback {

    void queryException();

    void queryHasNoData();

    void queryOnlyHasLocalFile();

    void queryOnlyLocalNoData();

    void queryLocalException();

    void querySuccessFromDevice(int recordSource, List<CloudPartInfoFile> files);

    void queryLocalNoData();

    void queryTaskOver(int recordSource, int whichDay, int exceptionCode, String exception);
}
