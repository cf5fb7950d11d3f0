/*
 * Finds cameras on the local network by UDP broadcast and reports them to a listener. search
 * queues a SearchRunnable on one shared single-thread executor, so searches run one after another.
 * The runnable posts onSearchStart and broadcasts the request from packSearchData up to five
 * times. It turns replies into OnvifCameraVo objects with parseSearchRespData, reports each new IP
 * once through onSearchedNewOne, and posts onSearchFinish from its finally block. Every listener
 * call is posted through uiHandler, so listener code runs on the main looper rather than on the
 * worker thread.
 */
package cn.zenrerio.padbotremote.onvif.thread;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.zenrerio.padbotremote.onvif.bean.OnvifCameraVo;
import cn.zenrerio.padbotremote.onvif.constant.CommunicationConstant;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DeviceSearcher {
    /**
     * A second search call waits in this queue until the running search has finished.
     */
    private static ExecutorService executorService = Executors.newSingleThreadExecutor();
    private static Handler uiHandler = new Handler(Looper.getMainLooper());
    private static String TAG = "x2communication_log";

    public static void search(OnSearchListener onSearchListener) {
        executorService.execute(new SearchRunnable(onSearchListener));
    }

    private static class SearchRunnable implements Runnable {
        OnSearchListener searchListener;

        public SearchRunnable(OnSearchListener searchListener) {
            this.searchListener = searchListener;
        }

        @Override
        public void run() {
            try {
                if (searchListener != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchListener.onSearchStart();
                        }
                    });
                }

                DatagramSocket datagramSocket = new DatagramSocket();
                // Each receive waits at most 2000 ms. With no replies, each of the five rounds
                // ends after one timeout, so a silent network takes about 10 seconds to finish.
                datagramSocket.setSoTimeout(2000);

                byte[] recDataBuf = new byte[1024];
                // One buffer is reused for every reply, and each reply is parsed before the next
                // receive. Bytes beyond 1024 are dropped.
                DatagramPacket recDataPacket = new DatagramPacket(recDataBuf, recDataBuf.length);

                byte[] searchReqBuf = new byte[1024];
                DatagramPacket searchReqPacket = new DatagramPacket(searchReqBuf, searchReqBuf.length,
                        InetAddress.getByName("255.255.255.255"), 8100);

                // Keyed by sender IP, so a camera that answers several broadcasts is reported
                // once.
                HashMap<String, OnvifCameraVo> found = new HashMap<String, OnvifCameraVo>();

                for (int sendTime = 0; sendTime < 5; sendTime++) {
                    searchReqPacket.setData(packSearchData());
                    datagramSocket.send(searchReqPacket);

                    // At most two replies are read per broadcast, and a timeout ends the round
                    // early. Any other exception thrown here, such as a JSON parse failure, leaves
                    // both loops for the outer catch and ends the search.
                    for ( int recTime = 0; recTime < 2; recTime ++ ) {
                        try {
                            datagramSocket.receive(recDataPacket);
                            final OnvifCameraVo device = parseSearchRespData(recDataPacket);
                            if (device != null && found.get(device.getIp()) == null) { //新的摄像头
                                found.put(device.getIp(), device);
                                if (searchListener != null) {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            searchListener.onSearchedNewOne(device);
                                        }
                                    });
                                }
                            }
                        } catch (SocketTimeoutException e) {
                            Log.d(TAG, "SocketTimeoutException:" + e.getMessage());
                            e.printStackTrace();
                            break;
                        }
                    }

                    // Once any camera has answered, no further broadcasts are sent.
                    if (found.size() > 0) { //已找到摄像头则停止重发
                        break;
                    }
                }

                datagramSocket.close();
            } catch (IOException e) {
                Log.d(TAG, "IOException:" + e.getMessage());
                e.printStackTrace();
            } catch (Exception e) {
                Log.d(TAG, "Exception:" + e.getMessage());
                e.printStackTrace();
            } finally {
                // A search that failed ends too, so the listener leaves its searching state.
                if (searchListener != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            searchListener.onSearchFinish();
                        }
                    });
                }
            }
        }

        /**
         * Accepts only '$', then 0x11, then one length byte read as 0–255, then that many bytes of
         * JSON with id and sn; anything shorter or different yields null. For a 10-byte packet,
         * read is 3 after the length byte, so a length of 7 passes and 8 returns null. The JSON
         * text is decoded with the platform default charset.
         */
        private OnvifCameraVo parseSearchRespData(DatagramPacket recPacket) {
            if (recPacket.getLength() < 2) {
                return null;
            }

            byte[] dataArray = recPacket.getData();
            int offset = recPacket.getOffset();
            int read = 0;

            if (dataArray[offset + read++] == '$') {
                if (dataArray[offset + read++] == 0x11) {
                    if (recPacket.getLength() < read + 1) {
                        return null;
                    }
                    int length = dataArray[offset + read++] & 0xFF;
                    if (length > recPacket.getLength() - read) {
                        return null;
                    }
                    JSONObject dataObj = JSONObject.parseObject(new String(dataArray, offset + read, length));
                    String id = dataObj.getString("id");
                    String sn = dataObj.getString("sn");

                    // IP and port come from the packet's sender, not from the JSON.
                    return new OnvifCameraVo(recPacket.getAddress().getHostAddress(), recPacket.getPort(), id, sn);
                }
            }

            return null;
        }

        /**
         * Request layout: '$', 0x10, a length byte and the JSON holding the current device id,
         * then a length byte and the JSON with model S3. The array size of 4 plus the payloads
         * counts the two marker bytes and the two length bytes. Each length is cast to a single
         * byte.
         */
        private byte[] packSearchData() {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", CommunicationConstant.current_device_id);
            byte[] jsonStringBytes = jsonObject.toJSONString().getBytes(Charset.forName("utf-8"));

            JSONObject deviceModel = new JSONObject();
            deviceModel.put("model", "S3");
            byte[] deviceModelBytes = deviceModel.toJSONString().getBytes(Charset.forName("utf-8"));

            byte[] dataBytes = new byte[4 + jsonStringBytes.length + deviceModelBytes.length];
            int offset = 0;

            dataBytes[offset++] = '$';
            dataBytes[offset++] = 0x10;

            dataBytes[offset++] = (byte) jsonStringBytes.length;
            System.arraycopy(jsonStringBytes, 0, dataBytes, offset, jsonStringBytes.length);

            offset += jsonStringBytes.length;
            dataBytes[offset++] = (byte) deviceModelBytes.length;
            System.arraycopy(deviceModelBytes, 0, dataBytes, offset, deviceModelBytes.length);

            return dataBytes;
        }
    }

    public interface OnSearchListener {
        void onSearchStart();

        void onSearchedNewOne(OnvifCameraVo device);

        void onSearchFinish();
    }
}
