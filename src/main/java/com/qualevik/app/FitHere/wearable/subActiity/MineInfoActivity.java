/*
 * Shows the user's profile and watch display settings, lets the user edit them with pickers, and
 * sends the changes to the connected watch. Each value is read from L4M storage, where height is
 * kept in centimetres and weight in kilograms, and is converted for display when the imperial unit
 * is chosen. An edit first saves the new value through L4M, then UserParaSet or setUnitAndTime
 * sends a command. When the command returns "OK", mBTResultListenr is registered, and it later
 * closes the loading dialog on the UI thread. Other results redraw the screen from storage. The
 * fields unit and timeFormat are shared by the pickers, the send step and the listener, and the
 * listener writes them back to storage only after a SetLANG "OK".
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.TimeUnitSet;
import com.selvalio.smart.controller.WatchUserParaSet;
import com.selvalio.smart.utils.L4DateUtils;
import com.google.gson.Gson;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.fix.observers.ObjObserver;
import com.qualevik.app.FitHere.fix.observers.ObjType;
import com.qualevik.app.FitHere.views.Dialog_Input;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.qualevik.app.FitHere.views.picker.PickerBuilderUtils;
import com.qualevik.app.FitHere.views.picker.PickerDataUtils;
import com.qualevik.app.FitHere.wearable.ErrShow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

public class MineInfoActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "MineInfoActivity";
    public String UIDStr;
    /**
     * Reloaded from L4M by update_View and again each time the name dialog opens.
     */
    public String nameStr;
    public String heightStr;
    public String genderStr;
    public String weightStr;
    public String birthdayStr;
    public String unitStr;
    public String timeStr;
    private ImageButton iBtn_left;
    private SharedPreferenceUtil sp;
    /**
     * CM_TO_IN is 1/2.54, so 170 cm becomes 66.93 inches; IN_TO_CM turns picker inches back into
     * centimetres.
     */
    static float CM_TO_IN = 0.3937008f;
    static float IN_TO_CM = 2.54f;
    /**
     * KG_TO_LBS and LBS_TO_KG are close to each other's inverse but not exact, and the display
     * truncates. For example, 70 kg shows as 154 LB (154.35 truncated), and picking 154 saves
     * 69.85 kg.
     */
    static float KG_TO_LBS = 2.205f;
    static float LBS_TO_KG = 0.4535924f;
    /**
     * 0 means 24-hour and 1 means 12-hour; it is sent as Sett2 and also used as the picker index,
     * so item 0 of the time list is taken as 24-hour.
     */
    private int timeFormat = 0;
    /**
     * 0 means metric ("CM KG") and 1 means imperial ("IN LB"); it is sent as Sett3 and used as the
     * picker index, so item 0 of the unit list is taken as metric.
     */
    private int unit = 0;
    /**
     * "1" is male and "0" is female; UserParaSet parses it into the integer gender sent to the
     * watch.
     */
    private String SexStr = "1";
    private TextView tv_Name, tv_gender, tv_unit, tv_time, tv_height, tv_weight, tv_birthday;
    private RelativeLayout rl_Name, rl_gender, rl_unit, rl_time, rl_height, rl_weight, rl_birthday, rl_skin, rl_screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        // Receives the displayed gender text when the screen is left with the back button or the
        // back key.
        sp = new SharedPreferenceUtil(this);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the result listener that setUnitAndTime and UserParaSet register.
        L4M.SetResultListener(null);
    }

    public void init_View() {
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);
        rl_Name = (RelativeLayout) findViewById(R.id.rl_Name);
        rl_gender = (RelativeLayout) findViewById(R.id.rl_gender);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        rl_skin = (RelativeLayout) findViewById(R.id.rl_skin);
        rl_time = (RelativeLayout) findViewById(R.id.rl_time);
        rl_height = (RelativeLayout) findViewById(R.id.rl_height);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        rl_birthday = (RelativeLayout) findViewById(R.id.rl_birthday);
        rl_screen = (RelativeLayout) findViewById(R.id.rl_screen);
        rl_Name.setOnClickListener(this);
        rl_gender.setOnClickListener(this);
        rl_unit.setOnClickListener(this);
        rl_skin.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_height.setOnClickListener(this);
        rl_weight.setOnClickListener(this);
        rl_birthday.setOnClickListener(this);
        rl_screen.setOnClickListener(this);
        tv_Name = (TextView) findViewById(R.id.tv_Name);
        tv_gender = (TextView) findViewById(R.id.tv_gender);
        tv_unit = (TextView) findViewById(R.id.tv_unit);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        // Fills every row from storage before any interaction.
        update_View(null, true);
    }

    /**
     * Rereads every value from L4M and redraws all rows, recomputing unit and timeFormat from
     * storage. Because this discards a picker choice that was never saved, the failure paths call
     * it to put the screen back in step with storage. It also resets the birthday Calendar that
     * the birthday picker opens on.
     */
    public void update_View(String LangStr, boolean YYY) {
        nameStr = L4M.GetUserName();
        String unitStr = L4M.GetUser_Unit();
        String timeStr = L4M.GetUser_TimeMode();
        String birthdayValue = L4M.GetUser_Birthday_Fix();
        birthday = Calendar.getInstance();
        try {
            // An unparseable stored birthday falls back to today's date, while the row still shows
            // the raw stored text.
            Date formatDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthdayValue);
            birthday.setTime(formatDate);
        } catch (ParseException e) {
            birthday.setTime(new Date());
            e.printStackTrace();
        }
        String heightValue = L4M.GetUser_Height_Fix();
        String weightValue = L4M.GetUser_Weight_Fix();
        SexStr = L4M.GetUser_Gender();
        TJDLog.log("本地存的生日:" + birthdayValue);
        TJDLog.log("读取出来的身高:" + heightValue);
        TJDLog.log("读取出来的体重:" + weightValue);
        TJDLog.log("读取出来的单位制:" + unitStr);
        TJDLog.log("读取出来的时间制:" + timeStr);
        TJDLog.log("读取出来的性别（1男 0女）:" + SexStr);
        // Any stored value other than "1" is shown as female.
        if (SexStr.equals("1")) {
            tv_gender.setText(getResources().getString(R.string.strId_male));
        } else {
            tv_gender.setText(getResources().getString(R.string.strId_female));
        }
        // As in isCN and the unit getters, only strings containing "IN LB" count as imperial and
        // an empty string as metric.
        if (isCN()) {
            unit = 0;
        } else {
            unit = 1;
        }
        // "24" or "0" select 24-hour; any other value, such as "12", selects 12-hour.
        if ("24".equals(timeStr) || "0".equals(timeStr)) {
            timeFormat = 0;
        } else {
            timeFormat = 1;
        }

        // unit has to be set above before these calls, because the height and weight rows branch
        // on it.
        tv_Name.setText(nameStr);
        updateTimeAndUnitShow();
        updateHeightShow();
        updateWeightShow();
        tv_birthday.setText(birthdayValue);
    }

    @Override
    public void onClick(View view) {
        // Birthday, height, time and unit edits are blocked with a toast when the watch is not
        // connected. Name and gender edits are not blocked, although a gender change still sends a
        // command.
        switch (view.getId()) {
            case R.id.btn_left:
                // Saves the gender label before closing, the same way onKeyDown does for the
                // hardware back key.
                sp.setFMSex(tv_gender.getText().toString());
                finish();
                break;
            case R.id.rl_Name:
                //修改昵称
                showDialog_inputName();
                break;
            case R.id.rl_birthday:
                if (!isConnected(true)) return;
                pickerBirthday();
                break;
            case R.id.rl_gender:
                GenderDialog();
                break;
            case R.id.rl_height:
                if (!isConnected(true)) return;
                showHeightPicker();
                break;
            case R.id.rl_time:
                //时间制式
                if (!isConnected(true)) return;
                showTimeFormatPicker();
                break;
            case R.id.rl_unit:
                if (!isConnected(true)) return;
                showUnitFormatPicker();
                break;
            case R.id.rl_weight:
                if (!isConnected(true)) return;
                showWeightPicker();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the three settings as given, but on "OK" the label and stored mode are always set to
     * 12-hour, whatever values were sent.
     */
    private void TimeSet00(int sett1, int sett2, int sett3) {
        TimeUnitSet.TimeUnitSetData toSend1 = new TimeUnitSet.TimeUnitSetData();
        toSend1.Sett1 = sett1;
        toSend1.Sett2 = sett2;
        toSend1.Sett3 = sett3;
        String ret = L4Command.Brlt_LANGSet(toSend1);
        if (ret.equals("OK")) {
            mTime = 0;
            tv_time.setText(getResources().getString(R.string.strId_time12));
            L4M.SaveUser_TimeMode("12");
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    /**
     * Same as TimeSet00, except that success always sets the label and stored mode to 24-hour.
     */
    private void TimeSet01(int sett1, int sett2, int sett3) {
        TimeUnitSet.TimeUnitSetData toSend1 = new TimeUnitSet.TimeUnitSetData();
        toSend1.Sett1 = sett1;
        toSend1.Sett2 = sett2;
        toSend1.Sett3 = sett3;
        String ret = L4Command.Brlt_LANGSet(toSend1);
        if (ret.equals("OK")) {
            mTime = 1;
            tv_time.setText(getResources().getString(R.string.strId_time24));
            L4M.SaveUser_TimeMode("24");
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    /**
     * 获取名字
     */
    private void showDialog_inputName() {
        // Rereads the stored name so the dialog opens on the current value.
        nameStr = L4M.GetUserName();
        //弹框
        Dialog_Input input = new Dialog_Input(this, R.string.Str_NUll, nameStr, "uname");
        input.setOnOKClickListener(new Dialog_Input.OnOKClickListener() {
            @Override
            public void click(String text) {
                // Null or empty input leaves the name unchanged. A non-empty name is only saved
                // locally; this path sends no command to the watch.
                if (text == null) {
                    return;
                }
                if (text.isEmpty()) {
                    return;
                }
                tv_Name.setText(text);
                L4M.SaveUserName(text);
            }
        });
        input.show();
    }

    private void GenderDialog() {
        // Picker item 0 is male ("1") and any other item is female ("0"), matching indexOption
        // here.
        final List<String> list = PickerDataUtils.getSexItems();
        int indexOption = SexStr.equals("1") ? 0 : 1;
        TJDLog.log("sex Index = " + indexOption);
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_gender), indexOption,
                list, new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        tv_gender.setText(list.get(option1));
                        if (option1 == 0) {
                            SexStr = "1";
                        } else {
                            SexStr = "0";
                        }
                        // The gender is saved before the send, so if the send fails, the stored
                        // value stays changed.
                        L4M.SaveUser_Gender(SexStr);
                        UserParaSet();
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does not pass through onClick, so the gender label is saved here as well.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            sp.setFMSex(tv_gender.getText().toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    protected boolean isConnected() {
        return isConnected(false);
    }

    protected boolean isConnected(boolean showHint) {
        // Only a connect flag of exactly 2 counts as connected; every other value counts as
        // disconnected.
        boolean ret = L4M.Get_Connect_flag() == 2;
        if (showHint && !ret) {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        }
        return ret;
    }

    private void setUnitAndTime() {
        showLoadingDialog();
        // Time format and unit go out together in one command, so changing either one also resends
        // the current value of the other field.
        TimeUnitSet.TimeUnitSetData toSend1 = new TimeUnitSet.TimeUnitSetData();
        toSend1.Sett1 = 0;
        toSend1.Sett2 = timeFormat;
        toSend1.Sett3 = unit;
        String ret = L4Command.Brlt_LANGSet(toSend1);
        TJDLog.log("设置公英制结果ret:" + ret);
        if (ret.equals("OK")) {
            // A command that is accepted now reports its final result to the listener, which saves
            // the new unit and time mode.
            L4M.SetResultListener(mBTResultListenr);
        } else {
            cancelLoadingDialog();
            // An immediate failure reloads unit and timeFormat from storage, which undoes the
            // picker selection already shown.
            update_View(null, true);
            ErrShow.BTStMsg(MineInfoActivity.this, ret);
        }
    }

    /**
     * 去获取单位
     */

    private boolean isCN() {
        boolean isCN;
        String unitStr = L4M.GetUser_Unit();
        // TextUtils.isEmpty is also true for null, so a missing unit reads as metric.
        if (TextUtils.isEmpty(unitStr)) {
            isCN=true;
        }else {
            isCN = !unitStr.contains("IN LB");
        }
        return  isCN;
    }

    /**
     * Gives the suffix added after a chosen weight: "LB" when the stored unit contains "IN LB",
     * otherwise "KG".
     */
    public String getWeightUnit() {
        String weightUnit = "";
        String unitStr = L4M.GetUser_Unit();
        if (TextUtils.isEmpty(unitStr)) {
            weightUnit = "KG";
        } else {
            weightUnit = unitStr.contains("IN LB") ? "LB" : "KG";
        }
        return weightUnit;
    }
    /**
     * Gives the suffix added after a chosen height, for example 5'9" followed by "ft-in" when
     * imperial, otherwise "CM".
     */
    public String getHeightUnit() {
        String heightUnit = "";
        String unitStr = L4M.GetUser_Unit();
        if (TextUtils.isEmpty(unitStr)) {
            heightUnit = "CM";
        } else {
            heightUnit = unitStr.contains("IN LB") ? "ft-in" : "CM";
        }
        return heightUnit;
    }


    int mUnit = 1;
    /**
     * TimeSet00 sets this to 0 and TimeSet01 sets it to 1.
     */
    int mTime = 1;
    public static boolean isManuChange = false;


    L4M.BTResultListenr mBTResultListenr = new L4M.BTResultListenr() {
        @Override
        public void On_Result(String tTypeInfo, String TempStr, Object TempObj) {
            // The timeout check runs on the calling thread, and every other result is handled on
            // the UI thread.
            TJDLog.log("tTypeInfo=" + tTypeInfo + ",TempStr=" + TempStr + ",TempObj=" + TempObj);
            // An ERROR/TIMEOUT result only closes the loading dialog.
            if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                cancelLoadingDialog();
                return;
            }
            MineInfoActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A successful SetLANG saves unit and timeFormat in the forms update_View
                    // reads back: "24" maps to timeFormat 0, and "CM KG" contains no "IN LB", so
                    // it reads as metric. Observers of UPDATE_UNIT are then told that the unit
                    // changed.
                    if (tTypeInfo.equals("SetLANG") && TempStr.equals("OK")) {
                        TJDLog.log("设置公英制，时间制成功");
                        if (unit == 0) {
                            L4M.SaveUser_Unit("CM KG");
                        } else {
                            L4M.SaveUser_Unit("IN LB");
                        }
                        if (timeFormat == 0) {
                            L4M.SaveUser_TimeMode("24");
                        } else {
                            L4M.SaveUser_TimeMode("12");
                        }
                        ObjObserver.getInstance().notifyObj(ObjType.UPDATE_UNIT);
                        cancelLoadingDialog();
                        updateTimeAndUnitShow();
                        updateHeightShow();
                        updateWeightShow();
                    } else if (tTypeInfo.equals("GetLANG") && TempStr.equals("Data")) {
                    } else if (tTypeInfo.equals("SetUserPara") && TempStr.equals("OK")) {
                        cancelLoadingDialog();
                    } else if (tTypeInfo.equals("SetLANG") || tTypeInfo.equals("SetUserPara")) {
                        cancelLoadingDialog();
                        update_View(null, true);
                    }
                }
            });
        }
    };

    private void UserParaSet() {
        showLoadingDialog();
        // Gender defaults to 1 (male) when the stored string is empty.
        int gender = 1;
        if (!TextUtils.isEmpty(SexStr))
            gender = Integer.parseInt(SexStr);

        WatchUserParaSet.UserParaSetData WData = new WatchUserParaSet.UserParaSetData();
        // Missing height or weight fall back to 170 cm and 60 kg.
        float height = 170;
        float weight = 60;
        if (!TextUtils.isEmpty(L4M.GetUser_Height_Fix()))
            height = Float.valueOf(L4M.GetUser_Height_Fix());
        if (!TextUtils.isEmpty(L4M.GetUser_Weight_Fix()))
            weight = Float.valueOf(L4M.GetUser_Weight_Fix());
        String BirthDay = L4M.GetUser_Birthday_Fix();
        // Age is the current year minus the first four characters of the stored birthday. A
        // missing birthday, or any result of 5 or less, becomes 20; a birthday three years back
        // gives 3, which is sent as 20.
        int nowYear = 20;
        if (!TextUtils.isEmpty(BirthDay)) {
            nowYear = Integer.parseInt(L4DateUtils.getYear()) - Integer.parseInt(BirthDay.substring(0, 4));
        }
        if (nowYear <= 5) {
            nowYear = 20;
        }
        // intValue truncates, so a stored 175.26 cm is sent as 175 and 69.85 kg as 69.
        WData.mHeight = Float.valueOf(height).intValue();
        WData.mWeight = Float.valueOf(weight).intValue();
        WData.mAge = nowYear;    //用户的年龄
        WData.mGender = gender;    //1代表男，0代表女
        TJDLog.log("设置的信息是:" + new Gson().toJson(WData));
        String ret = L4Command.Brlt_UserParaSet(WData);
        if (ret.equals("OK")) {
            L4M.SetResultListener(mBTResultListenr);
        } else {
            cancelLoadingDialog();
            ErrShow.BTStMsg(MineInfoActivity.this, ret);
        }
    }


    /**
     * Follows the field unit rather than storage, so it shows the picker choice while a unit
     * change is pending. Imperial example: 170 cm is 66.93 inches, which is 5 ft, and 66.93 − 60
     * truncates to 6 in, giving 5'6"ft-in.
     */
    private void updateHeightShow() {
        float heightValue = 170;
        String heightStr = L4M.GetUser_Height_Fix();
        if (!TextUtils.isEmpty(heightStr)) {
            heightValue = Float.valueOf(heightStr);
        }
        // 上边的浮点数表示当前保存的数据，存储的数据单位是 cm
        if (unit == 0) { // Metrics
            String text = Float.valueOf(heightValue).intValue() + "CM";
            tv_height.setText(text);
        } else { // UK system
            double value = heightValue * CM_TO_IN; //总 inches
            int ftValue = (int) (value / 12);  //英尺
            String ftStr = ftValue + "";
            int inValue = (int) (value - ftValue * 12);//英寸
            String s = ftStr + "'" + inValue + "\"";
            tv_height.setText(s + "ft-in");
        }
    }

    /**
     * Metric truncates the stored kilograms; imperial converts first, so 60 kg gives 132.3, shown
     * as 132LB.
     */
    private void updateWeightShow() {
        float weightValue = 60;
        String weightStr = L4M.GetUser_Weight_Fix();
        if (!TextUtils.isEmpty(weightStr)) {
            weightValue = Float.valueOf(weightStr);
        }
        // 上边的浮点数表示当前保存的数据，存储的数据单位是 KG
        String text = "";
        if (unit == 0) { //metrics
            text = (Float.valueOf(weightValue).intValue()) + "KG";
            tv_weight.setText(text);
        } else {
            String weightStr2 = Float.valueOf(weightValue * KG_TO_LBS).intValue() + "";
            String s = weightStr2 + "LB";
            tv_weight.setText(s);
        }
    }

    private void updateTimeAndUnitShow() {
        // Labels come from the fields, not from storage, so after a picker change they show the
        // pending choice.
        if (unit == 0) {
            tv_unit.setText("CM KG");
        } else {
            tv_unit.setText("IN LB");
        }
        if (timeFormat == 0) {
            tv_time.setText(getResources().getString(R.string.strId_time24));
        } else {
            tv_time.setText(getResources().getString(R.string.strId_time12));
        }
    }

    private void showTimeFormatPicker() {
        final List<String> list = PickerDataUtils.getTimeFormatShowItems();
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_time_system), timeFormat, list, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // The field and label change before the send, and setUnitAndTime restores them
                // from storage if the send fails.
                timeFormat = option1;
                tv_time.setText(list.get(timeFormat));
                setUnitAndTime();
            }
        });
    }

    private void showUnitFormatPicker() {
        final List<String> list = PickerDataUtils.getUnitItems();
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_unit_system), unit, list, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // As with the time picker, the choice is shown at once and stays only if the watch
                // confirms it.
                unit = option1;
                tv_unit.setText(list.get(unit));
                setUnitAndTime();
            }
        });
    }

    private void showHeightPicker() {
        // Decides between the metric and imperial pickers from the stored unit, not from the field
        // unit.
        final boolean isCN = isCN();
        float heightValue = 170;
        if (!TextUtils.isEmpty(L4M.GetUser_Height_Fix())) {
            heightValue = Float.valueOf(L4M.GetUser_Height_Fix());
        }
        // 上边的浮点数 heightValue 表示当前保存的数据，存储的数据单位是 cm
        if (isCN) {
            final List<String> list = PickerDataUtils.getHeightCMShowItems();
            // The list is searched for the truncated centimetre value, so a stored 175.26 selects
            // "175".
            String showNerValue = Float.valueOf(heightValue).intValue() + "";
            int indexOption = list.indexOf(showNerValue);

            // A stored height that is not in the list opens the picker at 170 cm.
            indexOption = indexOption == -1 ? 135 : indexOption;
            PickerBuilderUtils.showPicker(this, getString(R.string.strId_height), indexOption, list, "CM", new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int option1, int option2, int option3, View v) {

                    String cmValue = list.get(option1);    //存的数据单位是cm
                    String text = cmValue + getHeightUnit();
                    tv_height.setText(text);
                    TJDLog.log("保存的身高数据是:" + cmValue);
                    // Stores the float form, so choosing "175" saves "175.0".
                    L4M.SaveUser_Height_Fix(Float.valueOf(cmValue) + "");
                    UserParaSet();
                }
            });
        } else {
            final List<String> ftList = PickerDataUtils.getHeightFtShowItems();
            final List<String> inList = PickerDataUtils.getHeightInShowItems();
            // Starts the two wheels on the same truncated feet and inches shown on the row.
            float value = heightValue * CM_TO_IN; //总 inches
            int ftValue = (int) (value / 12);
            int inValue = (int) (value - ftValue * 12);
            int ftIndex = ftList.indexOf(ftValue + "");
            int inIndex = inList.indexOf(inValue + "");
            PickerBuilderUtils.showPicker(this,
                    getString(R.string.strId_height), ftIndex, ftList, inIndex, inList, "Ft", "In",
                    new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int option1, int option2, int option3, View v) {
                            int ftValue = Float.valueOf(ftList.get(option1)).intValue();
                            int inValue = Float.valueOf(inList.get(option2)).intValue();
                            // 5 ft 9 in is 69 inches × 2.54, which saves 175.26 cm.
                            float totalCM = (ftValue * 12 + inValue) * IN_TO_CM;
                            TJDLog.log("ftValue = " + ftValue + ",inValue = " + inValue);
                            String ftStr = ftValue + "'";
                            String inStr = inValue + "\"";
                            String text = ftStr + inStr;
                            text = text + getHeightUnit();
                            tv_height.setText(text);
                            TJDLog.log("保存的身高数据是:" + totalCM);
                            L4M.SaveUser_Height_Fix(String.valueOf(totalCM));
                            UserParaSet();
                        }
                    });
        }
    }

    /**
     * Set by update_View and used as the birthday picker's starting date; a selection replaces it.
     */
    private Calendar birthday;

    private void pickerBirthday() {
        PickerBuilderUtils.showBirthdayPicker(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                birthday = Calendar.getInstance();
                birthday.setTime(date);
                // Uses the same yyyy-MM-dd pattern that update_View parses; UserParaSet reads the
                // year from its first four characters.
                String birthdayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
                tv_birthday.setText(birthdayStr);
                L4M.SaveUser_Birthday_Fix(birthdayStr);
                UserParaSet();
            }
        }, birthday);
    }

    private void showWeightPicker() {
        float weightValue = 60;
        if (!TextUtils.isEmpty(L4M.GetUser_Weight_Fix())) {
            weightValue = Float.valueOf(L4M.GetUser_Weight_Fix());
        }

        // 上边的浮点数weightValue 表示当前保存的数据，存储的数据单位是 KG
        String weightStr =  ((int) weightValue) + "";
        TJDLog.log("unitStr = " + (unit == 0 ? "公制" : "英制") + ",weightValue = " + weightValue + ",weightStr = " + weightStr);
        boolean isCN1 = isCN();
        if (!isCN1) {
            // With an imperial unit, the start value becomes pounds: 69.85 kg × 2.205 is 154.02,
            // which truncates to "154".
            weightStr = Float.valueOf(weightValue * KG_TO_LBS).intValue() + "";  //要显示的磅
        }
        final List<String> list = PickerDataUtils.getWeightShowItems(isCN1);
        int indexOption = list.indexOf(weightStr);
        // A value not in the list opens the picker on its first item.
        indexOption = indexOption == -1 ? 0 : indexOption;
        PickerBuilderUtils.showPicker(this, getString(R.string.strId_weight),
                indexOption, list, isCN1 ? "KG" : "LB", new OnOptionsSelectListener() {

                    @Override
                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                        float weightValue = Float.valueOf(list.get(option1));
                        String text = (Float.valueOf(weightValue).intValue()) + getWeightUnit();
                        tv_weight.setText(text);
                        // A choice in pounds is converted back to kilograms before saving, because
                        // storage is always in kilograms: 154 LB saves 69.85.
                        if (!isCN1) {
                            weightValue *= LBS_TO_KG;
                        }
                        TJDLog.log("保存的体重数据是:" + weightValue);
                        L4M.SaveUser_Weight_Fix(weightValue + "");
                        UserParaSet();

                    }
                });
    }
}
