/*
 * Builds and checks byte frames exchanged with a navigation unit and converts between grid cells
 * and world coordinates. getSendCommand wraps payloads built by helpers such as getNavigationData,
 * getQueryMapData and getArrivedData into frames, and validateReceivedMapData checks incoming map
 * frames. Coordinate helpers come in two families: one offset by a given map origin, and BKS
 * variants that put the origin at the map centre via width/2 and height/2. Hex helpers format and
 * parse bytes.
 */
package cn.zenrerio.padbotlib.util;

import android.util.Log;

public class BXNavigationUtils {

    private static final String TAG = "";

    /**
     * 组装发送数据
     *
     * @param commandType
     * @param data
     * @return
     */
    public static byte[] getSendCommand(int commandType, byte[] data) {
        // Frame layout is start marker, length byte, command type, payload, checksum and end
        // marker, so the array is always payload length plus 5.
        byte[] sendData = null;
        if (data != null && data.length > 0) {
            sendData = new byte[5 + data.length];
        } else {
            sendData = new byte[5];
        }

        sendData[0] = (byte) 0xAA;
        sendData[sendData.length - 1] = (byte) 0xEF;
        sendData[2] = (byte) commandType;
        byte lenCK = 0;

        byte lengthData = 0;
        if (data != null && data.length > 0) {
            // The length byte is payload length plus 3, truncated to a byte, so a payload of 253
            // bytes or more wraps around.
            lengthData = (byte) (data.length + 3);

            for (int i = 0; i < data.length; i++) {
                sendData[3 + i] = data[i];
                lenCK += data[i];
            }
        } else {
            // With no payload the frame is 5 bytes and the checksum lands at index 3, e.g. type 1
            // gives AA 03 01 04 EF.
            lengthData = 3;
        }
        // Checksum is the low 8 bits of type + length byte + all payload bytes: type 0x02 with
        // payload {0x01, 0x02} gives length 5 and checksum 2+5+1+2 = 0x0A, frame AA 05 02 01 02 0A
        // EF.
        lenCK = (byte) (commandType + lengthData + lenCK);

        sendData[sendData.length - 2] = (byte) lenCK;
        sendData[1] = lengthData;
        Log.d(TAG, bytesToHexString(sendData, sendData.length));
        return sendData;
    }

    /**
     * 验证从导航收到的地图数据是否完整
     *
     * @param data
     * @return
     */
    public static boolean validateReceivedMapData(byte[] data) {
        // Anything shorter than a 5-byte frame is rejected before the header and trailer bytes are
        // read.
        if (data == null || data.length < 5) {
            return false;
        }
        // The markers are read with & 0xFF so they compare as 0 to 255; a signed byte could never
        // equal 187 or 238.
        int count = 0;
        // 接收到的数据长度
        int dataLength = data.length;
        // 指令头(第一个字节)
        int index = (int) (data[count++] & 0xFF);
        // 数据长度（第二个字节）
        byte length = data[count++];
        // 指令类型(第三个字节，索引为2)
        byte type = data[count++];
        // 倒数第二个字节，校验位
        byte checkBit = data[data.length - 2];
        // 最后一个字节
        int lastIndex = (int) (data[data.length - 1] & 0xFF);
        //检验索引
        if (index != 187) {
            return false;
        }
        //检验结束位
        if (lastIndex != 238) {
            return false;
        }
        // 数据太短，放不下内部长度字段
        if (dataLength < 15) {
            return false;
        }
        //检验内部长度
        byte[] lengthByte = new byte[4];
        // The inner length sits at indices 11 to 14 and is copied in reverse order for
        // DataTypeUtils.getInt; a frame passes only if it equals the total bytes received, markers
        // included.
        lengthByte[0] = data[14];
        lengthByte[1] = data[13];
        lengthByte[2] = data[12];
        lengthByte[3] = data[11];

        int innerLength = DataTypeUtils.getInt(lengthByte, 0);
        Log.d(TAG, "验证数据长度,innerLength:"+ innerLength + ", receivedLength:"+ dataLength);
        if (innerLength != dataLength) {
            return false;
        }

        //遍历后续内容（未做校验）
        count = 3;
        int endCount = data.length - 2;
        for (int i = count; i < endCount; i++) {
            byte temp = data[i];
        }
        return true;
    }


