/*
 * Lets the user edit a round watch face: the position of the time, what shows in the slot above
 * and below it, a text color from nine choices, and a background image. Saved choices are read
 * from SharedPreferenceUtil on resume and drawn into a local preview. Each change is written back
 * to preferences and sent to the device through L4Command.DialInfoSet. A picked image takes a
 * longer chain: the base class delivers a bitmap to onGetResultBitmap, which previews it and
 * converts it to RGB565 bytes. It then sends the settings, waits for the "SetDialInfo"/"OK" reply,
 * and opens a dialog whose OK button streams the bytes through WallpaperPushManager. A Bluetooth
 * state receiver closes that dialog whenever the connect flag stops being 2.
 */
package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import com.qualevik.app.FitHere.views.VwDialogTime;
import com.qualevik.app.FitHere.views.VwDialogTimePush;
import com.qualevik.app.FitHere.views.VwDialogWallpaper;
import com.qualevik.app.FitHere.views.Vw_CircleRectLayout;
import com.qualevik.app.FitHere.views.Vw_Toast;
import com.qualevik.app.FitHere.views.calendar.SharedPreferenceUtil;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Relies on BaseDialPushActivity for selectPictureFromAlbum, saveImagePath and the
 * onGetResultBitmap callback, so the image pick and the saving of the pushed image happen there
 * and feed back into this class.
 */
