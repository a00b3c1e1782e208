/*
 * Lets the user restyle a wearable device's dial by picking one of four bundled backgrounds or an
 * album picture, placing the time block at the top or bottom, choosing one of nine text colours,
 * and pushing the result to the device. A picked picture is converted to little-endian RGB565 and
 * held in bytes. BrltWallpaperPush sends it only after the user confirms in the VwDialogWallpaper
 * that DialogPush builds. Bundled picks open that dialog at once, while album picks first send the
 * dial settings and wait for the device's SetDialInfo reply. Position and colour changes go out
 * immediately through L4Command.DialInfoSet and are saved in SharedPreferenceUtil, which
 * update_View reads back on open. mDefaultImage, mOnSuccess and lastImage record which kind of
 * picture is in flight, so the push callbacks know what to persist.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalio.smart.L4M;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.controller.WallPaperSet;
import com.selvalio.smart.contrs.WallpaperPushManager;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseDialPushActivity;
import com.qualevik.app.FitHere.views.VwDialogTimePush;
import com.qualevik.app.FitHere.views.VwDialogWallpaper;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;
import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * Relies on BaseDialPushActivity for the album picker, the permission service, the PICTURE_WIDTH
 * and PICTURE_HEIGHT fields and saveImagePath; a picked album bitmap comes back through
 * onGetResultBitmap.
 */
public class WallPushActivity extends BaseDialPushActivity implements View.OnClickListener {

    private static final String TAG = "liuxiao";

    /**
     * Set to this in initView; used as the Context for dialogs and the push manager, and checked
     * with isFinishing before a dialog is opened from a Bluetooth reply.
     */
    private Activity mActivity;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Holds the most recent confirmation dialog; push progress, a refused start and update_View
     * act on it only while it is showing.
     */
    private VwDialogWallpaper mVwDialogWallpaper;

    private ImageButton btn_left;
    private Button btn_right;
    private Button btn_select;
    private Button btn_default;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private ImageView iv_four;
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
    private RelativeLayout rl_dial_edit;
    private RelativeLayout rl_dial_time;
    private ImageView iv_time_hour;
    private ImageView iv_time_minute;
    private ImageView iv_date;
    private ImageView iv_week;

    /**
     * Set by photograph to a separator-prefixed timestamp file name.
     */
    public static String imageName;
    private String path;
    private int timePosition = 0;       //0为上，1为下
    private int textColor = 0;          //默认白色

    /**
     * Set when an album picture push is confirmed, and cleared when a bundled background's push
     * is confirmed, on its success or on a default reset.
     */
    private boolean mOnSuccess = false;
    /**
     * Values 1 to 4 name the bundled background behind iv_one to iv_four, the same numbers stored
     * as wallperDefault; 0 means an album picture or nothing picked.
     */
    private int mDefaultImage = 0;
    /**
     * RGB565 payload of the latest pick; the dialog's OK button pushes it and does nothing while
     * it is still null.
     */
    private byte[] bytes = null;
    /** True while update_View restores the saved colour: its radio check sends nothing. */
    private boolean mRestoring = false;

