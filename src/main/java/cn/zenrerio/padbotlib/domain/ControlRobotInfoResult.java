/*
 * Carries a data version number under the key "vc"; unlike its sibling results it extends the
 * BaseResult of the componentnavigation package.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/**机器人信息与版本信息*/
public class ControlRobotInfoResult extends cn.zenrerio.componentnavigation.domain.BaseResult{
    public ControlRobotInfoResult(int messageCode){
        super.messageCode = messageCode;
    }
    /**
     * 数据版本号
     */
    @SerializedName("vc")
    private int versionCode;

    /**
     * Returns 0 when the reply had no "vc" key, since the int field keeps its default.
     */
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
