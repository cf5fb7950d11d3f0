package cn.zenrerio.navigationlib;

/**
 * Told by NavigationBinderManager when the navigation service's binder pool connects or
 * disconnects.
 */
public interface NavigationBinderPoolConnectionListener {

    void onNavigationBinderPoolConnected();

    void onNavigationBinderPoolDisconnected();
}
