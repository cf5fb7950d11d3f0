package cn.zenrerio.padbotremote.onvif.bean;

/**
 * The outcome of an OnvifRequest: success, the raw result or the error text, and a short
 * message for the log.
 */
public class OnvifResponse {

    private final OnvifRequest request;

    private final boolean success;

    private final String result;

    private final String error;

    public OnvifResponse(OnvifRequest request, boolean success, String result, String error) {
        this.request = request;
        this.success = success;
        this.result = result;
        this.error = error;
    }

    public OnvifRequest getRequest() {
        return request;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getResult() {
        return result;
    }

    public String getError() {
        return error;
    }

    public String getParsingUIMessage() {
        return request.getType() + (success ? " succeeded" : " failed: " + error);
    }
}
