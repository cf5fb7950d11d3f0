/*
 * Callbacks for showing or downloading a map and editing its target points.
 */
package cn.zenrerio.padbotremote.robot;

public interface IMapCtrl {
    void showMap();
    void refreshTargetPoint();
    void updateTargetPoint ();
    void deleteTargetPoint();
    void addTargetPoint();
    void downloadMap();
}
