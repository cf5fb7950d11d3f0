/*
 * Keeps a single client through which an app drives a separate navigation service over Android
 * binder IPC, and turns the service's callbacks into EventBus events. connect registers this
 * object with NavigationBinderManager as a pool connection listener. When the pool connects, seven
 * AIDL interfaces are fetched by integer code, a listener stub is attached to each, the connected
 * flag is set and a connected event is posted. Every public command method checks that flag first
 * and then forwards to one binder. On disconnect all binder and listener references are cleared
 * and a disconnected event is posted, so callers must call connect first and follow state through
 * EventBus subscribers.
 */
package cn.zenrerio.navigationlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.RemoteException;
import android.util.Log;

import cn.zenrerio.componentnavigation.ICruiserBinder;
import cn.zenrerio.componentnavigation.IEntranceControlBinder;
import cn.zenrerio.componentnavigation.IInitiatorBinder;
import cn.zenrerio.componentnavigation.ILocatorBinder;
import cn.zenrerio.componentnavigation.IMapBuilderBinder;
import cn.zenrerio.componentnavigation.INavigationInfoProviderBinder;
import cn.zenrerio.componentnavigation.INavigatorBinder;
import cn.zenrerio.componentnavigation.domain.ActionReturn;
import cn.zenrerio.componentnavigation.domain.ActionStatus;
import cn.zenrerio.componentnavigation.domain.BasicStatus;
import cn.zenrerio.componentnavigation.domain.BuildMapInfo;
import cn.zenrerio.componentnavigation.domain.CruiseInfo;
import cn.zenrerio.componentnavigation.domain.EntranceStatusInfo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.LocateInfo;
import cn.zenrerio.componentnavigation.domain.NavigateInfo;
import cn.zenrerio.componentnavigation.domain.NavigationOptions;
import cn.zenrerio.componentnavigation.listener.ICruiserBinderListener;
import cn.zenrerio.componentnavigation.listener.IEntranceControlBinderListener;
import cn.zenrerio.componentnavigation.listener.IInitiatorBinderListener;
import cn.zenrerio.componentnavigation.listener.ILocatorBinderListener;
import cn.zenrerio.componentnavigation.listener.IMapBuilderBinderListener;
import cn.zenrerio.componentnavigation.listener.INavigationInfoProviderBinderListener;
import cn.zenrerio.componentnavigation.listener.INavigatorBinderListener;
import cn.zenrerio.navigationlib.event.OnActionStatusChangedEvent;
import cn.zenrerio.navigationlib.event.OnBuildMapInfoChangedEvent;
import cn.zenrerio.navigationlib.event.OnCruiseInfoChangedEvent;
import cn.zenrerio.navigationlib.event.OnInquiryRelocateEvent;
import cn.zenrerio.navigationlib.event.OnLocateInfoChangedEvent;
import cn.zenrerio.navigationlib.event.OnMapInfoUpdatedEvent;
import cn.zenrerio.navigationlib.event.OnNavigateInfoChangedEvent;
import cn.zenrerio.navigationlib.event.OnNavigationClientConnectedEvent;
import cn.zenrerio.navigationlib.event.OnNavigationClientDisconnectedEvent;
import cn.zenrerio.navigationlib.event.OnNavigationInitedEvent;
import cn.zenrerio.navigationlib.event.OnOperateNavigationPageEvent;
import cn.zenrerio.navigationlib.event.OnReceiveNavigatePathDataEvent;
import cn.zenrerio.navigationlib.event.OnReceiveNavigationDiganoseResultEvent;
import cn.zenrerio.navigationlib.event.OnReceiveRobotPositionEvent;
import cn.zenrerio.navigationlib.event.OnRequestCloseEntranceEvent;
import cn.zenrerio.navigationlib.event.OnRequestOpenEntranceEvent;
import cn.zenrerio.navigationlib.event.OnRobotBasicStatusChangedEvent;
import cn.zenrerio.navigationlib.event.OnSwitchMapCallbackEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description PadBot导航客户端类
 */
