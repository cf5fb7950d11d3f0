/*
 * Keeps one process-wide stream: initInstance wraps a source, getInstance hands it out, and
 * closeInstance closes and clears it. Each call to readMjpegFrame scans forward to a start marker,
 * then copies bytes up to the end marker. The stream is left just after that frame, ready for the
 * next call.
 */
package cn.zenrerio.padbotlib.service.mjpeg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the JPEG frames of a multipart MJPEG stream: each frame runs from the SOI marker (FF D8)
 * to the EOI marker (FF D9); the part headers between frames are skipped.
 */
public class MjpegInputStream extends DataInputStream {

    private static MjpegInputStream instance;

    private MjpegInputStream(InputStream in) {
        super(in);
    }

    /**
     * Replaces any previous instance without closing it.
     */
    public static void initInstance(DataInputStream in) {
        instance = new MjpegInputStream(in);
    }

    public static MjpegInputStream getInstance() {
        return instance;
    }

    public static void closeInstance() {
        try {
            if (instance != null) {
                instance.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Cleared even when close threw, so getInstance returns null afterwards.
        instance = null;
    }

    public byte[] readMjpegFrame() throws IOException {
        int prev = readByteOrEnd();
        int b = readByteOrEnd();
        // Slides a two-byte window over the input; for the bytes 0A FF D8, the loop stops after
        // reading D8.
        while (!(prev == 0xFF && b == 0xD8)) {
            prev = b;
            b = readByteOrEnd();
        }
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFF);
        frame.write(0xD8);
        // -1 is not a byte value, so the first byte read cannot form an FF D9 pair with the D8
        // already written.
        prev = -1;
        while (true) {
            b = readByteOrEnd();
            frame.write(b);
            // Returns at the first FF D9 pair, with the end marker included in the frame.
            if (prev == 0xFF && b == 0xD9) {
                return frame.toByteArray();
            }
            prev = b;
        }
    }

    private int readByteOrEnd() throws IOException {
        // read() yields -1 at the end of the stream. Raising EOFException keeps -1 out of the
        // marker checks and out of the frame.
        int b = read();
        if (b < 0) {
            throw new EOFException("end of MJPEG stream");
        }
        return b;
    }
}
