/*
 * Listens to the system's notification, call-state and incoming-SMS events and, when BTManager
 * reports remote type 1, passes each selected event to an L4Command send method, gated by an
 * integer setting equal to 1. Posted notifications go through PostNotification, which maps each
 * listed package to a numeric type code. Calls go through phoneReceiver, which tracks the previous
 * call state in a static field. New SMS go through smsReceiver and a delayed read of the SMS
 * provider. onCreate registers the cancel, phone and SMS receivers, and onDestroy unregisters
 * them.
 */
package com.selvalio.smart.services;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.selvalio.smart.AppIC;
import com.selvalio.smart.controller.L4Command;
import com.selvalio.smart.utils.CursorUtils;
import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.icentre.ICC_APPData;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知监听服务(监听来电、短信,收到通知),并将内容转发给设备
 */
public class NotiLService extends android.service.notification.NotificationListenerService {

    /**
     * Used both as the filter action for mReceiver and as the action CancelNotificationReceiver
     * checks before reading the "command" extra.
     */
    public static final String ACTION_NLS_CONTROL = "com.selvalio.smart.services.NotiLService";
    private static final String TAG = "NotiLService";
    /**
     * The only message code mMonitorHandler switches on; onCreate sends it once.
     */
    private static final int EVENT_UPDATE_CURRENT_NOS = 0;

    /**
     * getCurrentNotifications returns element 0 of this list, or null while the list is empty.
     */
    public static List<StatusBarNotification[]> mCurrentNotifications = new ArrayList<>();
    /**
     * Taken as the length of the array from getCurrentNotifications; "cancel_last" cancels the
     * entry at this count minus one.
     */
    public static int mCurrentNotificationsCounts = 0;

    /**
     * Set by PostNotification before the package checks, which read the package name back from
     * here rather than from the local.
     */
    public static StatusBarNotification mPostedNotification;
    /**
     * Holds the last removed notification, stored only when the remote type is 1.
     */
    public static StatusBarNotification mRemovedNotification;

    /**
     * Registered in onCreate and unregistered in onDestroy, so each register is paired with one
     * unregister over the service's life.
     */
    private CancelNotificationReceiver mReceiver = new CancelNotificationReceiver(); //取消通知接收者
    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;

