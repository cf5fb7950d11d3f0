package cn.zenrerio.padbotrobot.serialport;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 串口：打开设备文件，提供它的输入流和输出流
 * The line settings (baud rate, flags) belong to the device driver and are not applied here; the
 * device file is read and written as it is.
 */
public class SerialPort {
    private FileInputStream inputStream;
    private FileOutputStream outputStream;

    public SerialPort(File device, int baudrate, int flags) throws IOException {
        inputStream = new FileInputStream(device);
        try {
            outputStream = new FileOutputStream(device, true);
        } catch (IOException e) {
            inputStream.close();
            throw e;
        }
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() throws IOException {
        inputStream.close();
        outputStream.close();
    }
}
