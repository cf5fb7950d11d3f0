package cn.zenrerio.padbotlib.photo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Carries a list of photos through an Intent or Bundle.
 */
public class PhotoSerializable implements Serializable {

    private List<PhotoInfo> list;

    public PhotoSerializable() {
    }

    public List<PhotoInfo> getList() {
        return list;
    }

    public void setList(List<PhotoInfo> list) {
        this.list = list;
    }
}
