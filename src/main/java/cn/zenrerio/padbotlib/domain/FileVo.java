/*
 * Carries a file over the wire as a key, a serialized byte payload and an MD5 string, all under
 * short Gson keys. getFile turns the payload back into a java.io.File by Java deserialization,
 * accepting only the File class descriptor, and yields null for a missing, empty or rejected
 * payload.
 */
package cn.zenrerio.padbotlib.domain;

import com.google.gson.annotations.SerializedName;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

public class FileVo {

    @SerializedName("k")
    private String key;

    /**
     * Gson writes a byte[] as a JSON array of numbers; getFile expects these bytes to be a
     * Java-serialized File.
     */
    @SerializedName("d")
    private byte[] fileData;

    @SerializedName("m")
    private String md5Code;

    public FileVo() {

    }

    public File getFile() {
        if (fileData == null || fileData.length == 0) {
            return null;
        }
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(fileData);
            ObjectInputStream ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Any class descriptor whose name is not exactly java.io.File, subclasses
                    // included, raises InvalidClassException before that class is loaded, and the
                    // catch below turns it into a null result.
                    if (!File.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unexpected class in file data");
                    }
                    return super.resolveClass(desc);
                }
            };
            return (File) ois.readObject();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public byte[] getFileData() {
        return fileData;
    }

    public void setFileData(byte[] fileData) {
        this.fileData = fileData;
    }

    public String getMd5Code() {
        return md5Code;
    }

    public void setMd5Code(String md5Code) {
        this.md5Code = md5Code;
    }

}
