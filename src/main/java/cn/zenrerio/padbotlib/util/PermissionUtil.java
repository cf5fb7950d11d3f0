/*
 * Requests Android runtime permissions through RxPermissions and reports each outcome as an
 * EventBus event instead of returning it. The constructor stores the Activity in a static field
 * that all three static methods read, so an instance must be created before any request, and the
 * Activity from the most recent instance is used. Listeners subscribe to PermissionResultEvent for
 * single or per-permission results and to AllPermissionResultEvent for the combined result.
 */
package cn.zenrerio.padbotlib.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import cn.zenrerio.padbotlib.event.AllPermissionResultEvent;
import cn.zenrerio.padbotlib.event.PermissionResultEvent;

import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 权限工具类
 */
public class PermissionUtil {
    private final static String TAG = "PermissionUtil";

    /**
     * Shared by all calls and all instances; only the constructor sets it.
     */
    private static Activity activity;

    public PermissionUtil(Activity activity){
        PermissionUtil.activity = activity;
    }
    /**
     * 检测单个权限
     * @param permission 需要检测的权限
     */
    @SuppressLint("CheckResult")
    public static void onePermission(final String permission){
        // The returned Disposable is dropped, hence the CheckResult suppression, so callers cannot
        // cancel the request; the result arrives as a PermissionResultEvent carrying the
        // permission and its granted flag.
        new RxPermissions(activity)
                .request(permission)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        Log.e(TAG, "{accept}granted=" +granted);
                        PermissionResultEvent permissionResultEvent = new PermissionResultEvent();
                        permissionResultEvent.setPermission(permission);
                        permissionResultEvent.setIsGranted(granted);
                        EventBus.getDefault().post(permissionResultEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On error only a log line is written and no event is posted, so listeners
                        // receive nothing.
                        Log.e(TAG,"{accept}");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e(TAG,"{run}");
                    }
                });
    }


    /**
     * 同时检测多个权限
     * @param permissions 需要检测的权限
     */
    @SuppressLint("CheckResult")
    public static void multPermission(final String[] permissions){
        // request with several permissions emits a single Boolean that is true only when every
        // permission is granted; the event carries the whole array rather than per-permission
        // results.
        new RxPermissions(activity)
                .request(permissions)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        Log.e(TAG, "{accept}granted=" +granted);
                        AllPermissionResultEvent permissionResultEvent = new AllPermissionResultEvent();
                        permissionResultEvent.setPermissions(permissions);
                        permissionResultEvent.setIsGranted(granted);
                        EventBus.getDefault().post(permissionResultEvent);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG,"{accept}");
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        Log.e(TAG,"{run}");
                    }
                });
    }



    /**
     * 同时检测多个权限2
     * @param permissions 需要检测的权限
     */
    @SuppressLint("CheckResult")
    public static void multPermission2(String[] permissions){
        // requestEach emits one Permission per requested name, so one PermissionResultEvent is
        // posted for each, with its own name and granted flag.
        new RxPermissions(activity)
                .requestEach(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        Log.e(TAG, "{accept}permission.name=" + permission.name);
                        Log.e(TAG, "{accept}permission.granted=" + permission.granted);
                        PermissionResultEvent permissionResultEvent = new PermissionResultEvent();
                        permissionResultEvent.setPermission(permission.name);
                        permissionResultEvent.setIsGranted(permission.granted);
                        EventBus.getDefault().post(permissionResultEvent);
                    }
                });
    }



}
