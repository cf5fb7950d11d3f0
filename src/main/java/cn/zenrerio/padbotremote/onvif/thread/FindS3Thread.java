/*
 * Asks the local network for S3 cameras by sending the text getS3Ip over UDP to port 2333, at the
 * address IpScannerUtils reports. Each non-empty reply received within about three seconds is
 * parsed as a JSON OnvifCameraVo. Replies with a non-empty HD RTSP URL go to onFindDevice, and
 * onSearchEnd follows in the finally block whether the search finished or failed. Both callbacks
 * run on this worker thread, not on the main thread.
 */
package cn.zenrerio.padbotremote.onvif.thread;

import android.content.Context;
import android.util.Log;

import cn.zenrerio.lib.util.IpScannerUtils;
import cn.zenrerio.lib.util.JsonUtils;
import cn.zenrerio.lib.util.StringUtils;
import cn.zenrerio.padbotremote.onvif.bean.OnvifCameraVo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class FindS3Thread extends Thread {
    private FindS3DeviceListener findS3DeviceListener;
    private Context mContext;

    public FindS3Thread(Context context, FindS3DeviceListener findS3DeviceListener) {
        this.mContext = context;
        this.findS3DeviceListener = findS3DeviceListener;
    }

    @Override
    public void run() {
        super.run();
        IpScannerUtils ipScannerUtils = new IpScannerUtils();
        String localNetwordAdress = ipScannerUtils.getLocalNetwordAdress();
        new ArrayList<>();
        byte[] recDataBuf = new byte[3072];
        DatagramSocket socket = null;
        try {
            // Uses the same fixed port 5555 as FindDevicesThread, so the two cannot have sockets
            // open at once. If the bind fails, only onSearchEnd is called.
            socket = new DatagramSocket(5555);
            socket.setSoTimeout(5000);
            socket.setBroadcast(true);

            byte[] ss = "getS3Ip".getBytes();
            DatagramPacket dp = new DatagramPacket(ss, ss.length);
            dp.setAddress(InetAddress.getByName(localNetwordAdress));
            dp.setPort(2333);
            socket.send(dp);
            DatagramPacket rPacket = new DatagramPacket(recDataBuf, recDataBuf.length);
            long startTime = System.currentTimeMillis();
            // Replies are not deduplicated, so a device answering twice is reported twice. A
            // receive that starts before the 3 s mark can block up to the 5 s timeout, which exits
            // through the catch.
            while (System.currentTimeMillis() - startTime < 3000) { // 接收3秒内的返回数据
                socket.receive(rPacket);
                String s = new String(rPacket.getData(), 0, rPacket.getLength());
                if (StringUtils.isNotEmpty(s)) {
                    Log.d("yws", "收到的服务器数据" + s);
                    OnvifCameraVo onvifCameraVo = JsonUtils.jsonToObject(s, OnvifCameraVo.class);
                    if (onvifCameraVo != null && StringUtils.isNotEmpty(onvifCameraVo.getRtspUrlHd())) {
                        if (findS3DeviceListener != null) {
                            findS3DeviceListener.onFindDevice(onvifCameraVo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (socket != null) {
                socket.close();
            }
            if (findS3DeviceListener != null) {
                findS3DeviceListener.onSearchEnd();
            }
        }
    }

    /**
     * 回调
     */
    public interface FindS3DeviceListener {
        void onFindDevice(OnvifCameraVo onvifCameraVo);

        void onSearchEnd();
    }
}
