/*
 * Builds the "mine" page of the main screen. It inflates the layout, attaches one shared click
 * listener to the photo and menu rows, and shows average steps, maximum steps and distance taken
 * from the connected device's stored summary. On resume it records this page's tag in
 * MainActivity. Row clicks open sub-screens; the profile and device screens open only when the
 * connect flag equals 2.
 */
package com.sellero.here.wearable.Ly1Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellero.here.wearable.subActiity.AboutActivity;
import com.sellero.here.wearable.subActiity.HelpActivity;
import com.sellero.here.wearable.subActiity.ManagerActivity;
import com.sellero.here.wearable.subActiity.MineInfoActivity;
import com.sellero.here.wearable.subActiity.TargetActivity;
import com.sellero.shere.MainActivity;
import com.sellero.shere.R;
import com.sellero.views.CircularImageView;
import com.selvalio.smart.L4M;
import com.selvalio.smart.utils.DatesUtils;

/**
 * Description：我的-界面
 */
public class MinePageFrag extends BaseFragment implements View.OnClickListener {
	private static final String TAG = "MinePageFrag";

	public MainActivity mMainActivity;

	private CircularImageView iv_Photo; // 头像
	private RelativeLayout rl_personal_data; // 个人资料
	private RelativeLayout rl_my_device; // 我的设备
	private RelativeLayout rl_rankinglist; // 排行榜
	private RelativeLayout rl_log_outin; // 注销/登录
	private RelativeLayout rl_about; // 关于
	private RelativeLayout rl_my_target; // 我的目标
	private RelativeLayout rl_help; // 帮助
	private RelativeLayout rl_Info; // 运动信息

	private TextView tv_avrg_step; // 平均步数
	private TextView tv_max_step; // 最高步数
	private TextView tv_total_dis; // 平均路程

	/**
	 * Shown values start at "0" and keep their last parsed values whenever a later update finds no
	 * summary.
	 */
	String step_avrgStr = "0";
	String step_maxStr = "0";
	String avrg_distanceStr = "0";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mine_page, container, false);
		init_View(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		MainActivity.curFragmentTag = getString(R.string.strid_mine_fg);
	}

	/**
	 * 初始化界面对象
	 */
	public void init_View(View view) {
		// The host must be a MainActivity, since this cast fails otherwise.
		mMainActivity = (MainActivity) getActivity();
		iv_Photo = (CircularImageView) view.findViewById(R.id.iv_block_touxiang);
		rl_personal_data = (RelativeLayout) view.findViewById(R.id.rl_personal_data);
		rl_my_device = (RelativeLayout) view.findViewById(R.id.rl_my_device);
		rl_rankinglist = (RelativeLayout) view.findViewById(R.id.rl_rankinglist);
		rl_log_outin = (RelativeLayout) view.findViewById(R.id.rl_log_outin);
		rl_about = (RelativeLayout) view.findViewById(R.id.rl_about);
		rl_my_target = (RelativeLayout) view.findViewById(R.id.rl_my_target);
		rl_help = (RelativeLayout) view.findViewById(R.id.rl_help);
		rl_Info = (RelativeLayout) view.findViewById(R.id.rl_Info);

		iv_Photo.setOnClickListener(this);
		rl_personal_data.setOnClickListener(this);
		rl_my_device.setOnClickListener(this);
		rl_rankinglist.setOnClickListener(this);
		rl_log_outin.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_help.setOnClickListener(this);
		rl_my_target.setOnClickListener(this);
		rl_Info.setOnClickListener(this);

		tv_avrg_step = (TextView) view.findViewById(R.id.tv_avrg_step);
		tv_max_step = (TextView) view.findViewById(R.id.tv_max_step);
		tv_total_dis = (TextView) view.findViewById(R.id.tv_total_dis);

		// Runs last because update_View writes to the text views found just above.
		update_View(DatesUtils.getDate(), true);
	}


	/**
	 * 更新UI
	 */
	public void update_View(String curDate, boolean isFrstSt) {
		String curMAC;
		String allStepDistanceCalorie_St;
		// The summary is read only when isFrstSt is true and a MAC is returned; the MAC lookup
		// itself runs only when isFrstSt is true. Otherwise the stored fields are shown unchanged.
		if (isFrstSt && (!TextUtils.isEmpty(curMAC = L4M.GetConnectedMAC()))) {
			allStepDistanceCalorie_St = L4M.getTidyStepSt(curMAC);
		} else {
			allStepDistanceCalorie_St = null;
		}

		// Parts are taken in order as average steps, maximum steps and distance; for example,
		// "5000@@@8000@@@3.2" shows 5000, 8000 and 3.2.
		if (allStepDistanceCalorie_St != null && allStepDistanceCalorie_St.contains("@@@")) {
			String[] str_s = allStepDistanceCalorie_St.split("@@@");
			if (str_s != null)
			{
				step_avrgStr = str_s[0];
				step_maxStr = str_s[1];
				avrg_distanceStr = str_s[2];
			}
		}
		tv_avrg_step.setText(step_avrgStr);
		tv_max_step.setText(step_maxStr);
		tv_total_dis.setText(avrg_distanceStr);

	}


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The photo, log in/out and info rows have no case here and fall to default, so their
		// clicks do nothing.
		switch (v.getId()) {
			case R.id.rl_personal_data: // 个人资料
				// Any connect flag value other than 2 ignores the tap.
				if (L4M.Get_Connect_flag() == 2) {
					intent.setClass(mMainActivity, MineInfoActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_rankinglist: // 排行榜
				// This intent has no class or action set, so it starts an activity only when
				// resolveActivity finds a match.
				if (intent.resolveActivity(mMainActivity.getPackageManager()) != null) {
					startActivity(intent);
				}
				break;
			case R.id.rl_my_device: // 我的设备
				if (L4M.Get_Connect_flag() == 2) {
					intent.setClass(mMainActivity, ManagerActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.rl_my_target: // 我的目标
				intent.setClass(mMainActivity, TargetActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_help: // 帮助
				intent.setClass(mMainActivity, HelpActivity.class);
				startActivity(intent);
				break;
			case R.id.rl_about: // 关于
				intent.setClass(mMainActivity, AboutActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

}
