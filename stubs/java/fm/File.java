/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * a file on disk, opened for random access.
 */
package fm;

import java.io.IOException;
import java.io.RandomAccessFile;

public class File {
    private final String path;
    RandomAccessFile access;

    public File(String path) {
        this.path = path;
    }

    public boolean exists() {
        return new java.io.File(path).exists();
    }

    public void open(FileAccess fileAccess) throws IOException {
        access = new RandomAccessFile(path, fileAccess == FileAccess.Write ? "rw" : "r");
    }

    public void close() throws IOException {
        if (access != null) {
            access.close();
            access = null;
        }
    }
}
