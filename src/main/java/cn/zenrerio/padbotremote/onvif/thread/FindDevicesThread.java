/*
 * Broadcasts a short UDP greeting to port 2333 on a fixed subnet broadcast address. It logs every
 * non-empty text reply that arrives within about four seconds, plus how many receive attempts were
 * made. The constructor reads the OnvifProbe.xml asset into sendData and sets readResult. run does
 * nothing unless that read returned at least one byte.
 */
package cn.zenrerio.padbotremote.onvif.thread;

import android.content.Context;
import android.util.Log;

import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.onvif.bean.OnvifDevice;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * 搜索onvif的摄像头
 */
public class FindDevicesThread extends Thread {

    private byte[] sendData;
    private FindDevicesListener listener;
    private boolean readResult = false;
    private boolean receiveTag = true;

    public FindDevicesThread(Context context, FindDevicesListener listener) {
        this.listener = listener;
        InputStream is = null;
        try {
            is = context.getAssets().open("OnvifProbe.xml");
            // available() sizes the buffer and a single read fills it. readResult is true only if
            // that read returned more than zero bytes, and it stays false when opening or reading
            // the asset throws.
            sendData = new byte[is.available()];
            int length = is.read(sendData);
            readResult = length > 0;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        super.run();
        ArrayList<OnvifDevice> cameras = new ArrayList<>();
        byte[] recDataBuf = new byte[3072];
        if (readResult) {
            DatagramSocket socket = null;
            try {
                // Binds the fixed local port 5555. If that port is already in use, the constructor
                // throws and run ends through the catch without sending.
                socket = new DatagramSocket(5555);
                socket.setSoTimeout(5000);
                socket.setBroadcast(true);

                byte[] ss = "hello~".getBytes();
                DatagramPacket dp = new DatagramPacket(ss, ss.length);
                //接受端的ip
                dp.setAddress(InetAddress.getByName("192.168.2.255"));
                dp.setPort(2333);
                Log.d("yws", "发送udp广播");
                socket.send(dp);
                DatagramPacket rPacket = new DatagramPacket(recDataBuf, recDataBuf.length);
                long startTime = System.currentTimeMillis();
                int count = 0;
                // The clock is checked only before each receive. A receive begun at 3.9 s can
                // block until the 5 s timeout, and that timeout throws out of the loop to the
                // catch, skipping the count log.
                while (System.currentTimeMillis() - startTime < 4000) { // 接收4秒内的返回数据
                    count++;
                    socket.receive(rPacket);
                    String s = new String(rPacket.getData(), 0, rPacket.getLength());
                    if (StringUtils.isNotEmpty(s)) {
                        Log.d("yws", "收到的服务器数据" + s);
                    }
                }
                Log.d("yws", "执行次数" + count);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (socket != null) {
                    socket.close();
                }
            }
        }
    }

    /**
     * 回调
     */
    public interface FindDevicesListener {
        /**
         * over
         */
        void searchResult(ArrayList<OnvifDevice> cameras, boolean success);
    }
}
