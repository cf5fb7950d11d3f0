package cn.zenrerio.padbotremote.onvif.thread;

import android.util.Log;

import cn.zenrerio.padbotremote.onvif.bean.OnvifCameraVo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends a command to a camera found on the LAN: one UDP datagram with the body, to the address
 * and port the camera answered the search from. Sent on its own thread; without a camera the
 * command is dropped.
 */
public class CommandSender {

    private static final String TAG = "CommandSender";

    public static void sendMessage(final OnvifCameraVo onvifCameraVo, final String body) {
        if (onvifCameraVo == null || onvifCameraVo.getIp() == null) {
            Log.d(TAG, "no camera on the LAN, dropped: " + body);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    byte[] data = body.getBytes("UTF-8");
                    socket.send(new DatagramPacket(data, data.length,
                            InetAddress.getByName(onvifCameraVo.getIp()), onvifCameraVo.getPort()));
                } catch (Exception e) {
                    Log.e(TAG, "send failed: " + e.getMessage());
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
        }.start();
    }
}
