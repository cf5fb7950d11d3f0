/*
 * Holds app-wide state in a single lazily created instance: lock-screen services, cached public
 * robot and equipment lists, the selected friend, local photo checksums, and indoor map data with
 * its cruise paths. Callers reach it through getInstance and read or replace fields with plain
 * getters and setters, so everyone holding the instance shares the data. Setting the map result
 * also rebuilds the cruise path list from it, so the two stay paired unless setCruisePathVoList
 * replaces the paths afterwards. destroy drops the instance, and the next getInstance call builds
 * an empty one.
 */
package cn.zenrerio.padbotremote.domain;

import android.app.KeyguardManager;
import android.os.PowerManager;

import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.padbotlib.domain.IntegratedEquipmentVo;
import cn.zenrerio.padbotlib.domain.LifeSmartVo;
import cn.zenrerio.padbotlib.domain.PublicRobotVo;
import cn.zenrerio.padbotlib.domain.RobotCruisePathVo;
import cn.zenrerio.padbotlib.domain.UserVo;
import cn.zenrerio.padbotlib.service.NavigationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//数据容器
public class DataContainer {

    /**
     * The one shared instance; null before the first getInstance call and after destroy.
     */
    private static DataContainer dataContainer;

    private LifeSmartVo lifeSmartVo;

    //本地头像地本地文件Md5值
    private Map<String, String> localPhotoMd5CodeMap = new HashMap<>();

    /**
     * Starts true, so the first check reports a pending public robot update until a caller clears
     * it.
     */
    private boolean isPublicRobotHasUpdate = true;
    private List<PublicRobotVo> publicRobotVoList;

    private String localClassName;
    private PowerManager mPowerManager;
    private KeyguardManager mKeyguardManager;
    private boolean isHasLock = false;
    private List<IntegratedEquipmentVo> integratedEquipmentVoList;
    //选中的好友
    private UserVo selectFriendVo;

    /**
     * 机器人巡航路径
     */
    private List<RobotCruisePathVo> cruisePathVoList;

    private IndoorMapVoListResult indoorMapVoListResult;

    public LifeSmartVo getLifeSmartVo() {
        return lifeSmartVo;
    }

    public void setLifeSmartVo(LifeSmartVo lifeSmartVo) {
        this.lifeSmartVo = lifeSmartVo;
    }

    public Map<String, String> getLocalPhotoMd5CodeMap() {
        return localPhotoMd5CodeMap;
    }

    public void setLocalPhotoMd5CodeMap(Map<String, String> localPhotoMd5CodeMap) {
        this.localPhotoMd5CodeMap = localPhotoMd5CodeMap;
    }

    public boolean getIsPublicRobotHasUpdate() {
        return isPublicRobotHasUpdate;
    }

    public void setIsPublicRobotHasUpdate(boolean isPublicRobotHasUpdate) {
        this.isPublicRobotHasUpdate = isPublicRobotHasUpdate;
    }

    public List<PublicRobotVo> getPublicRobotVoList() {
        // A null list yields a new empty list that is not stored, so adding to it changes nothing
        // here until it is passed to setPublicRobotVoList.
        if (publicRobotVoList == null) {
            return new ArrayList<>();
        }
        return publicRobotVoList;
    }

    public void setPublicRobotVoList(List<PublicRobotVo> publicRobotVoList) {
        this.publicRobotVoList = publicRobotVoList;
    }

    public String getLocalClassName() {
        return localClassName;
    }

    public void setLocalClassName(String localClassName) {
        this.localClassName = localClassName;
    }

    public PowerManager getmPowerManager() {
        return mPowerManager;
    }

    public void setmPowerManager(PowerManager mPowerManager) {
        this.mPowerManager = mPowerManager;
    }

    public KeyguardManager getmKeyguardManager() {
        return mKeyguardManager;
    }

    public void setmKeyguardManager(KeyguardManager mKeyguardManager) {
        this.mKeyguardManager = mKeyguardManager;
    }

    public boolean getIsHasLock() {
        return isHasLock;
    }

    public void setIsHasLock(boolean isHasLock) {
        this.isHasLock = isHasLock;
    }

