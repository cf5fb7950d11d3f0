/*
 * Keeps one process-wide connection to a binder-pool service in another package and passes its
 * state to registered listeners. The constructor starts the bind. The ServiceConnection callbacks
 * set or clear mBinderPool and notify every listener, and getBinder asks the pool for the binder
 * at an index. mBinding stops a second bindService call while one is pending.
 */
package cn.zenrerio.navigationlib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.zenrerio.componentnavigation.INavigationBinderPool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Binds the navigation service of the robot's navigation app and hands out the binders of its
 * pool by index. Listeners hear when the pool connects or disconnects; one added while the pool
 * is up hears it at once. Adding a listener while the pool is down binds again.
 */
public class NavigationBinderManager {

    private static final String TAG = "NavigationBinderManager";

    private static final String SERVICE_PACKAGE_NAME = "cn.zenrerio.padbotnavigation";
    private static final String SERVICE_CLASS_NAME = SERVICE_PACKAGE_NAME + ".service.NavigationBinderPoolService";

    /**
     * volatile, so the double-checked getIntsance hands other threads a fully built instance.
     */
    private static volatile NavigationBinderManager sInstance;

    private final Context mContext;
    /**
     * Copy-on-write, so the connection callbacks can iterate while another thread adds a listener
     * without a ConcurrentModificationException.
     */
    private final List<NavigationBinderPoolConnectionListener> mListeners = new CopyOnWriteArrayList<>();
    private INavigationBinderPool mBinderPool;
    private boolean mBinding;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Cleared so that after a later disconnect, adding a listener can bind again.
            mBinding = false;
            mBinderPool = INavigationBinderPool.Stub.asInterface(service);
            for (NavigationBinderPoolConnectionListener listener : mListeners) {
                listener.onNavigationBinderPoolConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinderPool = null;
            for (NavigationBinderPoolConnectionListener listener : mListeners) {
                listener.onNavigationBinderPoolDisconnected();
            }
        }
    };

    private NavigationBinderManager(Context context) {
        // Keeping the application context stops the singleton from holding an activity alive.
        mContext = context.getApplicationContext();
        bindBinderPoolService();
    }

    public static NavigationBinderManager getIntsance(Context context) {
        if (sInstance == null) {
            synchronized (NavigationBinderManager.class) {
                if (sInstance == null) {
                    sInstance = new NavigationBinderManager(context);
                }
            }
        }
        return sInstance;
    }

    private synchronized void bindBinderPoolService() {
        if (mBinding) {
            return;
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME));
        // bindService returns false when the service cannot be bound. mBinding then stays false,
        // so the next listener add tries again.
        mBinding = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void addNavigationBinderPoolConnectionListener(NavigationBinderPoolConnectionListener listener) {
        if (mBinderPool == null) {
            bindBinderPoolService();
        }
        // A repeated add is ignored, so a listener is notified only once per event. The rebind
        // above still runs for it.
        if (mListeners.contains(listener)) {
            return;
        }
        mListeners.add(listener);
        // This immediate call runs on the caller's thread, while the ServiceConnection callbacks
        // arrive on the main thread.
        if (mBinderPool != null) {
            listener.onNavigationBinderPoolConnected();
        }
    }

    /**
     * The binder of the given pool index, or null while the pool is not connected.
     */
    public IBinder getBinder(int index) {
        if (mBinderPool == null) {
            return null;
        }
        try {
            // A RemoteException, for example when the service process has died, yields null just
            // like the disconnected case, so callers must handle null.
            return mBinderPool.queryBinder(index);
        } catch (RemoteException e) {
            Log.e(TAG, "queryBinder " + index + " failed", e);
            return null;
        }
    }
}
