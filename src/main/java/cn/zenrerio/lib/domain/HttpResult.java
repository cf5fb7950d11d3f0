package cn.zenrerio.lib.domain;

/**
 * HTTP status code and body text of one response.
 */
public class HttpResult {

    private int code;
    private String entity;

    public HttpResult() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }
}
