/*
 * Edits a watch-face wallpaper and sends it to a connected device: the position of the time block,
 * what appears above and below it, one of nine text colours, and a picked background image. Each
 * setting change updates fields that mirror SharedPreferenceUtil, redraws the preview, saves the
 * value and sends it through L4Command.DialInfoSet. A picked bitmap is previewed and converted to
 * RGB565 bytes. If the stored watch dimension carries a "-size" suffix, the settings are sent,
 * dial info is queried, and a device reply of SetDialInfo/OK opens the push dialog, whose OK
 * streams the bytes through WallpaperPushManager. Connection broadcasts close that dialog whenever
 * the link flag is not 2.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WallPaperSet;
import com.selvalio.smart.contrs.WallpaperPushManager;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseDialPushActivity;
import com.qualevik.app.FitHere.views.VwDialogTime;
import com.qualevik.app.FitHere.views.VwDialogTimePush;
import com.qualevik.app.FitHere.views.VwDialogWallpaper;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * One onClick serves every button and colour radio button and dispatches on the view id. The
 * settings live in four int fields that onCreate fills from preferences, and the dialogs and
 * buttons then change them.
 */
public class WallpaperEditActivity extends BaseDialPushActivity implements View.OnClickListener {

    private static final String TAG = "liuxiao";
    private ImageButton btn_left;
    private Button btn_right;
    private Button btn_select;
    private Button btn_default;
    private RadioGroup radioGroup;
    private RadioButton rbtn_push0;
    private RadioButton rbtn_push1;
    private RadioButton rbtn_push2;
    private RadioButton rbtn_push3;
    private RadioButton rbtn_push4;
    private RadioButton rbtn_push5;
    private RadioButton rbtn_push6;
    private RadioButton rbtn_push7;
    private RadioButton rbtn_push8;
    private RelativeLayout rl_time_position;
    private TextView tv_time_position;
    private RelativeLayout rl_time_above;
    private TextView tv_time_above;
    private RelativeLayout rl_time_below;
    private TextView tv_time_below;
    private ImageView iv_time_one;
    private ImageView iv_time;
    private ImageView iv_time_two;
    private RelativeLayout rl_dial_edit;
    private RelativeLayout rl_dial_time;
    private View rl_text_content;
    /**
     * 0 puts the time block at the top of the preview and 1 at the bottom, matching the
     * strId_above and strId_below labels. selectPosition ignores any other value.
     */
    private int timePosition = 0;
    /**
     * Content index for the slot above the time: 0 is off, and 1 to 4 show date, sleep, heart rate
     * or steps in selectTopDate. The 2 here is only the start value until update_View reads
     * preferences.
     */
    private int timeTop = 2;
    /**
     * Content index for the slot below the time, with the same 0 to 4 meaning as timeTop.
     */
    private int timeBottom = 2;
    /**
     * Colour index 0 to 8, one per radio button rbtn_push0..rbtn_push8, which also picks the
     * drawable set used by selectTopDate.
     */
    private int textColor = 0;
    /**
     * Set to this in initView and used as the Context for dialogs, toasts and the broadcast
     * receiver registration.
     */
    private Activity mActivity;
    private Bitmap bitmap;
    /**
     * Public static so other code can read the file name that photograph builds, a separator plus
     * a timestamp plus ".jpg".
     */
    public static String imageName;
    private String path;
    private String mDeviceName;
    /**
     * Created fresh by each DialogPush call; every use checks it for null and isShowing first,
     * because the receiver and push callbacks can fire before or after it exists.
     */
    private VwDialogWallpaper mVwDialogWallpaper;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Set to true only when the user confirms the push in the dialog. OnProgress forwards progress
     * only while it is true, and OnSucc saves the image only while it is true and then clears it.
     */
    private boolean mOnSuccess = false;
    /**
     * Last push progress as a percentage from 0 to 100, reset to 0 after a successful push.
     */
    private float mProgress = 0;
    /**
     * Raised right after get39Comm in onCreate; this class only ever sets it to true and never
     * clears it.
     */
    public static boolean isEditWallPagerGet39 = false;
    private Handler handler = new Handler();
    /**
     * RGB565 bytes of the most recent result bitmap, two per pixel. It stays null until
     * onGetResultBitmap succeeds, and while it is null the dialog's OK does nothing.
     */
    private byte[] bytes = null;

