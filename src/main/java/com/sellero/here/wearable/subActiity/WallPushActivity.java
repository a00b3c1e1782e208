/*
 * Lets the user style a watch face for a connected band, preview it and push its wallpaper to the
 * band as raw pixels. On resume, the time position, digit color and background are restored from
 * SharedPreferenceUtil. Each color or position change is saved there and sent at once through
 * L4Command.DialInfoSet. A custom picture goes from album pick, to a crop of 80 by 160, to RGB565
 * conversion, to a layout command whose OK result opens the push dialog, and then to
 * WallpaperPushManager; a preset skips the pick and layout steps and opens the dialog straight
 * away. The fields mDefaultImage, mOnSuccess and mDefaultBg tell the push callbacks which kind of
 * picture is in flight, so success either saves the custom bitmap as Base64 or records the preset
 * number. A Bluetooth state receiver, live from initView to onDestroy, closes the push dialog
 * whenever the connect flag is not 2.
 */
package com.sellero.here.wearable.subActiity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.sellero.here.base.BaseDialPushActivity;
import com.sellero.here.photo.UriPathUtils;
import com.sellero.shere.IApplication;
import com.sellero.shere.R;
import com.sellero.views.VwDialogTimePush;
import com.sellero.views.VwDialogWallpaper;
import com.sellero.views.Vw_Toast;
import com.sellero.views.calendar.SharedPreferenceUtil;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WallPaperSet;
import com.selvalio.smart.contrs.WallpaperPushManager;
import com.selvalio.smart.utils.PhotoUtil;
import com.lib.tjd.log.core.TJDLog;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Handles all button and image clicks in onClick; the color radio group gets its own listener in
 * initView.
 */
