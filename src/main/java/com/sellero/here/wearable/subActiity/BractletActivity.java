/*
 * Edits which items the connected bracelet shows, one switch per item. On each resume the
 * heart-rate and blood-pressure rows are shown or hidden by device support, and the current
 * settings are requested from the device; when they arrive the switches are set, and the checked
 * listener copies each switch into an int field (1 on, 0 off). Tapping the right button turns
 * those fields into a UISetData and sends it; the screen closes on "OK" and shows the error
 * otherwise. The back key is consumed, so only the left button or a successful save leave the
 * screen.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.here.wearable.ErrShow;
import com.sellero.shere.R;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchUISet;

// ================================================================================
public class BractletActivity extends Activity implements View.OnClickListener {
	public static final String TAG = "BractletActivity";
	Activity mActivity;

	private ImageButton iBtn_left;
	private Button btn_qnuser;
	private Switch sw_step,sw_dis,sw_kal,sw_hear,sw_pree,sw_find,sw_mac,sw_shut;	//手环界面设置复选框对象

	/**
	 * These mirror the switches; they are written only by the checked listener and read only when
	 * saving.
	 */
	private int
			step=0,dis=0,kal=0,hear=0,press=0,find=0,mac=0,shut=0;	//复选框选择状态值；1：选中，0：不选中。

	private RelativeLayout lay_hrt,lay_bldprs;

	// ================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bractlet_sett);
		init_View();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	};

	@Override
	protected void onResume() {
		super.onResume();
		HrtBldPrs();
		switch_listener();
	};

	// ================================================================================
	//	动态更新心率和血压列表
	private void HrtBldPrs() {
		// If device info has not been synced yet, both rows keep their current visibility.
		if (Dev.IsSynInfo()) {
			if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_HeartRate)) {
				lay_hrt.setVisibility(View.VISIBLE);
			} else {
				lay_hrt.setVisibility(View.GONE);
			}
			if (Dev.IsSupportFunc(BaseContents.DEV_SUPPORT_BP)) {
				lay_bldprs.setVisibility(View.VISIBLE);
			} else {
				lay_bldprs.setVisibility(View.GONE);
			}
		}
	}

	public void switch_listener(){
		// Called on every resume, so each return to the screen re-requests the device settings
		// and, when they arrive, overwrites any unsaved switch changes.
		L4Command.BractletGetUI(new L4M.BTResultListenr() {
			@Override
			public void On_Result(final String tTypeInfo, final String TempStr, final Object TempObj) {
				Log.e(TAG, "inTempStr:" + TempStr);
				// A timeout is dropped silently; the switches keep their current state.
				if(tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")){//连接超时
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tTypeInfo.equals("SetUI") && TempStr.equals("OK")) {
							// After a successful SetUI, asks for the UI again with no listener.
							L4Command.BractletGetUI(null);
						}
						if (tTypeInfo.equals("GetUI") && TempStr.equals("Data")) {
							// setChecked runs the checked listener when it changes a switch, so
							// the int fields are also updated from the device data.
							WatchUISet.UISetData data= (WatchUISet.UISetData) TempObj;
							sw_step.setChecked(data.mSW_step);
							sw_dis.setChecked(data.mSW_dis);
							sw_kal.setChecked(data.mSW_kal);
							sw_hear.setChecked(data.mSW_hear);
							sw_pree.setChecked(data.mSW_pree);
							sw_find.setChecked(data.mSW_find);
							sw_mac.setChecked(data.mSW_mac);
							sw_shut.setChecked(data.mSW_shut);
						}
					}
				});
			}
		});
	}
	// ================================================================================
	// 初始化视图控件
	public void init_View() {
		mActivity = this;

		StatusBarUtils.setWindowStatusBarColor(mActivity,R.color.cl_green_title);

		iBtn_left = (ImageButton) findViewById(R.id.btn_left);
		btn_qnuser = (Button) findViewById(R.id.btn_right);
		sw_step = (Switch) findViewById(R.id.cb_call_reminder1);
		sw_dis = (Switch) findViewById(R.id.cb_call_reminder2);
		sw_kal = (Switch) findViewById(R.id.cb_call_reminder3);
		sw_hear = (Switch) findViewById(R.id.cb_call_reminder4);
		sw_pree = (Switch) findViewById(R.id.cb_call_reminder5);
		sw_find = (Switch) findViewById(R.id.cb_call_reminder6);
		sw_mac = (Switch) findViewById(R.id.cb_call_reminder7);
		sw_shut = (Switch) findViewById(R.id.cb_call_reminder8);

		lay_hrt = (RelativeLayout) findViewById(R.id.lay_hrt);
		lay_bldprs = (RelativeLayout) findViewById(R.id.lay_bldprs);

		iBtn_left.setOnClickListener(this);
		btn_qnuser.setOnClickListener(this);
		configure_view();
	}

	// ================================================================================
	public void configure_view() {
		// One listener serves all eight switches, telling them apart by view id.
		CompoundButton.OnCheckedChangeListener checkedListener=new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch(buttonView.getId()) {
					case R.id.cb_call_reminder1:
						if (isChecked) {
							step = 1;
						} else {
							step = 0;
						}
						break;
					case R.id.cb_call_reminder2:
						if (isChecked) {
							dis = 1;
						} else {
							dis = 0;
						}
						break;
					case R.id.cb_call_reminder3:
						if (isChecked) {
							kal = 1;
						} else {
							kal = 0;
						}
						break;
					case R.id.cb_call_reminder4:
						if (isChecked) {
							hear = 1;
						} else {
							hear = 0;
						}
						break;
					case R.id.cb_call_reminder5:
						if (isChecked) {
							press = 1;
						} else {
							press = 0;
						}
						break;
					case R.id.cb_call_reminder6:
						if (isChecked) {
							find = 1;
						} else {
							find = 0;
						}
						break;
					case R.id.cb_call_reminder7:
						if (isChecked) {
							mac = 1;
						} else {
							mac = 0;
						}
						break;
					case R.id.cb_call_reminder8:
						if (isChecked) {
							shut = 1;
						} else {
							shut = 0;
						}
						break;
				}
			}
		};
		sw_step.setOnCheckedChangeListener(checkedListener);
		sw_dis.setOnCheckedChangeListener(checkedListener);
		sw_kal.setOnCheckedChangeListener(checkedListener);
		sw_hear.setOnCheckedChangeListener(checkedListener);
		sw_pree.setOnCheckedChangeListener(checkedListener);
		sw_find.setOnCheckedChangeListener(checkedListener);
		sw_mac.setOnCheckedChangeListener(checkedListener);
		sw_shut.setOnCheckedChangeListener(checkedListener);
	}

	// ================================================================================
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				mActivity.finish();
				break;

			case R.id.btn_right:
				// Each flag is true only when its field is exactly 1; e.g. step 1 gives mSW_step
				// true, step 0 gives false.
				WatchUISet.UISetData UI=new WatchUISet.UISetData();
				UI.mSW_step=false; if(step==1){UI.mSW_step=true;};
				UI.mSW_dis=false; if(dis==1){UI.mSW_dis=true;};
				UI.mSW_kal=false; if(kal==1){UI.mSW_kal=true;};
				UI.mSW_hear=false; if(hear==1){UI.mSW_hear=true;};
				UI.mSW_pree=false; if(press==1){UI.mSW_pree=true;};
				UI.mSW_find=false; if(find==1){UI.mSW_find=true;};
				UI.mSW_mac=false; if(mac==1){UI.mSW_mac=true;};
				UI.mSW_shut=false; if(shut==1){UI.mSW_shut=true;};

				// BractletSetUI returns its status string directly, without a callback.
				String inTempStr= L4Command.BractletSetUI(UI);
				if(inTempStr.equals("OK")){					//设置成功，跳出此页面
					mActivity.finish();
				}else{
					ErrShow.BTStMsg(mActivity, inTempStr);//设置失败，显示错误信息，等待用户跳出此页面
				}

				break;
		}
	}
	// ================================================================================
	// 拦截返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and does nothing; other keys return false without calling super.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return true;
		}
		return false;
	}
}
