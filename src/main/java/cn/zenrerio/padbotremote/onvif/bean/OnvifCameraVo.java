package cn.zenrerio.padbotremote.onvif.bean;

/**
 * A camera found on the LAN: its address, its id and serial number, and (in the S3 reply) the
 * HD RTSP address. Field names are the JSON keys of that reply.
 */
public class OnvifCameraVo {

    private String ip;

    private int port;

    private String id;

    private String sn;

    private String rtspUrlHd;

    public OnvifCameraVo(String ip, int port, String id, String sn) {
        this.ip = ip;
        this.port = port;
        this.id = id;
        this.sn = sn;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public String getRtspUrlHd() {
        return rtspUrlHd;
    }
}