public class WallPushActivity extends BaseDialPushActivity implements View.OnClickListener {
    private final static String TAG = "WallpaperEditActivity";
    private ImageView iv_time_hour, iv_time_minute, iv_date, iv_week;
    private ImageButton btn_left;
    private Button btn_right, btn_select, btn_default;
    private RelativeLayout rl_dial_edit, rl_dial_time;
    private RadioGroup radioGroup;
    private RadioButton rbtn_push0, rbtn_push1, rbtn_push2, rbtn_push3, rbtn_push4, rbtn_push5, rbtn_push6, rbtn_push7, rbtn_push8;
    private RelativeLayout rl_time_position;
    private TextView tv_time_position;
    private ImageView iv_one, iv_two, iv_three, iv_four;
    /**
     * Set to this at the start of initView, before initReceiver and the SharedPreferenceUtil
     * constructor, which both take it.
     */
    private Activity mActivity;
    /**
     * Latest push dialog; each DialogPush replaces it, and progress, StartNo and the state
     * receiver act on it only while it is showing.
     */
    private VwDialogWallpaper mVwDialogWallpaper;
    /**
     * Last push progress as a percentage from 0 to 100, as given to the dialog; reset to 0 after a
     * custom picture is pushed and saved.
     */
    private float mProgress = 0.0f;
    private DecimalFormat decimalFormat;
    /**
     * Created in initView; keeps the time position, color, default flag, preset number and saved
     * custom picture between visits.
     */
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * 0 puts the time at the top of the preview and 1 at the bottom; the same value is sent to the
     * band and stored.
     */
    private int timePosition = 0;
    /**
     * Digit color index 0 to 8, matching rbtn_push0 to rbtn_push8 and the drawable sets in
     * selectTopDate: white, black, yellow, orange, pink, purple, blue, cyan blue and green.
     */
    private int textColor = 0;
    /**
     * True while a custom picture is pending: set by the select button and after a crop, read by
     * DialInfoGet before it opens the dialog, cleared on custom success or a default reset.
     */
    private boolean mDefaultBg = false;
    /**
     * While true, OnProgress returns at once; the default button sets it and the select button
     * clears it.
     */
    private boolean mDefaultBgType = false;
    /**
     * Set when the dialog's OK starts a custom push; OnSucc clears it after saving that picture.
     */
    private boolean mOnSuccess = false;
    /**
     * 0 means a custom picture or nothing pending; 1 to 4 pick the same four drawables that
     * update_View and DefaultImage use.
     */
    private int mDefaultImage = 0;
    /** True while the default reset shows white again: its radio check sends nothing. */
    private boolean mRestoring = false;
    /**
     * Pushed pictures are 80 by 160 pixels, the 1:2 ratio the crop asks for; at two bytes a pixel
     * that is 25600 bytes.
     */
    public static final int PICTURE_WIDTH = 80;
    public static final int PICTURE_HEIGHT = 160;
    /**
     * Cropped picture from the last crop result; OnSucc shows it as the preview and saves it.
     */
    private Bitmap bitmap;
    /**
     * RGB565 data for the next push; the dialog's OK does nothing while it is null.
     */
    private byte[] bytes = null;
    /**
     * NONE equals Activity.RESULT_CANCELED; the other three are request codes that
     * onActivityResult branches on.
     */
    private static final int NONE = 0;
    private static final int PHOTOGRAPH = 1; // 拍照
    private static final int PHOTOZOOM = 2; // 缩放
    private static final int PHOTORESOULT = 3;// 结果
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Output file of the current crop, set before the crop starts and read again when its result
     * arrives.
     */
    private String path;
    /**
     * Name of a camera capture, kept static so onActivityResult can find the file after the camera
     * returns.
     */
    public static String imageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_push);
        initView();

        // Camera permission is requested on every creation; a refusal or a disagree answer closes
        // the screen.
        ActivityPermissionManager.requestCameraFunctionPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isSuccess) {
                if (!isSuccess) {
                    finish();
                }
            }

            @Override
            public void onDisagree() {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the preview from preferences each time the screen comes back, including after a
        // pick or crop.
        update_View(null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes initReceiver; the IO callback is cleared with the same call made before a custom
        // push.
        unReceiver();
        BTManager.Me().SetOnIOCallback(0, null, null);
    }

    /**
     * Only op true does anything, and connect_MAC is not read.
     */
    private void update_View(String connect_MAC, boolean op) {
        if (op) {
            // With no connected MAC nothing is restored, so the views keep their layout defaults.
            if (L4M.GetConnectedMAC() == null) return;
            // Position and color come first, then the background: a preset number when the dial is
            // marked default, otherwise the saved custom bitmap.
            timePosition = sharedPreferenceUtil.getTimePosition();
            textColor = sharedPreferenceUtil.getContentColor();
            if (timePosition == 0) {
                tv_time_position.setText(getResources().getString(R.string.strId_above));
            } else if (timePosition == 1) {
                tv_time_position.setText(getResources().getString(R.string.strId_below));
            }
            if (sharedPreferenceUtil.getDialDefault()) {
                int mDefault = sharedPreferenceUtil.getWallperDefault();
                // Numbers 1 to 4 map to the same drawables as iv_one to iv_four; any other number
                // leaves the background as it is.
                if (mDefault == 1) {
                    rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_yun));
                } else if (mDefault == 2) {
                    rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_verude));
                } else if (mDefault == 3) {
                    rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_blue));
                } else if (mDefault == 4) {
                    rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_bw));
                }
            } else {
                Bitmap bitmap = sharedPreferenceUtil.getDialBgImage();
                // With no saved custom picture the background is left unchanged.
                if (bitmap != null) {
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                    rl_dial_edit.setBackground(bitmapDrawable);
                }
            }
            // selectTopDate checks the radio button for the stored color; if a different button
            // was checked, the group listener runs and saves and sends the layout again.
            selectPosition();
            selectTopDate();
        }
    }

    private void initView() {
        // Must come first, because initReceiver and SharedPreferenceUtil below both use mActivity.
        mActivity = this;
        initReceiver();
        // Sets the default locale for the whole process, so number formatting in OnProgress uses a
        // decimal point.
        Locale.setDefault(Locale.US);
        decimalFormat = new DecimalFormat("0.00");
        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_select = findViewById(R.id.btn_select);
        btn_default = findViewById(R.id.btn_default);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        radioGroup = (RadioGroup) findViewById(R.id.rg_content);
        rl_time_position = (RelativeLayout) findViewById(R.id.rl_time_position);
        tv_time_position = findViewById(R.id.tv_time_position);
        iv_time_hour = findViewById(R.id.iv_time_hour);
        iv_time_minute = findViewById(R.id.iv_time_minute);
        iv_date = findViewById(R.id.iv_date);
        iv_week = findViewById(R.id.iv_week);
        rl_dial_edit = findViewById(R.id.rl_dial_edit);
        rl_dial_time = findViewById(R.id.rl_dial_time);
        rl_time_position.setOnClickListener(this);
        rl_time_position.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_default.setOnClickListener(this);
        iv_one.setOnClickListener(this);
        iv_two.setOnClickListener(this);
        iv_three.setOnClickListener(this);
        iv_four.setOnClickListener(this);
        // Each button stores its index as textColor, redraws the digits, saves the color and sends
        // the layout. Inside the handler, selectTopDate checks the button that is already checked,
        // which raises no new change, so the handler does not recurse.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The reset has already sent and saved color 0, so nothing more is done here.
                if (mRestoring) return;
                switch (checkedId) {
                    case R.id.rbtn_push0:
                        textColor = 0;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push1:
                        textColor = 1;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push2:
                        textColor = 2;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push3:
                        textColor = 3;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push4:
                        textColor = 4;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push5:
                        textColor = 5;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push6:
                        textColor = 6;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push7:
                        textColor = 7;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                    case R.id.rbtn_push8:
                        textColor = 8;
                        selectTopDate();
                        sharedPreferenceUtil.setContentColor(textColor);
                        DialInfoSet();
                        break;
                }
            }
        });
        // No button is checked by code until update_View or a reset calls selectTopDate, so these
        // lookups only need to happen before then.
        rbtn_push0 = (RadioButton) findViewById(R.id.rbtn_push0);
        rbtn_push1 = (RadioButton) findViewById(R.id.rbtn_push1);
        rbtn_push2 = (RadioButton) findViewById(R.id.rbtn_push2);
        rbtn_push3 = (RadioButton) findViewById(R.id.rbtn_push3);
        rbtn_push4 = (RadioButton) findViewById(R.id.rbtn_push4);
        rbtn_push5 = (RadioButton) findViewById(R.id.rbtn_push5);
        rbtn_push6 = (RadioButton) findViewById(R.id.rbtn_push6);
        rbtn_push7 = (RadioButton) findViewById(R.id.rbtn_push7);
        rbtn_push8 = (RadioButton) findViewById(R.id.rbtn_push8);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.btn_right:
                this.finish();
                break;
            case R.id.btn_select:
                // Opens the album only when the connect flag is 2; any other value shows a
                // not-connected toast. When isNewPermission returns false, nothing opens.
                if (L4M.Get_Connect_flag() == 2) {
                    // Marks a custom picture as pending and turns progress updates back on.
                    mDefaultBg = true;
                    mDefaultBgType = false;
                    if (isNewPermission()) {
                        selectPictureFromAlbum();
                    } else {
                        return;
                    }

                } else {
                    Vw_Toast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.btn_default:
                // There is no connection check here; DialInfoDefaultSet sends the reset and acts
                // only on an OK status.
                mDefaultBgType = true;
                DialInfoDefaultSet();
                break;
            case R.id.rl_time_position:
                timePosition();
                break;
            case R.id.iv_one:
                if (L4M.Get_Connect_flag() == 2) {
                    // mDefaultImage records which preset is being pushed. DialogPush reads it to
                    // clear mOnSuccess; DefaultImage or a cropped picture sets it back to 0.
                    mDefaultImage = 1;
                    WallOneSet();
                } else {
                    Vw_Toast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.iv_two:
                if (L4M.Get_Connect_flag() == 2) {
                    mDefaultImage = 2;
                    WallTwoSet();
                } else {
                    Vw_Toast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.iv_three:
                if (L4M.Get_Connect_flag() == 2) {
                    mDefaultImage = 3;
                    WallThreeSet();
                } else {
                    Vw_Toast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.iv_four:
                if (L4M.Get_Connect_flag() == 2) {
                    mDefaultImage = 4;
                    WallFourSet();
                } else {
                    Vw_Toast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
        }
    }


    private void WallOneSet() {
        // A preset is decoded and converted straight away, and the dialog opens with no layout
        // command first, unlike a custom picture.
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_yun));
        DialogPush();
    }

    private void WallTwoSet() {
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_verude));
        DialogPush();
    }

    private void WallThreeSet() {
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_blue));
        DialogPush();
    }

    private void WallFourSet() {
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_bw));
        DialogPush();
    }

    /**
     * BitmapFactory decodes the raw resource bytes with no density scaling, so the bitmap has the
     * stored file's pixel size. The stream is closed in finally even if decoding throws; a failed
     * close is only printed.
     */
    private Bitmap decodeRaw(int resId) {
        InputStream in = getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends the current position and color at once and only logs the status; timeTop and
     * timeBottom go as 0, with the same DialSelect and DefaultBg as SelectDialInfoSet.
     */
    private void DialInfoSet() {
        WallPaperSet.WallPaperSetData wallPaperData = new WallPaperSet.WallPaperSetData();
        wallPaperData.timePosition = timePosition;// 时间位置
        wallPaperData.timeTop = 0;
        wallPaperData.timeBottom = 0;
        wallPaperData.ContentColor = textColor;// 颜色 0白色1黑色2黄色3橙色4粉色5紫色6蓝色7青色8绿色
        wallPaperData.DialSelect = 3;
        wallPaperData.DefaultBg = 1;
        String tStatus = L4Command.DialInfoSet(wallPaperData);
        Log.e(TAG, "DialInfoSet--->" + tStatus);
    }

    /**
     * Sends the same fields as DialInfoSet, but only an OK status goes on to DialInfoGet, whose
     * result opens the push dialog for the cropped picture; any other status ends the custom push
     * here.
     */
    private void SelectDialInfoSet() {
        WallPaperSet.WallPaperSetData wallPaperData = new WallPaperSet.WallPaperSetData();
        wallPaperData.timePosition = timePosition;// 时间位置
        wallPaperData.timeTop = 0;
        wallPaperData.timeBottom = 0;
        wallPaperData.ContentColor = textColor;// 颜色 0白色1黑色2黄色3橙色4粉色5紫色6蓝色7青色8绿色
        wallPaperData.DialSelect = 3;
        wallPaperData.DefaultBg = 1;
        String tStatus = L4Command.DialInfoSet(wallPaperData);
        // The status string is compared by equals, so it must not be null.
        if (tStatus.equals("OK")) {
            DialInfoGet();
        }
    }

    /**
     * Sends position 0, color 0 and DefaultBg 0; only an OK status resets the screen and
     * preferences to preset 3 with white digits at the top. No pixels are pushed.
     */
    private void DialInfoDefaultSet() {
        WallPaperSet.WallPaperSetData wallPaperData = new WallPaperSet.WallPaperSetData();
        wallPaperData.timePosition = 0;// 时间位置
        wallPaperData.ContentColor = 0;// 颜色 0白色1黑色2黄色3橙色4粉色5紫色6蓝色7青色8绿色
        wallPaperData.DialSelect = 3;
        wallPaperData.DefaultBg = 0;
        String tStatus = L4Command.DialInfoSet(wallPaperData);
        Log.e(TAG, "DialInfoDefaultSet--->" + tStatus);
        if (tStatus.equals("OK")) {
            // Clears any pending custom or preset push, so a later layout result opens no dialog
            // and a later success saves nothing.
            mDefaultBg = false;
            mDefaultImage = 0;
            mOnSuccess = false;
            RelativeLayout.LayoutParams Ip = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
            // Same margins and rules as timePosition 0 in selectPosition, so the preview shows the
            // time at the top.
            Ip.setMargins(100, 15, 10, 200);
            Ip.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            Ip.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl_dial_time.setLayoutParams(Ip);
            // Preset 3 is the drawable update_View also maps to 3, so the next resume shows the
            // same picture.
            rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_blue);
            // The preferences get the reset values, so a later resume restores preset 3, white and
            // top.
            sharedPreferenceUtil.setDialDefault(true);
            sharedPreferenceUtil.setContentColor(0);
            sharedPreferenceUtil.setTimePosition(0);
            sharedPreferenceUtil.setWallperDefault(3);
            timePosition = 0;
            textColor = 0;
            // Set only around this selectTopDate call, so only the check caused by the reset is
            // ignored and later user choices still go through.
            mRestoring = true;
            selectTopDate();
            mRestoring = false;
            tv_time_position.setText(getResources().getString(R.string.strId_above));
        }
    }

    /**
     * Sends a dial info query with a result listener. A timeout error is ignored; any other result
     * is handled on the UI thread.
     */
    private void DialInfoGet() {
        L4M.BTResultListenr tDIG = new L4M.BTResultListenr() {
            @Override
            public void On_Result(String TypeInfo, String TempStr, Object ex) {
                Log.e(TAG, "inTempStr:" + TempStr);
                if (TypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On a SetDialInfo OK result, the query is sent again with no
                            // listener, so its result is not handled here.
                            if (TypeInfo.equals("SetDialInfo") && TempStr.equals("OK")) {
                                L4Command.DialInfoGet(null);
                                // mDefaultBg keeps the dialog from opening after a default reset
                                // or a finished custom push; a finishing activity opens nothing.
                                if (mActivity != null && !mActivity.isFinishing() && mDefaultBg) {
                                    DialogPush();
                                }
                            }
                        }
                    });
                }
            }
        };
        L4Command.DialInfoGet(tDIG);
    }

    // 显示对话框
    private void timePosition() {
        // Opens the chooser at the current position. On OK, the index, label text, preference,
        // preview layout and band are updated in that order.
        VwDialogTimePush vwDialogTimePush = new VwDialogTimePush(mActivity, timePosition);
        vwDialogTimePush.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int position, String timePosition) {
                WallPushActivity.this.timePosition = position;
                tv_time_position.setText(timePosition);
                sharedPreferenceUtil.setTimePosition(position);
                selectPosition();
                DialInfoSet();
            }
        });
        vwDialogTimePush.show();
    }

    /**
     * Moves the time block in the preview. The LayoutParams object is reused, so the opposite
     * ALIGN_PARENT rule is cleared with 0, or it would keep pulling the block. Margins are in
     * pixels: 100, 15, 10, 200 for position 0 and 100, 210, 10, 5 for position 1. Other values
     * only reapply the current params.
     */
    private void selectPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {
            layoutParams.setMargins(100, 15, 10, 200);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            layoutParams.setMargins(100, 210, 10, 5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rl_dial_time.setLayoutParams(layoutParams);
    }

    /**
     * Checks the radio button for textColor and swaps the hour, minute, date and week images to
     * that color; values outside 0 to 8 change nothing. Checking a button that was not checked
     * fires the group listener, so callers outside it may need mRestoring.
     */
    private void selectTopDate() {
        if (textColor == 0) {
            rbtn_push0.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_white);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_white);
            iv_date.setImageResource(R.drawable.icon_wall_date_white);
            iv_week.setImageResource(R.drawable.icon_dial_week_white);
        } else if (textColor == 1) {
            rbtn_push1.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_black);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_black);
            iv_date.setImageResource(R.drawable.icon_wall_date_black);
            iv_week.setImageResource(R.drawable.icon_dial_week_black);
        } else if (textColor == 2) {
            rbtn_push2.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_yellow);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_yellow);
            iv_date.setImageResource(R.drawable.icon_wall_date_yellow);
            iv_week.setImageResource(R.drawable.icon_dial_week_yellow);
        } else if (textColor == 3) {
            rbtn_push3.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_orange);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_orange);
            iv_date.setImageResource(R.drawable.icon_wall_date_orange);
            iv_week.setImageResource(R.drawable.icon_dial_week_orange);
        } else if (textColor == 4) {
            rbtn_push4.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_pink);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_pink);
            iv_date.setImageResource(R.drawable.icon_wall_date_pink);
            iv_week.setImageResource(R.drawable.icon_dial_week_pink);
        } else if (textColor == 5) {
            rbtn_push5.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_purple);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_purple);
            iv_date.setImageResource(R.drawable.icon_wall_date_purple);
            iv_week.setImageResource(R.drawable.icon_dial_week_purple);
        } else if (textColor == 6) {
            rbtn_push6.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_blue);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_blue);
            iv_date.setImageResource(R.drawable.icon_wall_date_blue);
            iv_week.setImageResource(R.drawable.icon_dial_week_blue);
        } else if (textColor == 7) {
            rbtn_push7.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_cyanblue);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_cyanblue);
            iv_date.setImageResource(R.drawable.icon_wall_date_cyanblue);
            iv_week.setImageResource(R.drawable.icon_dial_week_cyanblue);
        } else if (textColor == 8) {
            rbtn_push8.setChecked(true);
            iv_time_hour.setImageResource(R.drawable.icon_dial_time_hour_green);
            iv_time_minute.setImageResource(R.drawable.icon_dial_time_minute_green);
            iv_date.setImageResource(R.drawable.icon_wall_date_green);
            iv_week.setImageResource(R.drawable.icon_dial_week_green);
        }
    }

    /**
     * 拍照获取图片
     */
    private void photograph() {
        // The name is a separator, a 14-digit yyyyMMddHHmmss stamp and .jpg. The camera writes to
        // external storage when it is mounted, and to app files otherwise.
        imageName = File.separator + getStringToday() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageName)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFilesDir(), imageName)));
        }
        startActivityForResult(intent, PHOTOGRAPH);
    }

    /**
     * 选择图库图片
     */
    private void selectPictureFromAlbum() {
        // Opens the gallery for any image type; the chosen Uri returns under PHOTOZOOM and is
        // cropped there.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        startActivityForResult(intent, PHOTOZOOM);
    }


    private String getStringToday() {
        // Formats the current time in the default locale, which initView set to US.
        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = sdf.format(d);
        return date;
    }

    /**
     * 裁剪图片
     */
    private void startPhotoZoom(Uri uri, int outputY, int outputX, String path) {
        // Callers pass PICTURE_HEIGHT then PICTURE_WIDTH, so outputY is 160 and outputX is 80,
        // which fits the 1 by 2 aspect set below.
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TJDLog.log("uri路径:" + uri);
            // On Android 7 and up, a file Uri cannot be handed to another app. The picked image is
            // therefore resolved to a real path and wrapped again through the FileProvider. The
            // authority must match the provider declared for this package. A content Uri with no
            // real path (e.g. from a cloud provider) is handed on as it is.
            String realPath = UriPathUtils.getRealFilePath(IApplication.getInstance(), uri);
            TJDLog.log("裁剪图片的真实路径:" + realPath);
            if (realPath != null) uri = FileProvider.getUriForFile(WallPushActivity.this, getPackageName() + ".fileprovider", new File(realPath));
            TJDLog.log("裁剪图片的Uri:" + uri.toString());
            // Lets the crop app read and write through the granted Uris.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // Uses the Uri after any FileProvider replacement above.
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("noFaceDetection", true);
        // The cropped image is read from the file at path in onActivityResult, not from the result
        // Intent.
        intent.putExtra("return-data", false);

        // Both branches give a file Uri for the same absolute path; only the way it is built
        // differs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TJDLog.log("即将保存的文件路径:" + path);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("file://" + new File(path).getAbsolutePath()));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The crop result returns as PHOTORESOULT.
        startActivityForResult(intent, PHOTORESOULT);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult()...");
        // A cancelled pick, capture or crop ends here without calling super.
        if (resultCode == NONE) {
            return;
        }

        // A capture with EXTRA_OUTPUT may return no Intent, so this branch runs before the null
        // check below. It looks for the capture under the app's external files folder and crops it
        // into a new path.
        if (requestCode == PHOTOGRAPH) {
            File picture = null;
            if ("mounted".equals(Environment.getExternalStorageState())) {
                picture = new File(getExternalFilesDir(null) + imageName);
                if (!picture.exists()) {
                    picture = new File(getExternalFilesDir(null) + imageName);
                }
            } else {
                picture = new File(getExternalFilesDir(null) + imageName);
                if (!picture.exists()) {
                    picture = new File(getExternalFilesDir(null) + imageName);
                }
            }
            // An empty path stops the flow before any crop starts.
            path = PhotoUtil.getPath(mActivity);
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            UriPathUtils.getUri(mActivity, path);
            // PICTURE_HEIGHT fills outputY and PICTURE_WIDTH fills outputX, following
            // startPhotoZoom's parameter order.
            startPhotoZoom(Uri.fromFile(picture), PICTURE_HEIGHT, PICTURE_WIDTH, path);
        }

        if (data == null) {
            return;
        }

        // 读取相册缩放图片
        if (requestCode == PHOTOZOOM) {
            // A new output path is made for each pick, so path names the crop that is about to
            // start; the picked image's Uri comes from the result Intent.
            path = PhotoUtil.getPath(mActivity);
            TJDLog.log("path：" + path);
            if (TextUtils.isEmpty(path)) {
                Log.e(TAG, "随机生成的用于存放剪辑后的图片的地址失败");
                return;
            }
            Uri outUri = UriPathUtils.getUri(mActivity, path);
            TJDLog.log("imageUri:" + outUri);
            startPhotoZoom(data.getData(), PICTURE_HEIGHT, PICTURE_WIDTH, path);
        }

        // 处理结果
        if (requestCode == PHOTORESOULT) {
            // path still holds the output named when the crop began; the file check below only
            // logs, and decoding decides whether to go on.
            TJDLog.log("处理结果====》》》" + path);

            File contentUri = new File(path);
            if (contentUri.exists()) {
                TJDLog.log(contentUri.length() + "bytes");
            } else {
                TJDLog.log("文件不存在！！！");
            }
            TJDLog.log(path + "///傻逼谷歌" );
            bitmap = PhotoUtil.convertToBitmap(path, PICTURE_WIDTH, PICTURE_HEIGHT);

            // A failed decode drops the result, so nothing is pushed.
            if (bitmap == null) {
                return;
            }

            // Setting mDefaultBg lets DialInfoGet open the push dialog once the band confirms the
            // layout. mDefaultImage 0 marks the push as a custom picture, not a preset.
            mDefaultBg = true;
            mDefaultImage = 0;
            bytes = getPicturePixels(bitmap);
            // The IO callback is cleared before the layout command that starts the custom push
            // chain.
            BTManager.Me().SetOnIOCallback(0, null, null);
            // An OK status leads through DialInfoGet to the push dialog, which sends bytes once OK
            // is pressed.
            SelectDialInfoSet();
        }
        // Reached only when no branch returned early.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Packs each ARGB pixel into 16-bit RGB565, low byte first, row by row, dropping alpha; the
     * result is 2 * width * height bytes. Example: 0xFFFF8040 gives red 0xF800, green 0x400 and
     * blue 0x08, so 0xFC08, stored as 0x08 then 0xFC.
     */
    public byte[] getPicturePixels(Bitmap bitmap) {
        int offset = 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Offset 0 and a stride of width fill pixels in row order with no padding.
        bitmap.getPixels(pixels, offset, width, 0, 0, width, height);
        int rgb565;
        byte[] data = new byte[2 * width * height];
        int r, g, b;
        for (int i = 0; i < pixels.length; i++) {
            r = ((pixels[i] >> 16) & 0xFF) << 8;
            r = r & 0xF800;
            g = ((pixels[i] >> 8) & 0xFF) << 3;
            g = g & 0x7E0;
            b = pixels[i] & 0xFF;
            b = b >> 3;
            rgb565 = r | g | b;
            // b now serves as the output index; its blue value is already inside rgb565.
            b = offset + 2 * i;
            data[b] = (byte) (rgb565 & 0xFF);
            b += 1;
            rgb565 >>= 8;
            data[b] = (byte) (rgb565 & 0xFF);
        }
        return data;
    }

    /**
     * Opens a dialog that cannot be cancelled; nothing is sent until its OK is pressed.
     */
    private void DialogPush() {
        mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
            @Override
            public void click() {
                if (bytes != null) {
                    // A custom picture (mDefaultImage 0) sets mOnSuccess and a preset clears it.
                    // OnSucc uses it to save the picture instead of a preset number.
                    mOnSuccess = mDefaultImage == 0;
                    WallpaperPushManager.pushType = 0;
                    BrltWallpaperPush(bytes);
                }
            }
        });
        mVwDialogWallpaper.setCancelable(false);
        mVwDialogWallpaper.show();
    }

    /**
     * Starts a push with a new manager each time. Connect errors show a toast, StartNo shows a
     * toast and closes the dialog, progress feeds the dialog, and success saves the result.
     */
    void BrltWallpaperPush(byte[] pixelBytes) {
        new WallpaperPushManager(mActivity).startWallpaperPush(pixelBytes, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnErr(String cmd, String desc) {
                // Only Connect errors are shown; ConnectLater and unknown descriptions are silent.
                if (cmd.equals("Connect")) {
                    switch (desc) {
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "ConnectLater":
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String desc) {
                if (desc.equals("StartCan")) {
                    Log.w(TAG, "WallpaperPush Can--->");
                } else if (desc.equals("StartNo")) {
                    // Posted to the UI thread because it shows a toast and touches the dialog.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
                            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                                mVwDialogWallpaper.dismiss();
                            }
                        }
                    });
                }
            }

            @Override
            public void OnProgress(int total, int index) {
                // Returns at once while mDefaultBgType is set.
                if (mDefaultBgType) return;
                Locale locale = Locale.getDefault();
                // Example: index 25 of total 200 gives 12.5. Float division by a total of 0 gives
                // Infinity or NaN instead of an exception, and both parse back.
                String format = String.format(locale, "%s", index * 1f / total * 100).replace(",", ".");
                mProgress = Float.parseFloat(format);

                // Progress is shown for a custom push or a preset; otherwise it is only stored in
                // mProgress.
                if (mOnSuccess) {
                    if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                        mVwDialogWallpaper.setProgress(mProgress);
                    }
                } else if (mDefaultImage > 0) {
                    if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                        mVwDialogWallpaper.setProgress(mProgress);
                    }
                }
            }

            @Override
            public void OnFail(String desc) {
                Log.w(TAG, "WallpaperPushFail--->");
            }

            @Override
            public void OnSucc(String desc) {
                // For a custom picture, the flag is cleared and the dial is marked not default
                // first; if the bitmap is gone or recycled, nothing else happens.
                if (mOnSuccess) {
                    Log.w(TAG, "WallpaperPushSuccess--->");
                    mOnSuccess = false;
                    sharedPreferenceUtil.setDialDefault(false);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the field, the cropped picture from the crop result, as the
                                // new preview background.
                                BitmapDrawable bitmapDrawable = new BitmapDrawable(WallPushActivity.this.bitmap);
                                rl_dial_edit.setBackground(bitmapDrawable);
                            }
                        });
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.PNG, 80, baos);
                        byte[] bytes = baos.toByteArray();
                        // Base64.DEFAULT wraps the output in lines before it is stored.
                        String base642 = new String(Base64.encodeToString(bytes, Base64.DEFAULT));
                        // 用户自定义图片
                        sharedPreferenceUtil.setDialBgImage(base642);
                        sharedPreferenceUtil.setDialDefault(false);
                        mDefaultBg = false;
                        mProgress = 0;
                    }
                } else if (mDefaultImage > 0) {
                    // For a preset, DefaultImage shows it, stores its number and resets
                    // mDefaultImage; the dial is then marked default, so update_View uses that
                    // number.
                    DefaultImage();
                    sharedPreferenceUtil.setDialDefault(true);
                }
            }
        });
    }

    /**
     * Background changes are posted to the UI thread, while the preference and mDefaultImage
     * change at once; values outside 1 to 4 change nothing.
     */
    private void DefaultImage() {
        if (mDefaultImage == 1) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_yun);
                }
            });
            sharedPreferenceUtil.setWallperDefault(mDefaultImage);
            mDefaultImage = 0;
        } else if (mDefaultImage == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_verude);
                }
            });
            sharedPreferenceUtil.setWallperDefault(mDefaultImage);
            mDefaultImage = 0;
        } else if (mDefaultImage == 3) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_blue);
                }
            });
            sharedPreferenceUtil.setWallperDefault(mDefaultImage);
            mDefaultImage = 0;
        } else if (mDefaultImage == 4) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_bw);
                }
            });
            sharedPreferenceUtil.setWallperDefault(mDefaultImage);
            mDefaultImage = 0;
        }
    }

    /**
     * Broadcasts with a null address are ignored; others run update_View(), which may close the
     * push dialog.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String SType, String Addr) {
            if (Addr == null) return;
            update_View();
        }
    };

    // 初始化广播接收器
    private void initReceiver() {
        // Called from initView after mActivity is set; onDestroy removes it through unReceiver.
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    // 注销广播接收器
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * For any connect flag but 2, a showing push dialog has its bar reset and is closed; with flag
     * 2 it is left open.
     */
    public void update_View() {
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        } else if (L4M.Get_Connect_flag() == 2) {

        } else {
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        }
    }
}
