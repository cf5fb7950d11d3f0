package cn.zenrerio.padbotremote.robot.navigate.entity;

/**
 * Top-left screen corner of one point item of a cruise line, with the item's position in the line.
 */
public class ItemRangeEntity {
    private int startX;
    private int startY;
    private int position;

    public ItemRangeEntity(int startX, int startY, int position) {
        this.startX = startX;
        this.startY = startY;
        this.position = position;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getPosition() {
        return position;
    }
}
