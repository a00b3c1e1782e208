/*
 * Lets the user style a watch dial and push a picked picture to the connected device as its
 * wallpaper. Four int fields hold the settings: time position, the slots above and below the time,
 * and text color. They are loaded from SharedPreferenceUtil when a device MAC is known, drawn into
 * a preview by selectPosition and selectTopDate, saved on every change, and sent with
 * L4Command.DialInfoSet. A picked bitmap is previewed and converted to RGB565 bytes; once the
 * device confirms the settings, a dialog offers to push those bytes through WallpaperPushManager.
 * A Bluetooth status receiver is registered in initView and unregistered in onDestroy, and it
 * closes the push dialog whenever the connection flag is anything but 2.
 */
package com.qualevik.app.FitHere.wearable.subActiity.ruiyu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
 * Relies on inherited members for picture picking, the bitmap callback, saveImagePath, the
 * permission service and the PICTURE_WIDTH and PICTURE_HEIGHT fields, and handles its own view
 * clicks.
 */
public class WallDialEditActivity extends BaseDialPushActivity implements View.OnClickListener {
    private static final String TAG = "WallDialEditActivity";

    private ImageButton btn_left;
    private Button btn_right,btn_select,btn_default;
    private RadioGroup radioGroup; //文字颜色选择
    /**
     * The nine buttons map one to one onto textColor 0 to 8 in onClick, and selectTopDate checks
     * the one that matches the current value.
     */
    private RadioButton rbtn_push0,rbtn_push1,rbtn_push2,rbtn_push3,rbtn_push4;
    private RadioButton rbtn_push5,rbtn_push6,rbtn_push7,rbtn_push8;

    private RelativeLayout rl_time_position,rl_time_above,rl_time_below;//时间位置，上面的位置，下面的位置
    private TextView tv_time_position,tv_time_above,tv_time_below;//时间位置，上面的位置，下面的位置
    /**
     * iv_time_one shows the slot above the time, iv_time the time itself and iv_time_two the slot
     * below; selectTopDate picks their drawables by color.
     */
    private ImageView iv_time_one,iv_time_two,iv_time;
    /**
     * rl_dial_edit carries the preview background; rl_dial_time is the view whose layout params
     * selectPosition moves between the top and the bottom of its parent.
     */
    private RelativeLayout rl_dial_edit,rl_dial_time;

    /**
     * Loaded in update_View, set from the position dialog and sent in every settings payload;
     * values other than 0 and 1 leave both the label and the layout as they were.
     */
    private int timePosition=0; //0:上方，1：下方
    /**
     * Both slot values drive the same five-way branches in selectTopDate, and a value outside 0 to
     * 4 leaves that slot's icon and label unchanged.
     */
    private int timeTop =0; //0:关闭，1:日期，2：睡眠，3：心率，4：步数
    /**
     * Starts at 1 so the lower slot shows a date, the same value DialInfoDefaultSet restores.
     */
    private int timeBottom =1; //0:关闭，1:日期，2：睡眠，3：心率，4：步数
    /**
     * Chooses both the checked radio button and the drawable set in selectTopDate; a value outside
     * 0 to 8 makes selectTopDate change nothing.
     */
    private int textColor =0;  //0:白色，1：黑色，2：黄色，3：橙色，4：粉色，5：紫色，6：蓝色，7：天蓝色，8：绿色

    /**
     * Always this activity, used as the context for dialogs, the receiver and the runOnUiThread
     * calls made from Bluetooth callbacks.
     */
    private Activity mActivity;
    private SharedPreferenceUtil sharedPreferenceUtil;
    /**
     * Created anew by each DialogPush call; the push callbacks and isConnect update or close
     * whichever instance is current.
     */
    private VwDialogWallpaper mVwDialogWallpaper;
    private String path;

    /**
     * Set true only when the user confirms a push; it gates progress updates, and OnSucc clears it
     * so that one push is handled as a success once.
     */
    private boolean mOnSuccess=false;
    private Handler handler = new Handler();

