/*
 * Bundles two independent flags fixed at construction: whether to ask and relocate, and whether
 * the base charging point lies in the current map. Both are primitive booleans, so neither can be
 * absent.
 */
package cn.zenrerio.navigationlib.event;

public class OnInquiryRelocateEvent {

    private boolean isNeedInquiryRelocate;  //是否需要询问并重定位
    private boolean isBaseChargingPointInCurrentMap;  //充电点是否在当前地图

    public OnInquiryRelocateEvent(boolean isNeedInquiryRelocate,boolean isBaseChargingPointInCurrentMap) {
        this.isNeedInquiryRelocate = isNeedInquiryRelocate;
        this.isBaseChargingPointInCurrentMap = isBaseChargingPointInCurrentMap;
    }

    public boolean isNeedInquiryRelocate() {
        return isNeedInquiryRelocate;
    }

    public boolean isBaseChargingPointInCurrentMap() {
        return isBaseChargingPointInCurrentMap;
    }
}
