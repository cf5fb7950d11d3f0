/*
 * Holds the name and image id of a help-menu entry; neither field has @SerializedName, so Gson
 * would use the field names as keys.
 */
package cn.zenrerio.padbotlib.domain;

public class HelpMenuVo {
    private String helpMenuName;

    private int helpMenuImageId;

    public String getHelpMenuName() {
        return helpMenuName;
    }

    public void setHelpMenuName(String helpMenuName) {
        this.helpMenuName = helpMenuName;
    }

    public int getHelpMenuImageId() {
        return helpMenuImageId;
    }

    public void setHelpMenuImageId(int helpMenuImageId) {
        this.helpMenuImageId = helpMenuImageId;
    }
}
