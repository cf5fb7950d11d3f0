/*
 * Mutable bean for one download thread's slice of a file: the url, the start and end bounds of the
 * slice, and how much of it is finished.
 */
package cn.zenrerio.padbotlib.download.domain;

/**
 * One download thread's range of a file (a row of thread_info).
 */
public class ThreadInfo {

    private int id;
    private String url;
    /**
     * start, end and finished are longs, so offsets and progress in files past 2 GB fit without
     * int overflow.
     */
    private long start;
    private long end;
    private long finished;

    /**
     * Leaves the three longs at 0, id at 0 and url null until the setters run.
     */
    public ThreadInfo() {
    }

    /**
     * Sets all five fields at once. Nothing here checks that start does not exceed end.
     */
    public ThreadInfo(int id, String url, long start, long end, long finished) {
        this.id = id;
        this.url = url;
        this.start = start;
        this.end = end;
        this.finished = finished;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}