    /**
     * Emits two uppercase hex digits per byte, without separators, for the first length bytes
     * only; e.g. {0x0A, 0xFF} gives "0AFF".
     */
    public final static String bytesToHexString(byte[] bArray, int length) {
        StringBuffer sb = new StringBuffer(length);
        String sTemp;
        for (int i = 0; i < length; i++) {
            sTemp = Integer.toHexString(0xFF & bArray[i]);
            if (sTemp.length() < 2) {
                sb.append(0);
            }
            sb.append(sTemp.toUpperCase());
        }
        return sb.toString();
    }

    public static byte[] hexStringToBytes(String hexString) {
        if (((hexString == null) || (hexString.equals("")))) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // Each pair of characters forms one byte and an odd trailing character is ignored, so
        // "0af" becomes "0AF" and yields the single byte 0x0A.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    private static byte charToByte(char c) {
        // Characters outside 0-9 and A-F give -1 from indexOf.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    public final static String byteToHexString(byte b) {
        String sTemp;
        sTemp = Integer.toHexString(0xFF & b);
        if (sTemp.length() < 2) {
            sTemp = "0" + sTemp;
        }
        return sTemp.toUpperCase();
    }


    public static byte[] getNavigationData(float x, float y, float jd) {
        // Twelve bytes: the 4 bytes DataTypeUtils.float2byte gives for x, then y, then jd.
        byte[] data = new byte[12];
        byte[] xData = DataTypeUtils.float2byte(x);
        byte[] yData = DataTypeUtils.float2byte(y);
        byte[] jdData = DataTypeUtils.float2byte(jd);
        for (int i = 0; i < 4; i++) {
            data[i] = xData[i];
            data[i + 4] = yData[i];
            data[i + 8] = jdData[i];
        }
        return data;
    }

    public static byte[] getQueryMapData(int mapId) {
        byte[] data = DataTypeUtils.getByteArray(mapId);

        // Reverses the 4 bytes from DataTypeUtils.getByteArray by swapping index 0 with 3 and 1
        // with 2.
        byte temp = data[0];
        data[0] = data[3];
        data[3] = temp;
        temp = data[1];
        data[1] = data[2];
        data[2] = temp;
        return data;
    }


    /**
     * 到达后反馈
     *
     * @return
     */
    public static byte[] getArrivedData() {
        byte[] data = new byte[1];
        data[0] = (byte) 0x05;
        return data;
    }

    /**
     * 每个short按低字节在前排列
     *
     * @param x
     * @param y
     * @param jd
     * @return
     */
    public static byte[] getNavigationData(short x, short y, short jd) {
        // short2Byte writes each value high byte first; swapping every pair makes it low byte
        // first, e.g. x = 0x0102 yields 02 01.
        byte[] data = short2Byte(x, y, jd);
        byte temp = data[0];
        data[0] = data[1];
        data[1] = temp;

        temp = data[2];
        data[2] = data[3];
        data[3] = temp;

        temp = data[4];
        data[4] = data[5];
        data[5] = temp;
        return data;
    }

    private static byte[] short2Byte(short x, short y, short jd) {
        byte[] b = new byte[6];
        b[0] = (byte) (x >> 8);
        b[1] = (byte) x;
        b[2] = (byte) (y >> 8);
        b[3] = (byte) y;
        b[4] = (byte) (jd >> 8);
        b[5] = (byte) jd;
        return b;
    }

    /**
     * 从格子坐标换算对应的世界坐标
     *
     * @param gridXy
     * @param xOrigin
     * @param yOrigin
     * @param imageResolution
     * @return
     */
    public static float[] getWorldCoordinate(int[] gridXy, float xOrigin, float yOrigin,
                                             float imageResolution) {
        float[] worldXy = new float[2];
        // !(imageResolution > 0) also rejects NaN; rejected input yields (0, 0).
        if (gridXy == null || gridXy.length != 2 || !(imageResolution > 0)) {
            return worldXy;
        }
        // Cell times resolution plus origin: cell (10, 20) at 0.05 with origin (-1, -2) gives
        // (-0.5, -1.0).
        worldXy[0] = xOrigin + gridXy[0] * imageResolution;
        worldXy[1] = yOrigin + gridXy[1] * imageResolution;
        return worldXy;
    }
    /** 以地图中心为原点，从格子坐标换算世界坐标 */
    public static float[] getWorldCoordinateBKS(int[] gridXy, int width, int height, float imageResolution) {
        float[] worldXy = new float[2];
        if (gridXy == null || gridXy.length != 2 || !(imageResolution > 0)) {
            return worldXy;
        }
        // width/2 and height/2 use integer division, so width 101 centres on cell 50; cell (60,
        // 40) in a 100x80 map at 0.05 gives (0.5, 0.0).
        worldXy[0] = (float) ((gridXy[0] - width/2) * imageResolution);
        worldXy[1] = (float) ((gridXy[1] - height/2) * imageResolution);
        return worldXy;
    }
    public static float getWorldCoordinateXBKS(float x, int width, float imageResolution) {
        return (float) ((x - width/2) * imageResolution);
    }
    public static float getWorldCoordinateYBKS(float y, int height, float imageResolution) {
        return (float) ((y - height/2) * imageResolution);
    }