    /**
     * Every non-null status string re-checks the connection through update_View(), which closes
     * the dialog unless the flag is 2.
     */
    private L4M.BTStReceiver DataReceiver=new L4M.BTStReceiver(){
        @Override
        public void OnRec(String inDateTime, String TempStr) {
            if(TempStr==null){
                return;
            }
            update_View();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because update_View reads sharedPreferenceUtil and the views
        // that initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wall_push);

        initView();
        update_View(null,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unReceiver();
        // Clears the Bluetooth IO callback, as showPreviewImage also does before drawing a
        // preview.
        BTManager.getInstance().SetOnIOCallback(0, null, null);
    }

    /**
     * Restores the saved dial state into the preview. Nothing happens unless TempBo is true and a
     * connected MAC is reported; info is never read.
     */
    private void update_View(String info, boolean TempBo) {
        if (TempBo) {
            if (L4M.GetConnectedMAC() != null) {
                timePosition = sharedPreferenceUtil.getTimePosition();
                textColor = sharedPreferenceUtil.getContentColor();

                // Only 0 and 1 change the label; any other stored value leaves the text from the
                // layout.
                if (timePosition == 0) {
                    tv_time_position.setText(getResources().getString(R.string.strId_above));
                } else if (timePosition == 1) {
                    tv_time_position.setText(getResources().getString(R.string.strId_below));
                }

                // A true flag means a bundled background was last applied, and wallperDefault 1 to
                // 4 picks its drawable; otherwise the saved album bitmap is shown if one is
                // stored.
                boolean DialDefault = sharedPreferenceUtil.getDialDefault();
                if (DialDefault) {
                    int wallperDefault = sharedPreferenceUtil.getWallperDefault();
                    if (wallperDefault == 1) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_yun));
                    } else if (wallperDefault == 2) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_verude));
                    } else if (wallperDefault == 3) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_blue));
                    } else if (wallperDefault == 4) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_bw));
                    }
                } else {
                    Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
                    if (bitmap != null) {
                        Drawable bgdrawable = new BitmapDrawable(bitmap);
                        rl_dial_edit.setBackground(bgdrawable);
                    }
                }

                selectPosition();
                mRestoring = true;
                selectTopDate();
                // Must drop back to false afterwards, or every later user tap on a colour radio
                // would be ignored.
                mRestoring = false;
            }
        }
    }

    /**
     * Registers the status receiver, creates the preferences helper, fixes the picture size and
     * wires the clickable views to onClick and the colour group to its own listener.
     */
    private void initView() {
        mActivity = this;
        initReceiver();
        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);

        // Base-class picture size fields, set here before any album pick can start.
        PICTURE_WIDTH = 80;
        PICTURE_HEIGHT = 160;
        TJDLog.log("加载后的宽高:" + PICTURE_WIDTH + "///" + PICTURE_HEIGHT);


        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        btn_select = (Button) findViewById(R.id.btn_select);
        btn_default = (Button) findViewById(R.id.btn_default);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        iv_four = (ImageView) findViewById(R.id.iv_four);
        radioGroup = (RadioGroup) findViewById(R.id.rg_content);


        rl_time_position = (RelativeLayout) findViewById(R.id.rl_time_position);
        tv_time_position = (TextView) findViewById(R.id.tv_time_position);
        iv_time_hour = (ImageView) findViewById(R.id.iv_time_hour);
        iv_time_minute = (ImageView) findViewById(R.id.iv_time_minute);
        iv_date = (ImageView) findViewById(R.id.iv_date);
        iv_week = (ImageView) findViewById(R.id.iv_week);
        rl_dial_edit = (RelativeLayout) findViewById(R.id.rl_dial_edit);
        rl_dial_time = (RelativeLayout) findViewById(R.id.rl_dial_time);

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
        // Each button maps to a colour index 0 to 8 in id order. The index redraws the preview
        // icons, is saved, then sent together with the current time position; for example, tapping
        // rbtn_push4 sets textColor 4, shows the pink icons and sends ContentColor 4.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                    default:
                        break;
                }
            }
        });

        // Looked up after the listener is attached but before update_View makes the first
        // selectTopDate call, so they are set whenever selectTopDate uses them.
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

    /**
     * Both top-bar buttons only close the screen. Album selection and each bundled background
     * require Get_Connect_flag() to return 2; otherwise a not-connected toast is shown.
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
            case R.id.rl_time_position:
                timePosition();
                break;
            case R.id.btn_select:
                //打开相册
                if (L4M.Get_Connect_flag() == 2) {
                    // Requests storage read and write with an explanatory message; only a grant
                    // opens the album, and a refusal does nothing.
                    TJDPermissionInfo tjdPermissionInfo = createPermissionStencilInfo();
                    tjdPermissionInfo.setMessage(getResources().getString(R.string.storage_permision_for_wall));
                    tjdPermissionInfo.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(tjdPermissionInfo);
                    ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean result) {
                            if (result) {
                                selectPictureFromAlbum();
                            }
                        }

                        @Override
                        public void onDisagree() {
                        }
                    });

                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.btn_default:
                // Sent without a connection check; only an OK reply resets the screen and the
                // stored state.
                DialInfoDefaultSet();
                break;
            case R.id.iv_one:
                if (L4M.Get_Connect_flag() == 2) {
                    // The index is set before the Wall*Set call so that the confirm, progress and
                    // success callbacks treat this as a bundled background.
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

    /**
     * Converts bundled background 1 to device pixel bytes and opens the confirmation dialog
     * directly, unlike an album pick, which waits for the device's dial-info reply first.
     */
    private void WallOneSet() {
        //设置默认背景(云朵)
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_yun));
        Log.e(TAG, "---当前推送壁纸大小为：" + bytes.length);
        DialogPush();
    }

    /**
     * Same as WallOneSet, with bundled background 2.
     */
    private void WallTwoSet() {
        //设置默认背景
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_verude));
        Log.e(TAG, "---当前推送壁纸大小为：" + bytes.length);
        DialogPush();
    }

    /**
     * Same as WallOneSet, with bundled background 3, which is also the background
     * DialInfoDefaultSet restores.
     */
    private void WallThreeSet() {
        //设置默认背景(蓝色)
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_blue));
        Log.e(TAG, "---当前推送壁纸大小为：" + bytes.length);
        DialogPush();
    }

    /**
     * Same as WallOneSet, with bundled background 4.
     */
    private void WallFourSet() {
        //设置默认背景(黑白)
        bytes = getPicturePixels(decodeRaw(R.drawable.icon_dial_push_bw));
        Log.e(TAG, "---当前推送壁纸大小为：" + bytes.length);
        DialogPush();
    }

    /**
     * Decodes a drawable resource from its raw stream. The stream is closed in finally whether
     * decoding returns or throws, and a failure to close is only printed.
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
     * Sends the current time position and colour with DialSelect 0x03 and DefaultBg 0x01. The
     * reply string is only logged; this runs after every colour or position change.
     */
    private void DialInfoSet() {
        WallPaperSet.WallPaperSetData lWallPaperSetData = new WallPaperSet.WallPaperSetData();
        lWallPaperSetData.timePosition = timePosition;
        lWallPaperSetData.timeTop = 0;
        lWallPaperSetData.timeBottom = 0;
        lWallPaperSetData.ContentColor = (byte) textColor;
        lWallPaperSetData.DialSelect = (byte) 0x03;
        lWallPaperSetData.DefaultBg = (byte) 0x01;
        String TempStr = L4Command.DialInfoSet(lWallPaperSetData);
        L4M.SetResultListener(null);
        Log.e("liuxiao", "DialInfoSet--->" + TempStr);
    }

    /**
     * Carries the same fields as DialInfoSet, but an "OK" reply starts DialInfoGet, whose callback
     * opens the confirmation dialog for the album picture. Any other reply leaves the picture
     * previewed but never offers to push it.
     */
    private void SelectDialInfoSet() {
        WallPaperSet.WallPaperSetData lWallPaperSetData = new WallPaperSet.WallPaperSetData();
        lWallPaperSetData.timePosition = timePosition;
        lWallPaperSetData.timeTop = 0;
        lWallPaperSetData.timeBottom = 0;
        lWallPaperSetData.ContentColor = (byte) textColor;
        lWallPaperSetData.DialSelect = (byte) 0x03;
        lWallPaperSetData.DefaultBg = (byte) 0x01;
        String TempStr = L4Command.DialInfoSet(lWallPaperSetData);
        if (TempStr.equals("OK")) {
            DialInfoGet();
        }
    }

    /**
     * Asks the device to reset to position 0, colour 0 and DefaultBg 0x00. Only an "OK" reply
     * resets the screen: the time block returns to the top with the margins selectPosition uses
     * for 0, the blue background is shown, and the preferences record bundled background 3, colour
     * 0 and position 0, so the next update_View restores the same state.
     */
    private void DialInfoDefaultSet() {
        WallPaperSet.WallPaperSetData lWallPaperSetData = new WallPaperSet.WallPaperSetData();
        lWallPaperSetData.timePosition = 0;
        lWallPaperSetData.ContentColor = 0;
        lWallPaperSetData.DialSelect = (byte) 0x03;
        lWallPaperSetData.DefaultBg = (byte) 0x00;
        String TempStr = L4Command.DialInfoSet(lWallPaperSetData);
        L4M.SetResultListener(null);
        Log.e("liuxiao", "DialInfoDefaultSet--->" + TempStr);

        if (TempStr.equals("OK")) {
            mDefaultImage = 0;
            mOnSuccess = false;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
            params.setMargins(100, 15, 10, 200);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl_dial_time.setLayoutParams(params);
            rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_blue);

            sharedPreferenceUtil.setDialDefault(true);
            sharedPreferenceUtil.setContentColor(0);
            sharedPreferenceUtil.setTimePosition(0);
            sharedPreferenceUtil.setWallperDefault(3);

            textColor = 0;
            // Stops the check of rbtn_push0 from sending a second DialInfoSet right after the
            // reset.
            mRestoring = true;
            selectTopDate();
            mRestoring = false;
            timePosition = 0;
            tv_time_position.setText(getResources().getString(R.string.strId_above));
        }
    }

    /**
     * The listener drops an ERROR/TIMEOUT reply. On the UI thread, a SetDialInfo/OK reply calls
     * DialInfoGet(null) and then opens DialogPush, provided the activity is not finishing.
     */
    private void DialInfoGet() {
        L4Command.DialInfoGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, final String TempStr, Object TempBo) {
                Log.e("liuxiao", "inTempStr:" + TempStr);
                if (tTypeInfo.equals("ERROR") && TempStr.equals("TIMEOUT")) {
                    return;
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tTypeInfo.equals("SetDialInfo") && TempStr.equals("OK")) {

                            L4Command.DialInfoGet(null);

                            // A reply can arrive after the user has left the screen; opening a
                            // dialog on a finishing activity is skipped.
                            if (mActivity == null || mActivity.isFinishing()) return;

                            DialogPush();
                        }

                    }
                });
            }
        });
    }

    /**
     * Shows the picker preset to the current position. On OK the chosen index and its label are
     * stored, the preview moves, and the device is told at once.
     */
    private void timePosition() {
        VwDialogTimePush vwDialogDialAlertNew = new VwDialogTimePush(mActivity, timePosition);
        vwDialogDialAlertNew.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int which, String Name) {
                timePosition = which;
                tv_time_position.setText(Name);
                sharedPreferenceUtil.setTimePosition(timePosition);
                selectPosition();
                DialInfoSet();
            }
        });
        vwDialogDialAlertNew.show();
    }

    /**
     * Margins are in pixels (left, top, right, bottom). Each branch removes the opposite
     * parent-alignment rule with addRule(verb, 0) before adding its own, since keeping both would
     * pin the block to both edges. Any index other than 0 or 1 reapplies the params unchanged.
     */
    private void selectPosition() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if (timePosition == 0) {
            params.setMargins(100, 15, 10, 200);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if (timePosition == 1) {
            params.setMargins(100, 210, 10, 5);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        rl_dial_time.setLayoutParams(params);
    }

    /**
     * Maps colour index 0 to 8 to its radio button and the matching hour, minute, date and week
     * icons; an index outside 0 to 8 changes nothing.
     */
    private void selectTopDate() {
        if (textColor == 0) {
            // setChecked fires the group listener when this button was not already checked. That
            // listener stores the color and sends DialInfoSet, except while update_View restores
            // the saved color, so opening the screen sends nothing to the device.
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
     * Launches the camera with request code 1 and asks it to write to imageName under external
     * storage when that is mounted, or else under the app's files directory.
     */
    private void photograph() {
        imageName = File.separator + getStringToday() + ".jpg";
        //利用系统自带的相机应用:拍照
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断SD卡是否已挂载
        String storageState = Environment.getExternalStorageState();
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File myCaptureFile = new File(Environment.getExternalStorageDirectory(), imageName);
            Uri u = Uri.fromFile(myCaptureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        } else {
            File myCaptureFile = new File(getFilesDir(), imageName);
            Uri u = Uri.fromFile(myCaptureFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        }
        startActivityForResult(intent, 1);
    }

    //获取当前系统的时间
    private String getStringToday() {
        // Returns 14 digits in yyyyMMddHHmmss form in the device's default time zone, so two calls
        // within the same second give the same name.
        Date date = new Date();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        String currentTime = formatter.format(date);
        return currentTime;
    }

    // 转换为RGB565，每个像素低字节在前
    public byte[] getPicturePixels(Bitmap bitmap) {

        // Output holds two bytes per pixel in the row order getPixels returns, so a w×h bitmap
        // gives 2·w·h bytes; for example, 80×160 gives 25600. Alpha is dropped. Example:
        // 0xFF3366CC has red 0x33, green 0x66 and blue 0xCC; keeping the top 5, 6 and 5 bits gives
        // 0x3000 | 0x0320 | 0x0019 = 0x3339, stored as 0x39 and then 0x33.
        int bitmap_w = bitmap.getWidth();
        int bitmap_h = bitmap.getHeight();
        int[] pixels = new int[bitmap_w * bitmap_h];
        bitmap.getPixels(pixels, 0, bitmap_w, 0, 0, bitmap_w, bitmap_h);

        byte[] bytes = new byte[bitmap_w * bitmap_h * 2];
        for (int j = 0; j < pixels.length; j++) {
            int clr = pixels[j];
            int red = (clr & 0x00ff0000) >> 16; // 取高两位
            int green = (clr & 0x0000ff00) >> 8; // 取中两位
            int blue = clr & 0x000000ff; // 取低两位
            int value = 0;
            // Pure black maps to 0, which the general formula below also yields.
            if (red == 0 && green == 0 && blue == 0) {
                value = 0x0000;
            } else {
                value = ((red << 8) & 0xf800) | ((green << 3) & 0x07e0) | ((blue >> 3) & 0x001f);
            }

            bytes[j * 2] = (byte) (value & 0xFF);
            bytes[j * 2 + 1] = (byte) ((value >> 8) & 0xFF);
        }
        return bytes;
    }

    /**
     * Copied from mDefaultImage when an album picture arrives, so cancelling that picture's dialog
     * restores the previous index.
     */
    private int lastImage = 0;

    /**
     * Builds a fresh non-cancellable dialog each time. OK pushes bytes and sets mOnSuccess when
     * mDefaultImage is 0, meaning an album picture. Cancel puts back lastImage and redraws the
     * background from preferences, undoing the preview that onGetResultBitmap drew.
     */
    private void DialogPush() {
        mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
            @Override
            public void click() {

                //判断是否已获取到图片
                if (bytes != null) {
                    //判断是选择自定义 还是默认图片
                    mOnSuccess = mDefaultImage == 0;

                    WallpaperPushManager.pushType = 0;
                    BrltWallpaperPush(bytes);
                }
            }
        });
        mVwDialogWallpaper.setOnCancelListener(new VwDialogWallpaper.OnCancelListener() {
            @Override
            public void onCancel() {
                mDefaultImage = lastImage;

                boolean dialDefault = sharedPreferenceUtil.getDialDefault();
                if (dialDefault) {
                    int wallperDefault = sharedPreferenceUtil.getWallperDefault();
                    if (wallperDefault == 1) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_yun));
                    } else if (wallperDefault == 2) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_verude));
                    } else if (wallperDefault == 3) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_blue));
                    } else if (wallperDefault == 4) {
                        rl_dial_edit.setBackground(getResources().getDrawable(R.drawable.icon_dial_push_bw));
                    }
                } else {
                    Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
                    if (bitmap != null) {
                        Drawable bgdrawable = new BitmapDrawable(bitmap);
                        rl_dial_edit.setBackground(bgdrawable);
                    }
                }
            }
        });
        mVwDialogWallpaper.setCancelable(false);
        mVwDialogWallpaper.show();
    }

    //壁纸推送
    void BrltWallpaperPush(byte[] bytes) {
        // Creates a new manager for each push. Its callbacks turn connection errors and a refused
        // start into toasts, drive the dialog's progress bar, and on success record which
        // background the device now shows.
        final WallpaperPushManager wallpaperPushManager = new WallpaperPushManager(mActivity);
        wallpaperPushManager.startWallpaperPush(bytes, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnErr(String TypeInfo, String info) {
                if (TypeInfo.equals("Connect")) {
                    if (info.equals("WrongConnection")) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                    } else if (info.equals("AreSynchronized")) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                    }
                }
            }

            @Override
            public void OnStart(String info) {
                if (info.equals("StartCan")) {
                    Log.e("liuxiao", "WallpaperPush Can--->");
                } else if (info.equals("StartNo")) {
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
            public void OnProgress(int Total, int Progress) {
                // Percent sent; for example, Progress 50 of Total 200 gives 25.0. The value is
                // formatted with %s, and any comma is replaced by a dot before parsing.
                float parseFloat = Float.parseFloat(String.format(Locale.getDefault(), "%s", 1.0f * Progress / Total * 100f).replace(",", "."));

                // The bar moves for an album push or a bundled one; with neither flag set it is
                // left alone.
                if (mOnSuccess) {
                    if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                        mVwDialogWallpaper.setProgress(parseFloat);
                    }
                } else {
                    if (mDefaultImage > 0) {
                        if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                            mVwDialogWallpaper.setProgress(parseFloat);
                        }
                    }
                }
            }

            @Override
            public void OnFail(String info) {
                // A failure is only logged, so the dialog stays as it is.
                Log.e("liuxiao", "WallpaperPushFail--->");
            }

            @Override
            public void OnSucc(String info) {
                // An album push (mDefaultImage 0) records a custom dial and saves the picture
                // through saveImagePath. A bundled push redraws and stores its background index
                // via DefaultImage. Either way, DialDefault tells update_View which source to
                // restore.
                if (mOnSuccess) {
                    Log.w("liuxiao", "WallpaperPushSuccess--->");
                    mOnSuccess = false;

                    mOnSuccess = false;
                    if (mDefaultImage > 0) {
                        sharedPreferenceUtil.setDialDefault(true);
                    } else {
                        sharedPreferenceUtil.setDialDefault(false);
                        saveImagePath();
                    }
                } else {
                    if (mDefaultImage > 0) {
                        DefaultImage();
                        sharedPreferenceUtil.setDialDefault(true);
                    }
                }
            }
        });
    }

    /**
     * Shows bundled background 1 to 4 on the UI thread, saves that index as wallperDefault and
     * resets mDefaultImage to 0; any other index does nothing. Each runnable uses a fixed
     * drawable, so resetting the index before it runs does not change what is drawn.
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
     * Paired with unReceiver in onDestroy; both pass the same DataReceiver instance.
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(WallPushActivity.this,DataReceiver);
    }

    private void unReceiver() {
        L4M.unregisterBTStReceiver(WallPushActivity.this,DataReceiver);
    }

    /**
     * Entry point for an album pick. The picture is previewed, the previous bundled index is kept
     * in lastImage for a cancel, mDefaultImage becomes 0 to mark an album picture, the pixels are
     * converted, and the dial settings are sent. The dialog opens only after the device replies
     * OK, and any exception is only printed.
     */
    @Override
    protected void onGetResultBitmap(final Bitmap bitmap) {
        try {
            showPreviewImage(bitmap);

            lastImage = mDefaultImage;
            mDefaultImage = 0;

            bytes = getPicturePixels(bitmap);
            SelectDialInfoSet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showPreviewImage(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TJDLog.log("显示预览图！！！");
                // Clears the Bluetooth IO callback before drawing the preview on the UI thread.
                BTManager.getInstance().SetOnIOCallback(0, null, null);
                Drawable bgdrawable = new BitmapDrawable(bitmap);
                rl_dial_edit.setBackground(bgdrawable);
            }
        });
    }

    /**
     * Called from the status receiver. With flag 1, or any value other than 2, the progress bar is
     * reset and the dialog closed, so both branches act alike; only flag 2 leaves the dialog open.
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
}
