/*
 * Mutable record of one app log entry: three timing values, request and device context, and the
 * outcome as error or answer. Every field is a String that starts null and is read and written
 * only through plain accessors, with no checks or conversion. Numbers such as times must therefore
 * be formatted by the caller and parsed by any reader. Accessor names follow the field spelling
 * exactly, for example getUserid, getLoginid and getLocalMatched.
 */
package cn.zenrerio.padbotlib.domain;

public class AppLogVo {
    /**
     * The three times are kept as text; nothing here fixes their unit or requires them to be in
     * any order.
     */
    private String appTime;
    private String yuyiTime;
    private String sttTime;
    
    /**
     * Request and session context. wifi, lanMode and localMatched are free text rather than
     * booleans, so the caller chooses how to represent them.
     */
    private String userid;
    private String sid;
    private String wifi;
    private String localMatched;
    private String lanMode;
    private String service;
    private String info;
    private String resFrom;
    private String clientCity;
    private String region;
    
    /**
     * error and answer are independent fields, so both, either or neither may be set on one
     * record.
     */
    private String error;
    private String answer;
    private String model;
    private String os;
    private String appVersion;
    private String loginid;
    
    public String getInfo() {
        return info;
    }
    public void setInfo(String info) {
        this.info = info;
    }
    public String getResFrom() {
        return resFrom;
    }
    public void setResFrom(String resFrom) {
        this.resFrom = resFrom;
    }
    public String getService() {
        return service;
    }
    public void setService(String service) {
        this.service = service;
    }
    public String getClientCity() {
        return clientCity;
    }
    public void setClientCity(String clientCity) {
        this.clientCity = clientCity;
    }
    public String getRegion() {
        return region;
    }
    public void setRegion(String region) {
        this.region = region;
    }
    public String getUserid() {
        return userid;
    }
    public void setUserid(String userid) {
        this.userid = userid;
    }
    public String getSid() {
        return sid;
    }
    public void setSid(String sid) {
        this.sid = sid;
    }
    public String getWifi() {
        return wifi;
    }
    public void setWifi(String wifi) {
        this.wifi = wifi;
    }
    public String getLanMode() {
        return lanMode;
    }
    public void setLanMode(String lanMode) {
        this.lanMode = lanMode;
    }
    public String getSttTime() {
        return sttTime;
    }
    public void setSttTime(String sttTime) {
        this.sttTime = sttTime;
    }
    public String getYuyiTime() {
        return yuyiTime;
    }
    public void setYuyiTime(String yuyiTime) {
        this.yuyiTime = yuyiTime;
    }
    public String getAppTime() {
        return appTime;
    }
    public void setAppTime(String appTime) {
        this.appTime = appTime;
    }
    public String getError() {
        return error;
    }
    public void setError(String error) {
        this.error = error;
    }
    public String getModel() {
        return model;
    }
    public void setModel(String model) {
        this.model = model;
    }
    public String getOs() {
        return os;
    }
    public void setOs(String os) {
        this.os = os;
    }
    public String getAppVersion() {
        return appVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public String getAnswer() {
        return answer;
    }
    public void setAnswer(String answer) {
        this.answer = answer;
    }
    public String getLoginid() {
        return loginid;
    }
    public void setLoginid(String loginid) {
        this.loginid = loginid;
    }
    public String getLocalMatched() {
        return localMatched;
    }
    public void setLocalMatched(String localMatched) {
        this.localMatched = localMatched;
    }
}
