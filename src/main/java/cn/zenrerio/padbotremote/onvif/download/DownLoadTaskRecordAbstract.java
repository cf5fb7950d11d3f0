package cn.zenrerio.padbotremote.onvif.download;

/**
 * A camera record download kept in the activities' shared list.
 */
public abstract class DownLoadTaskRecordAbstract {
}
