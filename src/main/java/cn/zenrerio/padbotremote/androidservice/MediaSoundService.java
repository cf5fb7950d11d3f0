/*
 * Plays a looping call tone as a started service. onCreate prepares a player. Each start command
 * releases that player, loads the outgoing or incoming tone chosen by the isSendCalling extra, and
 * loops it until onDestroy releases it.
 */
package cn.zenrerio.padbotremote.androidservice;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import cn.zenrerio.padbotremote.R;

/**
 * 播放呼叫铃声的服务
 * 
 * 
 */
public class MediaSoundService extends Service {

    /**
     * The current player, replaced on every start command that carries an intent and released in
     * onDestroy.
     */
    private MediaPlayer mp;

    public IBinder onBind(Intent intent) {

        // The service is only started, never bound.
        return null;

    }

    public void onCreate() {
        super.onCreate();

        mp = MediaPlayer.create(this, R.raw.calling_send_bg);
    }

    public void onDestroy() {

        mp.release();// 释放
        stopSelf();
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            Log.e("SoundService", "intent == null");
            return super.onStartCommand(intent, flags, startId);
        }
        // 释放之前的播放器，避免多个铃声同时循环播放
        if (mp != null) {
            mp.release();
        }
        // A missing extra reads as false, so the incoming tone plays by default.
        boolean isSend = intent.getBooleanExtra("isSendCalling", false);
        if (isSend) {
            Log.e("SoundService", "ISSend is true");
            mp = MediaPlayer.create(this, R.raw.calling_send_bg);
        } else {
            Log.e("SoundService", "ISSend is false");
            mp = MediaPlayer.create(this, R.raw.calling_receive_bg);
        }
        Log.e("SoundService", "playing is true");
        mp.setLooping(true);// 循环
        mp.start();
        return super.onStartCommand(intent, flags, startId);
    }
}
