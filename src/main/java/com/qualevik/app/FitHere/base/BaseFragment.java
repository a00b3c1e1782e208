package com.qualevik.app.FitHere.base;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.selvalio.smart.L4M;

import libs.tjd_module_base.permission.core.BasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;

/**
 * Base of the main screen's tab pages and their sub-pages. Its host is a BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected BasePermissionService basePermissionService = new BasePermissionService();

    /**
     * The tab page for a tab's tag (MainActivity's strid_*_fg strings).
     */
    public static Fragment newInstance(Context context, String tag) {
        // The four tab pages (HealthPageFrag, SportPageFrag, TrendPageFrag, MinePageFrag) are not
        // in the build yet; their mapping comes with them. Until then no tag has a page.
        return null;
    }

    protected boolean isConnected() {
        return isConnected(false);
    }

    /** Only connect flag 2 counts as connected; showHint toasts "not connected" otherwise. */
    protected boolean isConnected(boolean showHint) {
        boolean ret = L4M.Get_Connect_flag() == 2;
        if (showHint && !ret) {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        }
        return ret;
    }

    /** The host activity's stencil: title and button texts of the permission dialog. */
    protected TJDPermissionInfo createPermissionStencilInfo() {
        return ((BaseActivity) requireActivity()).createPermissionStencilInfo();
    }
}
