/*
 * Queues Bluetooth command frames for a data sync and sends them to the watch one at a time
 * through BTManager. When all are sent, it reports the end of the sync through SynDataCallback.
 * Each syn* method cancels pending work, fills pushMsgs with frames from the static builders,
 * resets the indexes and posts message 0. The main-looper handler, checkTimeOut and sendLater on
 * handlerSend then hand control round a loop that advances the shared sendIndex. The first two
 * frames go out at once and each later frame about one second after the one before, until
 * sendIndex reaches the list size and message 3 clears the queue and calls sysFinish.
 */
package com.selvalio.smart.contrs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and sends the data sync commands.
 */
public class L4Protocol {
    public static final String TAG = "L4Protocol";

    /**
     * Lazily created by getInstance and shared by all callers.
     */
    public static L4Protocol mProtocol;

    /**
     * 同步数据时的回调
     */
    public static SynDataCallback synDataCallback;

    /**
     * 同步或者更新时使用的消息队列
     */
    List<String> pushMsgs = new ArrayList<>();

    /**
     * 指令发送index
     */
    int sendIndex = 0;

    /**
     * 重传指令发送index
     */
    int resendIndex = 0;

    /**
     * 重传计数
     */
    int resendCount = 0;

    /**
     * 指令数据接收超时
     */
    int timeOut = 3000;
    int timeOutAgain = 3000;
    /**
     * Bound to the Looper of the thread that constructs the object, and Handler() throws if that
     * thread has none, so the first getInstance call must come from a Looper thread; sendLater
     * runs there.
     */
    Handler handlerSend = new Handler();
    /**
     * 指令发送及超时处理的消息队列
     */
    android.os.Handler handler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 starts a run: it sends the frame at sendIndex 0, moves the index to 1 and
            // checks straight away whether to continue or finish.
            if (msg.what == 0) {
                // 第一条进行同步
                String msg_0 = pushMsgs.get(sendIndex);
                BTManager.getInstance().OCmd(0, "", new String[]{msg_0}, 0);
                sendIndex++;
                Log.i("zcqq", "同步数据 0 sendIndex=" + sendIndex + "-pushMsgs.size()=" + pushMsgs.size());
                handler.postDelayed(checkTimeOut, 0);
            } else if (msg.what == 1) {
                // 删除所有消息后，重新规划消息指令发送
                handler.removeCallbacksAndMessages(null);
                if (sendIndex < pushMsgs.size()) {
                    Log.i("zcqq", "同步数据 1 sendIndex=" + sendIndex + "-pushMsgs.size()=" + pushMsgs.size());
                    String msg_0 = pushMsgs.get(sendIndex);
                    BTManager.getInstance().OCmd(0, "", new String[]{msg_0}, 0);
                    // sendLater, not this branch, advances sendIndex, so the frame just sent is
                    // counted before the next check.
                    handlerSend.postDelayed(sendLater, 0);
                }
            } else if (msg.what == 2) {
                // 删除所有消息后，重传指令发送
                handler.removeCallbacksAndMessages(null);
                // Sends the frame at resendIndex again and re-checks, leaving sendIndex where it
                // is.
                if (resendIndex < pushMsgs.size()) {
                    Log.i("zcqq", "同步数据 2 sendIndex=" + sendIndex + "-pushMsgs.size()=" + pushMsgs.size() + "-resendIndex=" + resendIndex);
                    String msg_0 = pushMsgs.get(resendIndex);
                    BTManager.getInstance().OCmd(0, "", new String[]{msg_0}, 0);
                    handler.postDelayed(checkTimeOut, 0);
                }
            } else if (msg.what == 3) {
                // Resets both indexes and empties the list before sysFinish runs on the main
                // thread.
                ClearArr();
                Log.i(TAG, "syn data ok--->");
                if (synDataCallback != null) {
                    synDataCallback.sysFinish();
                }
            }
        }
    };
    /**
     * Sends the next frame while sendIndex is between 1 and size - 1, finishes once it equals the
     * size, and does nothing when it is 0.
     */
    Runnable checkTimeOut = new Runnable() {
        @Override
        public void run() {
            // 还有未发送的指令，则发送下一条
            if (sendIndex > 0 && sendIndex < pushMsgs.size()) {
                handler.sendEmptyMessage(1);
            }
            // 如果已经发送完毕
            else if (sendIndex == pushMsgs.size()) {
                handler.sendEmptyMessage(3);
            }
        }
    };
    Runnable sendLater = new Runnable() {
        @Override
        public void run() {
            if (sendIndex < pushMsgs.size()) {
                sendIndex++;
                // This 1000 ms delay sets the spacing: with eight frames, frame k (from 1 on) goes
                // out at about k - 1 seconds, and the finish comes at about 7 s.
                handler.postDelayed(checkTimeOut, 1000);
            }
        }
    };
    Context mContext;

    private L4Protocol(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * Keeps only the application context, so the singleton holds no reference to the caller's
     * Context; synchronized so that concurrent first calls build a single instance.
     */
    public synchronized static L4Protocol getInstance(Context context) {

        if (mProtocol == null) {
            mProtocol = new L4Protocol(context.getApplicationContext());
        }
        return mProtocol;
    }

    /**
     * 清空消息队列
     */
    public void ClearArr() {
        sendIndex = 0;
        resendIndex = 0;
        pushMsgs.clear();

    }

    /**
     * 同步数据
     */
    public void SynInstruData() {
        Log.i("zcqq", "同步数据");
        // Cancels pending sends before clearing the list, so an earlier run can't read the new
        // list with its old index.
        handlerSend.removeCallbacks(sendLater);
        handler.removeCallbacksAndMessages(null);
        pushMsgs.clear();
        // 设备信息指令
        pushMsgs.add(getDeviceInfo());
        // 获取当天步数
        pushMsgs.add(GetStepTotal());
        // 获取当天每个时间段的步数
        pushMsgs.add(GetStepTime0());
        pushMsgs.add(GetSleepTime0());
        pushMsgs.add(GetSleepTime1());
        // the screen's shape and size (0x39), which the dial items of the menu need
        pushMsgs.add(BtPP_CH.Build_BrltFramePkg("AB", "39", "", ""));
        pushMsgs.add(GetHeart1());
        pushMsgs.add(GetBldPrs0());

        // Both indexes must be 0 before message 0, which reads pushMsgs.get(sendIndex).
        sendIndex = 0;
        resendIndex = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * Sends four frames: about 0 s, 0 s, 1 s and 2 s, finishing at about 3 s.
     */
    public void synStepData() {
        Log.i("zcqq", "同步数据 步数");
        handlerSend.removeCallbacks(sendLater);
        handler.removeCallbacksAndMessages(null);
        pushMsgs.clear();
        pushMsgs.add(GetStepTotal());
        pushMsgs.add(GetStepTime0());
        pushMsgs.add(GetStepTime1());
        pushMsgs.add(GetStepTime2());
        sendIndex = 0;
        resendIndex = 0;
        handler.sendEmptyMessage(0);
    }

    public void synHeartRateData() {
        Log.i("zcqq", "同步数据 心率");
        handlerSend.removeCallbacks(sendLater);
        handler.removeCallbacksAndMessages(null);
        pushMsgs.clear();
        pushMsgs.add(GetHeart1());
        sendIndex = 0;
        resendIndex = 0;
        handler.sendEmptyMessage(0);
    }

    public void synBldPrsData() {
        Log.i("zcqq", "同步数据 血压");
        handlerSend.removeCallbacks(sendLater);
        handler.removeCallbacksAndMessages(null);
        pushMsgs.clear();
        pushMsgs.add(GetBldPrs0());
        sendIndex = 0;
        resendIndex = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * Queues three command 11 frames with payload bytes 0, 1 and 2.
     */
    public void synBldOxyGenData() {
        Log.i("zcqq", "同步数据 血氧");
        handlerSend.removeCallbacks(sendLater);
        handler.removeCallbacksAndMessages(null);
        pushMsgs.clear();
        pushMsgs.add(GetBldOxyGen0());
        pushMsgs.add(GetBldOxyGen1());
        pushMsgs.add(GetBldOxyGen2());
        sendIndex = 0;
        resendIndex = 0;
        handler.sendEmptyMessage(0);
    }

    /**
     * Queues the two command 15 frames with payload bytes 0 and 1.
     */
    public void synSleepData() {
        Log.i("zcqq", "同步数据 睡眠");
        handlerSend.removeCallbacks(sendLater);
        handler.removeCallbacksAndMessages(null);
        pushMsgs.clear();
        pushMsgs.add(GetSleepTime0());
        pushMsgs.add(GetSleepTime1());
        sendIndex = 0;
        resendIndex = 0;
        handler.sendEmptyMessage(0);
    }

// ****************************** 协议部分代码 **********************************

    /**
     * 设备信息指令
     */
    public static String getDeviceInfo() {
        // Each builder passes "AB", a command code and an empty third argument to
        // BtPP_CH.Build_BrltFramePkg; this one also sends an empty payload.
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "00", "", "");
        Log.i("zcqq", "设备信息指令deviceInfo=" + instru);
        return instru;
    }

    /**
     * 获取当天步数
     */
    public static String GetStepTotal() {
        // The payload is the single byte 0 as a hex string from Hex.GetOneValueHexStr.
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "12", "", Hex.GetOneValueHexStr((byte) 0x0));
        return instru;
    }

    /**
     * 获取当天每个时间段的步数
     */
    public static String GetStepTime0() {
        // Command 13 is built with payload byte 0 here, 1 in GetStepTime1 and 2 in GetStepTime2.
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "13", "", Hex.GetOneValueHexStr((byte) 0));
        return instru;
    }

    /**
     * 获取当天每个时间段的步数
     */
    public static String GetStepTime1() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "13", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }

    /**
     * 获取当天每个时间段的步数
     */
    public static String GetStepTime2() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "13", "", Hex.GetOneValueHexStr((byte) 2));
        return instru;
    }

    /**
     * Command 15, with payload byte 0 here and 1 in GetSleepTime1.
     */
    public static String GetSleepTime0() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "15", "", Hex.GetOneValueHexStr((byte) 0));
        return instru;
    }

    public static String GetSleepTime1() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "15", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }


    /**
     * 获取当天心率
     */
    public static String GetHeart0() {
        // Command 11 with payload byte 1.
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }

    /**
     * 获取当天心率
     */
    public static String GetHeart1() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }

    /**
     * 获取当天心率
     */
    public static String GetHeart2() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 2));
        return instru;
    }

    /**
     * 获取当天血压
     */
    public static String GetBldPrs0() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 2));
        return instru;
    }

    /**
     * 获取当天血压
     */
    public static String GetBldPrs1() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }

    public static String GetBldPrs2() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 2));
        return instru;
    }

    public static String GetBldOxyGen2() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 2));
        return instru;
    }

    /**
     * 获取当天血氧
     */
    public static String GetBldOxyGen0() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 0));
        return instru;
    }

    /**
     * 获取当天血氧
     */
    public static String GetBldOxyGen1() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "11", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }



    /**
     * Command 36, with payload byte 0 here and 1 in GetTempt1.
     */
    public static String GetTempt0() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "36", "", Hex.GetOneValueHexStr((byte) 0));
        return instru;
    }

    public static String GetTempt1() {
        String instru = BtPP_CH.Build_BrltFramePkg("AB", "36", "", Hex.GetOneValueHexStr((byte) 1));
        return instru;
    }

    /**
     * 同步或者更新数据的回调
     */
    public interface SynDataCallback {

        /**
         * Called on the main thread once the last frame has been sent and the queue emptied.
         */
        void sysFinish();

    }


}
