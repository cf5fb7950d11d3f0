/*
 * Callback contract for robot navigation events. It covers position updates, navigation start,
 * stop, success and failure, and localization progress and outcome. It also covers route and
 * target-point changes, arrival, and blocked targets or a blocked way ahead. Each event arrives as
 * its own method call, with an event object or raw route data where the signature has one.
 */
package cn.zenrerio.padbotremote.robot.navigate.robotpush;

import cn.zenrerio.padbotremote.event.ArrivedPositionEvent;
import cn.zenrerio.padbotremote.event.OnTargetPointBlockEvent;
import cn.zenrerio.padbotremote.event.OnToTargetPointEvent;
import cn.zenrerio.padbotremote.event.UpdatePositionEvent;

public interface IRobotPush {

    void receivePosition(UpdatePositionEvent updatePositionEvent);


    void onNavigateSuccess();


    void onNavigateUnsuccessfully();

    void onLocateSuccessfully();

    void onStartNavigate(OnToTargetPointEvent onToTargetPointEvent);

    void onStopNavigate();

    /**
     * Takes the block event for a target point, unlike onFontBlock, which takes no argument.
     */
    void onTargetPointBlock(OnTargetPointBlockEvent onTargetPointBlockEvent);

    /**
     * 收到巡航路线点变更消息
     */
    void onTargetPointChange();

    /**
     * 收到巡航路线消息
     *
     * @param pathData
     */
    void onReceivedPath(int[][] pathData);

    /**
     * 收到即将到达某个目标点的
     *
     * @param targetPointId
     */
    void goingToTargetPoint(String targetPointId);

    /**
     * 机器人到达目的
     *
     * @param arrivedPositionEvent
     */
    void onArrivedTargetPoint(ArrivedPositionEvent arrivedPositionEvent);

    /**
     * 正在定位中
     */
    void onLocating();


    /**
     * 定位失败
     */
    void onLocateUnsuccessfully();

    /**
     * 地图前方被挡住
     */
    void onFontBlock();
}
