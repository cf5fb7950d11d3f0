/*
 * Carries whether the current fragment is full screen; getFullScreen returns the flag from the
 * constructor or setFullScreen.
 */
package cn.zenrerio.padbotremote.robot.navigate.event;

/**
 * 【机器人空间】当前fragment是否全屏
 */

public class OnNavigateFullScreenEvent {
    private boolean isFullScreen;

    public OnNavigateFullScreenEvent(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }

    public boolean getFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        isFullScreen = fullScreen;
    }
}
