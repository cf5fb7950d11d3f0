/*
 * Holds one face-recognition record as a plain bean: the recognized face's id and name, a member
 * level, item and query indexes, the recognition time, a robot serial number, an image URL, a
 * temperature, a group id and an in-memory Bitmap. Gson maps most fields to two-letter JSON keys
 * through @SerializedName. Callers fill and read it only through the paired getters and setters,
 * which store and return values unchanged.
 */
package cn.zenrerio.padbotlib.domain;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

public class FaceRecognizeRecordVo {

    @SerializedName("fi")
    private String faceUUID;

    @SerializedName("fn")
    private String faceName;

    @SerializedName("ml")
    private String memberLevel;

    @SerializedName("ii")
    private String itemIndex;

    private String queryIndex;

    /**
     * Kept as a long; when the "rt" key is absent from parsed JSON it stays at 0.
     */
    @SerializedName("rt")
    private long recognizeTime;

    @SerializedName("sn")
    private String robotSerialNumber;

    @SerializedName("pp")
    private String imagUrl;

    /**
     * A float that stays 0.0 when "tp" is missing, so this field alone cannot tell a zero reading
     * from an absent one.
     */
    @SerializedName("tp")
    private float temperature;

    /**
     * Like queryIndex, groupId has no short key and is mapped under its field name.
     */
    private String groupId;

    /**
     * Holds an image object in memory beside imagUrl; setFaceImage stores the given reference
     * itself.
     */
    private Bitmap faceImage;

    public FaceRecognizeRecordVo() {

    }

    public String getRobotSerialNumber() {
        return robotSerialNumber;
    }

    public void setRobotSerialNumber(String robotSerialNumber) {
        this.robotSerialNumber = robotSerialNumber;
    }

    public String getFaceName() {
        return faceName;
    }

    public void setFaceName(String faceName) {
        this.faceName = faceName;
    }

    public String getImagUrl() {
        return imagUrl;
    }

    public void setImagUrl(String imagUrl) {
        this.imagUrl = imagUrl;
    }

    public String getMemberLevel() {
        return memberLevel;
    }

    public void setMemberLevel(String memberLevel) {
        this.memberLevel = memberLevel;
    }

    public long getRecognizeTime() {
        return recognizeTime;
    }

    public void setRecognizeTime(long recognizeTime) {
        this.recognizeTime = recognizeTime;
    }

    public String getItemIndex() {
        return itemIndex;
    }

    public void setItemIndex(String itemIndex) {
        this.itemIndex = itemIndex;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getFaceUUID() {
        return faceUUID;
    }

    public void setFaceUUID(String faceUUID) {
        this.faceUUID = faceUUID;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Bitmap getFaceImage() {
        return faceImage;
    }

    public void setFaceImage(Bitmap faceImage) {
        this.faceImage = faceImage;
    }

    public String getQueryIndex() {
        return queryIndex;
    }

    public void setQueryIndex(String queryIndex) {
        this.queryIndex = queryIndex;
    }

}
