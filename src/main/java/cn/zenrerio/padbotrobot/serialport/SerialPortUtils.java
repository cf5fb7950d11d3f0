/*
 * Opens a fixed serial device at a fixed baud rate, writes newline-terminated strings to it, and
 * runs a background thread that assembles incoming bytes into 12-byte frames starting with 0xAA.
 * openSerialPort must come first, because it assigns the streams that sending, reading and closing
 * use. closeSerialPort sets threadStatus so the reader loop stops at its next check. Frames whose
 * check byte passes are handed to the registered listener on the reader thread.
 */
package cn.zenrerio.padbotrobot.serialport;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPortUtils {
    private final String TAG = "SerialPortUtils";  // 串口工具类
    
    private String path = "/dev/ttyMT1"; // 默认串口号（这里是使用 ttyMT1）
    private int baudrate = 115200;  // 默认波特率（这里是使用 115200）
    
    public boolean serialPortStatus = false; //是否打开串口标志

    /**
     * The sense is inverted: false keeps the reader loop running and true stops it. It is volatile
     * so the reader thread sees the write made in closeSerialPort.
     */
    public volatile boolean threadStatus;  // 线程状态，为ture，则线程退出
    
    public SerialPort serialPort = null;  // 串口对象
    public InputStream inputStream = null;  // 串口输入流
    public OutputStream outputStream = null;  // 串口输出流

    public String data_;  // 最近一次发送的数据字符串

    /**
     * Together with currentLength, this lives across reads, so a frame split over several read
     * calls is still joined.
     */
    private byte[] totalData = new byte[64];  // 拼接中的数据帧
    private int totalLength = 12; // 数据帧长度

    private int currentLength = 0; // 当前已拼接的数据长度

    public OnDataReceiveListener onDataReceiveListener = null; // 数据接收监听

    public interface OnDataReceiveListener {
        /**
         * Runs on the reader thread. Each new 0xAA allocates a fresh frame array, so the array
         * passed here is not refilled later.
         */
        public void onDataReceive(byte[] buffer, int size); // 校验通过的数据帧
    }

    public void setOnDataReceiveListener(OnDataReceiveListener dataReceiveListener){
        onDataReceiveListener = dataReceiveListener;
    }

    /**
     * Returns the field either way; after an IOException no reader thread starts, and the result
     * is null if no port was ever opened.
     */
    public SerialPort openSerialPort(){
        try {
            // 打开串口
            serialPort = new SerialPort(new File(path), baudrate,0);
            // 标志串口状态为打开(可以发送数据了)
            serialPortStatus = true;
            // 表示线程刚创建，状态为false
            threadStatus = false;
            // 获取串口的输入流
            inputStream = serialPort.getInputStream();
            // 获取串口的输出流
            outputStream = serialPort.getOutputStream();
            // 创建线程实例——能够接收底盘返回的数据
            ReadThread readThread = new ReadThread(); 

            readThread.start(); // 开启线程
        }catch (IOException e){
            Log.e(TAG,"openSerialPort: " + "打开串口异常：" + e.toString());
            return serialPort;
        }
        Log.d(TAG,"openSerialPort: " + "打开串口");
        return serialPort;
    }

    /**
     * Dereferences the streams and port directly, so it needs a prior successful openSerialPort.
     */
    public void closeSerialPort(){
        // 关闭串口步骤
        try {
        	// 1. 关闭串口数据输入流
            inputStream.close();
            // 2. 关闭串口数据输出流
            outputStream.close();
            // 3. 标志串口状态为关闭(不能发送数据)
            serialPortStatus = false;
            // 4. 标志线程状态为退出
            threadStatus = true;
            // 5. 关闭串口
            serialPort.close();
        }catch (IOException e){
            Log.e(TAG,"closeSerialPort: " + "关闭串口异常：" + e.toString());
            return;
        }
        Log.d(TAG,"closeSerialPort: " + "关闭串口成功");
    }

    // 串口发送数据函数  
    public void sendSerialPort(String sendData){
        Log.d(TAG,"sendSerialPort: 发送数据");

        try {
            // Uses the platform default charset. An empty string sends nothing, not even the
            // newline.
            byte[] sendBytes = sendData.getBytes();  // 将字符串转换为字节序列
            data_ = new String(sendBytes);  // 格式转换
            
            if (sendBytes.length > 0){
                outputStream.write(sendBytes); // 发送数据

                outputStream.write('\n');  // 数据以换行符结尾
                outputStream.flush();  // 强制将缓冲流中的所有字节发送到目标设备
                Log.d(TAG,"sendSerialPort: " + "串口数据发送成功");
            }
        }catch (IOException e){
            Log.e(TAG,"sendSerialPort: " + "串口数据发送失败：" + e.toString());
        }
    }

    private class ReadThread extends Thread{
        @Override
        public void run(){
            super.run();

            // Each pass blocks in read with a fresh 64-byte buffer; a read error is logged and the
            // loop tests threadStatus again.
            while (!threadStatus){
                Log.d(TAG,"进入线程run");

                // 命令接收长度
                byte[] buffer = new byte[64];
                int size;
                try {
                    // 从输入流中读取命令
                    size = inputStream.read(buffer);
                    if (size > 0){
                        // 处理串口读取到的字节（下位机返回的命令）
                        handleConsoleData(buffer,size);
                    }
                }catch (IOException e){
                    Log.e(TAG,"run: " + "数据读取异常：" + e.toString());
                }
            }
        }
    }

    // 将字节数组转换为16进制字符串，增加日志可读性可用
    public static String bytes2HexString(byte[] b, int size) {
        String ret = "";
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            ret += hex.toUpperCase();
        }
        return ret;
    }
    
    // 处理串口读取到的字节（下位机返回的命令）
    private void handleConsoleData(byte buffer[], int size){
        // A byte-wise state machine: 0xAA anywhere restarts a frame, other bytes are appended
        // while fewer than 12 are held, and bytes after a full frame are dropped until the next
        // 0xAA.
        for (int i=0; i<size; i++){
        	// 读取到帧头 0xAA
            if (buffer[i] == (byte)0xAA) {
                // 清空总数据
                totalData = new byte[12];

                // 将帧头字节赋值给总字节数组
                System.arraycopy(buffer,i,totalData,0,1);

                // 下位机返回的命令个数已经变化
                currentLength = 1;
            }else if (currentLength < 12) {
                // 将下位机下发的每个 "缓存字节" 累加到总字节列表当中
                System.arraycopy(buffer,i,totalData,currentLength,1);

                // 下位机返回的命令个数已经变化
                currentLength ++;

                // 当累加个数为 12 时，才说明已经读完
                if (currentLength == 12){
                    Log.d(TAG,"拼接数据完成" + bytes2HexString(totalData, totalData.length));

                    // 第 11位 --> 校验和
                    int jiaoyanhe = getHexInt(11);

                    // totalData[2]-totalData[10]异或后取反
                    int temp = getHexInt(2)^getHexInt(3)^getHexInt(4)^getHexInt(5)^getHexInt(6)^getHexInt(7)^getHexInt(8)^getHexInt(9)^getHexInt(10);
                    // Sign extension stays consistent through XOR and NOT, so this equals a byte
                    // comparison: if bytes 2 to 10 XOR to 0x35, byte 11 must be 0xCA, read as -54,
                    // and ~0x35 is also -54.
                    temp = ~temp;

                    // 异或验证结果正确
                    if (temp == jiaoyanhe){
                        Log.d(TAG,"校验正确");

                        // 有数据接收监听时
                        if (onDataReceiveListener != null){
                            // 回调完整的数据帧和长度
                            onDataReceiveListener.onDataReceive(totalData,currentLength);
                        }
                    }else {
                        Log.d(TAG,"校验失败");
                    }
                }
            }
        }
    }

    //获取数据帧中指定位置字节的int值
    private int getHexInt(int i){
        // Widens the byte with its sign, so 0xAA yields -86, not 170.
        return Integer.valueOf(totalData[i]);
    }

}
