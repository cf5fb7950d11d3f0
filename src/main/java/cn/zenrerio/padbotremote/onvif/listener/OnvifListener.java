package cn.zenrerio.padbotremote.onvif.listener;

import cn.zenrerio.padbotremote.onvif.bean.OnvifDevice;
import cn.zenrerio.padbotremote.onvif.bean.OnvifResponse;

/**
 * Told, on the main thread, how each request of an OnvifDevice ended.
 */
public interface OnvifListener {

    void requestPerformed(OnvifResponse response, OnvifDevice device);
}
