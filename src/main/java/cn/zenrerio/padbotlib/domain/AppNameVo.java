/*
 * Maps one app package name to its display names in simplified Chinese, traditional Chinese and
 * English, read from the compact JSON keys pn, nzhs, nzht and nen through Gson's SerializedName. A
 * key missing from the JSON leaves its field null, so callers picking a language must handle null.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

public class AppNameVo {
    /**
     * package name;
     */
    @SerializedName("pn")
    private String packageName;
    //Simplifed chinese
    @SerializedName("nzhs")
    private String nameZhSim;
    //Traditional chinese
    @SerializedName("nzht")
    private String nameZhTra;
    //English
    @SerializedName("nen")
    private String nameEn;
    
    public String getPackageName() {
        return packageName;
    }
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
    public String getNameZhSim() {
        return nameZhSim;
    }
    public void setNameZhSim(String nameZhSim) {
        this.nameZhSim = nameZhSim;
    }
    public String getNameZhTra() {
        return nameZhTra;
    }
    public void setNameZhTra(String nameZhTra) {
        this.nameZhTra = nameZhTra;
    }
    public String getNameEn() {
        return nameEn;
    }
    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

}
