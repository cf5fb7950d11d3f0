/*
 * Stand-in for the Frozen Mountain IceLink/WebSync base library (not served by any registry):
 * writes numbers and bytes to an open fm.File, little- or big-endian.
 */
package fm;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class FileStream {
    private final File file;
    private boolean littleEndian;

    public FileStream(File file) {
        this.file = file;
    }

    public void setLittleEndian(boolean littleEndian) {
        this.littleEndian = littleEndian;
    }

    public void write(byte[] bytes) {
        try {
            file.access.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void write16(int value) {
        write(encode(value, 2));
    }

    public void write32(long value) {
        write(encode(value, 4));
    }

    public void write64(long value) {
        write(encode(value, 8));
    }

    public void write16To(int offset, int value) {
        writeTo(offset, encode(value, 2));
    }

    public void write32To(int offset, long value) {
        writeTo(offset, encode(value, 4));
    }

    private void writeTo(int offset, byte[] bytes) {
        RandomAccessFile access = file.access;
        try {
            long position = access.getFilePointer();
            access.seek(offset);
            access.write(bytes);
            access.seek(position);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private byte[] encode(long value, int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            int shift = 8 * (littleEndian ? i : size - 1 - i);
            bytes[i] = (byte) (value >>> shift);
        }
        return bytes;
    }
}
