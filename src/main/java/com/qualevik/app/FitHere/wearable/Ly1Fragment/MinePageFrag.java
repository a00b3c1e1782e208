/*
 * Profile page of the main screen. It shows average and maximum step counts and an average
 * distance read from the connected device through L4M, and it links to the profile, device, goal,
 * about and help screens. init_View binds the views, makes the fragment their click listener and
 * fills the numbers once. onResume then picks the distance label again from the user's unit
 * setting. update_View parses a three-part summary string and chooses metric or imperial display,
 * falling back to a computed distance when steps exist but the distance is zero.
 */
package com.qualevik.app.FitHere.wearable.Ly1Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.DisEnergy;
import com.selvalio.smart.utils.DatesUtils;
import com.qualevik.app.FitHere.MainActivity;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseFragment;
import com.qualevik.app.FitHere.utils.ConvertUtils;
import com.qualevik.app.FitHere.views.CircularImageView;
import com.qualevik.app.FitHere.wearable.subActiity.AboutActivity;
import com.qualevik.app.FitHere.wearable.subActiity.HelpActivity;
import com.qualevik.app.FitHere.wearable.subActiity.ManagerActivity;
import com.qualevik.app.FitHere.wearable.subActiity.MineInfoActivity;
import com.qualevik.app.FitHere.wearable.subActiity.TargetActivity;

