package libs.tjd_module_base.permission.tjdImpl.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import libs.tjd_module_base.activity.TjdCheckPermissionOldActivity;
import libs.tjd_module_base.permission.core.BasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.utils.TJDPermissionUtils;

/**
 * Replacement for the watch SDK base module's activity permission request (not served).
 * When every permission of the service's TJDPermissionInfo group is granted, the callback gets
 * true at once. Otherwise a dialog with the info's title, message and agree/disagree texts
 * explains the request: agree asks Android through the TjdCheckPermissionOldActivity, whose
 * onRequestPermissionsResult answers the callback; disagree calls onDisagree().
 */
public class ActivityPermissionManager {

    public static void requestPermission(BasePermissionService service, Activity activity,
                                         final PermissionCallback callback) {
        if (!(activity instanceof TjdCheckPermissionOldActivity)) {
            throw new IllegalArgumentException("permission answers arrive only through a TjdCheckPermissionOldActivity: " + activity);
        }
        final TjdCheckPermissionOldActivity host = (TjdCheckPermissionOldActivity) activity;
        TJDPermissionInfo info = service.getTjdPermissionInfo();
        final String[] permissions = info.getPermissionGroup();
        if (TJDPermissionUtils.hasPermissions(host, permissions)) {
            callback.onGetPermissionResult(true);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setTitle(info.getTitle())
                .setMessage(info.getMessage())
                .setCancelable(false);
        DialogInterface.OnClickListener agree = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                host.askPermissions(permissions, callback);
            }
        };
        DialogInterface.OnClickListener disagree = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onDisagree();
            }
        };
        // Without its text a button is not shown, and the dialog could not be left.
        if (info.getAgreeText() != null) {
            builder.setPositiveButton(info.getAgreeText(), agree);
        } else {
            builder.setPositiveButton(android.R.string.ok, agree);
        }
        if (info.getDisAgreeText() != null) {
            builder.setNegativeButton(info.getDisAgreeText(), disagree);
        } else {
            builder.setNegativeButton(android.R.string.cancel, disagree);
        }
        builder.show();
    }
}
