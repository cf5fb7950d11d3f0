package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend / robot user list, under "ul". Starts empty, so a reply without "ul" gives an empty list.
 */
public class UserVoListResult extends BaseResult {

    @SerializedName("ul")
    private List<UserVo> userVoList = new ArrayList<>();

    public UserVoListResult() {
        super();
    }

    public UserVoListResult(int messageCode) {
        super(messageCode);
    }

    public List<UserVo> getUserVoList() {
        return userVoList;
    }

    public void setUserVoList(List<UserVo> userVoList) {
        this.userVoList = userVoList;
    }
}