import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class MinePageFrag extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "MinePageFrag";
    public MainActivity mMainActivity;
    private CircularImageView iv_Photo;
    private RelativeLayout rl_personal_data, rl_my_device, rl_rankinglist, rl_log_outin, rl_about,
            rl_my_target, rl_help, rl_Info;
    private TextView tv_avrg_step, tv_max_step, tv_total_dis;
    private TextView tvtotal_disname;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mLy = inflater.inflate(R.layout.fragment_mine_page, container, false);
        init_View(mLy);
        return mLy;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty unit string leaves the label as it already was; update_View sets the label
        // again with the same rule.
        if (!TextUtils.isEmpty(unitStr = L4M.GetUser_Unit())) {
            if (unitStr.equals("CM KG")) {
                tvtotal_disname.setText(R.string.strId_total_dis);
            } else {
                tvtotal_disname.setText(R.string.strId_total_dis_mile);
            }
        }
        // Records this page in MainActivity's shared static tag as the current fragment.
        MainActivity.curFragmentTag = getString(R.string.strid_mine_fg);
    }

    public void init_View(View mLy) {
        // The cast needs the host to be MainActivity, and this reference is the Intent context for
        // every launch in onClick.
        mMainActivity = (MainActivity) getActivity();
        iv_Photo = (CircularImageView) mLy.findViewById(R.id.iv_block_touxiang);
        rl_personal_data = (RelativeLayout) mLy.findViewById(R.id.rl_personal_data);
        rl_my_device = (RelativeLayout) mLy.findViewById(R.id.rl_my_device);
        rl_rankinglist = (RelativeLayout) mLy.findViewById(R.id.rl_rankinglist);
        rl_log_outin = (RelativeLayout) mLy.findViewById(R.id.rl_log_outin);
        rl_about = (RelativeLayout) mLy.findViewById(R.id.rl_about);
        rl_my_target = (RelativeLayout) mLy.findViewById(R.id.rl_my_target);
        rl_help = (RelativeLayout) mLy.findViewById(R.id.rl_help);
        rl_Info = (RelativeLayout) mLy.findViewById(R.id.rl_Info);
        tvtotal_disname = (TextView) mLy.findViewById(R.id.tvtotal_disname);

        iv_Photo.setOnClickListener(this);
        rl_personal_data.setOnClickListener(this);
        rl_my_device.setOnClickListener(this);
        rl_rankinglist.setOnClickListener(this);
        rl_log_outin.setOnClickListener(this);
        rl_about.setOnClickListener(this);
        rl_help.setOnClickListener(this);
        rl_my_target.setOnClickListener(this);
        rl_Info.setOnClickListener(this);
        tv_avrg_step = (TextView) mLy.findViewById(R.id.tv_avrg_step);
        tv_max_step = (TextView) mLy.findViewById(R.id.tv_max_step);
        tv_total_dis = (TextView) mLy.findViewById(R.id.tv_total_dis);
        // The numbers are filled only here, at view creation, with live data; onResume refreshes
        // just the distance label.
        update_View(DatesUtils.getDate(), true);
    }

    /**
     * Last parsed summary values, kept between calls. They start at "0", so the screen shows zeros
     * until the device supplies a summary.
     */
    String step_avrgStr = "0";
    String step_maxStr = "0";
    String avrg_distanceStr = "0";
    /**
     * Unit string from L4M, read again in onResume and update_View: "CM KG" selects metric and any
     * other non-empty value selects imperial.
     */
    private String unitStr;

    /**
     * With isNow false, or with no connected MAC, the device query is skipped and the last parsed
     * values are shown again.
     */
    public void update_View(String _date, boolean isNow) {
        try {
            String mac = null;
            // 先调用累计步数的步数
            if (isNow && !TextUtils.isEmpty(mac = L4M.GetConnectedMAC())) {
                mac = L4M.getTidyStepSt(mac);
            }
            String[] _vs;
            // Without the separator the stored values stay. A summary with fewer than three parts
            // throws on the missing index, and the catch below swallows it after the earlier
            // fields are set: "5000@@@8000" updates both step counts but keeps the old distance.
            if (mac != null && mac.contains("@@@")) {
                _vs = mac.split("@@@");
                if (_vs != null) {
                    step_avrgStr = _vs[0];//平均步数
                    step_maxStr = _vs[1];
                    avrg_distanceStr = _vs[2];//平均步数对应的总距离
                }
            }
            tv_avrg_step.setText(step_avrgStr);
            tv_max_step.setText(step_maxStr);

            if (!TextUtils.isEmpty(unitStr = L4M.GetUser_Unit())) {
                // Fallback case: steps were recorded but the distance is zero, as in
                // "6500@@@9000@@@0", so the distance comes from DisEnergy.Calc_Distance_change
                // instead. A max step string that isn't an integer throws here, and then no
                // distance text or label is updated.
                if ((Integer.valueOf(step_maxStr) > 0) && (avrg_distanceStr.equalsIgnoreCase("0.000") || avrg_distanceStr.equalsIgnoreCase("0"))) {
                    String Str_distance_change = DisEnergy.Calc_Distance_change();
                    TJDLog.log("devstep", "MinePageFrag---做容错处理后，当前距离为 111---Str_distance_change：" + Str_distance_change);
                    if (TextUtils.isEmpty(Str_distance_change)) {
                        tv_total_dis.setText("0");
                        if (unitStr.equals("CM KG")) {
                            tvtotal_disname.setText(R.string.strId_total_dis);
                        } else {
                            tvtotal_disname.setText(R.string.strId_total_dis_mile);
                        }
                    } else {
                        if (unitStr.equals("CM KG")) {
                            tv_total_dis.setText(Str_distance_change);
                            tvtotal_disname.setText(R.string.strId_total_dis);
                            TJDLog.log("devstep", "公制--当前平均里程的公里值为---" + Str_distance_change);
                        } else {
                            // Imperial: the value goes through ConvertUtils.getUnit_km and then
                            // decimalTo2 with 2; a non-numeric string throws
                            // NumberFormatException, which is caught below.
                            double v = Double.valueOf(Str_distance_change);
                            TJDLog.log("devstep", "英制--当前平均里程公里值为---" + v);
                            tv_total_dis.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(v), 2) + "");
                            TJDLog.log("devstep", "当前平均里程的英里值为---" + ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(v), 2));
                            tvtotal_disname.setText(R.string.strId_total_dis_mile);
                        }
                    }
                } else {
                    // The average distance is in km: metric shows the raw text ("1"), imperial
                    // goes through getUnit_km. (DisEnergy.Str_change_unit is what the last step
                    // calculation left, not this figure's unit.)
                    String fuckUnit = unitStr.equals("CM KG") ? "1" : "3";
                    TJDLog.log("fuckUnit = " + fuckUnit);
                    if ("0".equals(fuckUnit) || "1".equals(fuckUnit)) {
                        // Metric shows the device's distance text unchanged.
                        tv_total_dis.setText(avrg_distanceStr);
                        tvtotal_disname.setText(R.string.strId_total_dis);
                        if ("0".equals(fuckUnit)) {
                            float avrg_Dis = Float.valueOf(avrg_distanceStr) / 1000;
                            tv_total_dis.setText(String.format(Locale.US, "%.2f", avrg_Dis));
                        }
                    } else {
                        // Same imperial conversion as in the fallback path, applied to the
                        // device's own distance.
                        double v = Double.valueOf(avrg_distanceStr);
                        TJDLog.log("devstep", "英制--当前平均里程公里值为---" + v);
                        tv_total_dis.setText(ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(v), 2) + "");
                        TJDLog.log("devstep", "当前平均里程的英里值为---" + ConvertUtils.decimalTo2(ConvertUtils.getUnit_km(v), 2));
                        tvtotal_disname.setText(R.string.strId_total_dis_mile);
                        if ("2".equals(fuckUnit)) {
                            float avrg_Dis = Float.valueOf(avrg_distanceStr) / (1000 * 5.28F);
                            tv_total_dis.setText(String.format(Locale.US, "%.2f", avrg_Dis));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.rl_personal_data:
                if (isConnected(true)) {
                    // 个人数据
                    i.setClass(mMainActivity, MineInfoActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_my_device:
                if (isConnected(true)) {
                    // 我的设备
                    i.setClass(mMainActivity, ManagerActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_rankinglist:
                // 排行榜: the app has no ranking screen, and an intent with no target would
                // throw ActivityNotFoundException, so the tap does nothing.
                break;
            case R.id.rl_my_target:
                if (isConnected(true)) {
                    // 我的目标
                    i.setClass(mMainActivity, TargetActivity.class);
                    startActivity(i);
                }
                break;
            case R.id.rl_about:
                // 关于
                i.setClass(mMainActivity, AboutActivity.class);
                startActivity(i);
                break;
            case R.id.rl_help:
                // 帮助
                i.setClass(mMainActivity, HelpActivity.class);
                startActivity(i);
                break;
        }

    }
}