    /**
     * The order matters: initView creates sharedPreferenceUtil and registers the receiver, and
     * update_View then reads that util. Swapping the two calls would fail on a null field.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取底层表盘推送相关的参数
        TJDLog.log("liuxiaolang", "--WallpaperEditActivity---onCreate---获取表盘推送相关的参数--get39Comm");
        L4Command.get39Comm();
        isEditWallPagerGet39 = true;
        setContentView(R.layout.activity_wallpaper_edit);
        initView();
        // update_View only loads saved settings when a MAC is connected; otherwise the fields keep
        // their start values and the preview keeps its layout defaults.
        update_View(null, true);
        String mEquTypes = Dev.get_TypeCode(); // 设备型号全称
        TJDLog.log("liuxiaocai", "mEquTypes==>" + mEquTypes);
        // An exact type-code match hides both content rows and shows only the upper icon, matching
        // update_View forcing top 1 and bottom 0 for the same code. The next branch compares the
        // first six characters, so the type code must be at least six characters long or substring
        // throws.
        if (mEquTypes.equalsIgnoreCase("54313962")) {
            rl_time_above.setVisibility(View.GONE);
            rl_time_below.setVisibility(View.GONE);
            iv_time_one.setVisibility(View.VISIBLE);
            iv_time_two.setVisibility(View.GONE);
        } else if (mEquTypes.substring(0, 6).equalsIgnoreCase("4F3139")) {
            // Within that family, only this vendor code hides the above and below rows; every
            // other vendor, and every other model, shows both rows.
            if (Dev.get_VendorCode().equalsIgnoreCase("544F3031")) {
                rl_time_above.setVisibility(View.GONE);
                rl_time_below.setVisibility(View.GONE);
            } else {
                rl_time_above.setVisibility(View.VISIBLE);
                rl_time_below.setVisibility(View.VISIBLE);
            }
        } else {
            rl_time_above.setVisibility(View.VISIBLE);
            rl_time_below.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes what initView and showPreviewImage set up: it unregisters the same DataReceiver,
     * drops anything queued on the handler and clears the BTManager IO callback on channel 0.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unReceiver();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BTManager.getInstance().SetOnIOCallback(0, null, null);
    }

    /**
     * The event argument is not read. With IsConn true and a connected MAC, it copies saved
     * position, top, bottom and colour into the fields, sets the position label and background,
     * and then lets selectPosition and selectTopDate draw the preview from those fields.
     */
    private void update_View(String event, boolean IsConn) {
        if (IsConn && L4M.GetConnectedMAC() != null) {
            mDeviceName = L4M.GetConnecteddName();
            timePosition = sharedPreferenceUtil.getTimePosition();
            timeTop = sharedPreferenceUtil.getTimeContentTop();
            timeBottom = sharedPreferenceUtil.getTimeContentBottom();
            String mEquTypes = Dev.get_TypeCode(); // 设备型号全称
            TJDLog.log("mEquTypes==>" + mEquTypes);
            // For this exact model the saved values are overridden, so the preview always shows
            // the date above and nothing below whatever was stored.
            if (mEquTypes.equalsIgnoreCase("54313962")) {
                timeTop = 1;
                timeBottom = 0;
            }
            textColor = sharedPreferenceUtil.getContentColor();
            // Any saved position other than 0 or 1 leaves the label as the layout sets it.
            if (timePosition == 0) {
                tv_time_position.setText(getResources().getString(R.string.strId_above));
            } else if (timePosition == 1) {
                tv_time_position.setText(getResources().getString(R.string.strId_below));
            }
            // When the default-background flag is set, the built-in image depends on
            // Dev.IsFunction(7). Otherwise the saved bitmap is used, and a null bitmap leaves the
            // current background alone.
            if (sharedPreferenceUtil.getDialDefaultBackGround()) {
                if (Dev.IsFunction(7)) {
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_four);
                } else {
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_one);
                }
            } else {
                Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
                if (bitmap != null) {
                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    rl_dial_edit.setBackground(drawable);
                }
            }
            // Position must be applied from timePosition and colour/content from textColor,
            // timeTop and timeBottom, so both calls come after all four fields are loaded.
            selectPosition();
            selectTopDate();
        }
    }

    /**
     * Registers the receiver before any view is looked up, so a connection broadcast can arrive
     * early. update_View() only touches mVwDialogWallpaper, which is null-checked, so an early
     * broadcast does no harm.
     */
    private void initView() {
        mActivity = this;
        initReceiver();
        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);
        // PICTURE_HEIGHT and PICTURE_WIDTH are not declared in this class. They are overwritten
        // only by a stored value above 0, so an unset size of 0 keeps their existing values.
        if (sharedPreferenceUtil.getDeviceHeight() > 0) {
            PICTURE_HEIGHT = sharedPreferenceUtil.getDeviceHeight();
        }
        if (sharedPreferenceUtil.getDeviceWidth() > 0) {
            PICTURE_WIDTH = sharedPreferenceUtil.getDeviceWidth();
        }
        TJDLog.log("liuxiaocai", "initView--加载后的宽高:" + PICTURE_WIDTH + "///" + PICTURE_HEIGHT);
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_select = (Button) findViewById(R.id.btn_select);
        btn_default = (Button) findViewById(R.id.btn_default);
        radioGroup = (RadioGroup) findViewById(R.id.rg_content);
        rl_time_position = (RelativeLayout) findViewById(R.id.rl_time_position);
        tv_time_position = (TextView) findViewById(R.id.tv_time_position);
        rl_time_above = (RelativeLayout) findViewById(R.id.rl_time_above);
        tv_time_above = (TextView) findViewById(R.id.tv_time_above);
        rl_time_below = (RelativeLayout) findViewById(R.id.rl_time_below);
        tv_time_below = (TextView) findViewById(R.id.tv_time_below);
        iv_time_one = (ImageView) findViewById(R.id.iv_time_one);
        iv_time = (ImageView) findViewById(R.id.iv_time);
        iv_time_two = (ImageView) findViewById(R.id.iv_time_two);
        rl_dial_edit = (RelativeLayout) findViewById(R.id.rl_dial_edit);
        rl_dial_time = (RelativeLayout) findViewById(R.id.rl_dial_time);
        rl_text_content = findViewById(R.id.rl_text_content);
        // Every clickable row and button reports to this activity's onClick, which tells them
        // apart by id.
        rl_time_position.setOnClickListener(this);
        rl_time_position.setOnClickListener(this);
        rl_time_above.setOnClickListener(this);
        rl_time_below.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_default.setOnClickListener(this);

        rbtn_push0 = (RadioButton) findViewById(R.id.rbtn_push0);
        rbtn_push1 = (RadioButton) findViewById(R.id.rbtn_push1);
        rbtn_push2 = (RadioButton) findViewById(R.id.rbtn_push2);
        rbtn_push3 = (RadioButton) findViewById(R.id.rbtn_push3);
        rbtn_push4 = (RadioButton) findViewById(R.id.rbtn_push4);
        rbtn_push5 = (RadioButton) findViewById(R.id.rbtn_push5);
        rbtn_push6 = (RadioButton) findViewById(R.id.rbtn_push6);
        rbtn_push7 = (RadioButton) findViewById(R.id.rbtn_push7);
        rbtn_push8 = (RadioButton) findViewById(R.id.rbtn_push8);

        // The colour buttons use click listeners rather than a RadioGroup change listener, so
        // setChecked calls from selectTopDate do not trigger another send to the device.
        rbtn_push0.setOnClickListener(this);
        rbtn_push1.setOnClickListener(this);
        rbtn_push2.setOnClickListener(this);
        rbtn_push3.setOnClickListener(this);
        rbtn_push4.setOnClickListener(this);
        rbtn_push5.setOnClickListener(this);
        rbtn_push6.setOnClickListener(this);
        rbtn_push7.setOnClickListener(this);
        rbtn_push8.setOnClickListener(this);
    }


    /**
     * Each setting branch sends to the device right away, so closing the screen with either top
     * button needs no save step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                finish();
                break;
            case R.id.btn_select:
                // A connect flag of 2 is treated as connected; with any other value the user only
                // gets the not-connected toast and no image picker.
                if (L4M.Get_Connect_flag() == 2) {
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_wall));
                    tjdPermissionInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                    // Only a granted storage permission opens the album. A refusal or onDisagree
                    // leaves the screen unchanged, with no message.
                    ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean hasPermission) {
                            if (hasPermission) {
                                selectPictureFromAlbum();
                            }
                        }

                        @Override
                        public void onDisagree() {

                        }
                    });
                } else {
                    Vw_Toast.makeText(mActivity.getResources().getString(R.string.strId_not_conn)).show();
                }
                break;

            // Sends fixed default values and resets the local state only if the device command
            // returns "OK".
            case R.id.btn_default:
                DialInfoDefaultSet();
                break;
            case R.id.rl_time_position:
                timePosition();
                break;
            case R.id.rl_time_above:
                timeTop();
                break;
            case R.id.rl_time_below:
                timeBelow();
                break;
            // Every colour case follows one pattern: set the index, redraw the preview so the
            // radio button and icons match, save the colour, then send all current settings to the
            // device.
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
            // The last colour index, 8, which selectTopDate maps to the green drawable set.
            case R.id.rbtn_push8:
                textColor = 8;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
        }
    }

    /**
     * 表盘推送参数设置
     */
    private void DialInfoSet() {
        // Sends the current fields as they stand, with DialSelect 0 and DefaultBg 1. The returned
        // string is only logged, so a failed send changes nothing on screen.
        WallPaperSet.WallPaperSetData data = new WallPaperSet.WallPaperSetData();
        data.timePosition = timePosition;
        data.timeTop = timeTop;
        data.timeBottom = timeBottom;
        data.ContentColor = textColor;
        data.DialSelect = 0;
        data.DefaultBg = 1;
        String ret = L4Command.DialInfoSet(data);
        // A null result listener is passed right after sending; this path does not wait for a
        // device reply.
        L4M.SetResultListener(null);
        TJDLog.log(TAG, "WallpaperEditActivity---DialInfoSet--->" + ret);
    }

    /**
     * 表盘推送参数设置
     */
    private void SelectDialInfoSet() {
        // Sends the same payload as DialInfoSet, but an "OK" return goes on to DialInfoGet, whose
        // reply opens the push dialog. This makes it the step onGetResultBitmap uses to begin a
        // wallpaper push.
        WallPaperSet.WallPaperSetData data = new WallPaperSet.WallPaperSetData();
        data.timePosition = timePosition;
        data.timeTop = timeTop;
        data.timeBottom = timeBottom;
        data.ContentColor = textColor;
        data.DialSelect = 0;
        data.DefaultBg = 1;
        String ret = L4Command.DialInfoSet(data);
        TJDLog.log("ret = " + ret);
        // Any return other than "OK" ends the flow here, and the preview keeps the picked image
        // with no dialog.
        if (ret.equals("OK")) {
            DialInfoGet();
        }
    }

    /**
     * 表盘推送参数恢复默认设置
     */
    private void DialInfoDefaultSet() {
        // Sends position 0, top 0 (off), bottom 1 (date), colour 0 and DefaultBg 0. Nothing local
        // is touched unless the command returns "OK", so a failed reset leaves the screen and
        // preferences as they were.
        WallPaperSet.WallPaperSetData data = new WallPaperSet.WallPaperSetData();
        data.timePosition = 0;
        data.timeTop = 0;
        data.timeBottom = 1;
        data.ContentColor = 0;
        data.DialSelect = 0;
        data.DefaultBg = 0;
        String ret = L4Command.DialInfoSet(data);
        L4M.SetResultListener(null);
        TJDLog.log(TAG, "DialInfoDefaultSet--->" + ret);
        if (ret.equals("OK")) {
            // The icons below are set by hand instead of through selectTopDate. They follow colour
            // 0 with top off and bottom date: upper icon hidden, white time icon, white date icon
            // below.
            rbtn_push0.setChecked(true);
            // Uses the same margins and rules as position 0 in selectPosition, so the preview
            // matches the default layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
            layoutParams.setMargins(100, 15, 10, 200);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl_dial_time.setLayoutParams(layoutParams);
            if (Dev.IsFunction(7)) {
                rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_four);
            } else {
                rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_one);
            }
            iv_time_one.setVisibility(View.GONE);
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
            iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
            iv_time_two.setVisibility(View.VISIBLE); // the date below, shown even if the widget was off
            // Marks the built-in background as current, so update_View and the dialog cancel path
            // show the built-in image rather than a saved one.
            sharedPreferenceUtil.setDialDefaultBackGround(true);
            // Fields and preferences are reset to the exact values sent above, so later
            // DialInfoSet calls keep sending the defaults until the user changes something.
            timePosition = 0;
            timeTop = 0;
            timeBottom = 1;
            textColor = 0;
            sharedPreferenceUtil.setTimePosition(0);
            sharedPreferenceUtil.setTimeContentTop(0);
            sharedPreferenceUtil.setTimeContentBottom(1);
            sharedPreferenceUtil.setContentColor(0);
            tv_time_position.setText(getResources().getString(R.string.strId_above));
            tv_time_above.setText(getResources().getString(R.string.strId_close));
            tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
        }
    }

    /**
     * Registers a listener for the dial-info reply. The reply is handled on the UI thread because
     * it touches views and opens a dialog.
     */
    private void DialInfoGet() {
        L4Command.DialInfoGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String TempStr, Object TempData) {
                TJDLog.log(TAG, "DialInfoGet---StrData:" + TempStr);
                // Only an ERROR with TIMEOUT is dropped here. Other errors still reach the UI
                // runnable, which ignores them because they are not SetDialInfo/OK.
                if (tTypeInfo.equals("ERROR")) {
                    if (TempStr.equals("TIMEOUT")) {
                        return;
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tTypeInfo.equals("SetDialInfo")) {
                            if (TempStr.equals("OK")) {
                                // Before the dialog opens, another DialInfoGet is issued with a
                                // null listener.
                                L4Command.DialInfoGet(null);
                                // The device can answer after the user has left the screen, so no
                                // dialog is built on a finishing or missing activity.
                                if (mActivity == null || mActivity.isFinishing()) {
                                    return;
                                }
                                DialogPush();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 更改提醒方式位置
     * 位置布局
     */
    private void timePosition() {
        // The dialog opens on the current position. On OK the field is updated first, because
        // selectPosition and DialInfoSet both read timePosition rather than the callback argument.
        VwDialogTimePush vwDialogTimePush = new VwDialogTimePush(mActivity, timePosition);
        vwDialogTimePush.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int timePositions, String timerStr) {
                // Label text comes from the dialog, while update_View later rebuilds it from the
                // strId_above and strId_below resources.
                timePosition = timePositions;
                tv_time_position.setText(timerStr);
                sharedPreferenceUtil.setTimePosition(timePositions);
                selectPosition();
                DialInfoSet();
            }
        });
        vwDialogTimePush.show();
    }

    /**
     * 更改提醒方式-上内容
     * 上提醒内容
     */
    private void timeTop() {
        // Same flow as timePosition for the upper slot; the dialog starts on the current timeTop.
        String title = getResources().getString(R.string.strId_time_top_content);
        VwDialogTime vwDialogTime = new VwDialogTime(mActivity, title, timeTop);
        vwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int timeTops, String timeContent) {
                // selectTopDate rewrites this label from resources for values 0 to 4, so the
                // dialog's text remains only for a value outside that range.
                tv_time_above.setText(timeContent);
                timeTop = timeTops;
                sharedPreferenceUtil.setTimeContentTop(timeTop);
                DialInfoSet();
                // Redraws after the send. The preview icon follows the new index even if the
                // device did not accept it.
                selectTopDate();
            }
        });
        vwDialogTime.show();
    }

    /**
     * 更改提醒方式-下内容
     * 下提醒内容
     */
    private void timeBelow() {
        // Same flow as timeTop but for the lower slot, reading and writing timeBottom.
        String title = getResources().getString(R.string.strId_time_bottom_content);
        VwDialogTime vwDialogTime = new VwDialogTime(mActivity, title, timeBottom);
        vwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int timeBottoms, String timeContent) {
                // As in timeTop, selectTopDate overwrites this text for indexes 0 to 4.
                tv_time_below.setText(timeContent);
                timeBottom = timeBottoms;
                sharedPreferenceUtil.setTimeContentBottom(timeBottom);
                DialInfoSet();
                selectTopDate();
            }
        });
        vwDialogTime.show();
    }


    /**
     * Moves the time block inside the preview by changing its RelativeLayout rules and pixel
     * margins; any position other than 0 or 1 reapplies the current params unchanged.
     */
    private void selectPosition() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {//上
            // Top placement uses margins left 100, top 15, right 10, bottom 200. The bottom
            // alignment is removed first (a subject of 0 clears a rule) because keeping both
            // parent alignments would stretch the block between the edges.
            layoutParams.setMargins(100, 15, 10, 200);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {//下
            // Bottom placement mirrors the top one: margins left 100, top 210, right 10, bottom 5,
            // with the top rule cleared and the bottom rule added.
            layoutParams.setMargins(100, 210, 10, 5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Setting the params back requests a new layout, so the move shows without any other
        // refresh.
        rl_dial_time.setLayoutParams(layoutParams);
    }


    /**
     * Draws the preview from textColor, timeTop and timeBottom. The colour picks the checked radio
     * button and the drawable suffix (0 white, 1 black, 2 yellow, 3 orange, 4 pink, 5 purple, 6
     * blue, 7 cyanblue, 8 green). Each slot index then shows nothing (0) or the date, sleep,
     * heart-rate or step icon (1 to 4). For example, colour 3, top 2, bottom 0 checks rbtn_push3,
     * shows icon_dial_sleep_orange above with the sleep label, hides the lower icon with the close
     * label, and sets the orange time icon.
     */
    private void selectTopDate() {
        // A colour outside 0 to 8 matches no branch, so nothing is redrawn; a slot index outside 0
        // to 4 leaves that slot's icon and label as they were.
        if (textColor == 0) {
            rbtn_push0.setChecked(true);
            //上面
            if (timeTop == 0) {
                // Hiding the icon with GONE rather than INVISIBLE lets the time block take back
                // its space when the slot is off.
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
        } else if (textColor == 1) {
            // Same structure as colour 0, using the black drawables.
            rbtn_push1.setChecked(true);
            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }

            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_black);
        } else if (textColor == 2) {
            // Same structure as colour 0, using the yellow drawables.
            rbtn_push2.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }

            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_yellow);
        } else if (textColor == 3) {
            // Same structure as colour 0, using the orange drawables.
            rbtn_push3.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_orange);
        } else if (textColor == 4) {
            // Same structure as colour 0, using the pink drawables.
            rbtn_push4.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_pink);
        } else if (textColor == 5) {
            // Same structure as colour 0, using the purple drawables.
            rbtn_push5.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_purple);
        } else if (textColor == 6) {
            // Same structure as colour 0, using the blue drawables.
            rbtn_push6.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_blue);
        } else if (textColor == 7) {
            // Same structure as colour 0, using the cyanblue drawables.
            rbtn_push7.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_cyanblue);
        } else if (textColor == 8) {
            // Same structure as colour 0, using the green drawables; this is the last colour
            // index.
            rbtn_push8.setChecked(true);

            //上面
            if (timeTop == 0) {
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            } else if (timeTop == 1) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeTop == 2) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeTop == 3) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeTop == 4) {
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            //下面
            if (timeBottom == 0) {
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            } else if (timeBottom == 1) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            } else if (timeBottom == 2) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            } else if (timeBottom == 3) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            } else if (timeBottom == 4) {
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }

            //时间图标
            iv_time.setImageResource(R.drawable.icon_dial_time_green);
        }
    }


    /*
     * 照相
     * */
    private void photograph() {
        // Starts the camera with an output file, so the photo goes to that path instead of being
        // returned as a thumbnail in the result.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The name is a separator, fourteen timestamp digits and ".jpg", and is stored in the
        // static imageName so other code can find the file.
        imageName = "" + File.separator + getStringToday() + ".jpg";

        // The file goes under the external storage root only while that storage is mounted;
        // otherwise it goes into the app's private files directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File imageFile = new File(Environment.getExternalStorageDirectory(), imageName);
            Uri fileUri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        } else {
            File imageFile = new File(this.getFilesDir(), imageName);
            Uri fileUri = Uri.fromFile(imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        }
        // Request code 1 identifies this capture when its result comes back to the activity.
        startActivityForResult(intent, 1);

    }

    private String getStringToday() {
        // Pattern yyyyMMddHHmmss gives fourteen digits with one-second resolution, so two captures
        // in the same second get the same file name.
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String dateString = formatter.format(currentTime);
        return dateString;
    }

    /**
     * Converts an ARGB bitmap to RGB565, two bytes per pixel in row order with the low byte first;
     * alpha is dropped. The bitmap must not be null.
     */
    public byte[] getPicturePixels(Bitmap bitmap) {
        int pic_w = bitmap.getWidth();
        int pic_h = bitmap.getHeight();
        // Reads every pixel row by row, with stride equal to the width, so pixels[i] is pixel (i %
        // width, i / width).
        int[] pixels = new int[pic_w * pic_h];
        bitmap.getPixels(pixels, 0, pic_w, 0, 0, pic_w, pic_h);
        // Output length is width * height * 2; a 240 by 240 bitmap gives 115200 bytes.
        byte[] pic_rgb565 = new byte[pic_w * pic_h * 2];
        int i, j = 0;
        for (i = 0; i < pic_w * pic_h; i++) {
            int r, g, b, color, bit16 = 0;
            color = pixels[i];
            // Pulls the 8-bit red, green and blue channels; the top byte, alpha, is ignored.
            r = ((color >> 16) & 0xFF);
            g = ((color >> 8) & 0xFF);
            b = (color & 0xFF);

            // Keeps the top 5 bits of red, 6 of green and 5 of blue. For 0xFF3366CC: red 0x33
            // gives 0x3000, green 0x66 gives 0x0320, blue 0xCC >> 3 gives 0x19, so bit16 is
            // 0x3339.
            bit16 = (r << 8) & 0xf800;
            bit16 |= (g << 3) & 0x07e0;
            bit16 |= b >> 3;

            // Little-endian output, so 0x3339 is written as 0x39 then 0x33.
            pic_rgb565[j++] = (byte) (bit16 & 0xFF);
            pic_rgb565[j++] = (byte) ((bit16 >> 8) & 0xFF);
        }
        return pic_rgb565;
    }

    /**
     * Builds the push dialog that DialInfoGet opens once the device accepts the settings. OK
     * starts the transfer and cancel puts back the previous background.
     */
    private void DialogPush() {
        mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
            @Override
            public void click() {
                // With no converted image, OK does nothing and the dialog stays open.
                if (bytes != null) {
                    mOnSuccess = true;
                    // The static push type is set to 0 before the push, because OnSucc only
                    // handles pushType 0.
                    WallpaperPushManager.pushType = 0;
                    BrltWallpaperPush(bytes);
                }
            }
        });

        // Cancelling restores the background shown before the pick, using the same
        // default-or-saved choice as update_View, because showPreviewImage replaced it with the
        // unsent image.
        mVwDialogWallpaper.setOnCancelListener(new VwDialogWallpaper.OnCancelListener() {
            @Override
            public void onCancel() {
                if (sharedPreferenceUtil.getDialDefaultBackGround()) {
                    if (Dev.IsFunction(7)) {
                        rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_four);
                    } else {
                        rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_wall_one);
                    }
                } else {
                    Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
                    if (bitmap != null) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        rl_dial_edit.setBackground(drawable);
                    }
                }
            }
        });
        // Not cancelable by back or an outside tap, so it closes through its own buttons, a
        // StartNo start, or the receiver.
        mVwDialogWallpaper.setCancelable(false);
        mVwDialogWallpaper.show();
    }

    /**
     * Each push creates a new manager and streams the given bytes. The listener turns start,
     * progress, failure and success into toasts, dialog progress, a placeholder background or
     * saved state.
     */
    void BrltWallpaperPush(byte[] bytes) {
        WallpaperPushManager manager = new WallpaperPushManager(mActivity);
        manager.startWallpaperPush(bytes, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnErr(String error_info, String error_code) {
                // Only "Connect" errors are shown: a bad connection or an ongoing sync gets a
                // toast, and "ConnectLater" and any other code are ignored.
                if (error_info.equals("Connect")) {
                    switch (error_code) {
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "ConnectLater":
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String result_info) {
                // "StartCan" is only logged. "StartNo" tells the user the push is not possible and
                // closes the dialog on the UI thread.
                if (result_info.equals("StartCan")) {
                    Log.w(TAG, "WallpaperPush Can--->");
                }
                if (result_info.equals("StartNo")) {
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
            public void OnProgress(int Totalbag, int Passbag) {
                // Percentage of packets sent as a float: 37 of 148 packets gives 25.0. A Totalbag
                // of 0 gives NaN or Infinity, which the string round trip below still parses.
                float progress = ((Passbag * 1.0f) / (Totalbag * 1.0f)) * 100f;
                // The value goes through a string, with any comma changed to a dot, so that
                // parseFloat accepts it.
                String progressStr = String.format(Locale.getDefault(), "%s", progress);
                progressStr = progressStr.replace(",", ".");
                mProgress = Float.parseFloat(progressStr);
                // Progress reaches the dialog only for a push the user confirmed, and only while
                // that dialog is showing.
                if (mOnSuccess) {
                    if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                        mVwDialogWallpaper.setProgress(mProgress);
                    }
                }
            }

            @Override
            public void OnFail(String info) {
                // A failed push shows the edit placeholder background in the preview.
                Log.w(TAG, "WallpaperPushFail--->");
                pushFailure();
            }

            @Override
            public void OnSucc(String info) {
                // Only a push of type 0 confirmed through the dialog saves the image and marks the
                // background as no longer default, so the next update_View and cancel show the
                // pushed picture.
                if (WallpaperPushManager.pushType == 0) {
                    if (mOnSuccess) {
                        Log.w(TAG, "WallpaperPushSuccess--->");
                        // Saving comes before the flag change, so getDialImagePath has the new
                        // image by the time the default-background flag is false.
                        saveImagePath();
                        mOnSuccess = false;
                        // Progress is reset, so a later push starts from 0 in the dialog.
                        sharedPreferenceUtil.setDialDefaultBackGround(false);
                        mProgress = 0;
                    }

                }
            }
        });
    }


    /**
     * Paired with unReceiver in onDestroy, with the same DataReceiver instance in both calls.
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Any broadcast with a non-null value, whatever its command, rechecks the connection and may
     * close the push dialog; a null value is ignored.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(final String strCMD, String strVALUE) {
            if (strVALUE == null) {
                return;
            }
            update_View();
        }
    };

    /**
     * The two branches have the same effect: any connect flag other than 2 resets the dialog's
     * progress bar and dismisses it, so a transfer in progress loses its dialog when the link
     * drops.
     */
    public void update_View() {
        if (L4M.Get_Connect_flag() == 1) {
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        } else if (L4M.Get_Connect_flag() != 2) {
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        }
    }


    /**
     * Shows the picked bitmap as the preview on the UI thread without saving it; only a successful
     * push stores it through saveImagePath.
     */
    private void showPreviewImage(final Bitmap mBitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TJDLog.log("显示预览图！！！");
                // Clears the BTManager IO callback on channel 0 before the preview is shown, the
                // same reset onDestroy performs.
                BTManager.getInstance().SetOnIOCallback(0, null, null);
                BitmapDrawable drawable = new BitmapDrawable(mBitmap);
                rl_dial_edit.setBackground(drawable);
            }
        });
    }

    /**
     * Posted to the UI thread because it is called from the push failure callback.
     */
    private void pushFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_edit);
            }
        });
    }

    /**
     * Runs three steps in order: show the preview, convert to RGB565 into bytes, then start the
     * settings and dial-info chain only when the stored dimension string is usable. If the string
     * is empty or has no "-size" suffix, bytes are kept but no dialog appears.
     */
    @Override
    protected void onGetResultBitmap(Bitmap resultBitmap) {
        try {
            //显示预览图
            showPreviewImage(resultBitmap);
            //生成推送的byte[]
            bytes = getPicturePixels(resultBitmap);
            TJDLog.log("liuxiaocai", "WallpaperEditActivity当前裁剪得到的图片大小为onGetResultBitmap：" + bytes.length);
            String watchDimen = sharedPreferenceUtil.getPullWatchDimen();
            TJDLog.log("liuxiaocai", "WallpaperEditActivity当前获取到的表盘的规格为watchDimen：" + watchDimen);
            if (!TextUtils.isEmpty(watchDimen) && watchDimen.contains("-size")) {
                // For "abc-size4096" this gives ["abc", "4096"]. A string ending in "-size" gives
                // a single element, so msizeStr[1] throws and the catch below ends the flow.
                String[] msizeStr = watchDimen.split("-size");
                TJDLog.log("liuxiaocai", "WallpaperEditActivity当前获取到的表盘的最大容量为msizeStr[1]：" + msizeStr[1]);
                // a size that is not a number ends here without sending the settings
                Integer.valueOf(msizeStr[1]);
                // Only reached after the size parses, so a bad size never reaches the device
                // command.
                SelectDialInfoSet();
            }
        } catch (Exception e) {
            // Any failure here, including from the conversion, only prints the trace. The preview
            // posted in the first step stays, and no dialog is opened.
            e.printStackTrace();
        }
    }

}
