/*
 * Settings screen of message reminder switches, one per app plus incoming calls and SMS. Each
 * switch mirrors an int flag in the AppIC.SData() store under a "Message_*" key, where 1 means on
 * and anything else shows as off. configure_view sets every switch from its flag, then attaches
 * one shared listener that writes 1 or 0 back on each click. The call and SMS switches also need
 * runtime permissions. They are requested when those flags are already on at load and when the
 * switch is turned on. A denial turns the switch and its flag back off. A notification permission
 * helper from PermissionUtil runs once in init_View and again on every resume.
 */
package com.qualevik.app.FitHere.wearable.subActiity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.selvalio.smart.AppIC;
import com.github.iielse.switchbutton.SwitchView;
import com.qualevik.app.FitHere.R;
import com.qualevik.app.FitHere.base.BaseActivity;
import com.qualevik.app.FitHere.utils.PermissionUtil;

import libs.tjd_module_base.permission.core.TJDPermissionInfo;
import libs.tjd_module_base.permission.tjdImpl.permission.ActivityPermissionManager;
import libs.tjd_module_base.permission.tjdImpl.permission.PermissionCallback;

/**
 * 手环功能设置-消息提醒
 */
public class PushMsgActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = "PushMsgActivity";
    private ImageButton iBtn_left;
    /**
     * Thirteen switches, each bound in configure_view to exactly one "Message_*" key and one case
     * in onSwitchViewClick.
     */
    private SwitchView sw_QQ, sw_Wx, sw_Call, sw_Sms, sw_FaceBook,
            sw_TwitTer, sw_WhatsApp, sw_Line, sw_kakao,
            sw_FaceBook_Messenger, sw_instagram, sw_vk,
            sw_telegram;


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
        // Runs on every resume, including the first one right after onCreate, so the check repeats
        // each time the user comes back to this screen.
        PermissionUtil.onResume_Ask_BTNotiPermission(this);
    }

    public void init_View() {
        iBtn_left = (ImageButton) findViewById(R.id.btn_left);
        iBtn_left.setOnClickListener(this);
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
        sw_instagram = (SwitchView) findViewById(R.id.cb_instagram);
        sw_vk = (SwitchView) findViewById(R.id.cb_vk);
        sw_telegram = (SwitchView) findViewById(R.id.cb_telegram);

        // Needs every switch field assigned first, because it calls setOpened and
        // setOnClickListener on each of them.
        configure_view();

        //申请通知权限
        PermissionUtil.DirectOpen_BTNotiPermission(this);
    }

    /**
     * Loads the saved flags into the switches; only a stored value of exactly 1 shows a switch as
     * on.
     */
    public void configure_view() {
        if (AppIC.SData().getIntData("Message_QQ") == 1) {
            sw_QQ.setOpened(true);
        } else {
            sw_QQ.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_Wechat") == 1) {
            sw_Wx.setOpened(true);
        } else {
            sw_Wx.setOpened(false);
        }

        // Bit mask of the permission-backed switches that are on: bit 1 is call and bit 2 is SMS.
        // For example, both on gives 1 | 2 = 3.
        int callConmmand = 0;
        //是否打开电话
        if (AppIC.SData().getIntData("Message_Call") == 1) {
            sw_Call.setOpened(true);
            callConmmand = callConmmand | 1;
        } else {
            sw_Call.setOpened(false);
        }

        //是否打开短信
        if (AppIC.SData().getIntData("Message_Sms") == 1) {
            sw_Sms.setOpened(true);
            callConmmand = callConmmand | 2;
        } else {
            sw_Sms.setOpened(false);
        }

        //判断是否同意拨打电话或者短信等权限
        requestCallOrSmsPermission(callConmmand);

        // Checked only after the call and SMS permission requests have been started. This and the
        // remaining app flags need no permission.
        if (AppIC.SData().getIntData("Message_FaceBook") == 1) {
            sw_FaceBook.setOpened(true);
        } else {
            sw_FaceBook.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_TwitTer") == 1) {
            sw_TwitTer.setOpened(true);
        } else {
            sw_TwitTer.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_WhatsApp") == 1) {
            sw_WhatsApp.setOpened(true);
        } else {
            sw_WhatsApp.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_Line") == 1) {
            sw_Line.setOpened(true);
        } else {
            sw_Line.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_KakaoTalk") == 1) {
            sw_kakao.setOpened(true);
        } else {
            sw_kakao.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_FaceBook_Messenger") == 1) {
            sw_FaceBook_Messenger.setOpened(true);
        } else {
            sw_FaceBook_Messenger.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_Instagram_Messenger") == 1) {
            sw_instagram.setOpened(true);
        } else {
            sw_instagram.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_VK_Messenger") == 1) {
            sw_vk.setOpened(true);
        } else {
            sw_vk.setOpened(false);
        }

        if (AppIC.SData().getIntData("Message_Telegram_Messenger") == 1) {
            sw_telegram.setOpened(true);
        } else {
            sw_telegram.setOpened(false);
        }

        // All thirteen switches share one listener, which tells them apart by view id.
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
        sw_instagram.setOnClickListener(onSwitchViewClick);
        sw_vk.setOnClickListener(onSwitchViewClick);
        sw_telegram.setOnClickListener(onSwitchViewClick);

    }

    /**
     * Stores 1 or 0 under the switch's key according to isOpened at click time. Only the call and
     * SMS cases go on to request permissions.
     */
    private View.OnClickListener onSwitchViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast holds because this listener is registered only on SwitchViews, in
            // configure_view.
            SwitchView switchView = (SwitchView) v;
            boolean opend = switchView.isOpened();
            switch (v.getId()) {

                case R.id.cb_Line: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_Line", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Line", 0);
                    }
                    break;
                }

                // The flag is saved as 1 before asking. If the SMS permissions are then refused,
                // requestSms's callback resets the switch and the flag to off.
                case R.id.cb_Sms: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_Sms", 1);
                        requestSms();
                    } else {
                        AppIC.SData().setIntData("Message_Sms", 0);
                    }
                    break;
                }

                case R.id.cb_TwitTer: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_TwitTer", 1);
                    } else {
                        AppIC.SData().setIntData("Message_TwitTer", 0);
                    }
                    break;
                }

                // Passes false, so toggling call on asks only for the call-related permissions and
                // never chains the SMS request.
                case R.id.cb_call: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_Call", 1);
                        requestCall(false);//去申请权限
                    } else {
                        AppIC.SData().setIntData("Message_Call", 0);
                    }
                    break;
                }

                case R.id.cb_WhatsApp: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_WhatsApp", 1);
                    } else {
                        AppIC.SData().setIntData("Message_WhatsApp", 0);
                    }
                    break;
                }

                case R.id.cb_Wx: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_Wechat", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Wechat", 0);
                    }
                    break;
                }

                case R.id.cb_QQ: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_QQ", 1);
                    } else {
                        AppIC.SData().setIntData("Message_QQ", 0);
                    }
                    break;
                }

                case R.id.cb_FaceBook: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_FaceBook", 1);
                    } else {
                        AppIC.SData().setIntData("Message_FaceBook", 0);
                    }
                    break;
                }

                case R.id.cb_facebook_messenger: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_FaceBook_Messenger", 1);
                    } else {
                        AppIC.SData().setIntData("Message_FaceBook_Messenger", 0);
                    }
                    break;
                }

                case R.id.cb_instagram: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_Instagram_Messenger", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Instagram_Messenger", 0);
                    }
                    break;
                }

                case R.id.cb_vk: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_VK_Messenger", 1);
                    } else {
                        AppIC.SData().setIntData("Message_VK_Messenger", 0);
                    }
                    break;
                }

                case R.id.cb_telegram: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_Telegram_Messenger", 1);
                    } else {
                        AppIC.SData().setIntData("Message_Telegram_Messenger", 0);
                    }
                    break;
                }

                case R.id.cb_kakao: {
                    if (opend) {
                        AppIC.SData().setIntData("Message_KakaoTalk", 1);
                    } else {
                        AppIC.SData().setIntData("Message_KakaoTalk", 0);
                    }
                    break;
                }

            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back button closes the screen.
            case R.id.btn_left: {
                this.finish();
                break;
            }
        }
    }


    //读取短信权限
    public void requestPower() {
        // Asks for both SMS permissions at once, with request code 1, when either is not granted.
        // The platform delivers the result to onRequestPermissionsResult rather than to a
        // PermissionCallback as in requestSms.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS}, 1);
        }
    }


    /**
     * 判断是否同意拨打电话或者短信等权限
     *
     * @param callConmmand 0:全部关闭
     *                     1：只打开电话
     *                     2：只打开短信
     *                     3: 打开电话和短信
     */
    private void requestCallOrSmsPermission(int callConmmand) {
        // For 3, call permissions are asked first and SMS is chained from the call callback, so
        // the two requests run one after the other. For 2, only SMS is asked. For 0, nothing
        // happens.
        if ((callConmmand & 1) == 1) {
            //打开了电话功能，判断是否还需要打开短信功能，并将状态传递下去
            requestCall((callConmmand & 2) == 2);
        } else if ((callConmmand & 2) == 2) {
            //如果电话没有打开，则选择判断是否完成短信权限
            requestSms();
        }
    }


    /**
     * 电话权限申请
     *
     * @param isAndRequestSms 是否可进行短信权限获取
     */
    private void requestCall(boolean isAndRequestSms) {
        // The info is filled and set on basePermissionService before requestPermission, which
        // receives that same service. Both the permission list and the message shown to the user
        // therefore travel through it.
        TJDPermissionInfo mTJDPermissionInfo = createPermissionStencilInfo();
        mTJDPermissionInfo.setPermissionGroup(Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        mTJDPermissionInfo.setMessage(getResources().getString(R.string.calllog_phone_contacts_permisison_for_callreminder));
        basePermissionService.setTjdPermissionInfo(mTJDPermissionInfo);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isHavePermission) {
                // A grant rewrites the flag as 1. A refusal clears the switch and the flag, so a
                // saved "on" state does not remain when the call permissions are missing.
                if (!isHavePermission) {
                    //没有权限
                    sw_Call.setOpened(false);
                    AppIC.SData().setIntData("Message_Call", 0);
                } else {
                    //成功获取电话通讯录权限
                    AppIC.SData().setIntData("Message_Call", 1);
                }
                //判断是否申请短信权限
                if (isAndRequestSms) {
                    // The SMS request follows whichever way the call request ended, granted or
                    // refused.
                    requestSms();
                }
            }

            //用户拒绝权限
            @Override
            public void onDisagree() {
                // An explicit refusal gets the same reset as a missing permission.
                sw_Call.setOpened(false);
                AppIC.SData().setIntData("Message_Call", 0);
                //判断是否申请短信权限
                if (isAndRequestSms) {
                    requestSms();
                }
            }
        });
    }


    /**
     * 申请短信权限获取
     */
    private void requestSms() {
        // Same pattern as requestCall, for SMS. Only a refusal acts here; on a grant the flag
        // keeps the value the caller already stored.
        TJDPermissionInfo mTJDPermissionInfo = createPermissionStencilInfo();
        mTJDPermissionInfo.setPermissionGroup(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
        mTJDPermissionInfo.setMessage(getResources().getString(R.string.sms_permisison_for_smsreminder));
        basePermissionService.setTjdPermissionInfo(mTJDPermissionInfo);
        ActivityPermissionManager.requestPermission(basePermissionService, this, new PermissionCallback() {
            @Override
            public void onGetPermissionResult(boolean isHavePermission) {
                if (!isHavePermission) {
                    //没有权限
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

}
