package cn.zenrerio.padbotremote.onvif.constant;

import cn.zenrerio.padbotremote.onvif.bean.CameraDeviceVo;

import java.util.List;

/**
 * State shared by the camera screens: the cameras in the list and the id this device sends when
 * it searches the LAN.
 */
public class CommunicationConstant {

    public static List<CameraDeviceVo> connectedDeviceList;

    public static String current_device_id;
}
