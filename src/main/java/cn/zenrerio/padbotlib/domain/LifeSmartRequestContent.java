package cn.zenrerio.padbotlib.domain;

import java.util.SortedMap;

/**
 * Body of a LifeSmart cloud API call, serialized with Gson: id, method, params (left out when
 * null) and a "system" block carrying the caller's userid, appkey, time (seconds) and sign.
 */
public class LifeSmartRequestContent {

    private String id;

    private String method;

    private SortedMap<String, Object> params;

    private SystemVo system;

    public LifeSmartRequestContent(String id, String method, SortedMap<String, Object> params, String sign,
                                   long time, String userid, String appkey) {
        this.id = id;
        this.method = method;
        this.params = params;
        this.system = new SystemVo(sign, time, userid, appkey);
    }

    private static class SystemVo {

        private String userid;

        private String appkey;

        private long time;

        private String sign;

        SystemVo(String sign, long time, String userid, String appkey) {
            this.sign = sign;
            this.time = time;
            this.userid = userid;
            this.appkey = appkey;
        }
    }
}
