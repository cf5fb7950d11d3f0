/*
 * Holds six plain values for one video level: the starting, lowest and highest encoder quality as
 * doubles, and the starting, lowest and highest bitrate as ints, each with its own setter and
 * getter. No method checks the values, so nothing keeps min ≤ begin ≤ max, and a field that is
 * never set reads back as 0.
 */
package webrtc;

/**
 * Encoder quality (0..1) and bitrate (kbit/s) set for one video level, see
 * IcelinkService.loadMediaSolutionByMediaLevel.
 */
public class PBMediaSolution {
    /**
     * The quality fields and the bitrate fields are independent of each other; no method derives
     * one from another.
     */
    private double beginQuality;
    private double minQuality;
    private double maxQuality;
    private int beginBitRate;
    private int minBitrate;
    private int maxBitrate;

    public void setBeginQuality(double beginQuality) {
        this.beginQuality = beginQuality;
    }

    public void setMinQuality(double minQuality) {
        this.minQuality = minQuality;
    }

    public void setMaxQuality(double maxQuality) {
        this.maxQuality = maxQuality;
    }

    public void setBeginBitRate(int beginBitRate) {
        this.beginBitRate = beginBitRate;
    }

    public void setMinBitrate(int minBitrate) {
        this.minBitrate = minBitrate;
    }

    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public double getBeginQuality() {
        return beginQuality;
    }

    public double getMinQuality() {
        return minQuality;
    }

    public double getMaxQuality() {
        return maxQuality;
    }

    public int getBeginBitRate() {
        return beginBitRate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }
}
