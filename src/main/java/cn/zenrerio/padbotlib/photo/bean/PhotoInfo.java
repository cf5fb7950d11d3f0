package cn.zenrerio.padbotlib.photo.bean;

import java.io.Serializable;

/**
 * One photo of the media store: its id, its path, its file Uri text and whether it is chosen.
 */
public class PhotoInfo implements Serializable {

    private int image_id;
    private String path_absolute;
    private String path_file;
    private boolean choose = false;

    public int getImage_id() {
        return image_id;
    }

    public void setImage_id(int image_id) {
        this.image_id = image_id;
    }

    public String getPath_absolute() {
        return path_absolute;
    }

    public void setPath_absolute(String path_absolute) {
        this.path_absolute = path_absolute;
    }

    public String getPath_file() {
        return path_file;
    }

    public void setPath_file(String path_file) {
        this.path_file = path_file;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
