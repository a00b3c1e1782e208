package libs.tjd_module_base.permission.tjdImpl.permission;

import androidx.fragment.app.Fragment;

import libs.tjd_module_base.permission.core.BasePermissionService;

/**
 * Replacement for the watch SDK base module's fragment permission request (not served): the
 * same check, dialog and request as ActivityPermissionManager, made through the fragment's host
 * activity (a TjdCheckPermissionOldActivity), which hands Android's answer to the callback.
 * The fragment must be attached.
 */
public class FragmentPermissionManager {

    public static void requestPermission(BasePermissionService service, Fragment fragment,
                                         PermissionCallback callback) {
        ActivityPermissionManager.requestPermission(service, fragment.requireActivity(), callback);
    }
}
