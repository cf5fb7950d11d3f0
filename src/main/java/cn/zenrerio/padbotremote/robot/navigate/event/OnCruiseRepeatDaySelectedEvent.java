/*
 * Carries the chosen repeat-day indexes; the constructor keeps the given list itself, and the
 * getter returns that same list.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

import java.util.ArrayList;

/**
 * 巡航任务的重复日已选择 (0 = Sunday)
 */
public class OnCruiseRepeatDaySelectedEvent {
    private ArrayList<Integer> indexs;

    public OnCruiseRepeatDaySelectedEvent(ArrayList<Integer> indexs) {
        this.indexs = indexs;
    }

    public ArrayList<Integer> getIndexs() {
        return indexs;
    }
}
