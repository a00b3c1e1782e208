package libs.tjd_module_base.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import libs.tjd_module_base.permission.core.BasePermissionService;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Replacement for the watch SDK base module's permission-checking activity base (not served).
 * Holds the basePermissionService its subclasses fill before each request, and delivers the
 * answer of Android's permission request to the PermissionCallback that asked for it
 * (ActivityPermissionManager and FragmentPermissionManager ask through askPermissions).
 */
public class TjdCheckPermissionOldActivity extends AppCompatActivity {

    private static final int FIRST_PERMISSION_REQUEST_CODE = 0x7100;
    private static final int PERMISSION_REQUEST_CODES = 0x100;

    protected BasePermissionService basePermissionService = new BasePermissionService();

    /** Callbacks of the requests Android has not answered yet, by request code. */
    private final SparseArray<PermissionCallback> pendingPermissionCallbacks = new SparseArray<>();
    private int nextPermissionRequestCode = FIRST_PERMISSION_REQUEST_CODE;

    public Activity getActivity() {
        return this;
    }

    /**
     * Asks Android for the permissions; onRequestPermissionsResult hands the answer to the
     * callback. Each request has its own code, so a request Android refuses to start while
     * another is showing does not take the other's answer.
     */
    public void askPermissions(String[] permissions, PermissionCallback callback) {
        int requestCode = nextPermissionRequestCode;
        nextPermissionRequestCode = FIRST_PERMISSION_REQUEST_CODE
                + (requestCode - FIRST_PERMISSION_REQUEST_CODE + 1) % PERMISSION_REQUEST_CODES;
        pendingPermissionCallbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = pendingPermissionCallbacks.get(requestCode);
        if (callback == null) {
            return;
        }
        pendingPermissionCallbacks.remove(requestCode);
        // An interrupted request comes back with no results: nothing was granted.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }
        callback.onGetPermissionResult(allGranted);
    }
}