    // 逐条发送给设备的指令数据
    String[] writeStrG = null;
    /**
     * Index of the next writeStrG entry in the send chain; reset to 0 by message 0 on handler.
     */
    int sendIndex = 0;
    /**
     * Milliseconds handler waits before running checkTimeOut after an entry is sent.
     */
    int timeOut = 50;
    /**
     * Milliseconds handler_Send waits after message 1 sends an entry before sendLater advances the
     * index.
     */
    int timing = 50;
    /**
     * The no-argument constructor binds to the looper of the thread that builds the service, which
     * is the main thread for a service.
     */
    Handler handler_Send = new Handler();
    /**
     * Drives a chain that sends writeStrG one entry at a time; writeStrG must be set before
     * message 0 arrives, since every step indexes it. With three entries: message 0 sends entry 0
     * and sets index 1; checkTimeOut posts 1, which sends entry 1; sendLater sets 2; entry 2 is
     * sent; sendLater sets 3; checkTimeOut posts 1; 3 < 3 fails, and the chain ends.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.i("zcqq", "消息通知 handler()");
            if (msg.what == 0) { // 从第一条开始发送
                sendIndex = 0;
                // Each OCmd call carries one command string in a new array, together with the 0,
                // "" and 3000 arguments used on both send paths.
                BTManager.getInstance().OCmd(0, "", new String[]{writeStrG[sendIndex]}, 3000);
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            } else if (msg.what == 1) { // 发送当前一条
                // Clears any checkTimeOut or message still pending on this handler, so only one
                // step of the chain is queued at a time.
                handler.removeCallbacksAndMessages(null);
                // When the index has reached the array length, nothing is sent or scheduled. This
                // check is how the chain stops.
                if (sendIndex < writeStrG.length) {
                    String cmd = writeStrG[sendIndex];
                    BTManager.getInstance().OCmd(0, "", new String[]{cmd}, 3000);
                    handler_Send.postDelayed(sendLater, timing);
                }
            }
        }
    };
    /**
     * sendIndex > 0 means entry 0 has gone out. The upper bound allows index == length, so one
     * last message 1 runs and ends the chain at the length check.
     */
    Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {
            if (sendIndex > 0 && sendIndex <= writeStrG.length) {
                handler.sendEmptyMessage(1);
            }
        }
    };
    /**
     * Advances to the next entry only while entries remain, then rearms checkTimeOut on handler,
     * which sends that entry.
     */
    Runnable sendLater = new Runnable() {
        @Override
        public void run() {
            if (sendIndex < writeStrG.length) {
                sendIndex++;
                handler.postDelayed(checkTimeOut, timeOut);
            }
        }
    };


    /**
     * Sets up the cancel receiver, the monitor message, the phone and SMS receivers, and then
     * mServiceHandler. The service lifecycle calls onCreate before onStartCommand, so
     * mServiceHandler exists when onStartCommand uses it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate()--->");
        Log.i("zcqq", "消息通知 onCreate");
        //1.注册广播接收者,接收取消通知
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_NLS_CONTROL);
        // From API 33 the export choice is passed at registration. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out; below 33 ContextCompat does it with the app's own
        // signature permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, mReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        //2.发送消息
        mMonitorHandler.sendMessage(mMonitorHandler.obtainMessage(EVENT_UPDATE_CURRENT_NOS));

        //3.配置来电,短信 广播接收者
        Config_Reciever_PhCall_SMS();

        //4.在主线程上创建handler,对传递的消息做处理
        mServiceLooper = Looper.getMainLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }


    /**
     * For remote type 1 the notification is forwarded. A NullPointerException from reading it is
     * printed and dropped, so one bad notification does not stop the listener. Other remote types
     * only log the package, tag and id.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.i("zcqq", "消息通知 onNotificationPosted");

        // Returning inside both the try and the catch keeps remote type 1 away from the logging
        // path below.
        if (BTManager.getInstance().GetRemoteType() == 1) {
            try {
                PostNotification(sbn); //传输通知内容数据
                return;
            } catch (NullPointerException npe) {
                npe.printStackTrace();
                return;
            }
        }

        try {
            if (sbn.getNotification() == null) {
                return; //如果没有消息,直接返回
            }
            Log.i(TAG, "packagename = " + sbn.getPackageName()
                    + "tag = " + sbn.getTag() + "Id = " + sbn.getId());
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only records the notification for remote type 1. Other types only check for a null
     * Notification and log it.
     */
    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("zcqq", "消息通知 onNotificationRemoved");

        if (BTManager.getInstance().GetRemoteType() == 1) {
            mRemovedNotification = sbn;
            return;
        }

        try {
            if (sbn.getNotification() == null) {
                Log.e(TAG, "Notification is null, return");
                return;
            }
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    /**
     * Hands the intent and startId to mServiceHandler on the main looper. The return value is
     * whatever the superclass returns.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "onStartCommand()--->");
        Log.i("zcqq", "消息通知 onStartCommand()");

        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg); //将消息发送到ServiceHandler中处理

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e(TAG, "onUnbind()--->");
        // Returning false means the system will not call onRebind when a client binds again.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("zcqq", "消息通知 onDestroy()");
        // Unregisters in the reverse order of onCreate: the cancel receiver first, then the phone
        // and SMS receivers.
        unregisterReceiver(mReceiver);
        unConfig_Reciever_PhCall_SMS(); //移除来电,短信广播监听
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.e(TAG, "onBind()--->");
        return super.onBind(intent);
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the thread that created the
     * service. The one case it switches on breaks without further work.
     */
    private Handler mMonitorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i("zcqq", "消息通知 mMonitorHandler-handleMessage()");
            switch (msg.what) {
                case EVENT_UPDATE_CURRENT_NOS:
                    break;
            }
        }
    };

    //取消通知的广播接受者
    class CancelNotificationReceiver extends BroadcastReceiver {
        /**
         * Acts only on ACTION_NLS_CONTROL intents. "cancel_last" cancels one notification by
         * package, tag and id, and "cancel_all" clears every notification this listener may
         * cancel. Any other command value is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("zcqq", "消息通知 CancelNotificationReceiver-onReceive()");
            if (intent != null && intent.getAction() != null && intent.getAction().equals(ACTION_NLS_CONTROL)) {
                String command = intent.getStringExtra("command");
                if (TextUtils.equals(command, "cancel_last")) { // 取消最后一条通知
                    // Requires a count of at least 1. For example, a count of 3 cancels element 2
                    // of the current array.
                    if (mCurrentNotifications != null && mCurrentNotificationsCounts >= 1) {
                        StatusBarNotification sbnn = getCurrentNotifications()[mCurrentNotificationsCounts - 1];
                        cancelNotification(sbnn.getPackageName(), sbnn.getTag(), sbnn.getId());
                    }
                } else if (TextUtils.equals(command, "cancel_all")) { // 取消所有通知
                    cancelAllNotifications();
                }
            }
        }
    }

    /**
     * For the first two listed packages, title and text are read and filtered before dispatch.
     * Every other listed package reads them inside its own branch without filtering. Packages not
     * listed send nothing. Each branch passes a fixed type code (1 to 11, 13 or 18) to
     * SendPushContent, and only when its switch setting equals 1.
     */
    private void PostNotification(StatusBarNotification sbn) {
        Log.i("zcqq", "消息通知 PostNotification()");
        mPostedNotification = sbn;

        Bundle extras = sbn.getNotification().extras;
        String notificationPkg = sbn.getPackageName(); // 包名
        Log.i(TAG, "notificationPkg <<" + notificationPkg);

        String notificationTitle = null; // 标题
        String notificationText = null; // 内容

        //1.只对qq和微信做处理,获取标题和内容
        if (notificationPkg.equals("com.tencent.mobileqq") || notificationPkg.equals("com.tencent.mm")) {
            // String.valueOf turns a missing extra into the four-character string "null", which
            // filterContent then rejects. A missing title therefore drops the notification instead
            // of sending "null".
            notificationTitle = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
            notificationText = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
            Log.i(TAG, "PostNotification <<" + notificationTitle + " & " + notificationText);

            //2.标题或内容为空则不发送
            if (filterContent(notificationTitle, notificationText)) {
                // Returning here skips the dispatch below, so a filtered notification reaches no
                // send call.
                return;
            }
        }

        //3.发送指令,将通知和标题数据传给手环
        if (mPostedNotification.getPackageName().equals("com.tencent.mobileqq")) { //qq
            if (ICC_APPData.GetInstance().getIntData("Message_QQ") == 1) {//消息开关
                L4Command.SendPushContent(1, notificationTitle, notificationText);
            }
        } else if (mPostedNotification.getPackageName().equals("com.tencent.mm")) {//微信
            if (ICC_APPData.GetInstance().getIntData("Message_Wechat") == 1) {//消息开关
                L4Command.SendPushContent(2, notificationTitle, notificationText);
            }
        } else if (mPostedNotification.getPackageName().equals("com.facebook.katana")) { //FaceBook
            if (ICC_APPData.GetInstance().getIntData("Message_FaceBook") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "FaceBook-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(3, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.twitter.android")) { //TwitTer
            if (ICC_APPData.GetInstance().getIntData("Message_TwitTer") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "TwitTer-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(4, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.linkedin.android")) { //LinkedIn
            if (ICC_APPData.GetInstance().getIntData("Message_LinkedIn") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "LinkedIn-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(5, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.whatsapp")) { //Whatsapp
            if (ICC_APPData.GetInstance().getIntData("Message_WhatsApp") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Whatsapp-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(6, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("jp.naver.line.android")) { //Line
            if (ICC_APPData.GetInstance().getIntData("Message_Line") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Line-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(7, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.kakao.talk")) { //KakaoTalk
            if (ICC_APPData.GetInstance().getIntData("Message_KakaoTalk") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "KakaoTalk-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(8, title, text);
            }

        } else if (mPostedNotification.getPackageName().equals("com.facebook.orca")) { //FaceBook Messenger
            if (ICC_APPData.GetInstance().getIntData("Message_FaceBook_Messenger") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Messenger-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(9, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.instagram.android")) { //Instagram
            if (ICC_APPData.GetInstance().getIntData("Message_Instagram_Messenger") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Instagram-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(10, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.whatsapp.w4b")) { //WhatsBusiness
            // This branch and the two after it read their switch through AppIC.SData(); the
            // earlier branches read it through ICC_APPData.
            if (AppIC.SData().getIntData("Message_WhatsBusiness") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Instagram-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(11, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("org.telegram.messenger")) { //Telegram Messenger
            if (AppIC.SData().getIntData("Message_Telegram_Messenger") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Instagram-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(13, title, text);
            }
        } else if (mPostedNotification.getPackageName().equals("com.vkontakte.android")) { //VK Messenger
            if (AppIC.SData().getIntData("Message_VK_Messenger") == 1) {//消息开关
                String title = String.valueOf(extras.getCharSequence(Notification.EXTRA_TITLE));
                String text = String.valueOf(extras.getCharSequence(Notification.EXTRA_TEXT));
                Log.i(TAG, "Instagram-PostNotification <<" + title + " & " + text);
                L4Command.SendPushContent(18, title, text);
            }
        }
    }


    /**
     * 判断标题,内容是否为空
     *
     * @param title
     * @param text
     * @return 为空或为"null"时返回true
     */
    private boolean filterContent(String title, String text) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(text)) {
            return true;
        }

        if ("null".equalsIgnoreCase(title.trim())) {//去除一部分不需要的通知
            return true;
        }

        if ("null".equalsIgnoreCase(text.trim())) {//去除一部分不需要的通知
            return true;
        }
        return false;
    }

    /**
     * 获取当前通知信息
     *
     * @return
     */
    public static StatusBarNotification[] getCurrentNotifications() {
        Log.i("zcqq", "消息通知 getCurrentNotifications()");
        if (mCurrentNotifications.size() == 0) {
            Log.i(TAG, "mCurrentNotifications size is ZERO!!");
            return null;
        } else {
            return mCurrentNotifications.get(0);
        }
    }
/*----------------------------------------来电&&短信->start---------------------------------------------*/
    /**
     * 记录上一次的通话状态
     */
    private static int lastCallState = TelephonyManager.CALL_STATE_IDLE;

    /**
     * Both filters use Integer.MAX_VALUE, which places these receivers first among same-priority
     * listeners for ordered broadcasts such as SMS_RECEIVED. onDestroy removes both receivers
     * through unConfig_Reciever_PhCall_SMS.
     */
    public void Config_Reciever_PhCall_SMS() {
        Log.i("zcqq", "消息通知 Config_Reciever_PhCall_SMS()");
        // 电话接收广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.PHONE_STATE");// 监听电话状态
        // 设置广播最大优先级
        filter.setPriority(Integer.MAX_VALUE);
        registerReceiver(phoneReceiver, filter);

        // 短信接收广播

        IntentFilter myfilter = new IntentFilter();
        myfilter.addAction("android.provider.Telephony.SMS_RECEIVED");
        myfilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, myfilter);
    }

    /**
     * Must be called only after Config_Reciever_PhCall_SMS; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    public void unConfig_Reciever_PhCall_SMS() {
        unregisterReceiver(phoneReceiver);
        unregisterReceiver(smsReceiver);
    }

    /**
     * For remote type 1 and a non-empty incoming number, reads the current call state, compares it
     * with lastCallState, and on ringing or on idle straight after ringing sends the caller's
     * display name (or the number) through SendPhoneInstruction. The setting must equal 1.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("zcqq", "消息通知 phoneReceiver()");
            String action = intent.getAction();
            try {
                Log.i(TAG, "phoneReceiver action=" + action.toString());

                if (action.equals("android.intent.action.PHONE_STATE")) {
                    if (BTManager.getInstance().GetRemoteType() == 1) {

                        String phoneNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER); // 来电号码
                        Log.i(TAG, "phoneReceiver phoneNumber=" + phoneNumber + " Ringflg=" + intent.getStringExtra(TelephonyManager.EXTRA_STATE));

                        String name = "";
                        try { // 通过来电号码在通讯录中找到联系人名称
                            // Any lookup failure is printed and leaves name as "", so the number
                            // is used as the display value.
                            name = getContactNameFromPhoneBook(phoneNumber);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returns before lastCallState is updated, so an event without a number
                        // leaves the tracked state unchanged.
                        if (TextUtils.isEmpty(phoneNumber)) {  //来电号码的异常情况，直接退出
                            return;
                        }

                        // The state comes from TelephonyManager at this moment, not from the
                        // EXTRA_STATE value in the intent.
                        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        int state = tm.getCallState();// 获取电话状态

                        boolean ring = false;
                        boolean callOff = false;

				/*
                 * 0-CALL_STATE_IDLE 待机状态
				 * 1-CALL_STATE_RINGING 响铃状态
				 * 2-CALL_STATE_OFFHOOK 通话状态
				 */
                        String hexContactNa = "";
                        // A null or empty contact name falls back to the phone number. Either
                        // value is converted with Hex.SUcs2toHexStrUTF8 before sending.
                        if (name == null) { //联系人名称
                            hexContactNa = Hex.SUcs2toHexStrUTF8(phoneNumber);
                        } else {
                            if (name.equals("")) {
                                hexContactNa = Hex.SUcs2toHexStrUTF8(phoneNumber);
                            } else {
                                hexContactNa = Hex.SUcs2toHexStrUTF8(name);
                            }
                        }

                        // Ringing then rejected sends twice: once on RINGING, once on IDLE with
                        // the last state RINGING. Ringing then answered sends only on RINGING,
                        // because IDLE follows OFFHOOK.
                        switch (state) {
                            case TelephonyManager.CALL_STATE_IDLE:
                                if (lastCallState == TelephonyManager.CALL_STATE_RINGING) {// 上次为响铃状态，现在为待机状态，表示挂断
                                    callOff = true;
                                }

                                break;
                            case TelephonyManager.CALL_STATE_OFFHOOK:

                                break;
                            case TelephonyManager.CALL_STATE_RINGING:// 来电
                                ring = true;

                                break;
                        }
                        // lastCallState is static, so the previous state carries across receiver
                        // calls and across service instances within the process.
                        lastCallState = state;

                        // The same converted name or number is sent for both a new ring and a call
                        // that ends from ringing.
                        if (ring || callOff) {
                            if (ICC_APPData.GetInstance().getIntData("Message_Call") == 1) { //消息开关
                                L4Command.SendPhoneInstruction(hexContactNa);
                            }
                        }

                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                return;
            }

        }

    };

    /**
     * 在通讯录查找联系人名字
     *
     * @param phoneNumber
     * @return
     */
    public String getContactNameFromPhoneBook(String phoneNumber) {
        Log.i("zcqq", "消息通知 getContactNameFromPhoneBook()");
        /**
         * 给定电话号码去查询联系人的数据库操作
         */
        String contactName = "";
        // appendPath encodes the number as one path segment, so characters such as '+' or spaces
        // cannot split the URI.
        Cursor cursor = this.getContentResolver().query(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.buildUpon().appendPath(phoneNumber).build(), null, "data1 = ?", new String[]{phoneNumber}, null);
        if (cursor.moveToFirst()) {
            contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
        }
        cursor.close();
        return contactName;
    }


    //短信广播接收者
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("zcqq", "消息通知 smsReceiver()");
            Log.e("NotiLService", "接收短信smsReceiver");
            try {
                if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
                    if (BTManager.getInstance().GetRemoteType() == 1) {
                        int counts = getNewSmsCount();
                        if (counts < 99) {
                            int counLen = Integer.toHexString(getNewSmsCount()).length();
                        }

                        if (ICC_APPData.GetInstance().getIntData("Message_Sms") == 1) {//消息开关
                            // Each received broadcast posts its own delayed run. Messages that
                            // arrive close together each trigger a separate read of the newest
                            // unread SMS.
                            mGetHandler.postDelayed(mGetRun, 2000);
                        }
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
                Log.e("NotiLService", "smsReceiver --------------- return");
                return;
            }

        }
    };

    /**
     * Built with the no-argument constructor, so mGetRun runs on the thread that created the
     * service.
     */
    private Handler mGetHandler = new Handler();
    private Runnable mGetRun = new Runnable() {

        @Override
        public void run() {
            getSmsFromPhone();
        }
    };

    /**
     * 获取新短信的个数
     *
     * @return
     */
    public int getNewSmsCount() {
        Log.e("NotiLService", "getNewSmsCount");
        int count = 0;
        ContentResolver cR = getContentResolver();
        String queryStr = "type = 1 and read = 0";
        Cursor cursor = cR.query(Uri.parse("content://sms"), null, queryStr, null, null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

    /**
     * 查询10分钟内收到的最新一条未读短信，并发送到对应的外设上面
     */
    public void getSmsFromPhone() {
        Log.e("NotiLService", "getSmsFromPhone()");
        ContentResolver cr = getContentResolver();
        String[] projection = new String[]{"address", "person", "body"};
        // The cutoff is joined into the SQL text as a plain number rather than passed as a bound
        // argument.
        String where = " type = 1" + " AND read = 0" + " AND date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(Uri.parse("content://sms"), projection, where, null, "date desc");
        if (null == cur) {
            return;
        }
        String address = "";
        String flag = "";
        if (cur.moveToFirst()) {
            flag = cur.getString(cur.getColumnIndex("body"));
            address = cur.getString(cur.getColumnIndex("address"));

            String name = getContactNameFromPhoneBook(address);
            Log.i(TAG, "getSmsFromPhone 1 address <<" + address);
            Log.i(TAG, "getSmsFromPhone 1 name <<" + name);
            Log.i(TAG, "getSmsFromPhone 1 person<<" + cur.getString(cur.getColumnIndex("person")));
            Log.i(TAG, "getSmsFromPhone 1<<" + cur.getString(cur.getColumnIndex("body")));
            // A sender not in the contacts is shown by number, as a caller is.
            L4Command.SendSMSInstruction(TextUtils.isEmpty(name) ? address : name, flag);
        }
        // Runs whether or not a row was found. The cursor was already checked for null above.
        CursorUtils.closeCursor(cur);
    }
    /*-----------------------------------来电&&短信->end--------------------------------------------*/

    private final class ServiceHandler extends Handler {
        /**
         * Takes its looper from onCreate, which passes the main looper, so messages are handled on
         * the main thread.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        /**
         * Reads the "msgid" extra, defaulting to -1, from the intent passed by onStartCommand, and
         * logs it. A null intent skips the read.
         */
        @Override
        public void handleMessage(Message msg) {
            Log.i("zcqq", "消息通知 ServiceHandler-handleMessage()");
            Intent intent = (Intent) msg.obj;
            if (intent != null) {
                int id = intent.getIntExtra("msgid", -1);

                Log.e(TAG, "handleMessage,id = " + id);
            }

            super.handleMessage(msg);
        }
    }

}
