package cn.zenrerio.padbotremote.onvif.bean;

import cn.zenrerio.padbotlib.domain.UserVo;

import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * One entry of the camera list: id is the camera serial, showName the robot serial, userVo the
 * robot. The EZ device info is cached here once fetched; onvifCameraVo is the camera found on the
 * LAN, if any. Two entries are the same camera when their ids are equal.
 */
public class CameraDeviceVo {

    private String id;

    private String showName;

    private UserVo userVo;

    private EZDeviceInfo ezDeviceInfo;

    private OnvifCameraVo onvifCameraVo;

    public CameraDeviceVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public UserVo getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVo userVo) {
        this.userVo = userVo;
    }

    public EZDeviceInfo getEzDeviceInfo() {
        return ezDeviceInfo;
    }

    public void setEzDeviceInfo(EZDeviceInfo ezDeviceInfo) {
        this.ezDeviceInfo = ezDeviceInfo;
    }

    public OnvifCameraVo getOnvifCameraVo() {
        return onvifCameraVo;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CameraDeviceVo)) {
            return false;
        }
        String otherId = ((CameraDeviceVo) o).id;
        return id == null ? otherId == null : id.equals(otherId);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
