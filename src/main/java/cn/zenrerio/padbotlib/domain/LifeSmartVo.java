/*
 * Mutable bean for a user's LifeSmart authorization: userid and usertoken identify the caller, and
 * expiredtime bounds the token's life.
 */
package cn.zenrerio.padbotlib.domain;

/**
 * LifeSmart user authorization; field names are LifeSmart's. expiredtime is in seconds.
 */
public class LifeSmartVo {

    private String userid;

    private String usertoken;

    /**
     * The value is in seconds, so compare it with a seconds clock, not raw milliseconds. It stays
     * 0 until it is set or parsed.
     */
    private long expiredtime;

    public LifeSmartVo() {
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertoken() {
        return usertoken;
    }

    public void setUsertoken(String usertoken) {
        this.usertoken = usertoken;
    }

    public long getExpiredtime() {
        return expiredtime;
    }

    public void setExpiredtime(long expiredtime) {
        this.expiredtime = expiredtime;
    }
}
