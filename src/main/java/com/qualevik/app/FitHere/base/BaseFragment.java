package com.qualevik.app.FitHere.base;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.HealthPageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.MinePageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.SportPageFrag;
import com.qualevik.app.FitHere.wearable.Ly1Fragment.TrendPageFrag;
import com.selvalio.smart.L4M;

import libs.tjd_module_base.permission.core.BasePermissionService;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;

/**
 * Base of the main screen's tab pages and their sub-pages. Its host is a BaseActivity.
 */
public class BaseFragment extends Fragment {

    protected BasePermissionService basePermissionService = new BasePermissionService();

    /** Set by the pages to their activity's fragment manager. */
    protected FragmentManager mFragmentManager;

    /**
     * The tab page for a tab's tag (MainActivity's strid_*_fg strings); null for any other tag.
     */
    public static Fragment newInstance(Context context, String tag) {
        if (context.getString(R.string.strid_health_fg).equals(tag)) {
            return new HealthPageFrag();
        } else if (context.getString(R.string.strid_sport_fg).equals(tag)) {
            return new SportPageFrag();
        } else if (context.getString(R.string.strid_trend_fg).equals(tag)) {
            return new TrendPageFrag();
        } else if (context.getString(R.string.strid_mine_fg).equals(tag)) {
            return new MinePageFrag();
        }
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
