/*
 * Holds permission-name strings as compile-time constants so code can refer to them as
 * Manifest.permission fields instead of repeating the literals. Nothing here checks or requests
 * them.
 */
package cn.zenrerio.padbotremote;

public final class Manifest {
    public static final class permission {
        public static final String PROCESS_PUSH_MSG = "cn.zenrerio.padbotremote.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "cn.zenrerio.padbotremote.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "cn.zenrerio.padbotremote.permission.PUSH_WRITE_PROVIDER";
        public static final String padbotremote = "getui.permission.GetuiService.cn.inbot.padbotremote";
    }
}