public class PadBotNavigationClient implements NavigationBinderPoolConnectionListener {

    /**
     * volatile is what makes the double-checked locking in getInstance sound: without it another
     * thread could see a non-null reference to an object whose construction has not finished.
     */
    private static volatile PadBotNavigationClient sInstance;

    /**
     * Codes passed to NavigationBinderManager.getBinder in initBinders, one for each remote
     * interface. Each value selects a different interface from the pool, so changing one here
     * changes which proxy type wraps which binder.
     */
    private static final int BINDER_NAVIGATION_INFO_PROVIDER = 0;
    private static final int BINDER_INITIATOR = 1;
    private static final int BINDER_LOCATOR = 2;
    private static final int BINDER_MAP_BUILDER = 3;
    private static final int BINDER_NAVIGATOR = 4;
    private static final int BINDER_CRUISOR = 5;
    private static final int BINDER_ENTRANCE_CONTROL = 6;


    /**
     * Explicit target for startNavigationApp; the activity name is derived by appending, giving
     * "cn.zenrerio.padbotnavigation.MainActivity".
     */
    private static final String APP_PACKAGE_NAME = "cn.zenrerio.padbotnavigation";
    private static final String APP_LAUNCH_ACTIVITY_NAME = APP_PACKAGE_NAME + ".MainActivity";

    private static final String TAG = "PadBotNavigation";

    /**
     * Set by connect and then reused by initBinders for every getBinder lookup, so it is null
     * until connect has been called once.
     */
    private NavigationBinderManager mBinderManager;
    /**
     * Kept so checkNavigationClientConnected can start a reconnect without the caller passing a
     * context again.
     */
    private Context mContext;

    /**
     * Set to true only after binders and listeners are in place, and back to false on disconnect;
     * it gates every command method below.
     */
    private boolean mNavigationClientConnected;

