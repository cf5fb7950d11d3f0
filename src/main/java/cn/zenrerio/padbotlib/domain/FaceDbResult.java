/*
 * Returns where to fetch a face data file ("fd") and that file's MD5 value ("md"), with the
 * inherited message code.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

/** 人脸数据库返回结果*/
public class FaceDbResult extends BaseResult{
    public FaceDbResult(int messageCode){
        super.messageCode = messageCode;
    }
    /**
     * 人脸数据文件URL
     */
    @SerializedName("fd")
    private String faceDataUrl;
    /**
     * 人脸数据文件MD5
     */
    @SerializedName("md")
    private String dbMD5;

    public String getFaceDataUrl() {
        return faceDataUrl;
    }

    public void setFaceDataUrl(String faceDataUrl) {
        this.faceDataUrl = faceDataUrl;
    }

    /**
     * Only stores the digest string; any comparison with a downloaded file happens outside this
     * class.
     */
    public String getDbMD5() {
        return dbMD5;
    }

    public void setDbMD5(String dbMD5) {
        this.dbMD5 = dbMD5;
    }
}
