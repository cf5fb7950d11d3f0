package cn.zenrerio.padbotremote.smarthome.lifesmart.vo;

import java.util.List;

/**
 * LifeSmart EpGetAll reply: "message" lists the devices of the user's stations; field names are
 * LifeSmart's (agt the station, me the device id, devtype its type).
 */
public class LifeSmartDeviceVo {

    private List<LifeSmartDevice> message;

    public List<LifeSmartDevice> getMessage() {
        return message;
    }

    public static class LifeSmartDevice {

        private String name;

        private String devtype;

        private String agt;

        private String me;

        public String getName() {
            return name;
        }

        public String getDevtype() {
            return devtype;
        }

        public String getAgt() {
            return agt;
        }

        public String getMe() {
            return me;
        }
    }
}
