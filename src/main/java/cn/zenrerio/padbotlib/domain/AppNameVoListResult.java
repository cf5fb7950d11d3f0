/*
 * Result carrying a list of AppNameVo under the JSON key "al", along with the inherited message
 * code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppNameVoListResult extends BaseResult {
    @SerializedName("al")
    private List<AppNameVo> appNameVoList;

    public void setAppNameVoList(List<AppNameVo> appNameVoList) {
        this.appNameVoList = appNameVoList;
    }
    public List<AppNameVo> getAppNameVoList() {
        return appNameVoList;
    }
    
    public AppNameVoListResult() {
        super();
    }
    
    /**
     * Sets only the inherited messageCode and leaves the list null, for replies that carry a
     * status alone.
     */
    public AppNameVoListResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }
}
