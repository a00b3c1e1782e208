package libs.tjd_module_base.permission.tjdImpl.permission;

/**
 * Replacement for the watch SDK base module's permission callback (not served).
 * onGetPermissionResult: true when every permission of the group is granted.
 * onDisagree: the user refused in the explanation dialog, Android was not asked.
 */
public interface PermissionCallback {

    void onGetPermissionResult(boolean allGranted);

    void onDisagree();
}
