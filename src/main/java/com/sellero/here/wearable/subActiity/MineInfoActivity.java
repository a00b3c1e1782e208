/*
 * Shows and edits the user's profile (name, gender, unit system, time format, height, weight and
 * birthday) as stored through L4M. Each onResume reads the stored strings into the labels via
 * update_View and sets the mode flags mUnit and mTime. The click handlers then use those flags to
 * choose which picker to open and how to parse the label text. Every edit writes the new value
 * back through an L4M save call; height, weight, gender and birthday edits then call UserParaSet,
 * which re-reads the stored values, turns them into whole centimetres, kilograms and an age, and
 * passes them to L4Command.Brlt_UserParaSet. Unit and time switches go through
 * L4Command.Brlt_LANGSet and change labels, flags and storage only when it returns "OK".
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.sellero.views.Dialog_Input;
import com.sellero.views.Dialog_Rg3_Select;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.sellero.views.wheel.Dialog_Three;
import com.sellero.views.wheel.Dialog_Two;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.TimeUnitSet;
import com.selvalio.smart.controller.WatchUserParaSet;
import com.selvalio.smart.utils.DatesUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Click listener for the back button and every profile row. The labels double as working state,
 * because the height and weight handlers parse the current label text rather than a separate
 * numeric field.
 */
