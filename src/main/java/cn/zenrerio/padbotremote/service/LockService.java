/*
 * Wakes and unlocks the device screen, and later restores the lock, through a single eagerly
 * created instance. unlockScreen acquires a full wake lock only if the screen is off, and disables
 * the keyguard only if it is showing. lockedScreen releases that wake lock and re-enables the
 * keyguard. DataContainer's has-lock flag records whether the keyguard is disabled, and both
 * methods read and write it, so the two calls pair up.
 */
package cn.zenrerio.padbotremote.service;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.KeyguardManager.KeyguardLock;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.Log;

import cn.zenrerio.padbotremote.domain.DataContainer;

public class LockService{
    private static LockService instance = new LockService();
    private WakeLock mWakelock = null;
    private Boolean isWakelock = false;
    private KeyguardLock mKeyguardLock;

    private LockService() {
    }

    public static LockService getInstance() {
        return instance;
    }

    // 锁屏
    public void lockedScreen(String TAG, PowerManager mPm, KeyguardManager mKm) {
        if(mPm == null || mKm == null){
            Log.e("Lockservice", "PowerManager or KeyguardManager is null");
            return;
        }
        if (mWakelock == null) {
            mWakelock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        if (mKeyguardLock == null) {
            mKeyguardLock = mKm.newKeyguardLock(TAG);
        }
        if (mWakelock != null) {
            // Releases only a wake lock this service acquired, then drops it so the next unlock
            // builds a new one.
            if (mWakelock.isHeld() && isWakelock) {
                mWakelock.release();
                mWakelock = null;
            }
        }
        // 重新使能keyguard
        if (DataContainer.getInstance().getIsHasLock()) {
            // reenableKeyguard acts on the KeyguardLock that disabled the keyguard, which is the
            // one unlockScreen stored.
            mKeyguardLock.reenableKeyguard();
            DataContainer.getInstance().setIsHasLock(false);
        }
    }

    // 解锁屏幕
    @SuppressLint("Wakelock")
    public void unlockScreen(String TAG, PowerManager mPm, KeyguardManager mKm) {
        if (mWakelock == null || !mWakelock.isHeld()) {
            mWakelock = mPm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                    | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        if (!mWakelock.isHeld() && !mPm.isScreenOn()) {
            mWakelock.acquire();
            isWakelock = true;
        }
        // Keyguard already disabled here: the stored lock is kept so lockedScreen can re-enable
        // it.
        if (mKeyguardLock != null && DataContainer.getInstance().getIsHasLock()) {
            return;
        }
        mKeyguardLock = mKm.newKeyguardLock(TAG);
        if (mKm.inKeyguardRestrictedInputMode()) {
            mKeyguardLock.disableKeyguard();
            DataContainer.getInstance().setIsHasLock(true);
        } else {
            DataContainer.getInstance().setIsHasLock(false);
        }
    }

}
