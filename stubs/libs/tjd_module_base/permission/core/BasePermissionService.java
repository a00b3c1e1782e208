package libs.tjd_module_base.permission.core;

/**
 * Replacement for the watch SDK base module's permission service (not served): holds the
 * TJDPermissionInfo of the next request. Activities (TjdCheckPermissionOldActivity) and the
 * app's fragments keep one in the field basePermissionService and hand it to
 * ActivityPermissionManager / FragmentPermissionManager.
 */
public class BasePermissionService {

    private TJDPermissionInfo tjdPermissionInfo;

    public TJDPermissionInfo getTjdPermissionInfo() {
        return tjdPermissionInfo;
    }

    public void setTjdPermissionInfo(TJDPermissionInfo tjdPermissionInfo) {
        this.tjdPermissionInfo = tjdPermissionInfo;
    }
}
