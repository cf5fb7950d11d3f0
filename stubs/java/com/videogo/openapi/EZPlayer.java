/*
 * Stand-in for the EZVIZ open SDK (not served by any registry; needs native libraries and its cloud):
 * a live or playback player. No video is decoded; it posts the player messages
 * the screens wait for to the handler set: live 102 (first frame, arg1 width, arg2 height) or 103
 * (failed, obj ErrorInfo); talk 113 (started), 114 (failed), 115 (stopped); playback 205 (started)
 * or 206 (failed: 395402 where no recording the run added covers the start), 221 (stopped).
 * Playback time runs with the wall clock, times the rate set, while playing.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class EZPlayer {
    private static final int WIDTH = 1280;
    private static final int HEIGHT = 720;

    private final String deviceSerial;
    private final int cameraNo;
    private volatile Handler handler;
    private volatile boolean realPlaying;
    private volatile boolean playingBack;
    private volatile Calendar osdTime;
    private volatile long playingSince; // wall time osdTime was taken at while playing; 0 while paused
    private volatile int speed = 1;
    private volatile String recordPath;
    private volatile EZOpenSDKListener.EZStreamDownloadCallback downloadCallback;

    EZPlayer(String deviceSerial, int cameraNo) {
        this.deviceSerial = deviceSerial;
        this.cameraNo = cameraNo;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder holder) {
    }

    public void setPlayVerifyCode(String verifyCode) {
    }

    public boolean startRealPlay() {
        if (!online()) {
            send(103, offline());
            return false;
        }
        realPlaying = true;
        send(102, WIDTH, HEIGHT, null);
        return true;
    }

    public boolean stopRealPlay() {
        realPlaying = false;
        return true;
    }

    public void release() {
        realPlaying = false;
        playingBack = false;
        handler = null;
    }

    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        if (!realPlaying || !online()) {
            send(114, offline());
            return false;
        }
        send(113, null);
        return true;
    }

    public boolean stopVoiceTalk() {
        send(115, null);
        return true;
    }

    public void setStreamDownloadCallback(EZOpenSDKListener.EZStreamDownloadCallback callback) {
        this.downloadCallback = callback;
    }

    /** Starts a (here empty) recording file; false when nothing is playing. */
    public boolean startLocalRecordWithFile(String path) {
        if (!realPlaying && !playingBack) {
            return false;
        }
        try {
            File file = new File(path);
            if (!file.exists() && !file.createNewFile()) {
                return false;
            }
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public boolean stopLocalRecord() {
        String path = recordPath;
        if (path == null) {
            return false;
        }
        recordPath = null;
        EZOpenSDKListener.EZStreamDownloadCallback callback = downloadCallback;
        if (callback != null) {
            callback.onSuccess(path);
        }
        return true;
    }

    /** A blank frame of the video size; null when nothing is playing. */
    public Bitmap capturePicture() {
        return realPlaying || playingBack ? Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888) : null;
    }

    public boolean setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        return true;
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        if (!online()) {
            send(206, offline());
            return false;
        }
        if (!recorded(startTime)) {
            send(206, new ErrorInfo(395402, "No record"));
            return false;
        }
        playingBack = true;
        osdTime = (Calendar) startTime.clone();
        playingSince = System.currentTimeMillis();
        speed = 1;
        send(205, WIDTH, HEIGHT, null);
        return true;
    }

    public boolean stopPlayback() {
        if (playingBack) {
            playingBack = false;
            send(221, null);
        }
        return true;
    }

    public boolean pausePlayback() {
        if (playingBack) {
            osdTime = getOSDTime();
            playingSince = 0;
        }
        return playingBack;
    }

    public boolean resumePlayback() {
        if (playingBack && playingSince == 0) {
            playingSince = System.currentTimeMillis();
        }
        return playingBack;
    }

    public boolean seekPlayback(Calendar time) {
        osdTime = (Calendar) time.clone();
        if (playingSince != 0) {
            playingSince = System.currentTimeMillis();
        }
        return playingBack;
    }

    /** Where playback is: the start or last seek, plus the wall time played since times the rate; null when not playing back. */
    public Calendar getOSDTime() {
        if (!playingBack) {
            return null;
        }
        Calendar now = (Calendar) osdTime.clone();
        if (playingSince != 0) {
            now.setTimeInMillis(now.getTimeInMillis() + (System.currentTimeMillis() - playingSince) * speed);
        }
        return now;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        if (playingBack) {
            seekPlayback(getOSDTime());
            speed = rate.speed;
        }
        return playingBack;
    }

    private boolean recorded(Calendar time) {
        for (EZDeviceRecordFile record : EzvizHub.recordsOf(deviceSerial)) {
            if (!record.getStartTime().after(time) && record.getStopTime().after(time)) {
                return true;
            }
        }
        return false;
    }

    private boolean online() {
        EZDeviceInfo device = EzvizHub.devices.get(deviceSerial);
        return device != null && device.getStatus() == 1;
    }

    private static ErrorInfo offline() {
        return new ErrorInfo(400901, "Device offline");
    }

    private void send(int what, Object obj) {
        send(what, 0, 0, obj);
    }

    private void send(int what, int arg1, int arg2, Object obj) {
        Handler target = handler;
        if (target != null) {
            target.obtainMessage(what, arg1, arg2, obj).sendToTarget();
        }
    }

    @Override
    public String toString() {
        return "EZPlayer{" + deviceSerial + "/" + cameraNo + "}";
    }
}