    /**
     * Static, so the name written by photograph outlives this instance; it is a separator, a
     * 14-digit timestamp and .jpg.
     */
    public static String imageName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walldial_edit);
        // initView must run first because update_View reads sharedPreferenceUtil and the views
        // that initView looks up.
        initView();
        // The true flag makes update_View load and draw the saved settings straight away.
        update_View(null,true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops DataReceiver from reaching isConnect after this activity is
        // destroyed.
        unReceiver();
        if(handler != null) {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Refreshes the preview from saved settings. With isUpdate false or no connected MAC it
     * returns before touching any field or view, so the fields keep their initial values 0, 0, 1,
     * 0.
     */
    private void update_View(String Action,boolean isUpdate){
        if(!isUpdate){
            return;
        }
        String MAC= L4M.GetConnectedMAC();
        if(MAC == null ) {
            return;
        }

        // All four settings are read before any drawing, so selectPosition and selectTopDate work
        // from the same set.
        timePosition=sharedPreferenceUtil.getTimePosition();
        timeTop=sharedPreferenceUtil.getTimeContentTop();
        timeBottom=sharedPreferenceUtil.getTimeContentBottom();
        textColor=sharedPreferenceUtil.getContentColor();

        //时间位置
        if(timePosition==0){
            tv_time_position.setText(getResources().getString(R.string.strId_above));
        }else if(timePosition==1){
            tv_time_position.setText(getResources().getString(R.string.strId_below));
        }

        // True after DialInfoDefaultSet succeeds and false after a push succeeds; it decides
        // between the built-in drawable and the stored bitmap.
        boolean DefaultBg = sharedPreferenceUtil.getDialDefaultBg();
        if(DefaultBg){
            rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_edit);
        }else{
            Bitmap dialbitmap = sharedPreferenceUtil.getDialImagePath();
            // With no stored bitmap, the background stays as the layout set it.
            if(dialbitmap!=null){
                Drawable drawable = new BitmapDrawable(dialbitmap);//将Bitmap转换成Drawable
                rl_dial_edit.setBackground(drawable);
            }
        }
        // The layout position is applied first, then the icons, labels and the checked color
        // button.
        selectPosition();
        selectTopDate();
    }

    /**
     * Looks up views, wires click listeners and reads the device picture size. mActivity is
     * assigned first because initReceiver and SharedPreferenceUtil both take it.
     */
    private void initView() {
        mActivity = this;
        // The receiver is registered before the views are found; its callback reaches isConnect,
        // which only touches mVwDialogWallpaper and checks it for null first.
        initReceiver();
        sharedPreferenceUtil =new SharedPreferenceUtil(mActivity);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);
        btn_select=findViewById(R.id.btn_select);
        btn_default=findViewById(R.id.btn_default);
        radioGroup = findViewById(R.id.rg_content);

        rl_time_position= findViewById(R.id.rl_time_position);
        tv_time_position= findViewById(R.id.tv_time_position);
        rl_time_above= findViewById(R.id.rl_time_above);
        tv_time_above= findViewById(R.id.tv_time_above);
        rl_time_below= findViewById(R.id.rl_time_below);
        tv_time_below= findViewById(R.id.tv_time_below);

        iv_time_one= findViewById(R.id.iv_time_one);
        iv_time=findViewById(R.id.iv_time);
        iv_time_two= findViewById(R.id.iv_time_two);

        rl_dial_edit= findViewById(R.id.rl_dial_edit);
        rl_dial_time = findViewById(R.id.rl_dial_time);

        rl_time_position.setOnClickListener(this);
        rl_time_position.setOnClickListener(this);
        rl_time_above.setOnClickListener(this);
        rl_time_below.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        btn_select.setOnClickListener(this);
        btn_default.setOnClickListener(this);

        rbtn_push0 = findViewById(R.id.rbtn_push0);
        rbtn_push1 = findViewById(R.id.rbtn_push1);
        rbtn_push2 = findViewById(R.id.rbtn_push2);
        rbtn_push3 = findViewById(R.id.rbtn_push3);
        rbtn_push4 = findViewById(R.id.rbtn_push4);
        rbtn_push5 = findViewById(R.id.rbtn_push5);
        rbtn_push6 = findViewById(R.id.rbtn_push6);
        rbtn_push7 = findViewById(R.id.rbtn_push7);
        rbtn_push8 = findViewById(R.id.rbtn_push8);
        // Each color button routes through onClick, where its id fixes the textColor value.
        rbtn_push0.setOnClickListener(this);
        rbtn_push1.setOnClickListener(this);
        rbtn_push2.setOnClickListener(this);
        rbtn_push3.setOnClickListener(this);
        rbtn_push4.setOnClickListener(this);
        rbtn_push5.setOnClickListener(this);
        rbtn_push6.setOnClickListener(this);
        rbtn_push7.setOnClickListener(this);
        rbtn_push8.setOnClickListener(this);

        // A stored size replaces the inherited PICTURE_HEIGHT and PICTURE_WIDTH only when it is
        // positive; zero or a negative value keeps the base value.
        if (sharedPreferenceUtil.getDeviceHeight() > 0){
            PICTURE_HEIGHT = sharedPreferenceUtil.getDeviceHeight();
        }
        if (sharedPreferenceUtil.getDeviceWidth() > 0){
            PICTURE_WIDTH = sharedPreferenceUtil.getDeviceWidth();
        }
    }


    @Override
    public void onClick(View v) {
        // One handler for every registered view, dispatched on the view id.
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            // The right button also just closes the screen; every setting has already been sent
            // when it was changed.
            case R.id.btn_right:
                this.finish();
                break;
            case R.id.btn_select:
                // Only flag value 2 goes on to the storage permission request; any other value
                // shows the strId_not_conn toast.
                int status= L4M.Get_Connect_flag();
                if(status==2){
                    TJDPermissionInfo info = createPermissionStencilInfo();
                    info.setMessage(getResources().getString(R.string.storage_permision_for_wall));
                    // Read and write storage are requested together, with the message set just
                    // above.
                    info.setPermissionGroup(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE);
                    basePermissionService.setTjdPermissionInfo(info);
                    ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
                        @Override
                        public void onGetPermissionResult(boolean isAgree) {
                            // Picking starts only on agreement, and the chosen bitmap comes back
                            // through onGetResultBitmap.
                            if (isAgree) {
                                selectPictureFromAlbum();
                            }
                        }
                        @Override
                        public void onDisagree() {

                        }
                    });
                }else {
                    Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
                }
                break;
            case R.id.btn_default:
                // Sends fixed defaults; the screen and the preferences reset only if the device
                // answers OK.
                DialInfoDefaultSet();
                break;
            // These three rows open dialogs whose OK handlers store the choice, save it and send
            // it.
            case R.id.rl_time_position:
                timePosition();
                break;
            case R.id.rl_time_above:
                timeTop();
                break;
            case R.id.rl_time_below:
                timeBelow();
                break;

            // Each color case sets textColor, redraws the preview, saves the value and sends the
            // full settings; the cases differ only in the value.
            case R.id.rbtn_push0: //白色
                textColor=0;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push1: //黑色
                textColor=1;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push2: //黄色
                textColor=2;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push3: //橙色
                textColor=3;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push4: //粉色
                textColor=4;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push5: //紫色
                textColor=5;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push6: //蓝色
                textColor=6;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push7: //天蓝色
                textColor=7;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            case R.id.rbtn_push8: //绿色
                textColor=8;
                selectTopDate();
                sharedPreferenceUtil.setContentColor(textColor);
                DialInfoSet();
                break;
            default:
                break;
        }
    }
    /**
     * Sends the four current settings with DialSelect 0 and DefaultBg 1. The result string is only
     * logged, so the preview and saved values stay changed whatever the device answers.
     */
    private void DialInfoSet(){
        WallPaperSet.WallPaperSetData data = new WallPaperSet.WallPaperSetData();
        data.timePosition = timePosition;
        data.timeTop = timeTop;
        data.timeBottom = timeBottom;
        data.ContentColor = textColor;
        data.DialSelect = 0;
        data.DefaultBg   = 1;
        // The same SetOnIOCallback(0, null, null) call comes before each of the three DialInfoSet
        // sends in this class.
        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String RetStr = L4Command.DialInfoSet(data);
        // Clears the result listener once the command has returned its string.
        L4M.SetResultListener(null);
        Log.e(TAG,"DialInfoSet--->"+RetStr);
    }

    //选择图片后设置表盘信息
    private void SelectDialInfoSet(){
        // Builds the same payload as DialInfoSet, but here the returned string decides what
        // happens next.
        WallPaperSet.WallPaperSetData data = new WallPaperSet.WallPaperSetData();
        data.timePosition = timePosition;
        data.timeTop = timeTop;
        data.timeBottom = timeBottom;
        data.ContentColor = textColor;
        data.DialSelect = 0;
        data.DefaultBg = 1 ;

        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String RetStr = L4Command.DialInfoSet(data);
        // Only the exact string OK moves on to DialInfoGet, which waits for the device's
        // SetDialInfo reply before offering the push. Any other result shows the not-connected
        // toast and no dialog.
        if(RetStr.equals("OK")) {
            DialInfoGet();
        } else {
            Vw_Toast.makeText(getResources().getString(R.string.strId_not_conn)).show();
        }
    }

    //表盘信息恢复默认设置
    private void DialInfoDefaultSet(){
        // The payload repeats the field initializers, plus DialSelect 2 and DefaultBg 0, which
        // differ from the 0 and 1 that DialInfoSet sends.
        WallPaperSet.WallPaperSetData data = new WallPaperSet.WallPaperSetData();
        data.timePosition = 0;
        data.timeTop = 0;
        data.timeBottom = 1;
        data.ContentColor = 0;
        data.DialSelect = 2;
        data.DefaultBg   = 0;
        BTManager.getInstance().SetOnIOCallback(0, null, null);
        String RetStr = L4Command.DialInfoSet(data);
        L4M.SetResultListener(null);
        Log.e(TAG,"DialInfoDefaultSet--->"+RetStr);
        // Nothing on screen or in the preferences changes unless the device answers OK.
        if(RetStr.equals("OK")){
            // The color button is checked directly, because selectTopDate is not called on this
            // path.
            rbtn_push0.setChecked(true);
            //换成默认设置的背景
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rl_dial_time.getLayoutParams();
            // These margins and these rules match the timePosition 0 branch of selectPosition. They
            // are in pixels.
            params.setMargins(100,15,10,200);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            rl_dial_time.setLayoutParams(params);

            // The background, time and slot images are set by hand to the white set. selectTopDate
            // would give the same result for color 0, top 0 and bottom 1.
            rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_edit);
            iv_time_one.setVisibility(View.GONE);
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
            iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
            iv_time_two.setVisibility(View.VISIBLE); // the date below, shown even if the widget was off

            // Marks the built-in background, so update_View and the cancel handler use the
            // drawable instead of a stored bitmap.
            sharedPreferenceUtil.setDialDefaultBg(true);

            // Fields and preferences are reset together, so a later DialInfoSet sends these
            // defaults.
            timePosition=0;
            timeTop=0;
            timeBottom=1;
            textColor=0;
            sharedPreferenceUtil.setTimePosition(timePosition);
            sharedPreferenceUtil.setTimeContentTop(timeTop);
            sharedPreferenceUtil.setTimeContentBottom(timeBottom);
            sharedPreferenceUtil.setContentColor(textColor);

            // Labels are set directly for the same reason the radio button was.
            tv_time_position.setText(getResources().getString(R.string.strId_above));
            tv_time_above.setText(getResources().getString(R.string.strId_close));
            tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
        }
    }

    /**
     * Requests the dial info and reacts on the UI thread. A SetDialInfo reply of OK issues one
     * more DialInfoGet with no listener and then opens the push dialog.
     */
    private void DialInfoGet(){
        L4Command.DialInfoGet(new L4M.BTResultListenr() {
            @Override
            public void On_Result(String tTypeInfo, String TempStr, Object inBTD) {
                Log.e(TAG,"inTempStr:"+TempStr);
                // A timeout is dropped silently, so no dialog appears and the user gets no
                // message.
                if(tTypeInfo.equals("ERROR") && (TempStr.equals("TIMEOUT"))) {
                    return;
                } else {
                    // The checks and DialogPush run through runOnUiThread, since DialogPush
                    // creates and shows a dialog.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replies of any other type or result are ignored.
                            if(tTypeInfo.equals("SetDialInfo") && TempStr.equals("OK")) {
                                L4Command.DialInfoGet(null);
                                if(mActivity==null){
                                    return;
                                }
                                // Stops the dialog from opening when the user has already left the
                                // screen while the reply was pending.
                                if(mActivity.isFinishing()){
                                    return;
                                }
                                DialogPush();
                            }
                        }
                    });
                }
            }
        });
    }

    //时间位置
    private void timePosition(){
        // The dialog opens on the current position; OK hands back the new value and its label
        // text.
        VwDialogTimePush VwDialogTimePush = new VwDialogTimePush(mActivity,timePosition);
        VwDialogTimePush.setOnOKClickListener(new VwDialogTimePush.OnOKClickListener() {
            @Override
            public void click(int timePosition,String content) {
                // The field is set first, so selectPosition and DialInfoSet both use the new
                // value.
                WallDialEditActivity.this.timePosition =timePosition;
                tv_time_position.setText(content);
                sharedPreferenceUtil.setTimePosition(timePosition);
                selectPosition();
                DialInfoSet();
            }
        });
        VwDialogTimePush.show();
    }

    //日期数值
    private void timeTop(){
        // Both slots use the same VwDialogTime; only the title string and the starting value
        // differ between timeTop and timeBelow.
        String content = getResources().getString(R.string.strId_time_top_content);
        VwDialogTime VwDialogTime = new VwDialogTime(mActivity,content,timeTop);
        VwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int timeTopContent,String tv_content) {
                tv_time_above.setText(tv_content);
                timeTop =timeTopContent;
                sharedPreferenceUtil.setTimeContentTop(timeTop);
                DialInfoSet();
                // selectTopDate then rewrites tv_time_above from its own strings, so for values 0
                // to 4 the dialog's text is replaced.
                selectTopDate();
            }
        });
        VwDialogTime.show();
    }

    //日期数值
    private void timeBelow(){
        String content = getResources().getString(R.string.strId_time_bottom_content);
        VwDialogTime VwDialogTime = new VwDialogTime(mActivity,content,timeBottom);
        VwDialogTime.setOnOKClickListener(new VwDialogTime.OnOKClickListener() {
            @Override
            public void click(int timeBottomContent,String tv_content) {
                tv_time_below.setText(tv_content);
                timeBottom =timeBottomContent;
                sharedPreferenceUtil.setTimeContentBottom(timeBottom);
                DialInfoSet();
                selectTopDate();
            }
        });
        VwDialogTime.show();
    }

    /**
     * Moves rl_dial_time to the top or bottom of its parent with fixed pixel margins, given to
     * setMargins as left, top, right, bottom.
     */
    private void selectPosition(){ //时间位置
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)rl_dial_time.getLayoutParams();
        if(timePosition==0){
            // Position 0 sits 15 px below the parent's top with 200 px reserved below it; position
            // 1 mirrors this at the bottom with 5 px below and 210 px above.
            params.setMargins(100,15,10,200);
            // The opposite rule is cleared each time; otherwise both alignments would remain after
            // a switch and RelativeLayout would stretch the view between them.
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }else if(timePosition==1){
            params.setMargins(100,210,10,5);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        // The params are reapplied even for values other than 0 and 1, in which case they are
        // unchanged.
        rl_dial_time.setLayoutParams(params);
    }

    //通知数值，0：无；1：日期；2：睡眠；3：心率；4：步数
    private void selectTopDate(){
        // Each color branch does three steps: check its button, pick icon and label for the upper
        // and lower slots, and set the time image. Example: textColor 2, timeTop 3, timeBottom 0
        // checks rbtn_push2, shows icon_dial_hrt_yellow above, hides the lower image with
        // strId_close as its label, and sets icon_dial_time_yellow.
        if(textColor==0){ //白色
            rbtn_push0.setChecked(true);
            // Value 0 uses GONE, which also frees the image's space in the layout; the other
            // values set VISIBLE in case an earlier call hid the image.
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            // The lower slot repeats the same five cases against iv_time_two and tv_time_below.
            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_white);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_white);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_white);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_white);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_white);
        }else if(textColor==1){ //黑色
            rbtn_push1.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_black);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_black);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_black);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_black);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_black);
        }else if(textColor==2){ //黄色
            rbtn_push2.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_yellow);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_yellow);
        }else if(textColor==3){ //橙色
            rbtn_push3.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_orange);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_orange);
        }else if(textColor==4){ //粉色
            rbtn_push4.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_pink);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_pink);
        }else if(textColor==5){ //紫色
            rbtn_push5.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_purple);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_purple);
        }else if(textColor==6){ //蓝色
            rbtn_push6.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_blue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_blue);
        }else if(textColor==7){ //天蓝色
            rbtn_push7.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_cyanblue);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_cyanblue);
        }else if(textColor==8){ //绿色
            rbtn_push8.setChecked(true);
            if(timeTop ==0){
                iv_time_one.setVisibility(View.GONE);
                tv_time_above.setText(getResources().getString(R.string.strId_close));
            }else if(timeTop ==1){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_above.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeTop ==2){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_above.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeTop ==3){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_above.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeTop ==4){
                iv_time_one.setVisibility(View.VISIBLE);
                iv_time_one.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_above.setText(getResources().getString(R.string.strId_StepCount));
            }

            if(timeBottom ==0){
                iv_time_two.setVisibility(View.GONE);
                tv_time_below.setText(getResources().getString(R.string.strId_close));
            }else if(timeBottom ==1){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_date_green);
                tv_time_below.setText(getResources().getString(R.string.strId_notise_date));
            }else if(timeBottom ==2){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_sleep_green);
                tv_time_below.setText(getResources().getString(R.string.strId_sleep));
            }else if(timeBottom ==3){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_hrt_green);
                tv_time_below.setText(getResources().getString(R.string.strId_heartrate));
            }else if(timeBottom ==4){
                iv_time_two.setVisibility(View.VISIBLE);
                iv_time_two.setImageResource(R.drawable.icon_dial_step_green);
                tv_time_below.setText(getResources().getString(R.string.strId_StepCount));
            }
            iv_time.setImageResource(R.drawable.icon_dial_time_green);
        }
    }

    /**
     * Starts the camera with an output file named after the current second; the result comes back
     * under request code 1.
     */
    private void photograph(){
        // The name begins with a separator and is joined below to one of two storage directories.
        imageName = File.separator + getStringToday() + ".jpg";
        // 激活相机
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 从文件中创建uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(
                            Environment.getExternalStorageDirectory(),
                            imageName)));
        } else {
            // 从文件中创建uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(getFilesDir(), imageName)));
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Formats the current time as yyyyMMddHHmmss in the default locale, 14 characters; two calls
     * within the same second give the same name.
     */
    private String getStringToday() {
        Date date = new Date();
        String format = "yyyyMMddHHmmss";
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String currentTime = dateFormat.format(date);
        return currentTime;
    }

    /**
     * getPicturePixels:(bitmap像素化).
     */
    public byte[] getPicturePixels(Bitmap bitmap){
        // Writes two bytes per pixel in the row order getPixels returns; a 240 by 240 bitmap gives
        // 57600 ints and 115200 bytes, and alpha is dropped.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bs = new byte[width * height * 2];
        // Keeps the top 5 bits of red, 6 of green and 5 of blue. For opaque red 0xFFFF0000, red
        // 0xFF shifted left 8 and masked with 0xF800 gives 0xF800; green and blue give 0, so c is
        // 0xF800.
        for (int i = 0; i < pixels.length; i++) {
            //字节对齐（ARGB格式--->RGB565格式）
            int c = (((pixels[i] >> 16) & 0xFF) << 8) & 0xF800
                    | (((pixels[i] >> 8) & 0xFF) << 3) & 0x7E0
                    | (pixels[i] & 0xFF) >> 3;
            // The low byte comes first, so c 0xF800 is written as 0x00 then 0xF8.
            bs[i * 2] = (byte) (c & 0xFF);
            bs[i * 2 + 1] = (byte) ((c >> 8) & 0xFF);
        }
        return bs;
    }

    /**
     * Asks for confirmation before pushing the already converted bytes; OK starts the transfer,
     * and cancel restores the background that the preview replaced.
     */
    private void DialogPush() {
        mVwDialogWallpaper=new VwDialogWallpaper(mActivity);
        mVwDialogWallpaper.setOnOKClickListener(new VwDialogWallpaper.OnOKClickListener() {
            @Override
            public void click() {
                // Without converted bytes, the OK click does nothing.
                if(bytes!=null){
                    // Set before the push starts, so OnProgress and OnSucc act on callbacks from
                    // this push.
                    mOnSuccess = true;
                    // pushType is a static field of WallpaperPushManager; OnSucc checks that it is
                    // still 0 before saving.
                    WallpaperPushManager.pushType = 0;
                    BrltWallpaperPush(bytes);
                }
            }
        });
        mVwDialogWallpaper.setOnCancelListener(new VwDialogWallpaper.OnCancelListener() {
            @Override
            public void onCancel() {
                // The same restore as in update_View: the stored flag chooses between the built-in
                // drawable and the saved bitmap.
                boolean DefaultBg = sharedPreferenceUtil.getDialDefaultBg();
                if(DefaultBg){
                    rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_edit);
                }else{
                    Bitmap dialbitmap = sharedPreferenceUtil.getDialImagePath();
                    if(dialbitmap!=null){
                        Drawable drawable = new BitmapDrawable(dialbitmap);//将Bitmap转换成Drawable
                        rl_dial_edit.setBackground(drawable);
                    }
                }
            }
        });

        mVwDialogWallpaper.setCancelable(false);
        mVwDialogWallpaper.show();
    }

  /**
   * Last picked picture as RGB565 bytes, filled in onGetResultBitmap and read by the OK handler in
   * DialogPush; it stays null until a picture is chosen.
   */
  byte[] bytes=null;

    @Override
    protected void onGetResultBitmap(Bitmap bitmap) {
        // Order matters: preview first, then conversion into bytes, then the settings send, whose
        // OK reply leads to the dialog that pushes those bytes.
        super.onGetResultBitmap(bitmap);
        showPreviewImage(bitmap);
        bytes=getPicturePixels(bitmap);
        SelectDialInfoSet();
    }

    //表盘推送
    void BrltWallpaperPush(byte[] data){
        // A new manager for each push; its callbacks below drive the dialog and the saved
        // background.
        WallpaperPushManager wallpaperPushManager = new WallpaperPushManager(mActivity);
        wallpaperPushManager.startWallpaperPush(data, new WallpaperPushManager.OnWallpaperPushListener() {
            @Override
            public void OnStart(String Action) {
                // StartCan only logs; StartNo tells the user on the UI thread and closes the
                // dialog.
                if(Action.equals("StartCan")) {
                    Log.w(TAG, "WallpaperPush Can--->");
                } else if(Action.equals("StartNo")) {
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
            public void OnFail(String Action) {
                Log.w(TAG,"WallpaperPushFail--->");
                // On failure the preview is dropped and the built-in drawable is shown, even if a
                // custom picture was saved earlier.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pushFailure();
                    }
                });
            }

            @Override
            public void OnSucc(String Action) {
                // Both checks must pass, and mOnSuccess is cleared at once, so repeated success
                // callbacks save the image only once.
                if((wallpaperPushManager.pushType == 0) && (mOnSuccess)) {
                    Log.w(TAG, "WallpaperPushSuccess--->");
                    mOnSuccess = false;
                    // saveImagePath is inherited; DefaultBg false then makes update_View and the
                    // cancel handler load the stored bitmap.
                    saveImagePath();
                    sharedPreferenceUtil.setDialDefaultBg(false);
                }
            }

            @Override
            public void OnProgress(int total, int process) {
                // Percent as a float: process 50 of total 200 gives 25.0. A total of 0 gives NaN
                // or Infinity under float division rather than an exception.
                float processF = ((float)(process))/((float)(total))*100f;
                // The value is turned into text, any comma is replaced with a dot, and the text is
                // parsed back, so a comma decimal separator cannot break parseFloat.
                float mf = Float.parseFloat(String.format(Locale.getDefault(), "%s", processF).replace(",", "."));
                // The progress bar only moves while a confirmed push is running and the dialog is
                // still showing.
                if(mOnSuccess && mVwDialogWallpaper!=null && mVwDialogWallpaper.isShowing()) {
                    mVwDialogWallpaper.setProgress(mf);
                }
            }

            @Override
            public void OnErr(String Action, String ErrMsg) {
                // Only Connect errors produce a message; ConnectLater and other actions are
                // ignored.
                if (Action.equals("Connect")) {
                    if (ErrMsg.equals("WrongConnection")) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_ble_bnormal)).show();
                    } else if (ErrMsg.equals("AreSynchronized")) {
                        Vw_Toast.makeText(getResources().getString(R.string.strId_tongbu_shu)).show();
                    } else if (ErrMsg.equals("ConnectLater")) {
                    }
                }
            }

        });
    }

    /**
     * Any non-null status broadcast just re-checks the connection flag; the action string is not
     * looked at.
     */
    private L4M.BTStReceiver DataReceiver = new L4M.BTStReceiver() {
        @Override
        public void OnRec(String Action, String ST) {
            if( ST == null )
                return;

            isConnect();
        }
    };

    private void initReceiver() {
        // Registered with mActivity, which is why initView assigns mActivity before calling this.
        L4M.registerBTStReceiver(mActivity, DataReceiver);
    }

    private void unReceiver(){
        // Called from onDestroy as the counterpart of initReceiver.
        L4M.unregisterBTStReceiver(mActivity, DataReceiver);
    }

    /**
     * Flag 1 and every other value except 2 take the same path: reset the progress bar and close
     * an open push dialog. Flag 2 leaves the dialog alone.
     */
    public void isConnect(){
        int d=L4M.Get_Connect_flag();
        if(d==1){
            if(mVwDialogWallpaper!=null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        }else if(d==2){

        }else {
            if (mVwDialogWallpaper != null && mVwDialogWallpaper.isShowing()) {
                mVwDialogWallpaper.customProgressBarDefault();
                mVwDialogWallpaper.dismiss();
            }
        }
    }

    /**
     * Shows the picked bitmap as the dial background on the UI thread; nothing is saved here, so
     * cancel or failure can revert it.
     */
    private void showPreviewImage(Bitmap bitmap){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TJDLog.log("显示预览图！！！");
                Drawable drawable = new BitmapDrawable(bitmap);//将Bitmap转换成Drawable
                rl_dial_edit.setBackground(drawable);
            }
        });
    }

    /**
     * Reverts to the built-in drawable on the UI thread and leaves the DefaultBg preference
     * unchanged.
     */
    private void pushFailure(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rl_dial_edit.setBackgroundResource(R.drawable.icon_dial_push_edit);
            }
        });
    }
}
