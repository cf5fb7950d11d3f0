/*
 * Mutable bean for one calendar entry. Each field has a getter and a setter, and the no-arg
 * constructor lets it be built by reflection and then filled field by field. Every field is a
 * String, times included, so nothing here parses or validates a value. Any format rule belongs to
 * the code that fills the bean.
 */
package cn.zenrerio.padbotlib.domain;

/**
 * A calendar entry; its fields are the columns of T_USER_CALENDAR.
 */
public class UserCalendarVo {

    /**
     * id and cuid are two separate identifiers. Nothing in this class links or checks them.
     */
    private String id;

    private String cuid;

    private String userName;

    private String activity;

    private String activityType;

    /**
     * Kept as a code string. This class does not check it against any set of allowed values.
     */
    private String repeatType;

    private String remarks;

    private String location;

    /**
     * startTime, endTime and alertTime are plain strings. Comparing them as text orders them
     * correctly only if every writer uses the same fixed-width format.
     */
    private String startTime;

    private String endTime;

    private String alertTime;

    private String createTime;

    /**
     * Ties the entry to a robot. It stays null when unset.
     */
    private String robotSerial;

    public UserCalendarVo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCuid() {
        return cuid;
    }

    public void setCuid(String cuid) {
        this.cuid = cuid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    public String getActivityType() {
        return activityType;
    }

    public void setActivityType(String activityType) {
        this.activityType = activityType;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAlertTime() {
        return alertTime;
    }

    public void setAlertTime(String alertTime) {
        this.alertTime = alertTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRobotSerial() {
        return robotSerial;
    }

    public void setRobotSerial(String robotSerial) {
        this.robotSerial = robotSerial;
    }
}
