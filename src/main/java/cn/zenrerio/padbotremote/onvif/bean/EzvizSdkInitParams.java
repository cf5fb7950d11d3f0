package cn.zenrerio.padbotremote.onvif.bean;

/**
 * What EzvizSdkService.initSdk needs: which SDK (global or domestic), the app key, and optional
 * API and auth server addresses (both or neither).
 */
public class EzvizSdkInitParams {

    public boolean usingGlobalSDK;

    public String appKey;

    public String openApiServer;

    public String openAuthApiServer;
}
