package cn.zenrerio.padbotremote.onvif.bean;

import android.os.Handler;
import android.os.Looper;

import cn.zenrerio.padbotremote.onvif.listener.OnvifListener;

import java.util.ArrayList;
import java.util.List;

/**
 * An ONVIF camera as the camera screen asks it: device information, media profiles, stream URI.
 * The screen creates it with no camera address, so every request is answered, on the main
 * thread, as failed ("no device address"); the screen then goes on with the robot list.
 */
public class OnvifDevice {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final List<Object> mediaProfiles = new ArrayList<>();

    private final DeviceInformation deviceInformation = new DeviceInformation();

    private OnvifListener listener;

    public void setListener(OnvifListener listener) {
        this.listener = listener;
    }

    public void getDeviceInformationByOnvif() {
        perform(OnvifRequest.Type.GetDeviceInformation);
    }

    public void getStreamURI() {
        perform(OnvifRequest.Type.GetStreamURI);
    }

    public DeviceInformation getDeviceInformation() {
        return deviceInformation;
    }

    public List<Object> getMediaProfiles() {
        return mediaProfiles;
    }

    private void perform(OnvifRequest.Type type) {
        final OnvifResponse response = new OnvifResponse(new OnvifRequest(type), false, null, "no device address");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.requestPerformed(response, OnvifDevice.this);
                }
            }
        });
    }

    /**
     * The GetDeviceInformation answer; empty until a device answers.
     */
    public static class DeviceInformation {

        private String serialNumber;

        public String getSerialNumber() {
            return serialNumber;
        }
    }
}
