package cn.zenrerio.padbotremote.robot.navigate.entity;

/**
 * One tab of the cruise line tab bar.
 */
public class CruiseLineTabEntity {
    private boolean isSelect;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