    /**
     * Unlike the public robot list, this returns null when it has never been set.
     */
    public List<IntegratedEquipmentVo> getIntegratedEquipmentVoList() {
        return integratedEquipmentVoList;
    }

    public void setIntegratedEquipmentVoList(List<IntegratedEquipmentVo> integratedEquipmentVoList) {
        this.integratedEquipmentVoList = integratedEquipmentVoList;
    }

    public UserVo getSelectFriendVo() {
        return selectFriendVo;
    }

    public void setSelectFriendVo(UserVo selectFriendVo) {
        this.selectFriendVo = selectFriendVo;
    }

    private DataContainer() {
    }

    /**
     * The null check here takes no lock; syncInit takes the class lock and checks again, so a
     * thread that waited does not replace an instance another thread already created.
     */
    public static DataContainer getInstance() {
        if (dataContainer == null) {
            syncInit();
        }
        return dataContainer;
    }

    private static synchronized void syncInit() {
        if (dataContainer == null) {
            dataContainer = new DataContainer();
        }
    }

    /**
     * A reference obtained earlier stays usable but is no longer the one getInstance returns.
     */
    public static void destroy() {
        dataContainer = null;
    }


    /**
     * Returns the target points of the first map flagged for default use, or null when the list is
     * null or empty or has no default map. Example: maps [A, B(default), C(default)] give B's
     * points.
     */
    public List<RobotTargetPointVo> getDefaultMapTargetPointVoList(List<IndoorMapVo> mapVoList) {
        List<RobotTargetPointVo> pointVoList = null;
        if (mapVoList != null && !mapVoList.isEmpty()) {
            for (IndoorMapVo indoorMapVo : mapVoList) {
                if (indoorMapVo.isDefaultUse()) {
                    pointVoList = indoorMapVo.getTargetPointVoList();
                    break;
                }
            }
        }
        return pointVoList;
    }

    /**
     * Returns an empty list when no result is stored; otherwise it passes on the result's own list
     * as it is.
     */
    public List<IndoorMapVo> getIndoorMapVoList() {
        if (indoorMapVoListResult != null) {
            return indoorMapVoListResult.getMapVoList();
        }
        return new ArrayList<IndoorMapVo>();
    }

    public IndoorMapVoListResult getIndoorMapVoListResult() {
        return indoorMapVoListResult;
    }

    /**
     * Uses the same first-default rule as getDefaultMapTargetPointVoList but over the stored
     * result, returning the map itself or null.
     */
    public IndoorMapVo getDefaultIndoorMapVo() {
        if (indoorMapVoListResult != null) {
            List<IndoorMapVo> indoorMapVoList = indoorMapVoListResult.getMapVoList();
            for (IndoorMapVo indoorMapVo : indoorMapVoList) {
                if (indoorMapVo.isDefaultUse()) {
                    return indoorMapVo;
                }
            }
        }
        return null;
    }

    public void setIndoorMapVoListResult(IndoorMapVoListResult indoorMapVoListResult) {
        this.indoorMapVoListResult = indoorMapVoListResult;
        // Rebuilt from the new result each time, so paths given earlier through
        // setCruisePathVoList are overwritten.
        this.cruisePathVoList = NavigationService.getInstance().getRobotCruisePathVoList(this.indoorMapVoListResult);
    }

    public List<RobotCruisePathVo> getCruisePathVoList() {
        return cruisePathVoList;
    }

    public void setCruisePathVoList(List<RobotCruisePathVo> cruisePathVoList) {
        this.cruisePathVoList = cruisePathVoList;
    }

    /**
     * Scans every map's target points in order and returns the first map holding a point with this
     * id, or null when no result is stored or nothing matches.
     */
    public IndoorMapVo getMapVoByTargetPointId(String targetPointId) {
        if (indoorMapVoListResult != null && indoorMapVoListResult.getMapVoList() != null) {
            for (IndoorMapVo mapVo : indoorMapVoListResult.getMapVoList()) {
                for (RobotTargetPointVo point : mapVo.getTargetPointVoList()) {
                    if (point.getId().equals(targetPointId)) {
                        return mapVo;
                    }
                }
            }
        }
        return null;
    }
}
