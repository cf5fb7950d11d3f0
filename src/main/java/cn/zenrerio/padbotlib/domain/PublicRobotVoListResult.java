/*
 * Wraps a list of PublicRobotVo under JSON key pl together with the message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 公共机器人列表
 */
public class PublicRobotVoListResult extends BaseResult{

    /**
     * Starts as an empty ArrayList, so a reply without key pl that is built through the no-arg
     * constructor yields an empty list; the two-argument constructor replaces it with the caller's
     * list, which may be null.
     */
    @SerializedName("pl")
    private List<PublicRobotVo> publicRobotVoList = new ArrayList<>();

    public PublicRobotVoListResult() {
    }

    public PublicRobotVoListResult(int messageCode) {
        this.messageCode = messageCode;
    }

    public PublicRobotVoListResult(List<PublicRobotVo> publicRobotVoList, int messageCode) {
        this.publicRobotVoList = publicRobotVoList;
        this.messageCode = messageCode;
    }

    public List<PublicRobotVo> getPublicRobotVoList() {
        return publicRobotVoList;
    }

    public void setPublicRobotVoList(List<PublicRobotVo> publicRobotVoList) {
        this.publicRobotVoList = publicRobotVoList;
    }
}
