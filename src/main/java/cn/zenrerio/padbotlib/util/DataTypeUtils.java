package cn.zenrerio.padbotlib.util;

public class DataTypeUtils {

    /** Big-endian int from 4 bytes at offset. */
    public static int getInt(byte[] b, int offset) {
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16)
                | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    /** The float's 4 bytes, little-endian as the navigation frames carry them. */
    public static byte[] float2byte(float f) {
        int bits = Float.floatToIntBits(f);
        return new byte[]{(byte) bits, (byte) (bits >> 8), (byte) (bits >> 16), (byte) (bits >> 24)};
    }

    /** Big-endian 4 bytes of the int. */
    public static byte[] getByteArray(int i) {
        return new byte[]{(byte) (i >> 24), (byte) (i >> 16), (byte) (i >> 8), (byte) i};
    }
}
