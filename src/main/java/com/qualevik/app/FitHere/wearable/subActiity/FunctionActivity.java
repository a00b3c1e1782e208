/*
 * Lets the user switch five watch functions on or off and send the whole set to the connected
 * watch in one command. init_View wires the views, stores the connected MAC and registers
 * FunSwitchListener2, whose reply overwrites the five int flags, saves them through FunSettDaoImpl
 * and redraws through initData; onResume also redraws from the switch data for that MAC. Each
 * switch click updates its flag and records the state before the click in failureBeforeState.
 * Submitting sends the flags with Brlt_FuncSet; an accepted send waits in FunSwitchListener for
 * SetFunc OK, then saves and closes, while a rejected one rolls the switches back through
 * resetFailureState.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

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

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WatchDrinkSet;
import com.selvalio.smart.controller.WatchFunSet;
import com.selvalio.smart.controller.WatchSedentarySet;
import com.selvalio.smart.controller.Watch_FunSwitch;
import com.selvalio.smart.db.database.FunSettDaoImpl;
import com.github.iielse.switchbutton.SwitchView;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.AntiShake;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.wearable.ErrShow;

import java.util.HashMap;

import libs.tjd_module_base.log.core.TJDLog;

public class FunctionActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "FunctionActivity";
    Activity mActivity;
    private ImageButton iBtn_left;
    private Button btn_qnuser;
    private SwitchView sw_manage, sw_sed, sw_drink, sw_camera, sw_antilost;
    private RelativeLayout rl_drinkWater, rl_sedentary, rl_camera, rl_antilost;
    private TextView sed_tt_hour, sed_tt_minute;
    private TextView drinker_tt_hour, drinker_tt_minute;
    /**
     * MAC of the watch connected when init_View ran; it keys both the switch data read in initData
     * and the rows saved through SaveFunSett_Data.
     */
    private String tempAddr;

    /*0表是关闭，1表示打开*/
    private int mange = 0;//默认关闭
    /**
     * These flags are what Brlt_FuncSet sends and what SaveFunSett_Data stores. initData and each
     * switch click derive them again from the switches.
     */
    private int sed = 0;//默认关闭
    private int drink = 0;//默认关闭
    private int camera = 1;//默认打开
    private int antilost = 0;//默认关闭
    private SharedPreferenceUtil sp;

    private FunSettDaoImpl mFunSettDaoImpl;

    int UI_SED = 0;
    int UI_DRINK = 0;
    /**
     * Maps a switch key to that switch's state before its first click since the last clear. It is
     * used to roll back after a failed send and is cleared on success or rollback.
     */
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
        UI_DRINK = 0;
        UI_SED = 0;
        // Redrawing on each resume means that returning from the drink or sedentary screen shows
        // the stored switch state again.
        initData();
    }

    /**
     * Loads the saved switch states for tempAddr into the five switches, then derives each flag
     * from its switch, so the flags match what is displayed.
     */
    private void initData() {
        Watch_FunSwitch.FunSwitchData myWatch_FunSwitchData =
                Watch_FunSwitch.GetSwitchData(mActivity, tempAddr);

        sw_manage.setOpened(myWatch_FunSwitchData.mSW_manage);
        sw_sed.setOpened(myWatch_FunSwitchData.mSW_sed);
        sw_drink.setOpened(myWatch_FunSwitchData.mSW_drink);
        sw_antilost.setOpened(myWatch_FunSwitchData.mSW_antilost);
        sw_camera.setOpened(myWatch_FunSwitchData.mSW_camera);

        mange = (sw_manage.isOpened()) ? 1 : 0;
        sed = (sw_sed.isOpened()) ? 1 : 0;
        Log.e("liuxiaoset", "---initData---初始化久坐状态：" + myWatch_FunSwitchData.mSW_sed + "---sed:" + sed);
        drink = (sw_drink.isOpened()) ? 1 : 0;
        camera = (sw_camera.isOpened()) ? 1 : 0;
        antilost = (sw_antilost.isOpened()) ? 1 : 0;

    }

    /**
     * Sends the stored sedentary interval as total minutes, e.g. hour "1" and minute "30" give 90.
     * Nothing is sent unless both parts are stored, and the command's return is only logged.
     */
    private void sett_sedentary() {
        if ((!TextUtils.isEmpty(sp.getSedHour())) && (!TextUtils.isEmpty(sp.getSedMinute()))) {
            int time = Integer.parseInt(sp.getSedHour()) * 60 + Integer.parseInt(sp.getSedMinute());
            WatchSedentarySet.SedentarySetData mBT_SedentarySetData =
                    new WatchSedentarySet.SedentarySetData();
            mBT_SedentarySetData.allminutes = time;
            String tempStr = L4Command.SedentarySet(mBT_SedentarySetData);
            Log.i(TAG, "Sedentary--->:" + tempStr);

        }
    }

    /**
     * Works like sett_sedentary, using the drink-water hour and minute that DrinkWaterActivity
     * stores.
     */
    private void sett_drink() {
        if ((!TextUtils.isEmpty(sp.getDrinkHour())) && (!TextUtils.isEmpty(sp.getDrinkMinute()))) {
            int time = Integer.parseInt(sp.getDrinkHour()) * 60 + Integer.parseInt(sp.getDrinkMinute());
            WatchDrinkSet.DrinkSetData mBT_DrinkData = new WatchDrinkSet.DrinkSetData();
            mBT_DrinkData.allminutes = time;
            String ret = L4Command.DrinkSet(mBT_DrinkData);
            Log.i(TAG, "Drink--->:" + ret);
        }
    }

    public void init_View() {
        mActivity = this;
        sp = new SharedPreferenceUtil(mActivity);
        mFunSettDaoImpl = FunSettDaoImpl.getInstance(mActivity);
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

        // tempAddr is set before FunSwitchListener2 registers, because that reply saves data under
        // this address.
        tempAddr = L4M.GetConnectedMAC();


        configure_view();
        // Asks the watch for its current function set as soon as the screen is built; the reply
        // refreshes the switches.
        FunSwitchListener2();
    }

    /**
     * Each listener uses the key that resetFailureState looks up, e.g. "sw_sed", then sets the
     * flag from the new switch state. A key is written only while it is absent, so tapping a
     * switch on and back off still keeps the original off state.
     */
    public void configure_view() {
        sw_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The switch has already toggled when this runs, so the negation records the state
                // before the first click since the last clear.
                if (!failureBeforeState.containsKey("sw_manage")) failureBeforeState.put("sw_manage", !sw_manage.isOpened());
                mange = (sw_manage.isOpened()) ? 1 : 0;
            }
        });
        sw_sed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!failureBeforeState.containsKey("sw_sed")) failureBeforeState.put("sw_sed", !sw_sed.isOpened());
                sed = (sw_sed.isOpened()) ? 1 : 0;
            }
        });
        sw_drink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!failureBeforeState.containsKey("sw_drink")) failureBeforeState.put("sw_drink", !sw_drink.isOpened());
                drink = (sw_drink.isOpened()) ? 1 : 0;
            }
        });
        sw_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!failureBeforeState.containsKey("sw_camera")) failureBeforeState.put("sw_camera", !sw_camera.isOpened());
                camera = (sw_camera.isOpened()) ? 1 : 0;
            }
        });
        sw_antilost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!failureBeforeState.containsKey("sw_antilost")) failureBeforeState.put("sw_antilost", !sw_antilost.isOpened());
                antilost = (sw_antilost.isOpened()) ? 1 : 0;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (AntiShake.check(v.getId())) return;
        Intent it = new Intent();
        switch (v.getId()) {
            case R.id.btn_left:
                mActivity.finish();
                break;
            case R.id.btn_right://提交修改设置
                showLoadingDialog();
                // The button stays disabled until FunSwitchListener gets a reply or
                // resetFailureState runs, so this button cannot submit again while a send is
                // pending.
                btn_qnuser.setEnabled(false);
                //调用功能设置接口
                WatchFunSet.FuncSetData mBT_FuncSetData = new WatchFunSet.FuncSetData();
                mBT_FuncSetData.mSW_manage = mange == 1;
                mBT_FuncSetData.mSW_sed = sed == 1;
                mBT_FuncSetData.mSW_drink = drink == 1;
                mBT_FuncSetData.mSW_camera = camera == 1;
                mBT_FuncSetData.mSW_antilost = antilost == 1;

                String ret = L4Command.Brlt_FuncSet(mBT_FuncSetData);
                TJDLog.log("ret:" + ret);
                if (ret.equals("OK")) {
                    // The success toast follows the accepted send. Saving and closing wait for the
                    // watch's SetFunc OK in FunSwitchListener.
                    Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
                    FunSwitchListener();
                } else {
                    // A rejected send shows the error, returns each clicked switch to its state
                    // before the first click and re-enables the button.
                    ErrShow.BTStMsg(mActivity, ret);
                    resetFailureState();
                    cancelLoadingDialog();
                }

                break;

            case R.id.rl_sedentary:
                it.setClass(mActivity, SedentaryActivity.class);
                startActivity(it);
                break;
            case R.id.rl_drinkWater:
                it.setClass(mActivity, DrinkWaterActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * Waits for the watch's answer to the submitted set. Every reply, a timeout included,
     * re-enables the button and dismisses the dialog. After a timeout the switches keep the user's
     * unsaved choices, and failureBeforeState is left as it is.
     */
    private void FunSwitchListener() {
        L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
            public void On_Result(final String tTypeInfo, final String TempStr, Object tTag) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        btn_qnuser.setEnabled(true);
                        cancelLoadingDialog();
                    }
                });

                Log.e(TAG, "inTempStr:" + TempStr);
                if (tTypeInfo.equals("ERROR") && (TempStr.equals("TIMEOUT"))) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Only SetFunc with OK saves the five flags for tempAddr, forgets the
                        // recorded states and closes the screen; other reply types leave the
                        // screen open.
                        if (tTypeInfo.equals("SetFunc") && (TempStr.equals("OK"))) {
                            mFunSettDaoImpl.SaveFunSett_Data(tempAddr,
                                    String.valueOf(mange), String.valueOf(sed),
                                    String.valueOf(drink), String.valueOf(camera),
                                    String.valueOf(antilost));
                            failureBeforeState.clear();
                            finish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the watch's current function bits. The reply is ignored when getActivity returns null,
     * on a timeout, or when the payload is not a FuncSetData.
     */
    private void FunSwitchListener2() {
        L4Command.Brlt_FuncGet(new L4M.BTResultListenr() {
            public void On_Result(final String tTypeInfo, final String TempStr, Object TempObj) {
                if (getActivity() == null) {
                    return;
                }

                if (tTypeInfo.equals("ERROR") && (TempStr.equals("TIMEOUT"))) {
                    return;
                }

                if (TempObj instanceof WatchFunSet.FuncSetData) {
                    final WatchFunSet.FuncSetData myFuncSetData = (WatchFunSet.FuncSetData) TempObj;
                    runOnUiThread(() -> {

                        Log.i(TAG, "zcqq 读取功能信息myFuncSetData = " + myFuncSetData.toString());
                        // bits0: 0 管理, 1 久坐, 2 喝水, 3 相机, 5 防丢
                        mange = myFuncSetData.bits0[0];
                        sed = myFuncSetData.bits0[1];
                        drink = myFuncSetData.bits0[2];
                        camera = myFuncSetData.bits0[3];
                        antilost = myFuncSetData.bits0[5];

                        // Saving comes before initData, which then redraws the switches from
                        // Watch_FunSwitch.GetSwitchData for the same address and derives the flags
                        // from them again.
                        mFunSettDaoImpl.SaveFunSett_Data(tempAddr, String.valueOf(mange), String.valueOf(sed),
                                String.valueOf(drink), String.valueOf(camera), String.valueOf(antilost));

                        initData();
                    });
                }
            }
        });
    }

    /**
     * Rolls back only the switches that have an entry, each to its state before the first click.
     * For example, if sw_sed was turned on and the send was rejected, it returns to off with sed =
     * 0. Switches that were not clicked keep their current state and flag.
     */
    private void resetFailureState() {
        if (failureBeforeState.containsKey("sw_manage")) {
            sw_manage.setOpened(failureBeforeState.get("sw_manage"));
            mange = (sw_manage.isOpened()) ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_sed")) {
            sw_sed.setOpened(failureBeforeState.get("sw_sed"));
            sed = (sw_sed.isOpened()) ? 1 : 0;
            Log.e("liuxiaoset", "---resetFailureState---恢复之前的久坐状态：" + failureBeforeState.get("sw_sed") + "---sed:" + sed);
        }
        if (failureBeforeState.containsKey("sw_drink")) {
            sw_drink.setOpened(failureBeforeState.get("sw_drink"));
            drink = (sw_drink.isOpened()) ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_antilost")) {
            sw_antilost.setOpened(failureBeforeState.get("sw_antilost"));
            antilost = (sw_antilost.isOpened()) ? 1 : 0;
        }
        if (failureBeforeState.containsKey("sw_camera")) {
            sw_camera.setOpened(failureBeforeState.get("sw_camera"));
            camera = (sw_camera.isOpened()) ? 1 : 0;
        }
        // Clearing lets the next click on each switch record a fresh starting state.
        failureBeforeState.clear();
        btn_qnuser.setEnabled(true);
    }

}
