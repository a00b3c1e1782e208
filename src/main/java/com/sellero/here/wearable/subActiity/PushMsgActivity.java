/*
 * Presents on/off switches for forwarding notifications from several messaging apps, calls and
 * SMS, backed by integer flags in AppIC.SData() where 1 means on. init_View binds the views, then
 * configure_view copies each stored flag into its switch, attaches one shared click listener, and
 * asks for call and SMS permissions for whichever of those two are already on. The click listener
 * writes the new switch state back to the store. For calls or SMS it also starts a permission
 * request whose callbacks turn the switch and flag back off when the permission is not obtained.
 */
package com.sellero.here.wearable.subActiity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.sellero.here.utils.PermissionUtil;
import com.sellero.here.utils.StatusBarUtils;
import com.sellero.shere.R;
import com.selvalio.smart.AppIC;
import com.github.iielse.switchbutton.SwitchView;
import com.lib.tjd.permission.tjdImpl.permission.ActivityPermissionManager;
import com.lib.tjd.permission.tjdImpl.permission.PermissionCallback;
import com.lib.tjd.permission.tjdImpl.ui.CheckPermissionActivity;

public class PushMsgActivity extends CheckPermissionActivity implements View.OnClickListener {

    public static final String TAG = "PushMsgActivity";

    /**
     * Each switch maps to one store key: QQ to Message_QQ, Wx to Message_Wechat, kakao to
     * Message_KakaoTalk, and the rest to Message_ followed by their own suffix, such as
     * Message_TwitTer or Message_FaceBook_Messenger.
     */
    private SwitchView sw_QQ, sw_Wx, sw_Call, sw_Sms, sw_FaceBook, sw_TwitTer, sw_WhatsApp, sw_Line, sw_kakao;
    private SwitchView sw_FaceBook_Messenger;
    private ImageButton iBtn_left;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pushmsg);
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
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen is resumed, so this call repeats whenever the user comes back
        // to the screen, unlike the one-time call in init_View.
        PermissionUtil.onResume_Ask_BTNotiPermission(this);
    }

    public void init_View() {
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);
        StatusBarUtils.setWindowStatusBarColor(this, R.color.cl_green_title);

        sw_QQ = (SwitchView) findViewById(R.id.cb_QQ);
        sw_Wx = (SwitchView) findViewById(R.id.cb_Wx);
        sw_Call = (SwitchView) findViewById(R.id.cb_call);
        sw_Sms = (SwitchView) findViewById(R.id.cb_Sms);
        sw_FaceBook = (SwitchView) findViewById(R.id.cb_FaceBook);
        sw_TwitTer = (SwitchView) findViewById(R.id.cb_TwitTer);
        sw_WhatsApp = (SwitchView) findViewById(R.id.cb_WhatsApp);
        sw_Line = (SwitchView) findViewById(R.id.cb_Line);
        sw_kakao = (SwitchView) findViewById(R.id.cb_kakao);
        sw_FaceBook_Messenger = (SwitchView) findViewById(R.id.cb_facebook_messenger);

        // Must follow the findViewById calls above, since configure_view dereferences every switch
        // field.
        configure_view();

        PermissionUtil.DirectOpen_BTNotiPermission(this);
    }

    public void configure_view() {
        // Any stored value other than 1, including whatever the store yields for a key never
        // written, shows the switch as off.
        if (AppIC.SData().getIntData("Message_QQ") == 1)
            sw_QQ.setOpened(true);
        else
            sw_QQ.setOpened(false);

        if (AppIC.SData().getIntData("Message_Wechat") == 1)
            sw_Wx.setOpened(true);
        else
            sw_Wx.setOpened(false);

        // Collects which of call and SMS are enabled so their permission requests can be chained
        // rather than issued together; for example, both on gives 1 | 2 = 3.
        int permissionFlags = 0;//bit 1 - CALL, bit 2 - SMS

        if (AppIC.SData().getIntData("Message_Call") == 1) {
            sw_Call.setOpened(true);
            permissionFlags |= 1;
        } else sw_Call.setOpened(false);

        if (AppIC.SData().getIntData("Message_Sms") == 1) {
            sw_Sms.setOpened(true);
            permissionFlags |= 2;
        } else sw_Sms.setOpened(false);

        // Called on every creation of the screen, so call or SMS forwarding that is already on
        // asks for its permission each time the activity is opened.
        requestCallOrSmsPermission(permissionFlags);

        if (AppIC.SData().getIntData("Message_FaceBook") == 1)
            sw_FaceBook.setOpened(true);
        else
            sw_FaceBook.setOpened(false);

        if (AppIC.SData().getIntData("Message_TwitTer") == 1)
            sw_TwitTer.setOpened(true);
        else
            sw_TwitTer.setOpened(false);

        if (AppIC.SData().getIntData("Message_WhatsApp") == 1)
            sw_WhatsApp.setOpened(true);
        else
            sw_WhatsApp.setOpened(false);

        if (AppIC.SData().getIntData("Message_Line") == 1)
            sw_Line.setOpened(true);
        else
            sw_Line.setOpened(false);

        if (AppIC.SData().getIntData("Message_KakaoTalk") == 1)
            sw_kakao.setOpened(true);
        else
            sw_kakao.setOpened(false);

        if (AppIC.SData().getIntData("Message_FaceBook_Messenger") == 1)
            sw_FaceBook_Messenger.setOpened(true);
        else
            sw_FaceBook_Messenger.setOpened(false);

        sw_QQ.setOnClickListener(onSwitchViewClick);
        sw_Wx.setOnClickListener(onSwitchViewClick);
        sw_Call.setOnClickListener(onSwitchViewClick);
        sw_Sms.setOnClickListener(onSwitchViewClick);
        sw_FaceBook.setOnClickListener(onSwitchViewClick);
        sw_TwitTer.setOnClickListener(onSwitchViewClick);
        sw_WhatsApp.setOnClickListener(onSwitchViewClick);
        sw_Line.setOnClickListener(onSwitchViewClick);
        sw_kakao.setOnClickListener(onSwitchViewClick);
        sw_FaceBook_Messenger.setOnClickListener(onSwitchViewClick);
}

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        }
    }

    /**
     * Requests READ_SMS and RECEIVE_SMS with request code 1 only when at least one of the two is
     * not yet granted; when both are granted it does nothing.
     */
    public void requestPower() {
        //判断是否有权限

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
        ) {
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 1);

        }

    }

    //////////////////////////////////////////////////////////////////////////

    private void requestCallOrSmsPermission(int permissionFlags/*bit 1 - CALL, bit 2 - SMS*/) {
        // With flags 3, requestCall(true) runs and the SMS request starts only from the call
        // callback, so the two prompts come one after another; flags 2 goes straight to
        // requestSms, and 0 requests nothing.
        if ((permissionFlags & 1) == 1) {
            boolean andRequestSms = (permissionFlags & 2) == 2;
            requestCall(andRequestSms);
        } else if ((permissionFlags & 2) == 2) {
            requestSms();
        }
    }

    private void requestCall(boolean andRequestSms) {
        // basePermissionService is a field inherited from CheckPermissionActivity; both callbacks
        // below run once the request has finished or been declined.
        ActivityPermissionManager.requestCallerRemindFunctionPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isSuccess) {
                // A failed result closes the switch and stores 0; success stores 1, which confirms
                // the value already written when the switch was turned on.
                if (!isSuccess) {
                    sw_Call.setOpened(false);
                    AppIC.SData().setIntData("Message_Call", 0);
                } else {
                    AppIC.SData().setIntData("Message_Call",1);
                }

                // The SMS request is chained in both the result path and the disagree path, so
                // declining the call permission still lets the SMS prompt follow.
                if (andRequestSms) {
                    requestSms();
                }
            }

            @Override
            public void onDisagree() {
                sw_Call.setOpened(false);
                AppIC.SData().setIntData("Message_Call", 0);

                if (andRequestSms) {
                    requestSms();
                }
            }
        });
    }

    private void requestSms() {
        ActivityPermissionManager.requestSmsRemindFunctionPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isSuccess) {

                // Unlike requestCall, success writes nothing here, leaving Message_Sms at the 1
                // stored when the switch was turned on or loaded as on.
                if (!isSuccess) {
                    sw_Sms.setOpened(false);
                    AppIC.SData().setIntData("Message_Sms", 0);
                }
            }

            @Override
            public void onDisagree() {
                sw_Sms.setOpened(false);
                AppIC.SData().setIntData("Message_Sms", 0);
            }
        });
    }

    /**
     * One listener is shared by all ten switches; it tells them apart by view id and reads the
     * switch state at click time to choose between storing 1 and 0.
     */
    private View.OnClickListener onSwitchViewClick= new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            boolean open = ((SwitchView)v).isOpened();

            switch (v.getId()) {
                case R.id.cb_QQ:
                    if(open)AppIC.SData().setIntData("Message_QQ",1);
                    else AppIC.SData().setIntData("Message_QQ",0);
                    break;
                case R.id.cb_Wx:
                    if(open)AppIC.SData().setIntData("Message_Wechat",1);
                    else AppIC.SData().setIntData("Message_Wechat",0);
                    break;

                case R.id.cb_call: {
                    // The flag is stored as 1 before the permission result is known;
                    // requestCall(false) asks for the call permission alone, and its callbacks
                    // reset the flag to 0 if the permission is refused.
                    if (open) {
                        AppIC.SData().setIntData("Message_Call", 1);
                        requestCall(false);
                    } else
                        AppIC.SData().setIntData("Message_Call", 0);
                    break;
                }

                case R.id.cb_Sms: {
                    if (open) {
                        AppIC.SData().setIntData("Message_Sms", 1);
                        requestSms();
                    } else
                        AppIC.SData().setIntData("Message_Sms", 0);
                    break;
                }

                case R.id.cb_FaceBook:
                    if (open)
                        AppIC.SData().setIntData("Message_FaceBook", 1);
                    else
                        AppIC.SData().setIntData("Message_FaceBook", 0);
                    break;

                case R.id.cb_TwitTer:
                    if (open)
                        AppIC.SData().setIntData("Message_TwitTer", 1);
                    else
                        AppIC.SData().setIntData("Message_TwitTer", 0);
                    break;
                case R.id.cb_WhatsApp:
                    if (open)
                        AppIC.SData().setIntData("Message_WhatsApp", 1);
                    else
                        AppIC.SData().setIntData("Message_WhatsApp", 0);
                    break;
                case R.id.cb_Line:
                    if (open)
                        AppIC.SData().setIntData("Message_Line", 1);
                    else
                        AppIC.SData().setIntData("Message_Line", 0);
                    break;
                case R.id.cb_kakao:
                    if (open)
                        AppIC.SData().setIntData("Message_KakaoTalk", 1);
                    else
                        AppIC.SData().setIntData("Message_KakaoTalk", 0);
                    break;

                case R.id.cb_facebook_messenger:
                    if (open)
                        AppIC.SData().setIntData("Message_FaceBook_Messenger", 1);
                    else
                        AppIC.SData().setIntData("Message_FaceBook_Messenger", 0);
                    break;
            }
        }
    };
}
