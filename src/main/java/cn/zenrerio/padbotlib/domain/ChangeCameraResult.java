/*
 * Holds the reply to a camera switch: the message code set on the inherited BaseResult field plus
 * a camera type that Gson maps to the key "ct".
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/** 机器人切换相机返回结果*/
public class ChangeCameraResult extends BaseResult{

    public ChangeCameraResult(int messageCode){
        super.messageCode = messageCode;
    }
    /**
     * Used when the reply names the camera; the one-argument constructor leaves cameraType null.
     */
    public ChangeCameraResult(int messageCode,String cameraType){
        this.cameraType = cameraType;
        super.messageCode = messageCode;
    }
    /**
     * 相机类型 0:可见 1:热成像
     */
    @SerializedName("ct")
    private String cameraType;
    public String getCameraType() {
        return cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }
}
