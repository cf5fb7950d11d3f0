package cn.zenrerio.padbotlib.domain;

/**
 * Event text and its alert time, both Strings starting as null. The alert time is not parsed or
 * checked here, so any string is kept as given.
 */
public class CalendarVo {
    // 事件内容
    private String calendarContent = null;
    
    // 提醒时间
    private String alertTimer = null;

    /**
     *            Get the content of the calendar
     *                
     * @return    Return the calendar content    
     */
    public String getCalendarContent() {
        return calendarContent;
    }

    /**
     *            Set the calendar content
     * @param    calendarContent
     *            The calendar content
     */
    public void setCalendarContent(String calendarContent) {
        this.calendarContent = calendarContent;
    }

    /**
     *            Get the alert time
     *                
     * @return    Return the alert time    
     */
    public String getAlertTimer() {
        return alertTimer;
    }

    /**
     *            Set Alert time
     * @param    alertTimer
     *            Alert time
     */
    public void setAlertTimer(String alertTimer) {
        this.alertTimer = alertTimer;
    }
}
