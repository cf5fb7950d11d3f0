package cn.zenrerio.padbotlib.domain;

/**
 * Reply of the punch service employee list (Retrofit); lastupdated is kept for the next upload.
 */
public class EmployeeResult {

    private String lastupdated;

    public String getLastupdated() {
        return lastupdated;
    }
}
