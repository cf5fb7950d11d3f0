// Stand-in for the robot's navigation app (a host these machines lack): the service whose binder
// pool NavigationBinderManager binds. Its seven binders keep their listeners and answer from what
// the calls ask: the map list a run gives it (setMapInfo), navigation along a straight path,
// relocation, cruising the points of a path, map switching and the entrance hand-shake. Progress
// moves one step every STEP_MS on the main looper. Every binder it hands out and every listener it
// calls is reached through transact/onTransact, as from another process.
package cn.zenrerio.padbotnavigation.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Point;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import cn.zenrerio.componentnavigation.ICruiserBinder;
import cn.zenrerio.componentnavigation.IEntranceControlBinder;
import cn.zenrerio.componentnavigation.IInitiatorBinder;
import cn.zenrerio.componentnavigation.ILocatorBinder;
import cn.zenrerio.componentnavigation.IMapBuilderBinder;
import cn.zenrerio.componentnavigation.INavigationBinderPool;
import cn.zenrerio.componentnavigation.INavigationInfoProviderBinder;
import cn.zenrerio.componentnavigation.INavigatorBinder;
import cn.zenrerio.componentnavigation.domain.ActionReturn;
import cn.zenrerio.componentnavigation.domain.ActionStatus;
import cn.zenrerio.componentnavigation.domain.CruiseInfo;
import cn.zenrerio.componentnavigation.domain.CruisePathVo;
import cn.zenrerio.componentnavigation.domain.CruisePointVo;
import cn.zenrerio.componentnavigation.domain.CruiseStatus;
import cn.zenrerio.componentnavigation.domain.EntranceStatusInfo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVo;
import cn.zenrerio.componentnavigation.domain.IndoorMapVoListResult;
import cn.zenrerio.componentnavigation.domain.LocateInfo;
import cn.zenrerio.componentnavigation.domain.LocateStatus;
import cn.zenrerio.componentnavigation.domain.NavigateInfo;
import cn.zenrerio.componentnavigation.domain.NavigateStatus;
import cn.zenrerio.componentnavigation.domain.NavigationOptions;
import cn.zenrerio.componentnavigation.domain.RobotTargetPointVo;
import cn.zenrerio.componentnavigation.listener.ICruiserBinderListener;
import cn.zenrerio.componentnavigation.listener.IEntranceControlBinderListener;
import cn.zenrerio.componentnavigation.listener.IInitiatorBinderListener;
import cn.zenrerio.componentnavigation.listener.ILocatorBinderListener;
import cn.zenrerio.componentnavigation.listener.IMapBuilderBinderListener;
import cn.zenrerio.componentnavigation.listener.INavigationInfoProviderBinderListener;
import cn.zenrerio.componentnavigation.listener.INavigatorBinderListener;
import cn.zenrerio.navigationlib.constants.NavigationConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationBinderPoolService extends Service {

    public static final long STEP_MS = 500;
    private static final int PATH_STEPS = 4;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private IndoorMapVoListResult mapInfo = new IndoorMapVoListResult(10000);
    private IndoorMapVo currentMap;
    private int robotX;
    private int robotY;
    private final LocateInfo locateInfo = new LocateInfo();
    private final NavigateInfo navigateInfo = new NavigateInfo();
    private Point[] path;
    private int pathStep;
    private boolean waitingEntrance;
    private CruisePathVo cruisePath;
    private final List<RobotTargetPointVo> cruisePoints = new ArrayList<>();
    private int cruiseIndex;
    private CruiseStatus cruiseStatus = CruiseStatus.IDLE;

    private final List<IInitiatorBinderListener> initiatorListeners = new CopyOnWriteArrayList<>();
    private final List<INavigationInfoProviderBinderListener> infoListeners = new CopyOnWriteArrayList<>();
    private final List<ILocatorBinderListener> locatorListeners = new CopyOnWriteArrayList<>();
    private final List<IMapBuilderBinderListener> mapBuilderListeners = new CopyOnWriteArrayList<>();
    private final List<INavigatorBinderListener> navigatorListeners = new CopyOnWriteArrayList<>();
    private final List<ICruiserBinderListener> cruiserListeners = new CopyOnWriteArrayList<>();
    private final List<IEntranceControlBinderListener> entranceListeners = new CopyOnWriteArrayList<>();

    /** The map list this run serves. The default map, or else the first, is the current one. */
    public void setMapInfo(IndoorMapVoListResult mapInfo) {
        this.mapInfo = mapInfo;
        currentMap = mapInfo.getMapVoList().get(0);
        for (IndoorMapVo map : mapInfo.getMapVoList()) {
            if (map.isDefaultUse()) {
                currentMap = map;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return remote(pool);
    }

    /** Seen from the caller as another process's binder: no local interface, so every call is parcelled. */
    private static IBinder remote(IBinder binder) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return binder.transact(code, data, reply, flags);
            }
        };
    }

    private interface Call<T> {
        void on(T listener) throws RemoteException;
    }

    /** Calls every listener; one whose call fails is dropped. */
    private static <T> void tell(List<T> listeners, Call<T> call) {
        for (T listener : listeners) {
            try {
                call.on(listener);
            } catch (RemoteException e) {
                listeners.remove(listener);
            }
        }
    }

    private RobotTargetPointVo findPoint(String id) {
        if (currentMap != null && currentMap.getTargetPointVoList() != null) {
            for (RobotTargetPointVo point : currentMap.getTargetPointVoList()) {
                if (point.getId().equals(id)) {
                    return point;
                }
            }
        }
        return null;
    }

    private void moveTo(int x, int y) {
        robotX = x;
        robotY = y;
        tell(locatorListeners, l -> l.onReceivedPosition(new int[]{x, y}, 0));
    }

    private void setLocateStatus(LocateStatus status) {
        locateInfo.setLocateStatus(status);
        tell(locatorListeners, l -> l.onLocateInfoChanged(locateInfo));
    }

    private ActionReturn relocate(int x, int y) {
        setLocateStatus(LocateStatus.LOCATING);
        handler.postDelayed(() -> {
            moveTo(x, y);
            setLocateStatus(LocateStatus.NORMAL);
        }, STEP_MS);
        return new ActionReturn(true);
    }

    // ---- navigation: NEW_TARGET with the path, then one path point per step, then FINISHED

    private void setNavigateStatus(NavigateStatus status) {
        navigateInfo.setNavigateStatus(status);
        tell(navigatorListeners, l -> l.onNavigateInfoChanged(navigateInfo));
    }

    private final Runnable walk = new Runnable() {
        @Override
        public void run() {
            RobotTargetPointVo target = navigateInfo.getTargetPoint();
            if (pathStep == path.length) {
                setNavigateStatus(NavigateStatus.FINISHED);
                if (target.getEntranceId() != null) {
                    tell(entranceListeners, l -> l.requestCloseEntrance(null, null, target.getId()));
                }
                return;
            }
            if (navigateInfo.getNavigateStatus() != NavigateStatus.NAVIGATING) {
                setNavigateStatus(NavigateStatus.NAVIGATING);
            }
            Point point = path[pathStep++];
            moveTo(point.x, point.y);
            handler.postDelayed(this, STEP_MS);
        }
    };

    /** A target behind an entrance (with an entrance id) waits for it to be reported open. */
    private ActionReturn navigate(RobotTargetPointVo target) {
        if (target == null) {
            return new ActionReturn(false);
        }
        handler.removeCallbacks(walk);
        path = new Point[PATH_STEPS];
        for (int i = 1; i <= PATH_STEPS; i++) {
            path[i - 1] = new Point(robotX + (target.getCoordinateX() - robotX) * i / PATH_STEPS,
                    robotY + (target.getCoordinateY() - robotY) * i / PATH_STEPS);
        }
        pathStep = 0;
        navigateInfo.setTargetPoint(target);
        setNavigateStatus(NavigateStatus.NEW_TARGET);
        tell(navigatorListeners, l -> l.onReceivedPathData(path));
        waitingEntrance = target.getEntranceId() != null;
        if (waitingEntrance) {
            tell(entranceListeners, l -> l.requestOpenEntrance(null, null, target.getId(), target.getName()));
        } else {
            handler.postDelayed(walk, STEP_MS);
        }
        return new ActionReturn(true);
    }

    // ---- cruise: START, then NAVIGATING towards each point of the path in turn, then FINISHED

    private RobotTargetPointVo cruisePoint(int index) {
        return index >= 0 && index < cruisePoints.size() ? cruisePoints.get(index) : null;
    }

    private CruiseInfo cruiseInfo() {
        return new CruiseInfo(cruiseStatus, cruisePath == null ? null : cruisePath.getId(), 1, 1,
                cruisePoint(cruiseIndex - 1), cruisePoint(cruiseIndex), cruisePoint(cruiseIndex + 1));
    }

    private void setCruiseStatus(CruiseStatus status) {
        cruiseStatus = status;
        CruiseInfo info = cruiseInfo();
        tell(cruiserListeners, l -> l.onCruiseInfoChanged(info));
    }

    private boolean isCruising() {
        return cruiseStatus == CruiseStatus.NAVIGATING || cruiseStatus == CruiseStatus.PAUSING;
    }

    private final Runnable cruiseStep = new Runnable() {
        @Override
        public void run() {
            RobotTargetPointVo point = cruisePoints.get(cruiseIndex);
            moveTo(point.getCoordinateX(), point.getCoordinateY());
            if (cruiseIndex == cruisePoints.size() - 1) {
                setCruiseStatus(CruiseStatus.FINISHED);
                return;
            }
            cruiseIndex++;
            setCruiseStatus(CruiseStatus.NAVIGATING);
            handler.postDelayed(this, STEP_MS);
        }
    };

    private ActionReturn cruise(CruisePathVo path, int startIndex) {
        if (path == null || startIndex < 0 || startIndex >= path.getCruisePointVoList().size()) {
            return new ActionReturn(false);
        }
        handler.removeCallbacks(cruiseStep);
        cruisePath = path;
        cruisePoints.clear();
        for (CruisePointVo cruisePointVo : path.getCruisePointVoList()) {
            cruisePoints.add(findPoint(cruisePointVo.getPointId()));
        }
        cruiseIndex = startIndex;
        setCruiseStatus(CruiseStatus.START);
        return goToCruisePoint(startIndex);
    }

    private ActionReturn goToCruisePoint(int index) {
        if (index < 0 || index >= cruisePoints.size()) {
            return new ActionReturn(false);
        }
        handler.removeCallbacks(cruiseStep);
        cruiseIndex = index;
        setCruiseStatus(CruiseStatus.NAVIGATING);
        handler.postDelayed(cruiseStep, STEP_MS);
        return new ActionReturn(true);
    }

    private CruisePathVo findCruisePath(String pathName) {
        if (currentMap != null && currentMap.getCruisePathVoList() != null) {
            for (CruisePathVo cruisePathVo : currentMap.getCruisePathVoList()) {
                if (pathName == null ? cruisePathVo.isDefaultUse() : pathName.equals(cruisePathVo.getPathName())) {
                    return cruisePathVo;
                }
            }
        }
        return null;
    }

    // ---- the seven binders and the pool

    private final IBinder[] binders = {
            new INavigationInfoProviderBinder.Stub() {
                @Override
                public void addListener(INavigationInfoProviderBinderListener listener) {
                    infoListeners.add(INavigationInfoProviderBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public IndoorMapVoListResult getMapInfo() {
                    return mapInfo;
                }

                @Override
                public IndoorMapVoListResult refreshMapInfo() {
                    tell(infoListeners, l -> l.onMapInfoUpdate(mapInfo));
                    return mapInfo;
                }

                @Override
                public ActionStatus getActionStatus() {
                    return new ActionStatus();
                }
            },
            new IInitiatorBinder.Stub() {
                @Override
                public void addListener(IInitiatorBinderListener listener) {
                    initiatorListeners.add(IInitiatorBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public void init() {
                    handler.post(() -> tell(initiatorListeners, IInitiatorBinderListener::onInited));
                }

                @Override
                public void initWithOptions(NavigationOptions options) {
                    init();
                }
            },
            new ILocatorBinder.Stub() {
                @Override
                public void addListener(ILocatorBinderListener listener) {
                    locatorListeners.add(ILocatorBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public LocateInfo getLocateInfo() {
                    return locateInfo;
                }

                @Override
                public ActionReturn autoRelocate() {
                    return relocate(robotX, robotY);
                }

                @Override
                public ActionReturn autoRelocateFixed(int x, int y, int r) {
                    return relocate(x, y);
                }

                @Override
                public ActionReturn assistRelocate(int x, int y) {
                    return relocate(x, y);
                }
            },
            new IMapBuilderBinder.Stub() {
                @Override
                public void addListener(IMapBuilderBinderListener listener) {
                    mapBuilderListeners.add(IMapBuilderBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public ActionReturn switchMap(String mapId, String floorCode) {
                    IndoorMapVo found = null;
                    for (IndoorMapVo map : mapInfo.getMapVoList()) {
                        if (map.getId().equals(mapId)) {
                            found = map;
                        }
                    }
                    boolean success = found != null;
                    if (success) {
                        currentMap = found;
                    }
                    handler.post(() -> tell(mapBuilderListeners, l -> l.onSwitchMapCallback(success, success ? null : "no map " + mapId)));
                    return new ActionReturn(success);
                }
            },
            new INavigatorBinder.Stub() {
                @Override
                public void addListener(INavigatorBinderListener listener) {
                    navigatorListeners.add(INavigatorBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public NavigateInfo getNavigateInfo() {
                    return navigateInfo;
                }

                @Override
                public ActionReturn startNavigate(int targetId, int x, int y) {
                    return navigate(new RobotTargetPointVo(String.valueOf(targetId), null, x, y));
                }

                @Override
                public ActionReturn startNavigateByPointId(String pointId) {
                    return navigate(findPoint(pointId));
                }

                @Override
                public ActionReturn startAutoCharge(String pileId) {
                    return navigate(findPoint(pileId));
                }

                @Override
                public ActionReturn pause() {
                    NavigateStatus status = navigateInfo.getNavigateStatus();
                    if (status != NavigateStatus.NEW_TARGET && status != NavigateStatus.NAVIGATING) {
                        return new ActionReturn(false);
                    }
                    handler.removeCallbacks(walk);
                    setNavigateStatus(NavigateStatus.PAUSING);
                    return new ActionReturn(true);
                }

                @Override
                public ActionReturn resume() {
                    if (navigateInfo.getNavigateStatus() != NavigateStatus.PAUSING) {
                        return new ActionReturn(false);
                    }
                    setNavigateStatus(NavigateStatus.NAVIGATING);
                    handler.postDelayed(walk, STEP_MS);
                    return new ActionReturn(true);
                }

                @Override
                public ActionReturn stop() {
                    handler.removeCallbacks(walk);
                    waitingEntrance = false;
                    setNavigateStatus(NavigateStatus.IDLE);
                    return new ActionReturn(true);
                }
            },
            new ICruiserBinder.Stub() {
                @Override
                public void addListener(ICruiserBinderListener listener) {
                    cruiserListeners.add(ICruiserBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public CruiseInfo getCruiseInfo() {
                    return cruiseInfo();
                }

                @Override
                public ActionReturn startCruiseWithDefaultPath(int startIndex) {
                    return cruise(findCruisePath(null), startIndex);
                }

                @Override
                public ActionReturn startCruise(String pathName, int startIndex) {
                    return cruise(findCruisePath(pathName), startIndex);
                }

                @Override
                public ActionReturn pauseCruise() {
                    if (cruiseStatus != CruiseStatus.NAVIGATING) {
                        return new ActionReturn(false);
                    }
                    handler.removeCallbacks(cruiseStep);
                    setCruiseStatus(CruiseStatus.PAUSING);
                    return new ActionReturn(true);
                }

                @Override
                public ActionReturn resumeCruise() {
                    return cruiseStatus == CruiseStatus.PAUSING ? goToCruisePoint(cruiseIndex) : new ActionReturn(false);
                }

                @Override
                public ActionReturn forwardPreviousTargetPoint() {
                    return isCruising() ? goToCruisePoint(cruiseIndex - 1) : new ActionReturn(false);
                }

                @Override
                public ActionReturn forwardNextTargetPoint() {
                    return isCruising() ? goToCruisePoint(cruiseIndex + 1) : new ActionReturn(false);
                }

                @Override
                public ActionReturn stopCruise() {
                    handler.removeCallbacks(cruiseStep);
                    setCruiseStatus(CruiseStatus.IDLE);
                    return new ActionReturn(true);
                }
            },
            new IEntranceControlBinder.Stub() {
                @Override
                public void addListener(IEntranceControlBinderListener listener) {
                    entranceListeners.add(IEntranceControlBinderListener.Stub.asInterface(remote(listener.asBinder())));
                }

                @Override
                public void notifyEntranceStatusInfo(EntranceStatusInfo entranceStatusInfo) {
                    if (waitingEntrance && entranceStatusInfo.getEntranceStatus() == NavigationConstants.ENTRANCE_STATUS_OPENED) {
                        waitingEntrance = false;
                        handler.postDelayed(walk, STEP_MS);
                    }
                }
            }
    };

    private final INavigationBinderPool.Stub pool = new INavigationBinderPool.Stub() {
        @Override
        public IBinder queryBinder(int binderCode) {
            return binderCode >= 0 && binderCode < binders.length ? remote(binders[binderCode]) : null;
        }
    };
}
