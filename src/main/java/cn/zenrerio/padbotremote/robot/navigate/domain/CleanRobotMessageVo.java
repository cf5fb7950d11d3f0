package cn.zenrerio.padbotremote.robot.navigate.domain;

/**
 * Body of a command message exchanged with the clean robot: the order type and its optional content.
 */
public class CleanRobotMessageVo {
    private int type;
    private String content;

    public CleanRobotMessageVo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