    private PadBotNavigationClient() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from each creating one.
     */
    public static PadBotNavigationClient getInstance() {
        if (sInstance == null) {
            synchronized (PadBotNavigationClient.class) {
                if (sInstance == null) {
                    sInstance = new PadBotNavigationClient();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void onNavigationBinderPoolConnected() {
        Log.e(TAG, "---onNavigationBinderPoolConnected 连接导航服务成功！");

        // Order matters: addBinderListeners registers on the proxies that initBinders creates. If
        // either step throws, the catch leaves the flag false and posts no connected event, so
        // command calls keep throwing RemoteException until a later connection succeeds.
        try {
            initBinders();
            addBinderListeners();
            mNavigationClientConnected = true;

            EventBus.getDefault().post(new OnNavigationClientConnectedEvent());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNavigationBinderPoolDisconnected() {
        // Clearing the proxies and listeners drops references to the dead service. The false flag
        // makes the next command call throw and start a reconnect instead of calling a stale
        // proxy.
        Log.e(TAG, "---onNavigationBinderPoolDisconnected 连接导航服务断开！");
        mInitiatorBinder = null;
        mNavigatorBinder = null;
        mNavigationInfoProviderBinder = null;
        mMapBuilderBinder = null;
        mLocatorBinder = null;
        mCruiserBinder = null;
        mEntranceControlBinder = null;

        mInitiatorBinderListener = null;
        mNavigatorBinderListener = null;
        mNavigationInfoProviderBinderListener = null;
        mMapBuilderBinderListener = null;
        mLocatorBinderListener = null;
        mCruiserBinderListener = null;
        mEntranceControlBinderListener = null;

        mNavigationClientConnected = false;

        EventBus.getDefault().post(new OnNavigationClientDisconnectedEvent());
    }

    /**
     * Stub.asInterface wraps each raw IBinder in a typed proxy; in generated AIDL code a null
     * binder gives a null proxy, which addBinderListeners checks for before registering.
     */
    private void initBinders() {
        mInitiatorBinder = IInitiatorBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_INITIATOR));
        mNavigationInfoProviderBinder = INavigationInfoProviderBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_NAVIGATION_INFO_PROVIDER));
        mLocatorBinder = ILocatorBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_LOCATOR));
        mMapBuilderBinder = IMapBuilderBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_MAP_BUILDER));
        mNavigatorBinder = INavigatorBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_NAVIGATOR));
        mCruiserBinder = ICruiserBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_CRUISOR));
        mEntranceControlBinder = IEntranceControlBinder.Stub.asInterface(mBinderManager.getBinder(BINDER_ENTRANCE_CONTROL));
    }

    /**
     * Typed proxies to the remote service: null before the first successful connection and after
     * each disconnect.
     */
    private IInitiatorBinder mInitiatorBinder;
    private INavigationInfoProviderBinder mNavigationInfoProviderBinder;
    private ILocatorBinder mLocatorBinder;
    private IMapBuilderBinder mMapBuilderBinder;
    private INavigatorBinder mNavigatorBinder;
    private ICruiserBinder mCruiserBinder;
    private IEntranceControlBinder mEntranceControlBinder;

    /**
     * Callback stubs for the current connection; the disconnect handler clears them together with
     * the proxies.
     */
    private IInitiatorBinderListener mInitiatorBinderListener;
    private INavigatorBinderListener mNavigatorBinderListener;
    private INavigationInfoProviderBinderListener mNavigationInfoProviderBinderListener;
    private IMapBuilderBinderListener mMapBuilderBinderListener;
    private ILocatorBinderListener mLocatorBinderListener;
    private ICruiserBinderListener mCruiserBinderListener;
    private IEntranceControlBinderListener mEntranceControlBinderListener;


    /**
     * Each listener is a binder Stub whose methods are called by the service over IPC and only
     * repost the data as an EventBus event, so subscribers never touch AIDL types. All seven stubs
     * are built even when their binder is null; only registration is skipped.
     */
    private void addBinderListeners() {
        mInitiatorBinderListener = new IInitiatorBinderListener.Stub() {
            @Override
            public void onInited() throws RemoteException {

                // Lets subscribers know that a call to initNavigation has completed on the service
                // side.
                EventBus.getDefault().post(new OnNavigationInitedEvent());
            }
        };

        mNavigationInfoProviderBinderListener = new INavigationInfoProviderBinderListener.Stub() {

            @Override
            public void onMapInfoUpdate(IndoorMapVoListResult mapInfoList) throws RemoteException {
                // Pushed map updates arrive here, separate from the values returned by getMapInfo
                // and refreshMapInfo.
                EventBus.getDefault().post(new OnMapInfoUpdatedEvent(mapInfoList));
            }

            @Override
            public void onReceivedRobotBasicStatus(BasicStatus basicStatus) throws RemoteException {
                EventBus.getDefault().post(new OnRobotBasicStatusChangedEvent(basicStatus));
            }

            @Override
            public void onActionStatusChanged(ActionStatus actionStatus) throws RemoteException {
                EventBus.getDefault().post(new OnActionStatusChangedEvent(actionStatus));
            }

            @Override
            public void onOperateNavigationPage() throws RemoteException {
                EventBus.getDefault().post(new OnOperateNavigationPageEvent());
            }

            @Override
            public void onReceivedNavigationDiganoseResult(int openCount) throws RemoteException {
                // openCount is passed through unchanged; no check is made on its value here.
                EventBus.getDefault().post(new OnReceiveNavigationDiganoseResultEvent(openCount));
            }
        };

        mNavigatorBinderListener = new INavigatorBinderListener.Stub() {
            @Override
            public void onReceivedPathData(Point[] pathData) throws RemoteException {

                // The path arrives as an array of Point and is handed to subscribers without
                // copying or validation.
                EventBus.getDefault().post(new OnReceiveNavigatePathDataEvent(pathData));
            }

            @Override
            public void onNavigateInfoChanged(NavigateInfo navigateInfo) throws RemoteException {
                EventBus.getDefault().post(new OnNavigateInfoChangedEvent(navigateInfo));
            }
        };

        mMapBuilderBinderListener = new IMapBuilderBinderListener.Stub() {
            @Override
            public void onBuildMapInfoChanged(BuildMapInfo buildMapInfo) throws RemoteException {
                EventBus.getDefault().post(new OnBuildMapInfoChangedEvent(buildMapInfo));
            }

            @Override
            public void onSwitchMapCallback(boolean success, String errorMsg) throws RemoteException {
                // Carries the service's success flag and error message for a map switch, apart
                // from the ActionReturn that switchMap returns synchronously.
                EventBus.getDefault().post(new OnSwitchMapCallbackEvent(success, errorMsg));
            }
        };

        mLocatorBinderListener = new ILocatorBinderListener.Stub() {
            @Override
            public void onLocateInfoChanged(LocateInfo locateInfo) throws RemoteException {
                EventBus.getDefault().post(new OnLocateInfoChangedEvent(locateInfo));
            }

            @Override
            public void onReceivedPosition(int[] position, int angle) throws RemoteException {
                // position and angle are forwarded exactly as the service sent them.
                EventBus.getDefault().post(new OnReceiveRobotPositionEvent(position, angle));
            }

            @Override
            public void onInquiryRelocateIfNeed(boolean initSucess, boolean locationStatus) throws RemoteException {
                // Both booleans from the service are forwarded so subscribers can decide whether
                // to call one of the relocate methods.
                EventBus.getDefault().post(new OnInquiryRelocateEvent(initSucess, locationStatus));
            }
        };

        mCruiserBinderListener = new ICruiserBinderListener.Stub() {
            @Override
            public void onCruiseInfoChanged(CruiseInfo cruiseInfo) throws RemoteException {
                EventBus.getDefault().post(new OnCruiseInfoChangedEvent(cruiseInfo));
            }
        };

        mEntranceControlBinderListener = new IEntranceControlBinderListener.Stub() {

            @Override
            public void requestOpenEntrance(String fromPointId, String fromPointName, String toPointId, String toPointName) throws RemoteException {
                // Only the destination id and name reach subscribers; the from-point arguments are
                // dropped. The app's answer goes back through notifyEntranceStatusInfo.
                EventBus.getDefault().post(new OnRequestOpenEntranceEvent(toPointId, toPointName));

            }

            @Override
            public void requestCloseEntrance(String fromPointId, String fromPointName, String toPointId) throws RemoteException {
                // As with the open request, only the destination id is forwarded.
                EventBus.getDefault().post(new OnRequestCloseEntranceEvent(toPointId));
            }
        };

        // All registrations share one try block, so if one addListener throws, the listeners after
        // it in this sequence stay unregistered while the caller still marks the client connected.
        try {
            if (mInitiatorBinder != null)
                mInitiatorBinder.addListener(mInitiatorBinderListener);

            if (mNavigationInfoProviderBinder != null)
                mNavigationInfoProviderBinder.addListener(mNavigationInfoProviderBinderListener);

            if (mLocatorBinder != null)
                mLocatorBinder.addListener(mLocatorBinderListener);

            if (mMapBuilderBinder != null)
                mMapBuilderBinder.addListener(mMapBuilderBinderListener);

            if (mNavigatorBinder != null)
                mNavigatorBinder.addListener(mNavigatorBinderListener);

            if (mCruiserBinder != null)
                mCruiserBinder.addListener(mCruiserBinderListener);

            if(mEntranceControlBinder != null) {
                mEntranceControlBinder.addListener(mEntranceControlBinderListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does not connect synchronously: it only registers this object for pool callbacks, and
     * onNavigationBinderPoolConnected later sets up the binders. Commands issued before that
     * callback throw RemoteException.
     */
    public void connect(Context context) {
        Log.d(TAG, "PadBotNavigationClient connect...");
        mBinderManager = NavigationBinderManager.getIntsance(context);
        mBinderManager.addNavigationBinderPoolConnectionListener(this);
        mContext = context;
    }

    public void startNavigationApp(Context context) {
        // An explicit ComponentName targets the navigation app's launch activity directly rather
        // than resolving an intent action.
        ComponentName cn = new ComponentName(APP_PACKAGE_NAME, APP_LAUNCH_ACTIVITY_NAME);
        Intent i = new Intent();
        i.setComponent(cn);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
        // context such as an Application or Service; otherwise the call fails with a runtime
        // exception.
        if (!(context instanceof Activity)) { // activity中使用此类，添加此行无效
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    /**
     * Guard run first by every command. When disconnected it starts a reconnect with the saved
     * context but still throws, so the current call always fails and the caller should retry after
     * OnNavigationClientConnectedEvent. If connect was never called, mContext is null and it only
     * throws.
     */
    private void checkNavigationClientConnected() throws RemoteException {
        if (!mNavigationClientConnected) {

            if (mContext != null) {
                connect(mContext);
            }
            throw new RemoteException("The remote navigation client is disconnected!");
        }
    }


    // IInitiatorBinder
    public void initNavigation() throws RemoteException {
        checkNavigationClientConnected();
        // Completion is not returned here; it is signalled later through OnNavigationInitedEvent.
        mInitiatorBinder.init();
    }

    public void initNavigation(NavigationOptions options) throws RemoteException {
        checkNavigationClientConnected();
        // Same as initNavigation() but passes the caller's NavigationOptions to the service's
        // initWithOptions.
        mInitiatorBinder.initWithOptions(options);
    }


    // INavigatorBinder
    public NavigateInfo getNavigateInfo() throws RemoteException {
        checkNavigationClientConnected();
        // Synchronous snapshot; later changes come through OnNavigateInfoChangedEvent.
        return mNavigatorBinder.getNavigateInfo();
    }

    public ActionReturn startNavigate(int targetId, int targetX, int targetY) throws RemoteException {
        checkNavigationClientConnected();
        // Target id and coordinates are forwarded unchanged; the returned ActionReturn is the
        // service's immediate answer, and progress follows through navigate info events.
        return mNavigatorBinder.startNavigate(targetId, targetX, targetY);
    }

    public ActionReturn startNavigateByPointId(String pointId) throws RemoteException {
        checkNavigationClientConnected();
        // Navigates by a point id instead of raw coordinates.
        return mNavigatorBinder.startNavigateByPointId(pointId);
    }

    public ActionReturn startAutoCharge(String pileId) throws RemoteException {
        checkNavigationClientConnected();
        // Auto-charge runs on the navigator binder, which is why pause, resume and stop below act
        // on either a navigation or an auto-charge task.
        return mNavigatorBinder.startAutoCharge(pileId);
    }

	public ActionReturn pauseNavigateOrAutoCharge() throws RemoteException {
        checkNavigationClientConnected();
        // One pause call covers whichever of navigation or auto-charge is running, since both use
        // the same binder.
        return mNavigatorBinder.pause();
    }

	public ActionReturn resumeNavigateOrAutoCharge() throws RemoteException {
        checkNavigationClientConnected();
        return mNavigatorBinder.resume();
    }

	public ActionReturn stopNavigateOrAutoCharge() throws RemoteException {
        checkNavigationClientConnected();
        return mNavigatorBinder.stop();
    }

	// INavigationInfoProviderBinder
    public IndoorMapVoListResult getMapInfo() throws RemoteException {
        checkNavigationClientConnected();
        // Synchronous read of map info; pushed changes arrive through OnMapInfoUpdatedEvent.
        return mNavigationInfoProviderBinder.getMapInfo();
    }

    public IndoorMapVoListResult refreshMapInfo() throws RemoteException {
        checkNavigationClientConnected();
        // Uses the service's refreshMapInfo rather than getMapInfo and returns its result
        // directly.
        return mNavigationInfoProviderBinder.refreshMapInfo();
    }

    public ActionStatus getActionStatus() throws RemoteException {
        checkNavigationClientConnected();
        // Synchronous read; changes are also pushed as OnActionStatusChangedEvent.
        return mNavigationInfoProviderBinder.getActionStatus();
    }

    // IMapBuilderBinder
    public ActionReturn switchMap(String mapId, String floorCode) throws RemoteException {
        checkNavigationClientConnected();
        // The immediate ActionReturn only answers the request; the map builder listener posts
        // OnSwitchMapCallbackEvent with the success flag and message.
        return mMapBuilderBinder.switchMap(mapId, floorCode);
    }

	// ILocatorBinder
    public LocateInfo getLocateInfo() throws RemoteException {
        checkNavigationClientConnected();
        // Synchronous read; updates also arrive as OnLocateInfoChangedEvent.
        return mLocatorBinder.getLocateInfo();
    }

    // 自动重定位
    public ActionReturn autoRelocate() throws RemoteException {
        checkNavigationClientConnected();
        return mLocatorBinder.autoRelocate();
    }

    // 在预计的位置范围内自动重定位，该方法适用于知道大致location的场景
    public ActionReturn autoRelocateFixed(int X, int Y, int r) throws RemoteException {
        checkNavigationClientConnected();
        // X, Y and r are forwarded to the service unchanged, with no range check on this side.
        return mLocatorBinder.autoRelocateFixed(X, Y, r);
    }

    // 根据已知的位姿点进行手动对位
    public ActionReturn assistRelocate(int X, int Y) throws RemoteException {
        checkNavigationClientConnected();
        // Coordinates go to the service as given; the outcome of relocation is reported through
        // locate info events.
        return mLocatorBinder.assistRelocate(X, Y);
    }

    //    ICruiserBinder
    public CruiseInfo getCruiseInfo() throws RemoteException {
        checkNavigationClientConnected();
        // Synchronous read; changes are also pushed as OnCruiseInfoChangedEvent.
        return mCruiserBinder.getCruiseInfo();
    }

    public ActionReturn startCruise(int targetPointNumberStart) throws RemoteException {
        checkNavigationClientConnected();
        // The single-argument overload maps to the service's default-path cruise; the two-argument
        // overload below names a path.
        return  mCruiserBinder.startCruiseWithDefaultPath(targetPointNumberStart);
    }

    public ActionReturn startCruise(String cruisePathName, int targetPointNumberStart) throws RemoteException {
        checkNavigationClientConnected();
        // Starts the named cruise path at the given target point number.
        return  mCruiserBinder.startCruise(cruisePathName, targetPointNumberStart);
    }

    public ActionReturn pauseCruise() throws RemoteException {
        checkNavigationClientConnected();
        return mCruiserBinder.pauseCruise();
    }

    public ActionReturn resumeCruise() throws RemoteException {
        checkNavigationClientConnected();
        return mCruiserBinder.resumeCruise();
    }

    public ActionReturn forwardPreviousTargetPoint() throws RemoteException {
        checkNavigationClientConnected();
        // Skips back along the current cruise; the result comes from the cruiser binder's
        // ActionReturn.
        return mCruiserBinder.forwardPreviousTargetPoint();
    }

    public ActionReturn forwardNextTargetPoint() throws RemoteException {
        checkNavigationClientConnected();
        // Skips ahead along the current cruise in the same way.
        return mCruiserBinder.forwardNextTargetPoint();
    }

    public ActionReturn stopCruise() throws RemoteException {
        checkNavigationClientConnected();
        return mCruiserBinder.stopCruise();
    }

    // IEntranceControlBinder

    public void notifyEntranceStatusInfo(EntranceStatusInfo entranceStatusInfo) throws RemoteException {
        checkNavigationClientConnected();
        // The app's answer to entrance open or close requests, which reach it as
        // OnRequestOpenEntranceEvent and OnRequestCloseEntranceEvent.
        mEntranceControlBinder.notifyEntranceStatusInfo(entranceStatusInfo);
    }

}