    /** 以地图中心为原点，从世界坐标换算格子坐标 */
    public static int getGridCoordinateXBKS(float x, int width, float imageResolution) {
        // Inverse of getWorldCoordinateXBKS, truncated toward zero: width 100, x -0.07 and
        // resolution 0.05 give 50 - 1.4 = 48.6, so 48.
        return (int) (width/2 + x / imageResolution);
    }
    public static float getGridCoordinateYBKS(float y, int height, float imageResolution) {
        return (int) (height/2 + y / imageResolution);
    }


    /**
     * 根据世界坐标获取对应的格子坐标
     *
     * @param worldXy
     * @param xOrigin
     * @param yOrigin
     * @param imageResolution
     * @return
     */
    public static int[] getGridCoordinate(double[] worldXy, float xOrigin, float yOrigin,
                                          float imageResolution) {
        int[] gridXy = new int[2];
        // Returns (0, 0) for null or empty input or for a resolution that isn't positive, NaN
        // included.
        if (worldXy == null || worldXy.length <= 0 || !(imageResolution > 0)) {
            return gridXy;
        }
        // Truncation toward zero rounds negative offsets up: an offset of -0.07 at 0.05 is -1.4,
        // which becomes -1, not -2.
        gridXy[0] = (int) ((worldXy[0] - xOrigin) / imageResolution);
        gridXy[1] = (int) ((worldXy[1] - yOrigin) / imageResolution);
        return gridXy;
    }

    public static int[] getGridCoordinateBKS(double[] worldXy, int width, int height, float imageResolution) {
        int[] gridXy = new int[2];
        if (worldXy == null || worldXy.length <= 0) {
            return gridXy;
        }
        gridXy[0] = (int) (width/2 + worldXy[0]/imageResolution);
        gridXy[1] = (int) (height/2 + worldXy[1]/imageResolution);
        return gridXy;
    }


    public static int[][] getGridCoordinate(float[][] worldXyArray, float xOrigin, float yOrigin,
                                            float imageResolution) {
        // Unlike the single-point form, this returns null rather than a zero array when the input
        // is empty or the resolution isn't positive.
        if (worldXyArray == null || worldXyArray.length < 1 || imageResolution <= 0) {
            return null;
        }
        int[][] gridXyArray = new int[worldXyArray.length][2];
        for (int i = 0; i < worldXyArray.length; i++) {
            gridXyArray[i][0] = (int) ((worldXyArray[i][0] - xOrigin) / imageResolution);
            gridXyArray[i][1] = (int) ((worldXyArray[i][1] - yOrigin) / imageResolution);
        }
        return gridXyArray;
    }

    /** 以地图中心为原点，批量从世界坐标换算格子坐标 */
    public static int[][] getGridCoordinateBKS(double[][] worldXyArray, int width, int height, float imageResolution) {
        if (worldXyArray == null || worldXyArray.length < 1 || imageResolution <= 0) {
            return null;
        }
        int[][] gridXyArray = new int[worldXyArray.length][2];
        for (int i = 0; i < worldXyArray.length; i++) {
            gridXyArray[i][0] = (int) (width/2 + worldXyArray[i][0]/imageResolution);
            gridXyArray[i][1] = (int) (height/2 + worldXyArray[i][1]/imageResolution);
        }
        return gridXyArray;
    }

    /**
     * 获取指定索引的2位(bit)
     *
     * @param data
     * @param index
     * @return
     */
    public static byte get2Bits(byte data, byte index) {
        // Index picks a 2-bit field counted from the most significant bit: 0xB4 (1011 0100) gives
        // 2, 3, 1 and 0 for indices 0, 2, 4 and 6, and any other index returns 0.
        if (index == 0) {
            return (byte) (((data & 0xFF) & 0xC0) >> 6);
        } else if (index == 2) {
            return (byte) (((data & 0xFF) & 0x30) >> 4);
        } else if (index == 4) {
            return (byte) (((data & 0xFF) & 0x0C) >> 2);
        } else if (index == 6) {
            return (byte) ((data & 0xFF) & 0x03);
        }
        return 0;
    }
}
