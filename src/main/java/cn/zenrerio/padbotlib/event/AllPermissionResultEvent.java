package cn.zenrerio.padbotlib.event;

/**
 * Posted by PermissionUtil.multPermission with the whole array and whether all were granted.
 */
public class AllPermissionResultEvent {

    private String[] permissions;

    private boolean isGranted;

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setIsGranted(boolean isGranted) {
        this.isGranted = isGranted;
    }
}
