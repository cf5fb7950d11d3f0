package cn.zenrerio.padbotremote.onvif.bean;

/**
 * An ONVIF request made by OnvifDevice, named by its type.
 */
public class OnvifRequest {

    public enum Type {
        GetServices, GetDeviceInformation, GetProfiles, GetStreamURI
    }

    private final Type type;

    public OnvifRequest(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
