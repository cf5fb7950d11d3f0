/*
 * Pairs a permission name with a granted flag, both set only through setters.
 */
package cn.zenrerio.padbotlib.event;

public class PermissionResultEvent {
    /**
     * 权限名称
     */
    private String permission;

    /**
     * Defaults to false, so an event whose setter never ran reads as not granted.
     */
    private boolean isGranted;

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public boolean getIsGranted() {
        return isGranted;
    }

    public void setIsGranted(boolean granted) {
        isGranted = granted;
    }


}
