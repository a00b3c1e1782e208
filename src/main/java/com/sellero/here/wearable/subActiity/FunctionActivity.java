/*
 * Screen for turning five watch functions on or off and sending them to the connected watch in one
 * save. onCreate binds the views and listeners, and onResume loads the stored switch state for the
 * connected device address into the switches and the 0/1 flag fields. Each switch tap updates its
 * flag and remembers the switch's position before its first tap in failureBeforeState. The right
 * button sends every flag through L4Command.Brlt_FuncSet. On "OK" it reads back with Brlt_FuncGet
 * and, on a SetFunc OK result, saves the flags and closes; on any other reply it shows the error
 * and restores the remembered positions.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.here.wearable.ErrShow;
import com.sellero.shere.R;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchDrinkSet;
import com.selvalio.smart.controller.WatchFunSet;
import com.selvalio.smart.controller.WatchSedentarySet;
import com.selvalio.smart.controller.Watch_FunSwitch;
import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.github.iielse.switchbutton.SwitchView;
import com.lib.tjd.log.core.TJDLog;

import java.util.HashMap;

public class FunctionActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "FunctionActivity";
    Activity mActivity;

    private ImageButton iBtn_left;
    private Button btn_qnuser;
    private SwitchView sw_manage;
    private SwitchView sw_sed;
    private SwitchView sw_drink;
    private SwitchView sw_camera;
    private SwitchView sw_antilost;
    private RelativeLayout rl_drinkWater;
    private RelativeLayout rl_camera;
    private RelativeLayout rl_sedentary;
    private RelativeLayout rl_antilost;

    private TextView sed_tt_hour;
    private TextView sed_tt_minute;
    private TextView drinker_tt_hour;
    private TextView drinker_tt_minute;

    /**
     * Each flag is 1 when its switch is on and 0 when off. These flags, not the switches, are what
     * the save button sends and what gets persisted, so every change to a switch must also update
     * its flag. initData replaces camera's default of 1 with sw_camera's current state.
     */
    private int mange = 0, sed = 0, drink = 0, camera = 1, antilost = 0;// 0：关
                                                                        // 1：开
                                                                        // ,默认开启手机拍照
    int UI_SED = 0, UI_DRINK = 0;
    private FunSettDaoImpl mFunSettDaoImpl;
    /**
     * Read once in init_View and used as the key both for loading switch data and for saving it.
     */
    private String tempAddr;// 设备mac地址
    private SharedPreferenceUtil sp;
    /**
     * 保存操作失败的开关按钮之前的状态
     **/
    private HashMap<String, Boolean> failureBeforeState = new HashMap<String, Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);
        init_View();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both counters are reset each time the screen comes back to the front, for example on
        // return from the sedentary or drink-water screen.
        UI_DRINK = 0;
        UI_SED = 0;
        initData();

    }

    // 初始化数据
    private void initData() {
        // Loads the switch data stored for tempAddr, so switch positions are refreshed on every
        // resume.
        Watch_FunSwitch.FunSwitchData funSwitchData = Watch_FunSwitch.GetSwitchData(mActivity, tempAddr);
        sw_manage.setOpened(funSwitchData.mSW_manage);
        sw_sed.setOpened(funSwitchData.mSW_sed);
        sw_drink.setOpened(funSwitchData.mSW_drink);
        sw_antilost.setOpened(funSwitchData.mSW_antilost);
        mange = sw_manage.isOpened() ? 1 : 0;
        sed = sw_sed.isOpened() ? 1 : 0;
        drink = sw_drink.isOpened() ? 1 : 0;
        // sw_camera is not set from funSwitchData, so its flag follows whatever position the
        // switch already shows.
        camera = sw_camera.isOpened() ? 1 : 0;
        antilost = sw_antilost.isOpened() ? 1 : 0;
    }

    /**
     * 久坐提醒时间：ps,单位：分钟。
     */
    private void sett_sedentary() {
        // If either stored part is empty, the empty branch sends nothing.
        if (TextUtils.isEmpty(sp.getSedHour()) || TextUtils.isEmpty(sp.getSedMinute())) {
        } else {
            int hour = Integer.parseInt(sp.getSedHour()) * 60;
            int minute = Integer.parseInt(sp.getSedMinute());
            // Total interval in minutes. For example, a stored hour of "1" and minute of "30" give
            // 60 + 30 = 90.
            int d = hour + minute;
            WatchSedentarySet.SedentarySetData SedentarySetDate = new WatchSedentarySet.SedentarySetData();
            SedentarySetDate.allminutes = d;
            // The command's return value is only logged, not checked.
            Log.i(TAG, "Sedentary--->:" + L4Command.SedentarySet(SedentarySetDate));
        }
    }

    /**
     * 喝水时间间隔 ps,单位：分钟。
     */
    private void sett_drink() {

        if (TextUtils.isEmpty(sp.getDrinkHour()) || TextUtils.isEmpty(sp.getDrinkMinute())) {
        } else {
            // Same hours-to-minutes sum as the sedentary setting. For example, "2" and "0" give
            // 120 minutes.
            int hour = Integer.parseInt(sp.getDrinkHour()) * 60;
            int minute = Integer.parseInt(sp.getDrinkMinute());
            int d = hour + minute;
            WatchDrinkSet.DrinkSetData drinkSetDate = new WatchDrinkSet.DrinkSetData();
            drinkSetDate.allminutes = d;
            Log.i(TAG, "Drink--->:" + L4Command.DrinkSet(drinkSetDate));
        }

    }

    public void init_View() {
        // Assigned first because sp, the DAO and later handlers all use mActivity.
        mActivity = this;
        sp = new SharedPreferenceUtil(mActivity);
        mFunSettDaoImpl = FunSettDaoImpl.getInstance(mActivity);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_green_title);
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_qnuser = (Button) findViewById(R.id.btn_right);
        sw_manage = (SwitchView) findViewById(R.id.cb_fun1);
        sw_sed = (SwitchView) findViewById(R.id.cb_fun2);
        sw_drink = (SwitchView) findViewById(R.id.cb_fun3);
        sw_camera = (SwitchView) findViewById(R.id.cb_fun4);
        sw_antilost = (SwitchView) findViewById(R.id.cb_fun6);
        rl_drinkWater = (RelativeLayout) findViewById(R.id.rl_drinkWater);
        rl_sedentary = (RelativeLayout) findViewById(R.id.rl_sedentary);
        rl_camera = (RelativeLayout) findViewById(R.id.rl_camera);
        rl_antilost = (RelativeLayout) findViewById(R.id.rl_antilost);
        sed_tt_hour = (TextView) findViewById(R.id.sed_tt_hour);
        sed_tt_minute = (TextView) findViewById(R.id.sed_tt_minute);
        drinker_tt_hour = (TextView) findViewById(R.id.drinker_tt_hour);
        drinker_tt_minute = (TextView) findViewById(R.id.drinker_tt_minute);
        rl_drinkWater.setOnClickListener(this);
        rl_sedentary.setOnClickListener(this);
        iBtn_left.setOnClickListener(this);
        btn_qnuser.setOnClickListener(this);
        // Captured once, so all reads and saves in this instance use the device connected at
        // creation time.
        tempAddr = L4M.GetConnectedMAC();

        // Must run after the findViewById calls above, because it attaches listeners to the switch
        // fields.
        configure_view();
    }

    public void configure_view() {
        // 事件区域

        sw_manage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //当前 sw_manage 为非被选中状态 则为 失败之前状态为 被选中状态
                if (!failureBeforeState.containsKey("sw_manage")) failureBeforeState.put("sw_manage",!sw_manage.isOpened());
                mange = sw_manage.isOpened() ? 1 : 0;
            }
        });

        sw_sed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //当前 sw_sed 为非被选中状态 则为 失败之前状态为 被选中状态
                if (!failureBeforeState.containsKey("sw_sed")) failureBeforeState.put("sw_sed",!sw_sed.isOpened());
                sed = sw_sed.isOpened() ? 1 : 0;
            }
        });

        sw_drink.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //当前 sw_drink 为非被选中状态 则为 失败之前状态为 被选中状态
                if (!failureBeforeState.containsKey("sw_drink")) failureBeforeState.put("sw_drink",!sw_drink.isOpened());
                drink = sw_drink.isOpened() ? 1 : 0;
            }
        });

        sw_camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //当前 sw_camera 为非被选中状态 则为 失败之前状态为 被选中状态
                if (!failureBeforeState.containsKey("sw_camera")) failureBeforeState.put("sw_camera",!sw_camera.isOpened());
                camera = sw_camera.isOpened() ? 1 : 0;
            }
        });

        sw_antilost.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //当前 sw_antilost 为非被选中状态 则为 失败之前状态为 被选中状态
                if (!failureBeforeState.containsKey("sw_antilost")) failureBeforeState.put("sw_antilost",!sw_antilost.isOpened());
                antilost = sw_antilost.isOpened() ? 1 : 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Created for every click but used only by the two row cases.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btn_left: {
                mActivity.finish();
            }
            break;
            case R.id.btn_right: {
                // Disabled to block a second send while a result is pending. It is re-enabled in
                // the Brlt_FuncGet callback or in resetFailureState.
                btn_qnuser.setEnabled(false);
                WatchFunSet.FuncSetData mFuncSetData = new WatchFunSet.FuncSetData();
                mFuncSetData.mSW_manage = (mange == 1);
                mFuncSetData.mSW_sed = (sed == 1);
                mFuncSetData.mSW_drink = (drink == 1);
                mFuncSetData.mSW_camera = (camera == 1);
                mFuncSetData.mSW_antilost = (antilost == 1);
                // Returns a status string right away. Only the exact string "OK" is treated as
                // success, and any other text is passed to ErrShow.
                final String ret = L4Command.Brlt_FuncSet(mFuncSetData);
                TJDLog.log("ret:" + ret);
                if (ret.equals("OK")) {//当前 状态是 成功  走成功回调
                    FunSwitchListener();
                } else {
                    ErrShow.BTStMsg(mActivity, ret);//当前 状态是 失败  走失败回调  开关按钮 回到操作之前的状态
                    // Puts the switches and flags back to their positions before the first tap,
                    // then re-enables the button.
                    resetFailureState();
                }
            }
            break;
            case R.id.rl_sedentary: {
                intent.setClass(mActivity, SedentaryActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_drinkWater: {
                intent.setClass(mActivity, DrinkWaterActivity.class);
                startActivity(intent);
            }
            break;
        }
    }

    private void FunSwitchListener() {

        // The result arrives through a callback, so view changes and finish are posted with
        // runOnUiThread.
        L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(final String tTypeInfo, final String TempStr, Object cast_Data) {


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled for every result, including a timeout.
                        btn_qnuser.setEnabled(true);
                    }
                });
                Log.e(TAG, "inTempStr:" + TempStr);
                // On an ERROR TIMEOUT the method returns without saving. The switches keep their
                // new positions and failureBeforeState is not cleared.
                if (tTypeInfo.equals("ERROR")) {
                    if (TempStr.equals("TIMEOUT")) {
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        //数据保存
                        if (tTypeInfo.equals("SetFunc") && TempStr.equals("OK")) {
                            // Persists the flags as "0"/"1" strings in the order manage, sed,
                            // drink, camera, antilost, under the address captured at creation.
                            mFunSettDaoImpl.SaveFunSett_Data(tempAddr, String.valueOf(mange), String.valueOf(sed), String.valueOf(drink), String.valueOf(camera), String.valueOf(antilost));
                            //清除失败之前状态
                            failureBeforeState.clear();
                            finish();
                        }
                    }
                });

            }
        });
    }

    /**
     *重置开关按钮
     */
    private void resetFailureState(){
        // Only switches with a recorded position are restored. Each flag is recomputed from its
        // switch afterwards so the flag and the view agree.
        if (failureBeforeState.containsKey("sw_manage")){
            sw_manage.setOpened(failureBeforeState.get("sw_manage"));
            mange = sw_manage.isOpened() ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_sed")){
            sw_sed.setOpened(failureBeforeState.get("sw_sed"));
            sed = sw_sed.isOpened() ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_drink")){
            sw_drink.setOpened(failureBeforeState.get("sw_drink"));
            drink = sw_drink.isOpened() ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_antilost")){
            sw_antilost.setOpened(failureBeforeState.get("sw_antilost"));
            antilost = sw_antilost.isOpened() ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_camera")){
            sw_camera.setOpened(failureBeforeState.get("sw_camera"));
            camera = sw_camera.isOpened() ? 1 : 0;
        }

        //清除失败之前状态
        failureBeforeState.clear();
        btn_qnuser.setEnabled(true);
    }
}
