/*
 * Pairs an optional FileVo under key "f" with the messageCode inherited from BaseResult, set
 * through one of three constructors.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class FileVoResult extends BaseResult {
    @SerializedName("f")
    private FileVo fileVo;

    public FileVoResult() {
        super();
    }

    public FileVoResult(int messageCode) {
        super();
        this.messageCode = messageCode;
    }

    /**
     * Stores both values as given; with the other two constructors fileVo stays null.
     */
    public FileVoResult(FileVo fileVo, int messageCode) {
        super();
        this.fileVo = fileVo;
        this.messageCode = messageCode;
    }

    public FileVo getFileVo() {
        return fileVo;
    }

    public void setFileVo(FileVo fileVo) {
        this.fileVo = fileVo;
    }

}