public class WallDialCircleEditActivity extends BaseDialPushActivity implements View.OnClickListener {
    private static final String TAG = "WallDialCircleEditActivity";
    /**
     * Holds this activity for dialogs, the receiver and the push manager; it is set first in
     * initView because initReceiver passes it to L4M.registerBTStReceiver.
     */
    private Activity mActivity;
    private ImageButton btn_left;
    private Button btn_right;
    private Button btn_select;
    private Button btn_default;
    private RadioGroup radioGroup;
    private RadioButton rbtn_push0, rbtn_push1, rbtn_push2, rbtn_push3, rbtn_push4, rbtn_push5, rbtn_push6, rbtn_push7, rbtn_push8;
    private ImageView iv_time_one,iv_time,iv_time_two;
    private TextView tv_time_position, tv_time_above, tv_time_below;
    private RelativeLayout rl_time_position, rl_time_above, rl_time_below;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Preview surface whose background is either the built-in icon_dial_push_edit drawable or a
     * bitmap (the saved image, or a freshly picked one that has not yet been pushed).
     */
    private Vw_CircleRectLayout rl_dial_edit;//圆形表盘皮肤
    private RelativeLayout rl_dial_time;
    /**
     * 0 labels the time as above and aligns it to the top, 1 labels it below and aligns it to the
     * bottom; selectPosition and the label code ignore other values.
     */
    private int timePosition = 0;//时间位置
    /**
     * Index into the content shown above the time, 0 to 4; the starting values here are replaced
     * from preferences in update_View when a device MAC is known.
     */
    private int timeTop = 0;
    private int timeBottom = 1;
    /**
     * Index of the chosen color, 0 to 8, matching rbtn_push0 to rbtn_push8 and the color branch
     * picked in selectTopDate.
     */
    private int textColor = 0;
    /**
     * Static, so the capture file name built by photograph stays reachable after this instance is
     * gone.
     */
    public static String imageName;
    private VwDialogWallpaper mVwDialogWallpaper;
    /**
     * Set when the user confirms the push dialog; it gates both progress updates and the success
     * handling, and OnSucc clears it so a success is handled once per confirmation.
     */
    private boolean mOnSuccess = false;
    /**
     * Only used so onDestroy can drop any posted callbacks and messages.
     */
    private Handler handler = new Handler();
    /**
     * RGB565 pixels of the last picked image, filled in onGetResultBitmap; while it is null the
     * push dialog's OK button does nothing.
     */
    private byte[] bytes = null;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there searches this
        // content.
        setContentView(R.layout.activity_walldialcircle_edit);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, so the preview always reflects what is stored in
        // preferences, including after the picker or the push dialog.
        update_View(null, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so the receiver does not outlive the activity.
        unReceiver();
        if (handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reloads all four settings and the background from preferences and redraws the preview;
     * nothing happens unless isUI is true and L4M reports a connected MAC.
     */
    private void update_View(String inEventStr, boolean isUI) {
        if (isUI) {
            // With no connected MAC the views keep what initView set, namely the default
            // background and unchecked radio buttons.
            String addr = L4M.GetConnectedMAC();
            if (addr != null) {
                timePosition = sharedPreferenceUtil.getTimePosition();
                timeTop = sharedPreferenceUtil.getTimeContentTop();
                timeBottom = sharedPreferenceUtil.getTimeContentBottom();
                textColor = sharedPreferenceUtil.getContentColor();
                // Only values 0 and 1 change the position label; any other stored value leaves the
                // layout text as it was.
                if (timePosition == 0) {
                    tv_time_position.setText(getResources().getString(R.string.strId_above));
                } else if (timePosition == 1) {
                    tv_time_position.setText(getResources().getString(R.string.strId_below));
                }
                // A true flag means the device still has the default background, so the bundled
                // drawable is shown; OnSucc sets it false after a push succeeds.
                if(sharedPreferenceUtil.getDialDefaultBg()){
                    rl_dial_edit.setBGResource(R.drawable.icon_dial_push_edit);
                }else {
                    // A null bitmap leaves the background unchanged rather than clearing it.
                    Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
                    if(bitmap!=null){
                        rl_dial_edit.setBGBitmap(bitmap);
                    }
                }
                // Applies layout first and then icons, colors and labels, both from the fields
                // loaded just above.
                selectPosition();
                selectTopDate();
            }
        }
    }

    /**
     * Binds views and listeners; called once from onCreate.
     */
    private void initView() {
        mActivity = this;
        // Registered before the views are bound; the receiver only calls isConnect, which checks
        // for a null dialog first, so an early broadcast finds nothing to dismiss.
        initReceiver();
        sharedPreferenceUtil = new SharedPreferenceUtil(mActivity);

        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        btn_select = findViewById(R.id.btn_select);
        btn_default = findViewById(R.id.btn_default);
        radioGroup = findViewById(R.id.rg_content);

        rl_time_position = findViewById(R.id.rl_time_position);
        tv_time_position = findViewById(R.id.tv_time_position);

        rl_time_above = findViewById(R.id.rl_time_above);
        tv_time_above = findViewById(R.id.tv_time_above);

        rl_time_below = findViewById(R.id.rl_time_below);
        tv_time_below = findViewById(R.id.tv_time_below);


        iv_time_one = findViewById(R.id.iv_time_one);
        iv_time = findViewById(R.id.iv_time);
        iv_time_two = findViewById(R.id.iv_time_two);

        rl_dial_edit = findViewById(R.id.rl_dial_edit);
        // Shows the default background until onResume can load a saved one.
        rl_dial_edit.setBGResource(R.drawable.icon_dial_push_edit);

        rl_dial_time = findViewById(R.id.rl_dial_time);


        rl_time_position.setOnClickListener(this);
        rl_time_position.setOnClickListener(this);
        rl_time_above.setOnClickListener(this);
        rl_time_below.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_default.setOnClickListener(this);

        // The color buttons use click listeners instead of a RadioGroup change listener, so the
        // setChecked calls in selectTopDate can redraw the selection without sending a command.
        rbtn_push0 = (RadioButton) findViewById(R.id.rbtn_push0);
        rbtn_push1 = (RadioButton) findViewById(R.id.rbtn_push1);
        rbtn_push2 = (RadioButton) findViewById(R.id.rbtn_push2);
        rbtn_push3 = (RadioButton) findViewById(R.id.rbtn_push3);
        rbtn_push4 = (RadioButton) findViewById(R.id.rbtn_push4);
        rbtn_push5 = (RadioButton) findViewById(R.id.rbtn_push5);
        rbtn_push6 = (RadioButton) findViewById(R.id.rbtn_push6);
        rbtn_push7 = (RadioButton) findViewById(R.id.rbtn_push7);
        rbtn_push8 = (RadioButton) findViewById(R.id.rbtn_push8);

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

    @Override
    public void onClick(View view) {
        // Every branch except the back buttons and the picker ends by saving a setting and calling
        // DialInfoSet, so each edit reaches the device at once.
        switch (view.getId()){
            // Both header buttons only close the screen; every setting was already saved when it
            // was chosen.
            case R.id.btn_left:
            case R.id.btn_right:
                finish();
                break;
            case R.id.btn_select:
                // Only flag value 2 opens the image picker; any other value shows the
                // not-connected toast and nothing is picked.
                int status = L4M.Get_Connect_flag();
                if (status == 2) {
                    selectPictureFromAlbum();
                } else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            // All nine color cases follow one pattern: set the index, redraw the preview with the
            // new icons, persist it, then send the full settings set.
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
            // These three rows each open a dialog; the change is applied only when its OK listener
            // fires.
            case R.id.rl_time_position:
                timePosition();
                break;
            case R.id.rl_time_above:
                timeTop();
                break;
            case R.id.rl_time_below:
                timeBelow();
                break;
            default:
                break;
        }
    }

    /**
     * Sends the current settings and does not wait for or check a reply; the returned string is
     * only logged.
     */
    private void DialInfoSet() {
        WallPaperSet.WallPaperSetData wallPaperSetData = new WallPaperSet.WallPaperSetData();
        wallPaperSetData.timePosition = timePosition;
        wallPaperSetData.timeTop = timeTop;
        wallPaperSetData.timeBottom = timeBottom;
        wallPaperSetData.ContentColor = textColor;
        // DialSelect is always 0 and DefaultBg is always 1 here, whatever the saved background
        // flag says.
        wallPaperSetData.DialSelect = 0;
        wallPaperSetData.DefaultBg = 1;
        // Clears the BTManager IO callback with zero and nulls before sending.
        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String tHrtInfo = L4Command.DialInfoSet(wallPaperSetData);
        // Clears the L4M result listener after the send, so a listener left by an earlier
        // DialInfoGet is not kept.
        L4M.SetResultListener(null);
        Log.e(TAG, "DialInfoSet--->" + tHrtInfo);
    }
    /**
     * Sends the same settings as DialInfoSet but is used on the image path, where an "OK" return
     * starts the reply wait and then the push dialog.
     */
    private void SelectDialInfoSet() {
        WallPaperSet.WallPaperSetData wallPaperSetData = new WallPaperSet.WallPaperSetData();
        wallPaperSetData.timePosition = timePosition;
        wallPaperSetData.timeTop = timeTop;
        wallPaperSetData.timeBottom = timeBottom;
        wallPaperSetData.ContentColor = textColor;
        wallPaperSetData.DialSelect = 0;
        wallPaperSetData.DefaultBg = 1;
        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String tHrtInfo = L4Command.DialInfoSet(wallPaperSetData);
        // Any return other than "OK" shows the not-connected toast, and the push dialog never
        // opens for the picked image.
        if(tHrtInfo.equals("OK")){
            TJDLog.log("读取指令");
            DialInfoGet();
        }else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        }
    }

    /**
     * Waits for the device reply to the settings and opens the push dialog only when the reply
     * type is "SetDialInfo" with "OK".
     */
    private void DialInfoGet() {
        L4Command.DialInfoGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, final String TempStr, Object obj) {
                Log.e(TAG, "inTempStr:" + TempStr);
                // An ERROR with TIMEOUT ends silently; other ERROR replies still go on to the type
                // check, which they fail.
                if (tTypeInfo.equals("ERROR")){
                    if(TempStr.equals("TIMEOUT")){
                        return;
                    }
                }
                // The reply may arrive off the main thread, so the check and the dialog run on the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tTypeInfo.equals("SetDialInfo") && TempStr.equals("OK")) {
                            // Called again with a null listener once the awaited reply has been
                            // handled.
                            L4Command.DialInfoGet(null);
                            // Skips the dialog if the screen is closing, since a dialog cannot be
                            // shown on a finishing activity.
                            if(mActivity!=null&&!mActivity.isFinishing()){
                                DialogPush();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens the position dialog preset to the current value; its OK click updates the field,
     * label, preferences and layout, in that order, before sending.
     */
    private void timePosition() {
        VwDialogTimePush mVwDialogTimePush = new VwDialogTimePush(mActivity,timePosition);
        mVwDialogTimePush.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int position,String content) {
                timePosition = position;
                tv_time_position.setText(content);
                sharedPreferenceUtil.setTimePosition(position);
                selectPosition();
                DialInfoSet();
            }
        });
        mVwDialogTimePush.show();
    }
    private void timeTop() {
        String title = getResources().getString(R.string.strId_time_top_content);
        // The dialog starts on the current top index; the position it returns becomes the new
        // index.
        VwDialogTime mVwDialogTime = new VwDialogTime(mActivity,title,timeTop);
        mVwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int position,String content) {
                tv_time_above.setText(content);
                timeTop = position;
                sharedPreferenceUtil.setTimeContentTop(timeTop);
                DialInfoSet();
                // selectTopDate rewrites tv_time_above from string resources, so the dialog text
                // set above is replaced by the label for the chosen index.
                selectTopDate();
            }
        });
        mVwDialogTime.show();
    }
    /**
     * Same flow as timeTop, for the slot below the time and its own preference key.
     */
    private void timeBelow() {
        String title = getResources().getString(R.string.strId_time_bottom_content);
        VwDialogTime mVwDialogTime = new VwDialogTime(mActivity,title,timeBottom);
        mVwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int position,String content) {
                tv_time_below.setText(content);
                timeBottom = position;
                sharedPreferenceUtil.setTimeContentBottom(timeBottom);
                DialInfoSet();
                selectTopDate();
            }
        });
        mVwDialogTime.show();
    }

    /**
     * Moves the time block inside the preview by changing its RelativeLayout rules and pixel
     * margins.
     */
    private void selectPosition() {
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) rl_dial_time.getLayoutParams();
        if(timePosition==0){
            // Margins are in pixels, in left, top, right, bottom order.
            linearParams.setMargins(15,35,35,15);
            // Passing 0 removes the opposite rule; if both were kept, RelativeLayout would stretch
            // the block between top and bottom.
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else if (timePosition==1){
            // For 1 the block is pinned to the bottom; for example the right margin is 50 px here
            // against 35 px in the top case.
            linearParams.setMargins(70,100,50,18);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            linearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // Reapplying the params triggers a relayout; for any value other than 0 or 1 they are set
        // back unchanged.
        rl_dial_time.setLayoutParams(linearParams);
    }

    /**
     * Redraws the preview for the current color: it checks that color's radio button, picks the
     * matching tinted time image, and sets the top and bottom slot icons and labels.
     */
    private void selectTopDate() {
        // Each color branch repeats the same table with its own drawable suffix, from white for 0
        // to green for 8; an index outside 0 to 8 changes nothing.
        if(textColor==0){
            rbtn_push0.setChecked(true);
            // Slot index 0 hides the icon and shows strId_close; 1 to 4 show the date, sleep,
            // heart rate and step count drawables with their strings; other values leave the slot
            // as it was.
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            // The bottom slot uses the same 0 to 4 table as the top slot, applied to iv_time_two
            // and tv_time_below.
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            // The central time image follows only the color, whichever slots are set.
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
        }else if(textColor==1){
            rbtn_push1.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_black);
        }else if(textColor==2){
            rbtn_push2.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_yellow);
        }else if(textColor==3){
            rbtn_push3.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_orange);
        }else if(textColor==4){
            rbtn_push4.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_pink);
        }else if(textColor==5){
            rbtn_push5.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_purple);
        }else if(textColor==6){
            rbtn_push6.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_blue);
        }else if(textColor==7){
            rbtn_push7.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_cyanblue);
        }else if(textColor==8){
            rbtn_push8.setChecked(true);
            if(timeTop==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }
            if(timeBottom==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_green);
        }
    }

    /**
     * Starts the camera with an output file named from the current time, with request code 1.
     */
    private void photograph() {
        // Fourteen digits from yyyyMMddHHmmss plus ".jpg", so names only collide for two captures
        // within the same second.
        imageName = File.separator + getStringToday() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Uses external storage when it is mounted and falls back to the app's private files
        // directory otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), imageName)));
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getFilesDir(), imageName)));
        }
        startActivityForResult(intent, 1);
    }

    private String getStringToday() {
        Date currentTime = new Date();
        // Built with the default locale each call; SimpleDateFormat is not thread-safe, so a fresh
        // instance avoids sharing one.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }

    /*
    * 图片转byte[]
    * */
    public byte[] getPicturePixels(Bitmap bitmap) {
        // Converts an ARGB bitmap to RGB565, two bytes per pixel with the low byte first; a 240 by
        // 240 image gives 57600 pixels and 115200 bytes. Alpha is dropped.
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int size = w * h;
        int[] pixels = new int[size];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int i = 0;
        // Filled row by row, the order getPixels returns with stride w.
        byte[] bytes = new byte[size * 2];
        for (int pixel : pixels) {
            // Pulls 8-bit red, green and blue out of the packed ARGB int.
            int R = (pixel >> 16) & 0xFF;
            int G = (pixel >> 8) & 0xFF;
            int B = pixel & 0xFF;

            // Keeps red's top 5 bits in bits 11 to 15: red 0xFF becomes 0xFF00, masked to 0xF800.
            R = R << 8;
            R = R & 0xf800;
            // Keeps green's top 6 bits in bits 5 to 10: green 0x80 becomes 0x400, unchanged by the
            // 0x7E0 mask.
            G = G << 3;
            G = G & 0x7e0;
            // Keeps blue's top 5 bits in bits 0 to 4: blue 0x40 becomes 0x08, so that pixel packs
            // to 0xFC08.
            B = B >> 3;

            pixel = R | G | B;
            // Little-endian output: 0xFC08 is written as 0x08 then 0xFC.
            bytes[i++] = (byte) (pixel & 0xFF);
            pixel = pixel >> 8;
            bytes[i++] = (byte) (pixel & 0xFF);
        }
        return bytes;
    }

    /**
     * Shows the confirm-and-progress dialog for the picked image; it is not cancelable by back or
     * outside touch, so it closes only through its own buttons or code.
     */
    private void DialogPush() {
        mVwDialogWallpaper = new VwDialogWallpaper(mActivity);
        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
            @Override
            public void click() {
                // mOnSuccess and pushType are set before the push starts, since the progress and
                // success callbacks check both.
                if(bytes!=null){
                    mOnSuccess = true;
                    WallpaperPushManager.pushType = 0;
                    BrltWallpaperPush(bytes);
                }
            }
        });
        // On cancel the unpushed preview is replaced by whatever preferences hold, as update_View
        // does: the default drawable, or the saved bitmap when one exists.
        mVwDialogWallpaper.setOnCancelListener(new VwDialogWallpaper.OnCancelListener() {
            @Override
            public void onCancel() {
                if(sharedPreferenceUtil.getDialDefaultBg()){
                    rl_dial_edit.setBGResource(R.drawable.icon_dial_push_edit);
                }else {
                    Bitmap bitmap = sharedPreferenceUtil.getDialImagePath();
                    if(bitmap!=null){
                        rl_dial_edit.setBGBitmap(bitmap);
                    }
                }
            }
        });
        mVwDialogWallpaper.setCancelable(false);
        mVwDialogWallpaper.show();
    }

    /*
    * 壁纸推送
    * */
    void BrltWallpaperPush(byte[] enKitDataMix) {
        // Each push uses a new WallpaperPushManager; the listener maps its callbacks to toasts,
        // dialog progress and the saved background state.
        new WallpaperPushManager(mActivity).startWallpaperPush(enKitDataMix, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnErr(String param, String msg) {
                // Only "Connect" errors are handled; "ConnectLater" shows nothing, and other
                // messages or params are ignored.
                if (param.equals("Connect")) {
                    switch (msg) {
                        case "ConnectLater":
                            break;
                        case "AreSynchronized":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                            break;
                        case "WrongConnection":
                            Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                            break;
                    }
                }
            }

            @Override
            public void OnStart(String param) {
                // "StartCan" is only logged; "StartNo" means no push will happen, so the user is
                // told and the dialog closes on the UI thread.
                if (param.equals("StartCan")) {
                    Log.w(TAG, "WallpaperPush Can--->");
                } else if (param.equals("StartNo")) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Vw_Toast.makeText(getResources().getString(R.string.strId_no_wallpaper_push)).show();
                            mVwDialogWallpaper.dismiss();
                        }
                    });
                }
            }

            @Override
            public void OnProgress(int allPkg, int nowPkg) {
                // Percent of packages sent, for example 3 of 12 gives 25.0; it is formatted and
                // parsed back, with commas replaced by dots so a locale that writes "25,0" still
                // parses. Float division by zero yields Infinity or NaN instead of throwing.
                float num = Float.parseFloat(String.format(Locale.getDefault(), "%s", Float.valueOf(1.0f * nowPkg / allPkg * 100)).replace(",", "."));
                // Progress is drawn only for a push the user confirmed and while its dialog is
                // still showing.
                if (mOnSuccess && mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                    mVwDialogWallpaper.setProgress(num);
                }
            }

            @Override
            public void OnFail(String reason) {
                Log.w(TAG, "WallpaperPushFail--->");
                // Failure resets the preview to the default drawable on the UI thread; preferences
                // are left as they were.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pushFailure();
                    }
                });
            }

            @Override
            public void OnSucc(String param) {
                // The static pushType must still be 0 and the push must be this screen's confirmed
                // one before the result is saved.
                if ((WallpaperPushManager.pushType == 0) && mOnSuccess) {
                    Log.w(TAG, "WallpaperPushSuccess--->");
                    mOnSuccess = false;
                    // The image is saved through the base class before the flag is cleared, so
                    // update_View then loads the saved bitmap rather than the default drawable.
                    saveImagePath();
                    sharedPreferenceUtil.setDialDefaultBg(false);
                }
            }

        });
    }
    /**
     * Must run after mActivity is set, as initView does.
     */
    private void initReceiver() {
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }
    private void unReceiver() {
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }
    /**
     * Called on every state broadcast; flag 1 and every other value except 2 reset the progress
     * bar and close an open push dialog, so only state 2 keeps it open.
     */
    public void isConnect() {
        if (L4M.Get_Connect_flag() == 1) {
            if(mVwDialogWallpaper!=null&&mVwDialogWallpaper.isShowing()){
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        } else if (L4M.Get_Connect_flag() != 2) {
            if(mVwDialogWallpaper!=null&&mVwDialogWallpaper.isShowing()){
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        }
    }


    /**
     * Posts to the UI thread so it can be called from the bitmap callback on any thread; the
     * preview changes but preferences do not until a push succeeds.
     */
    private void showPreviewImage(Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TJDLog.log("显示预览图！！！");
                rl_dial_edit.setBGBitmap(bitmap);
            }
        });
    }

    /**
     * Posted to the UI thread because OnFail may run on a worker thread.
     */
    private void pushFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_dial_edit.setBGResource(R.drawable.icon_dial_push_edit);
            }
        });
    }

    @Override
    protected void onGetResultBitmap(Bitmap small_result_bitmap) {
        // The base class sees the bitmap first, then the preview is shown.
        super.onGetResultBitmap(small_result_bitmap);
        showPreviewImage(small_result_bitmap);
        // bytes must be ready before SelectDialInfoSet, since its chain ends in the dialog whose
        // OK button pushes them.
        bytes = getPicturePixels(small_result_bitmap);
        // Sends the current settings; only an "OK" return and the "SetDialInfo" reply lead to the
        // push dialog.
        SelectDialInfoSet();
    }

    /**
     * Receives Bluetooth state broadcasts registered in initView; the event name is not checked,
     * so any non-null message triggers isConnect.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String event, String msg) {
            // A null message is ignored, leaving any open push dialog as it is.
            if (msg == null) return;
            isConnect();
        }
    };
}