public class MineInfoActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "MineInfoActivity";
    private ImageButton iBtn_left;

    /**
     * Copies of the stored profile strings, refreshed by update_View; the unit switch methods also
     * rewrite heightStr and weightStr after converting.
     */
    public String UIDStr, nameStr, genderStr, unitStr, timeStr, heightStr, weightStr, birthdayStr;
    private RelativeLayout rl_Name, rl_gender, rl_unit, rl_skin, rl_time, rl_height, rl_weight, rl_birthday, rl_screen;

    private SharedPreferenceUtil sp;

    private TextView tv_Name, tv_gender, tv_unit, tv_skin, tv_time, tv_height, tv_weight, tv_birthday, tv_screen;

    private Context mContext;

    /**
     * Conversion factors used by the unit switches and by UserParaSet. FT_TO_MI is applied
     * multiplied by 100 to turn a feet count into centimetres, and every result is truncated by an
     * int cast, not rounded.
     */
    private double KG_TO_LBS = 2.205;
    private double LBS_TO_KG = 0.454;
    private double CM_TO_IN = 0.394;
    private double IN_TO_CM = 2.54;
    private double MI_TO_FT = 3.2808399;
    private double FT_TO_MI = 0.3048;
    private double CM_TO_FT = 0.0328084;
    /**
     * mUnit is 1 for the "CM KG" system and 0 otherwise; mTime is 0 for 12-hour and 1 for 24-hour
     * display. update_View sets both from storage, and the set methods change them only after a
     * successful call.
     */
    int mUnit = 1, mTime = 1, mSkin = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myinfo);
        sp = new SharedPreferenceUtil(this);
        init_View();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L4M.SetResultListener(null); // 取消绑定
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // update_View runs each time the activity returns to the foreground, so stored values
        // changed elsewhere are shown. On first launch it has already run once from init_View.
        update_View(null, true);
    }

    public void init_View() {

        // onDateSet and update_View use mContext for the country check, so it must be set before
        // update_View runs at the end of this method.
        mContext = this;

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
        tv_skin = (TextView) findViewById(R.id.tv_skin);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_birthday = (TextView) findViewById(R.id.tv_birthday);
        tv_screen = (TextView) findViewById(R.id.tv_screen);

        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_green_title);

        update_View(null, true);
    }

    //update
    public void update_View(String str, boolean print) {

        // Every profile string is read first; the equals calls below need unitStr, timeStr,
        // genderStr and birthdayStr to be non-null.
        UIDStr = L4M.GetUserID();
        nameStr = L4M.GetUserName();
        genderStr = L4M.GetUser_Gender();
        unitStr = L4M.GetUser_Unit();
        timeStr = L4M.GetUser_TimeMode();
        birthdayStr = L4M.GetUser_Birthday();
        heightStr = L4M.GetUser_Height();
        weightStr = L4M.GetUser_Weight();

        // Any unit text other than exactly "CM KG" is treated as imperial (mUnit 0).
        if (unitStr.equals("CM KG")) {
            mUnit = 1;
        } else {
            mUnit = 0;
        }

        // Only the exact text "12" selects 12-hour mode; anything else, including an empty value,
        // shows 24-hour.
        if (timeStr.equals("12")) {
            tv_time.setText(getResources().getString(R.string.strId_time12));
            mTime = 0;
        } else {
            tv_time.setText(getResources().getString(R.string.strId_time24));
            mTime = 1;
        }

        tv_Name.setText(nameStr);
        // Gender "0" shows male; any other stored value shows female.
        if (genderStr.equals("0")) {
            tv_gender.setText(getResources().getString(R.string.strId_male));
        } else {
            tv_gender.setText(getResources().getString(R.string.strId_female));
        }
        tv_unit.setText(unitStr);
        tv_height.setText(heightStr);
        tv_weight.setText(weightStr);
        if (DatesUtils.get_LocalCountryStr(mContext).equals("CN")) {
            //国内版本
            tv_birthday.setText(birthdayStr);
        } else {
            //国外版本
            tv_birthday.setText(DatesUtils.getInDTStr(birthdayStr));
        }
        // This check runs after the country branch and sets the label in both cases, so its
        // outcome is what stays shown. A stored birthday equal to today's date, as formatted by
        // DatesUtils.getDate_1to01, displays as 1990-1-1; otherwise the stored text is shown as
        // is. UserParaSet treats that same value as no birthday.
        if (birthdayStr.equals(DatesUtils.getDate_1to01(DatesUtils.getDate()))) {
            tv_birthday.setText("1990-1-1");
        } else {
            tv_birthday.setText(birthdayStr);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ways out, this button and the back key in onKeyDown, store the gender label
            // text through sp.setFMSex before leaving.
            case R.id.btn_left://返回
                sp.setFMSex(tv_gender.getText().toString());
                this.finish();
                break;
            case R.id.rl_Name://名字
                showDialog_inputName();
                break;
            case R.id.rl_birthday://生日
                // initDatePicker must run first so that mYear, mMonth and mDay hold the date
                // parsed from the birthday label when the dialog is built.
                initDatePicker();
                Dialog datePickerDialog = MyCreateDialog(DATE_DIALOG);
                // The process default locale is switched to Locale.CHINA only around show() and
                // restored right after it.
                Locale defaultLocale = Locale.getDefault();
                Locale.setDefault(Locale.CHINA);
                datePickerDialog.show();
                Locale.setDefault(defaultLocale);
                break;
            case R.id.rl_gender://性别
                GenderDialog();
                break;
            case R.id.rl_unit://单位制
                // The chosen button is acted on only when it differs from the current mUnit.
                // rbtn_a switches to imperial through UnitSet00 and rbtn_b switches to metric
                // through UnitSet01; picking the system already in use does nothing.
                Dialog_Rg3_Select dialog_Rg3_select_unit = new Dialog_Rg3_Select(this, getResources().getString(R.string.strId_unit_sys), mUnit + 1, "IN LB", "CM KG", "");
                dialog_Rg3_select_unit.setOnOKClickListener(new Dialog_Rg3_Select.OnOKClickListener() {
                    @Override
                    public void click(int rg3) {
                        switch (rg3) {
                            case R.id.rbtn_a:
                                if (mUnit == 1) {//切换模式
                                    UnitSet00(0, 255, 1);
                                }
                                break;
                            case R.id.rbtn_b:
                                if (mUnit == 0) {//切换模式
                                    UnitSet01(0, 255, 0);
                                }
                                break;
                        }
                    }
                });
                dialog_Rg3_select_unit.show();
                break;
            case R.id.rl_skin://皮肤
                break;
            case R.id.rl_time://时间制
                // Same pattern as the unit dialog: rbtn_a requests 12-hour through TimeSet00 and
                // rbtn_b requests 24-hour through TimeSet01, each only when mTime shows the other
                // mode.
                Dialog_Rg3_Select dialog_Rg3_select_time = new Dialog_Rg3_Select(this, getResources().getString(R.string.strId_time_sys), mTime + 1, getResources().getString(R.string.strId_time12), getResources().getString(R.string.strId_time24), "");
                dialog_Rg3_select_time.setOnOKClickListener(new Dialog_Rg3_Select.OnOKClickListener() {
                    @Override
                    public void click(int rg3) {
                        switch (rg3) {
                            case R.id.rbtn_a:
                                if (mTime == 1) {//切换模式
                                    TimeSet00(0, 1, 0xff);
                                }
                                break;
                            case R.id.rbtn_b:
                                if (mTime == 0) {//切换模式
                                    TimeSet01(0, 0, 0xff);
                                }
                                break;
                        }
                    }
                });
                dialog_Rg3_select_time.show();
                break;
            case R.id.rl_height://身高
                if (mUnit == 0) {//英制
                    Dialog_Three dialog_three = new Dialog_Three(this, getResources().getString(R.string.strId_height));
                    // Imperial height is kept as text like 5'7"ft-in. Removing the trailing quote
                    // and ft-in and then splitting on the apostrophe yields the feet and inches
                    // that seed the two wheels; any other label form makes the parse fail.
                    String[] height = tv_height.getText().toString().replace("\"ft-in", "").split("'");
                    int cl_h = Integer.valueOf(height[0]);
                    int cl_head = Integer.valueOf(height[1]);
                    dialog_three.SetCl0(0, 10, cl_h);//英尺
                    dialog_three.SetCl1(0, 11, cl_head);//英寸
                    dialog_three.SetCl2_ListFt(0, new String[]{"FT"});
                    dialog_three.SetCl2_List(0, new String[]{"IN"});
                    dialog_three.setOnOKClickListener(new Dialog_Three.OnOKClickListener() {
                        @Override
                        public void click(int value_cl1, int value_cl2, int value_cl3) {
                            // The label, the stored height and the UserParaSet call change only
                            // when value_cl3 is 0; any other value leaves everything as it was.
                            if (value_cl3 == 0) {
                                tv_height.setText(value_cl1 + "'" + value_cl2 + "\"" + "ft-in");
                                // UserParaSet reads the height back from L4M, not from the label,
                                // so the save must come before it.
                                L4M.SaveUser_Height(tv_height.getText().toString());
                                UserParaSet();
                            }
                        }
                    });
                    dialog_three.show();
                } else {
                    // A metric height label looks like 170CM. Stripping CM leaves the integer for
                    // Integer.valueOf, so text in any other form throws NumberFormatException
                    // here.
                    String Str_Height = tv_height.getText().toString().replace("CM", "");
                    int cl_height = Integer.valueOf(Str_Height);
                    // The current value is passed as cl_height - 44, using the same 44 that
                    // appears earlier in the argument list, so the two numbers must change
                    // together.
                    Dialog_Two dialog_two = new Dialog_Two(this, getResources().getString(R.string.strId_height), -1, 44, 250, 0, 0, cl_height - 44, 0, new String[]{"CM  "});
                    dialog_two.setOnOKClickListener(new Dialog_Two.OnOKClickListener() {
                        @Override
                        public void click(int value, String str) {
                            tv_height.setText(value + "CM");
                            L4M.SaveUser_Height(tv_height.getText().toString());
                            UserParaSet();
                        }
                    });
                    dialog_two.show();
                }
                break;
            case R.id.rl_weight://体重

                if (mUnit == 0) {//英制
                    String Str_Weight = tv_weight.getText().toString().replace("LB", "");
                    int cl_weight = Integer.valueOf(Str_Weight);
                    // Same offset pattern as the metric height picker, again with 44; the metric
                    // weight picker below uses 20 in both places.
                    Dialog_Two dialog_two = new Dialog_Two(this, getResources().getString(R.string.strId_weight), -1, 44, 562, 0, 0, cl_weight - 44, 0, new String[]{"LB "});
                    dialog_two.setOnOKClickListener(new Dialog_Two.OnOKClickListener() {
                        @Override
                        public void click(int value, String str) {
                            // The suffix follows mUnit at the moment the picker is confirmed, not
                            // the branch that opened it.
                            if (mUnit == 0) {
                                tv_weight.setText(value + "LB");
                            } else {
                                tv_weight.setText(value + "KG");
                            }
                            // UserParaSet reads the weight from L4M, so it has to be saved first.
                            L4M.SaveUser_Weight(tv_weight.getText().toString());
                            UserParaSet();
                        }
                    });
                    dialog_two.show();
                } else {
                    String Str_Weight = tv_weight.getText().toString().replace("KG", "");
                    int cl_weight = Integer.valueOf(Str_Weight);
                    Dialog_Two dialog_two = new Dialog_Two(this, getResources().getString(R.string.strId_weight), -1, 20, 255, 0, 0, cl_weight - 20, 0, new String[]{"KG "});
                    dialog_two.setOnOKClickListener(new Dialog_Two.OnOKClickListener() {
                        @Override
                        public void click(int value, String str) {
                            if (mUnit == 0) {
                                tv_weight.setText(value + "LB");
                            } else {
                                tv_weight.setText(value + "KG");
                            }

                            L4M.SaveUser_Weight(tv_weight.getText().toString());
                            UserParaSet();
                        }
                    });
                    dialog_two.show();
                }
                break;
        }
    }

    //①判断cmd是否发出成功；②显示正确的UI;③本地数据存储
    private void TimeSet00(int sett1, int sett2, int sett3) {
        // The three values are passed unchanged to L4Command.Brlt_LANGSet. mTime, the label and
        // the stored mode "12" change only when the returned string equals "OK", so a failed call
        // leaves the screen and storage as they were. ret must not be null for the equals call.
        TimeUnitSet.TimeUnitSetData info = new TimeUnitSet.TimeUnitSetData();
        info.Sett1 = sett1;
        info.Sett2 = sett2;
        info.Sett3 = sett3;
        String ret = L4Command.Brlt_LANGSet(info);
        if (ret.equals("OK")) {
            mTime = 0;
            tv_time.setText(getResources().getString(R.string.strId_time12));
            L4M.SaveUser_TimeMode("12");
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    private void TimeSet01(int sett1, int sett2, int sett3) {
        // Mirror of TimeSet00 for 24-hour mode: on "OK" it sets mTime to 1 and stores "24".
        TimeUnitSet.TimeUnitSetData info = new TimeUnitSet.TimeUnitSetData();
        info.Sett1 = sett1;
        info.Sett2 = sett2;
        info.Sett3 = sett3;
        String ret = L4Command.Brlt_LANGSet(info);
        if (ret.equals("OK")) {
            mTime = 1;
            tv_time.setText(getResources().getString(R.string.strId_time24));
            L4M.SaveUser_TimeMode("24");
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    private void UnitSet00(int sett1, int sett2, int sett3) {
        // On "OK" this converts the metric labels in place and saves unit, height and weight
        // together. The height label must be in the nnnCM form at this point.
        TimeUnitSet.TimeUnitSetData info = new TimeUnitSet.TimeUnitSetData();
        info.Sett1 = sett1;
        info.Sett2 = sett2;
        info.Sett3 = sett3;
        String ret = L4Command.Brlt_LANGSet(info);
        if (ret.equals("OK")) {
            mUnit = 0;//英制
            tv_unit.setText("IN LB");
            // height
            String Str_Height = tv_height.getText().toString().replace("CM", "");
            int cl_height = Integer.valueOf(Str_Height);
            // Feet are the truncated whole part of cm × CM_TO_FT, and the centimetres left above
            // those feet become truncated inches. For 170CM: 170 × 0.0328084 ≈ 5.58, so 5 ft; 5 ×
            // 0.3048 × 100 = 152.4, cast to 152; (170 − 152) × 0.394 ≈ 7.09, so 7 in, giving
            // 5'7"ft-in.
            double ft = (double) cl_height * CM_TO_FT;
            int cl_h = (int) ft;
            double h2 = (double) cl_h * FT_TO_MI * 100;
            int cl_head = (int) ((double) (cl_height - ((int) h2)) * CM_TO_IN);

            tv_height.setText(cl_h + "'" + cl_head + "\"" + "ft-in");
            heightStr = tv_height.getText().toString();
            // weight
            double weight = (double) (Integer.valueOf(tv_weight.getText().toString().replace("KG", "")).intValue() * KG_TO_LBS);
            tv_weight.setText((int) weight + "LB");
            weightStr = tv_weight.getText().toString();
            // Unit, height and weight are saved together, so UserParaSet and the next update_View
            // see values in one system.
            L4M.SaveUser_Unit(tv_unit.getText().toString());
            L4M.SaveUser_Height(tv_height.getText().toString());
            L4M.SaveUser_Weight(tv_weight.getText().toString());
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    private void UnitSet01(int sett1, int sett2, int sett3) {
        // Reverse of UnitSet00, applied only on "OK".
        TimeUnitSet.TimeUnitSetData info = new TimeUnitSet.TimeUnitSetData();
        info.Sett1 = sett1;
        info.Sett2 = sett2;
        info.Sett3 = sett3;
        String ret = L4Command.Brlt_LANGSet(info);
        if (ret.equals("OK")) {
            mUnit = 1;//公制
            tv_unit.setText("CM KG");
            //height
            String[] height = tv_height.getText().toString().replace("\"ft-in", "").split("'");
            int cl_h = Integer.valueOf(height[0]);
            int cl_head = Integer.valueOf(height[1]);
            double h = (FT_TO_MI * (double) cl_h) * 100;
            tv_height.setText((int) (h + ((double) cl_head * IN_TO_CM)) + "CM");
            heightStr = tv_height.getText().toString();
            // weight
            double weight = (double) (Integer.valueOf(tv_weight.getText().toString().replace("LB", "")).intValue() * LBS_TO_KG);
            tv_weight.setText((int) weight + "KG");
            weightStr = tv_weight.getText().toString();
            L4M.SaveUser_Unit(tv_unit.getText().toString());
            L4M.SaveUser_Height(tv_height.getText().toString());
            L4M.SaveUser_Weight(tv_weight.getText().toString());
            Vw_Toast.makeText(getResources().getString(R.string.strId_success)).show();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_fail)).show();
        }
    }

    //birthday date-picker
    int mYear, mMonth, mDay;
    /**
     * Id checked by MyCreateDialog. mYear, mMonth and mDay above hold the picker's start date,
     * with the month counted from 0.
     */
    final int DATE_DIALOG = 10;

    @SuppressWarnings("deprecation")
    public void initDatePicker() {
        // An empty label starts the picker on today's date.
        String date_temp = tv_birthday.getText().toString();
        if (date_temp.equals("")) {
            final Calendar c = Calendar.getInstance();
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            // Expects year-month-day or month-day-year text. The month is reduced by one because DatePickerDialog
            // counts months from 0.
            mYear = Integer.parseInt(date_temp.split("-")[0]);
            mMonth = Integer.parseInt(date_temp.split("-")[1]) - 1;
            mDay = Integer.parseInt(date_temp.split("-")[2]);
            // A month-day-year label, as onDateSet shows outside CN, ends with the four-digit year.
            if (date_temp.split("-")[2].length() == 4) {
                mYear = Integer.parseInt(date_temp.split("-")[2]);
                mMonth = Integer.parseInt(date_temp.split("-")[0]) - 1;
                mDay = Integer.parseInt(date_temp.split("-")[1]);
            }
        }
    }

    /**
     * Only DATE_DIALOG builds a dialog and any other id returns null; onClick passes only
     * DATE_DIALOG.
     */
    protected Dialog MyCreateDialog(int dialog_id) {
        switch (dialog_id) {
            case DATE_DIALOG:
                return new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, mdateListener, mYear, mMonth, mDay);
        }
        return null;
    }

    private DatePickerDialog.OnDateSetListener mdateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // The picker's month is 0-based, hence month + 1, and %02d pads, so month 0 with day 5
            // gives ...-01-05. strDate puts the year first and CStr puts the month first.
            String strDate = String.format("%02d-%02d-%02d", year, month + 1, dayOfMonth);
            String CStr = String.format("%02d-%02d-%02d", month + 1, dayOfMonth, year);
            String str_temp = DatesUtils.get_LocalCountryStr(mContext);
            // Only the label depends on the country. Storage always gets the year-first strDate,
            // which UserParaSet relies on when it reads the first four characters as the year.
            if (str_temp.equals("CN")) {
                tv_birthday.setText(strDate);
            } else {
                tv_birthday.setText(CStr);
            }
            L4M.SaveUser_Birthday(strDate);
            UserParaSet();
        }
    };

    private void showDialog_inputName() {
        // The stored name, not the label, seeds the input dialog.
        nameStr = L4M.GetUserName();
        // 实例化对象
        Dialog_Input dialog_rg3_select = new Dialog_Input(this, R.string.Str_NUll, nameStr, "uname");//strID
        // 设置确定刷新
        dialog_rg3_select.setOnOKClickListener(new Dialog_Input.OnOKClickListener() {
            @Override
            public void click(String str) {
                // Null or empty input leaves both the label and the stored name unchanged. The
                // name is not part of the UserParaSet data, so no further call follows the save.
                if (null == str) {
                    return;
                }
                if (str.isEmpty()) {
                    return;
                }
                tv_Name.setText(str);
                L4M.SaveUserName(str);
            }
        });
        // 显示
        dialog_rg3_select.show();
    }


    /**
     * The gender dialog last shown. It is kept so that a new GenderDialog call cancels the old one
     * and the radio listener can close the current one.
     */
    Dialog dialog;

    /**
     * Gender code being chosen: "0" for male and "1" for female, matching update_View.
     */
    String SexStr = null;

    /**
     * 性别选择对话框
     */
    private void GenderDialog() {

        if (dialog != null) {
            // 关闭提示框
            dialog.cancel();
        }
        // 获取Dialog布局
        View mDialogView = getLayoutInflater().inflate(R.layout.vw_dialog_gender, null);
        // 实例化Dialog
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(mDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT; //设置dialog的宽度为屏幕的宽
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        RadioGroup Rg_Gender = (RadioGroup) mDialogView.findViewById(R.id.rg);
        SexStr = L4M.GetUser_Gender();
        // The radio button is checked before the change listener is attached, so the initial
        // selection neither saves nor sends anything.
        if (SexStr.equals("0")) {
            Rg_Gender.check(R.id.rbtn_man);
        } else {
            Rg_Gender.check(R.id.rbtn_woman);
        }
        Rg_Gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbtn_man:
                        SexStr = "0";
                        tv_gender.setText(getResources().getString(R.string.strId_male));
                        break;
                    case R.id.rbtn_woman:
                        SexStr = "1";
                        tv_gender.setText(getResources().getString(R.string.strId_female));
                        break;
                }

                // Any change saves the code and then sends the updated profile through
                // UserParaSet.
                L4M.SaveUser_Gender(SexStr);
                UserParaSet();
                dialog.cancel();//选择点某个按钮，立即消失
            }
        });
        // The width and height set on params above take effect through this call, before the
        // dialog is shown.
        dialog.onWindowAttributesChanged(params);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Builds the profile from stored values, not labels, so every caller must save its change
     * before calling. Defaults are age 26, sex 0, 170 cm and 60 kg; an empty unit gives 165 cm and
     * 59 kg instead, even when height and weight are stored.
     */
    private void UserParaSet() {
        String gender = L4M.GetUser_Gender();
        String unit = L4M.GetUser_Unit();
        String height = L4M.GetUser_Height();
        String weight = L4M.GetUser_Weight();
        String birthday = L4M.GetUser_Birthday();
        int age = 26, sex = 0, h = 170, w = 60;

        // Gender text is parsed as an integer, so a non-numeric value throws
        // NumberFormatException.
        sex = !TextUtils.isEmpty(gender) ? Integer.parseInt(gender) : 0;

        if (!TextUtils.isEmpty(unit)) {
            if (unit.equals("IN LB")) { //英制
                if (!TextUtils.isEmpty(height)) {
                    //height
                    String[] s_height = height.replace("\"ft-in", "").split("'");
                    int cl_h = Integer.valueOf(s_height[0]);
                    int cl_head = Integer.valueOf(s_height[1]);
                    double h1 = (FT_TO_MI * (double) cl_h) * 100;
                    h = (int) (h1 + ((double) cl_head * IN_TO_CM));
                }
                if (!TextUtils.isEmpty(weight)) {
                    // weight
                    double weight1 = (double) (Integer.valueOf(weight.replace("LB", "")).intValue() * LBS_TO_KG);
                    w = (int) weight1;
                }
            } else { //公制
                if (!TextUtils.isEmpty(height)) {
                    // Metric values drop their last two characters, the CM or KG suffix: 170CM
                    // gives 170 and 60KG gives 60.
                    h = Integer.parseInt((String) height.subSequence(0, height.length() - 2));
                }
                if (!TextUtils.isEmpty(weight)) {
                    w = Integer.parseInt((String) weight.subSequence(0, weight.length() - 2));
                }
            }
        } else {
            h = 165;
            w = 59;
        }

        // An empty birthday, or one equal to today's date as formatted by
        // DatesUtils.getDate_1to01, falls back to age 26. Otherwise the age is the current year
        // from DatesUtils.getYear minus the first four characters, the year at the front of the
        // stored form.
        if (!TextUtils.isEmpty(birthday)&&!birthday.equals(DatesUtils.getDate_1to01(DatesUtils.getDate()))) {
            age = Integer.parseInt(DatesUtils.getYear()) - Integer.parseInt((String) birthday.subSequence(0, 4));
        } else {
            age = 26;
        }

        WatchUserParaSet.UserParaSetData para = new WatchUserParaSet.UserParaSetData();
        para.mGender = sex;
        para.mHeight = h;
        para.mWeight = w;
        para.mAge = age;
        // The result of L4Command.Brlt_UserParaSet is only logged; the user is not told whether it
        // succeeded.
        Log.e(TAG, "ret:" + L4Command.Brlt_UserParaSet(para));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Like the back button, the back key stores the gender label text before the default key
        // handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            sp.setFMSex(tv_gender.getText().toString());
        }
        return super.onKeyDown(keyCode, event);
    }

}
