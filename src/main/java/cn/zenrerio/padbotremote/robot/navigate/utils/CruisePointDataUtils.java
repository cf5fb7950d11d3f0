/*
 * Lookup and reordering helpers over indoor map data. The rotation methods shift a list in place
 * with three reversals built on reverseList. Most lookups read the map list cached in
 * DataContainer, which LoadMapService fills after a successful load, and filter target points by
 * type: 1 charge point, 2 waiting-elevator point, 3 elevator point. getTargetMapVo finds the map
 * that holds a point. The per-map and default-map waiting lists come from it and from
 * DataContainer's default-map list, and the two elevator-point pickers compare those lists by
 * elevator id.
 */
package cn.zenrerio.padbotremote.robot.navigate.utils;

import cn.zenrerio.componentnavigation.domain.CruisePointVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotremote.domain.DataContainer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CruisePointDataUtils {

    /**
     * Reverses the inclusive range from..to in place by swapping pairs inward, (to + 1 - from) / 2
     * times: from 1 to 4 swaps 1 with 4 and 2 with 3, and an empty range (to = from - 1) swaps
     * nothing.
     */
    public static void reverseList(int from, int to, List<CruisePointVo> list) {
        int itemSize = (to + 1 - from) / 2;
        for (int i = 0; i < itemSize; i++) {
            CruisePointVo tmp = list.get(from + i);
            list.set(from + i, list.get(to - i));
            list.set(to - i, tmp);
        }
    }

    /**
     * Rotates the whole list left by n + 1 positions, with n in 0..size-1. [A,B,C,D,E] with n = 1
     * becomes B,A,C,D,E, then B,A,E,D,C, then C,D,E,A,B; n = size - 1 leaves the list unchanged.
     */
    public static void leftStepList(int n, List<CruisePointVo> cruisePointVoList) {
        int total = cruisePointVoList.size() - 1;
        reverseList(0, n, cruisePointVoList);
        reverseList(n + 1, total, cruisePointVoList);
        reverseList(0, total, cruisePointVoList);
    }

    /**
     * Rotates right by n + 1 positions, the last n + 1 items starting at index total - n.
     * [A,B,C,D,E] with n = 1 gives A,B,C,E,D, then C,B,A,E,D, then D,E,A,B,C; n = total makes the
     * middle reversal the empty range 0..-1.
     */
    public static void rightStepList(int n, List<CruisePointVo> cruisePointVoList) {

        int total = cruisePointVoList.size() - 1;
        int oppsite = total - n;
        reverseList(oppsite, total, cruisePointVoList);
        reverseList(0, oppsite - 1, cruisePointVoList);
        reverseList(0, total, cruisePointVoList);
    }

    /**
     * 根据巡航点的ID找到对应的目标点
     *
     * @param indoorMapVoListResult
     * @param cruisePointId
     * @return
     */
    public static RobotTargetPointVo getRobotTargetPointByCruisePointId(IndoorMapVoListResult indoorMapVoListResult, String cruisePointId) {
        // Returns the first point whose id equals cruisePointId, scanning maps and then their
        // points in list order, or null if none matches; the id, the map list and each point list
        // must be non-null.
        for (IndoorMapVo indoorMapVo : indoorMapVoListResult.getMapVoList()) {
            for (RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()) {
                if (cruisePointId.equals(robotTargetPointVo.getId())) {
                    return robotTargetPointVo;
                }
            }
        }
        return null;
    }

    /**
     * 根据目标点ID(点的ID和巡航点的ID是一样的)
     *
     * @param indoorMapVoListResult
     * @param pointId
     * @return
     */
    public static IndoorMapVo getIndoorMapVoByPointId(IndoorMapVoListResult indoorMapVoListResult, String pointId) {
        // Same scan as getRobotTargetPointByCruisePointId but returns the map holding the point,
        // so the first map wins if an id appears on more than one.
        for (IndoorMapVo indoorMapVo : indoorMapVoListResult.getMapVoList()) {
            for (RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()) {
                if (pointId.equals(robotTargetPointVo.getId())) {
                    return indoorMapVo;
                }
            }
        }
        return null;
    }

    /**
     * 克隆一个robotTargetPointVo 不克隆 mapId和mapName
     *
     * @param robotTargetPointVo
     * @return
     */
    public static RobotTargetPointVo cloneRobotTargetPointVo(RobotTargetPointVo robotTargetPointVo) {

        // Any field not set below keeps whatever a new RobotTargetPointVo starts with.
        RobotTargetPointVo newRobotTargetPointVo = new RobotTargetPointVo();


        newRobotTargetPointVo.setId(robotTargetPointVo.getId());
        newRobotTargetPointVo.setName(robotTargetPointVo.getName());
        newRobotTargetPointVo.setCoordinateX(robotTargetPointVo.getCoordinateX());
        newRobotTargetPointVo.setCoordinateY(robotTargetPointVo.getCoordinateY());
        newRobotTargetPointVo.setAngle(robotTargetPointVo.getAngle());
        newRobotTargetPointVo.setStayTime(robotTargetPointVo.getStayTime());
        newRobotTargetPointVo.setTargetPointType(robotTargetPointVo.getTargetPointType());

        newRobotTargetPointVo.setIndex(robotTargetPointVo.getIndex());
        newRobotTargetPointVo.setDepartWord(robotTargetPointVo.getDepartWord());
        newRobotTargetPointVo.setAnswer(robotTargetPointVo.getAnswer());

        newRobotTargetPointVo.setElevatorId(robotTargetPointVo.getElevatorId());
        newRobotTargetPointVo.setEntranceId(robotTargetPointVo.getEntranceId());
        newRobotTargetPointVo.setEntranceGroupId(robotTargetPointVo.getEntranceGroupId());
        return newRobotTargetPointVo;
    }

    /**
     * 判断点是否在地图默认的楼层上
     *
     * @param targetPointId
     * @return
     */
    public static boolean judgeInSameMapFloor(RobotTargetPointVo targetPointId) {


        // Matches by id against the default map's point list from DataContainer; false when that
        // list is null or has no match. The parameter is a whole point, not an id.
        List<RobotTargetPointVo> robotTargetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(DataContainer.getInstance().getIndoorMapVoList());
        if (robotTargetPointVoList != null) {
            for (RobotTargetPointVo robotTargetPointVo : robotTargetPointVoList) {
                if (robotTargetPointVo.getId().equals(targetPointId.getId())) {
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * 获取默认地图上的等待电梯点
     *
     * @return
     */
    public static List<RobotTargetPointVo> getWaitingElevatorPointListInDefaultMap() {
        // Always returns a new list, empty when DataContainer has no default-map point list.
        List<RobotTargetPointVo> waitingElevatorPointList = new ArrayList<>();
        List<RobotTargetPointVo> robotTargetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(DataContainer.getInstance().getIndoorMapVoList());

        if (robotTargetPointVoList != null) {
            for (RobotTargetPointVo robotTargetPointVo : robotTargetPointVoList) {
                // 2: 等待电梯点
                if (robotTargetPointVo.getTargetPointType() == 2) {
                    waitingElevatorPointList.add(robotTargetPointVo);
                }
            }
        }

        return waitingElevatorPointList;
    }

    /**
     * 获取默认地图上的坐电梯点
     *
     * @return
     */
    public static List<RobotTargetPointVo> getElevatorPointListInDefaultMap() {
        // Same filter as the waiting-point list, but for type 3 points.
        List<RobotTargetPointVo> elevatorPointList = new ArrayList<>();
        List<RobotTargetPointVo> robotTargetPointVoList = DataContainer.getInstance().getDefaultMapTargetPointVoList(DataContainer.getInstance().getIndoorMapVoList());

        if (robotTargetPointVoList != null) {
            for (RobotTargetPointVo robotTargetPointVo : robotTargetPointVoList) {
                // 3: 坐电梯点
                if (robotTargetPointVo.getTargetPointType() == 3) {
                    elevatorPointList.add(robotTargetPointVo);
                }
            }
        }

        return elevatorPointList;
    }

    /**
     * 获取某点所在地图上的等待电梯点
     *
     * @return
     */
    public static List<RobotTargetPointVo> getWaitingElevatorPointListInTargetMap(RobotTargetPointVo targetPoint) {
        List<RobotTargetPointVo> waitingElevatorPointList = new ArrayList<>();
        // getTargetMapVo returns only a map it found the point in, so that map's point list is
        // non-null here.
        IndoorMapVo indoorMapVo = getTargetMapVo(targetPoint);

        if (indoorMapVo != null) {
            for (RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()) {
                if (robotTargetPointVo.getTargetPointType() == 2) {
                    waitingElevatorPointList.add(robotTargetPointVo);
                }
            }
        }

        return waitingElevatorPointList;
    }

    /**
     * 获取那个点所在地图的坐电梯点
     *
     * @return
     */
    public static List<RobotTargetPointVo> getElevatorPointListInTargetMap(RobotTargetPointVo targetPoint) {
        List<RobotTargetPointVo> elevatorPointList = new ArrayList<>();
        // Same as getWaitingElevatorPointListInTargetMap but keeps type 3 points; empty when the
        // point is on no cached map.
        IndoorMapVo indoorMapVo = getTargetMapVo(targetPoint);

        if (indoorMapVo != null) {
            for (RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()) {
                if (robotTargetPointVo.getTargetPointType() == 3) {
                    elevatorPointList.add(robotTargetPointVo);
                }
            }
        }

        return elevatorPointList;
    }

    /**
     * 根据目标点获取其所在的地图
     *
     * @param targetPoint
     * @return
     */
    public static IndoorMapVo getTargetMapVo(RobotTargetPointVo targetPoint) {
        // Null when no map list is cached; maps with a null point list are skipped, and the first
        // map holding a point with the same id wins.
        if (DataContainer.getInstance().getIndoorMapVoListResult() != null && DataContainer.getInstance().getIndoorMapVoListResult().getMapVoList() != null) {

            for (IndoorMapVo indoorMapVo : DataContainer.getInstance().getIndoorMapVoListResult().getMapVoList()) {
                if (indoorMapVo.getTargetPointVoList() != null) {
                    for (RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()) {
                        if (robotTargetPointVo.getId().equals(targetPoint.getId())) {
                            return indoorMapVo;
                        }
                    }
                }

            }
        }
        return null;
    }


    /**
     * 获取默认地图和目标点所在地图上的可以满足目标点所在楼层允许电梯点
     *
     * @param targetPoint
     * @return
     */
    public static RobotTargetPointVo getPermissibleWaitingElevatorPointInCurrentTower(RobotTargetPointVo targetPoint) {

        // Covers one elevator serving both maps: returns the first default-map waiting point whose
        // elevator id matches any waiting point on the target's map, or null. Example: the default
        // map waits at E1 and E2 and the target map at E2, so the default map's E2 point is
        // returned.
        List<RobotTargetPointVo> defaultWaitingElevatorPointList = getWaitingElevatorPointListInDefaultMap();
        List<RobotTargetPointVo> targetMapWaitingElevatorPointList = getWaitingElevatorPointListInTargetMap(targetPoint);
        for (RobotTargetPointVo robotTargetPointVo : defaultWaitingElevatorPointList) {
            for (RobotTargetPointVo robotTargetPointVo1 : targetMapWaitingElevatorPointList) {

                if (robotTargetPointVo.getElevatorId().equals(robotTargetPointVo1.getElevatorId())) {
                    return robotTargetPointVo;
                }
            }
        }

        return null;
    }

    /**
     * 获取可以从默认地图前进到目的地的电梯点
     *
     * @param targetPoint
     * @return
     */
    public static RobotTargetPointVo getTransferWaitingElevatorPointBetweenDiffTower(RobotTargetPointVo targetPoint) {

        // Handles a transfer through a third map. Elevator ids of waiting points on the default
        // map and on the target's map go into two sets. Then every cached map, the default and
        // target maps included, is checked for waiting points touching both sets.
        List<RobotTargetPointVo> waitingElevatorPointList = new ArrayList<>();
        Set<String> defaultePointElevatorIdSet = new HashSet<>();
        Set<String> targetPointElevatorIdSet = new HashSet<>();


        List<RobotTargetPointVo> defaultWaitingElevatorPointList = getWaitingElevatorPointListInDefaultMap();
        for (RobotTargetPointVo robotTargetPointVo : defaultWaitingElevatorPointList) {
            defaultePointElevatorIdSet.add(robotTargetPointVo.getElevatorId());
        }

        List<RobotTargetPointVo> targetMapWaitingElevatorPointList = getWaitingElevatorPointListInTargetMap(targetPoint);
        for (RobotTargetPointVo robotTargetPointVo : targetMapWaitingElevatorPointList) {
            targetPointElevatorIdSet.add(robotTargetPointVo.getElevatorId());
        }


        if (DataContainer.getInstance().getIndoorMapVoListResult() != null && DataContainer.getInstance().getIndoorMapVoListResult().getMapVoList() != null) {
            for (IndoorMapVo indoorMapVo : DataContainer.getInstance().getIndoorMapVoListResult().getMapVoList()) {

                // One list is reused across maps, so it is cleared before collecting each map's
                // waiting points.
                waitingElevatorPointList.clear();
                boolean hasDefaultPoint = false;
                boolean hasTargetPoint = false;

                List<RobotTargetPointVo> allPointList = indoorMapVo.getTargetPointVoList();
                if (allPointList != null) {

                    for (RobotTargetPointVo robotTargetPointVo : allPointList) {

                        if (robotTargetPointVo.getTargetPointType() == 2) {
                            waitingElevatorPointList.add(robotTargetPointVo);    //当前点所在地图点集合,等待电梯点集合

                            for (String elevatorId : defaultePointElevatorIdSet) {

                                if (elevatorId.equals(robotTargetPointVo.getElevatorId())) {
                                    hasDefaultPoint = true;
                                }
                            }

                            for (String elevatorId : targetPointElevatorIdSet) {

                                if (elevatorId.equals(robotTargetPointVo.getElevatorId())) {
                                    hasTargetPoint = true;
                                }
                            }


                        }
                    }

                    // The first map in list order with points on both a default-map elevator and a
                    // target-map elevator wins, and its first waiting point served by a
                    // default-map elevator is returned. Example: the default map uses E1, the
                    // target map E3, and map M has waiting points on E1 and E3, so M's E1 point is
                    // returned.
                    if (hasDefaultPoint == true && hasTargetPoint == true) {

                        for (RobotTargetPointVo robotTargetPointVo : waitingElevatorPointList) {

                            for (String elevatorId : defaultePointElevatorIdSet) {

                                if (robotTargetPointVo.getElevatorId().equals(elevatorId)) {
                                    return robotTargetPointVo;
                                }
                            }

                        }
                    }


                }
            }
        }

        // Null when no map is cached or no map links the two sets.
        return null;
    }


    /**
     * 获取充电座
     * @return
     */
    public static RobotTargetPointVo getChargePointFromDefaultMap(){
        if(DataContainer.getInstance().getIndoorMapVoListResult() == null){
            return null;
        }

        List<IndoorMapVo> indoorMapVoList = DataContainer.getInstance().getIndoorMapVoListResult().getMapVoList();
        if(indoorMapVoList != null){

           for(IndoorMapVo indoorMapVo : indoorMapVoList){
               // Only maps flagged as default are searched; if several are flagged, the first
               // charge point among them in list order is returned.
               if(indoorMapVo.isDefaultUse()){
                   if(indoorMapVo.getTargetPointVoList() != null){
                       for(RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()){
                           // 1: 充电座
                           if(robotTargetPointVo.getTargetPointType() == 1){
                               return robotTargetPointVo;
                           }
                       }
                   }
               }

           }

        }

        return null;
    }

    /**
     * 获取充电座
     * @return
     */
    public static RobotTargetPointVo getChargePointFromAllMap(){
        // Unlike getChargePointFromDefaultMap, every map is searched, so the charge point found
        // may sit on a map that is not the default one.
        if(DataContainer.getInstance().getIndoorMapVoListResult() == null){
            return null;
        }

        List<IndoorMapVo> indoorMapVoList = DataContainer.getInstance().getIndoorMapVoListResult().getMapVoList();
        if(indoorMapVoList != null){

            for(IndoorMapVo indoorMapVo : indoorMapVoList){

                if(indoorMapVo.getTargetPointVoList() != null){
                    for(RobotTargetPointVo robotTargetPointVo : indoorMapVo.getTargetPointVoList()){
                        if(robotTargetPointVo.getTargetPointType() == 1){
                            return robotTargetPointVo;
                        }
                    }
                }

            }

        }

        return null;
    }


}
