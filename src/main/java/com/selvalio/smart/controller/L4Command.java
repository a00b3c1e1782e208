package com.selvalio.smart.controller;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.NordicApp;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.evdeno.tjdmain.devices.fix.PatchCommandListenHelper;
import com.evdeno.tjdmain.icentre.ICC_APPData;
import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.selvalio.smart.BaseContents;
import com.selvalio.smart.Dev;
import com.selvalio.smart.L4M;
import com.selvalio.smart.contrs.L4Protocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

/**
 * The watch's commands (request frames 0xAB, codes of WristbandCommandByte) and the decoding of
 * its settings and device-info replies (0x5A).
 *
 * A setting is written as [3] = 1 followed by its values and read as [3] = 0; the watch answers a
 * write with [3] != 0 and [4] = 1 for done, and a read with [3] = 0 followed by the values.
 * Set* return "OK" once the frame is sent, else the key ErrShow shows ("ConnectionUnnormal": no
 * watch of this protocol connected, "AreSynchronized": a sync runs, "TryAgainLater": the link
 * took no frame). The reply comes later to L4M's listeners as (type, "OK" | "Fail" | "Data",
 * data); with none in TIMEOUT_MS they get ("ERROR", "TIMEOUT", null). *Get(listener) makes the
 * listener the current one (null keeps it) and asks. The data requests (GetToday, ...) return
 * 0 sent, -2 a sync runs, -3 no watch connected, -4 the watch is not of this protocol, and end
 * with Pro(3, 255).
 */
public class L4Command {

    static final int TIMEOUT_MS = 5000;
    /** The most bytes of a message's text the watch is sent. */
    private static final int MAX_PUSH = 96;
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /** Time-outs of the replies awaited, by command << 1 | written. */
    private static final SparseArray<Runnable> mPending = new SparseArray<>();
    private static boolean mSyncing = false;
    private static ResultData_Callback mResultData;

    public interface ResultData_Callback {
        /** Each reply frame as hex; the device-info reply starts with BaseContents.DEV_Info. */
        void onResultData(String resp);
    }

    public static void ResultData(ResultData_Callback callback) {
        mResultData = callback;
    }

    // ------------------------------------------------------------------ data requests

    /** The device info and today's steps, sleep, heart rate and blood pressure. */
    public static int GetToday() {
        return Syn(L4Protocol::SynInstruData);
    }

    public static int GetPedo1() {
        return Syn(L4Protocol::synStepData);
    }

    public static int GetSleep1() {
        return Syn(L4Protocol::synSleepData);
    }

    public static int GetHeart1() {
        return Syn(L4Protocol::synHeartRateData);
    }

    public static int GetBloodPrs() {
        return Syn(L4Protocol::synBldPrsData);
    }

    public static int GetBldOxyGen() {
        return Syn(L4Protocol::synBldOxyGenData);
    }

    /** The temperatures of day days ago; the sync ends with the last frame of the reply. */
    public static int GetTempt(int day) {
        int ret = CanSync();
        if (ret == 0 && !Ask("36", Byte(day), 0x36 << 1)) {
            EndSync();
            ret = -3;
        }
        return ret;
    }

    /** After delayMs, asks for the step total of day days ago. */
    public static void CommPedoTotal(final int day, int delayMs) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Check().equals("OK"))
                    Send("12", Byte(day));
            }
        }, delayMs);
    }

    /** The screen's shape and size (reply "DEVICE_SIZE"). */
    public static void get39Comm() {
        if (Check().equals("OK"))
            Send("39", "");
    }

    /** The bound watch's name when mac is its address, else "". */
    public static String DevName(String mac) {
        return mac != null && mac.equalsIgnoreCase(L4M.GetConnectedMAC()) ? L4M.GetConnecteddName() : "";
    }

    /** 0 when a data sync may start now (and marks it started). */
    private static int CanSync() {
        if (L4M.Get_Connect_flag() != 2)
            return -3;
        if (L4M.GetRemoteType() != 1)
            return -4;
        if (mSyncing)
            return -2;
        mSyncing = true;
        L4Protocol.synDataCallback = new L4Protocol.SynDataCallback() {
            @Override
            public void sysFinish() {
                EndSync();
            }
        };
        return 0;
    }

    /** Runs one of L4Protocol's syncs when one may start. */
    private static int Syn(Consumer<L4Protocol> sync) {
        int ret = CanSync();
        if (ret == 0)
            sync.accept(L4Protocol.getInstance(NordicApp.getApp()));
        return ret;
    }

    private static void EndSync() {
        mSyncing = false;
        L4M.PostPro(3, 255, null);
    }

    // ------------------------------------------------------------------ settings

    public static void BractletGetUI(L4M.BTResultListenr listener) {
        Get("07", listener);
    }

    public static String BractletSetUI(WatchUISet.UISetData d) {
        boolean[] on = {d.mSW_step, d.mSW_dis, d.mSW_kal, d.mSW_hear, d.mSW_pree, d.mSW_find, d.mSW_mac, d.mSW_shut};
        int bits = 0;
        for (int i = 0; i < on.length; i++)
            bits |= on[i] ? 1 << i : 0;
        return Set("07", Byte(bits));
    }

    public static void Brlt_FuncGet(L4M.BTResultListenr listener) {
        Get("08", listener);
    }

    /** Bits of the low byte: 0 manage, 1 sedentary, 2 drink, 3 camera, 5 anti-lost. */
    public static String Brlt_FuncSet(WatchFunSet.FuncSetData d) {
        int bits = (d.mSW_manage ? 1 : 0) | (d.mSW_sed ? 2 : 0) | (d.mSW_drink ? 4 : 0)
                | (d.mSW_camera ? 8 : 0) | (d.mSW_antilost ? 0x20 : 0);
        return Set("08", "00" + Byte(bits));
    }

    public static void DrinkGet(L4M.BTResultListenr listener) {
        Get("0C", listener);
    }

    public static String DrinkSet(WatchDrinkSet.DrinkSetData d) {
        return Set("0C", Byte(d.allminutes));
    }

    public static void SedentaryGet(L4M.BTResultListenr listener) {
        Get("0B", listener);
    }

    public static String SedentarySet(WatchSedentarySet.SedentarySetData d) {
        return Set("0B", Byte(d.allminutes));
    }

    /** Alarm d.clockId_int: switch, hour, minute, snooze minutes, then the days as bits 0 (Sunday)..6. */
    public static String AlarmClockSet(WatchAlarmClock.AlarmClockData d) {
        int days = 0;
        for (int i = 0; d.weeks != null && i < 7 && i < d.weeks.length; i++)
            days |= d.weeks[i] != 0 ? 1 << i : 0;
        return Set("05", Byte(d.clockId_int) + Byte(d.clock_switch) + Byte(d.hours) + Byte(d.minutes)
                + Byte(d.interval) + Byte(days));
    }

    /** The watch counts gender 0 male, 1 female; then age, height cm, weight kg. */
    public static String Brlt_UserParaSet(WatchUserParaSet.UserParaSetData d) {
        return Set("06", Byte(d.mGender == 1 ? 0 : 1) + Byte(d.mAge) + Byte(d.mHeight) + Byte(d.mWeight));
    }

    public static String Brlt_LANGSet(TimeUnitSet.TimeUnitSetData d) {
        return Set("02", Byte(d.Sett1) + Byte(d.Sett2) + Byte(d.Sett3));
    }

    /** 4 bytes, high first. */
    public static String TargetStepSet(int steps) {
        return Set("25", String.format("%08X", steps));
    }

    /** The language as its code's letters, e.g. "en". */
    public static String LanguageSwitch(String language) {
        String ret = Check();
        if (ret.equals("OK") && !Ask("21", Hex.SUcs2toHexStrUTF8(language), 0x21 << 1 | 1))
            ret = "TryAgainLater";
        return ret;
    }

    public static String SynLanguage(String language) {
        return LanguageSwitch(language);
    }

    /** Type, current, highest and lowest temperature; kept as L4M's weather when sent. */
    public static String SynTjdWeatherSet(BracltWeatherSet.WeatherSetData d) {
        String ret = Check();
        if (ret.equals("OK") && !Ask("2A", Byte(d.wType) + Byte(d.wCurrent) + Byte(d.wMegathermal) + Byte(d.wHypothermia), 0x2A << 1 | 1))
            ret = "TryAgainLater";
        if (ret.equals("OK")) {
            ICC_APPData data = ICC_APPData.GetInstance();
            data.setStringData("Weather_type", String.valueOf(d.wType));
            data.setStringData("Weather_current", String.valueOf(d.wCurrent));
            data.setStringData("Weather_max", String.valueOf(d.wMegathermal));
            data.setStringData("Weather_min", String.valueOf(d.wHypothermia));
        }
        return ret;
    }

    public static void DialInfoGet(L4M.BTResultListenr listener) {
        Get("2E", listener);
    }

    public static String DialInfoSet(WallPaperSet.WallPaperSetData d) {
        return Set("2E", Byte(d.timePosition) + Byte(d.timeTop) + Byte(d.timeBottom) + Byte(d.ContentColor)
                + Byte(d.DialSelect) + Byte(d.DefaultBg));
    }

    /** The watch rings (reply "FindDev"). */
    public static void FindDev(L4M.BTResultListenr listener) {
        if (listener != null)
            L4M.SetResultListener(listener);
        if (Check().equals("OK"))
            Ask("09", "", 0x09 << 1 | 1);
    }

    /** The watch goes to its camera screen. */
    public static void CameraOn() {
        if (Check().equals("OK"))
            Send("0D", "01");
    }

    public static void CameraOff() {
        if (Check().equals("OK"))
            Send("0D", "00");
    }

    /** An incoming call: the caller's name as the hex of its UTF-8. */
    public static void SendPhoneInstruction(String hexUtf8Name) {
        Push(1, Hex.HexChars2Bytes(hexUtf8Name.toCharArray()));
    }

    /** A new SMS: the sender and the text. */
    public static void SendSMSInstruction(String name, String body) {
        Push(2, (name + ":" + body).getBytes(StandardCharsets.UTF_8));
    }

    /** A notification of an app (NotiLService's numbers: 1 QQ, 2 WeChat, 3 Facebook, ... 18 VK). */
    public static void SendPushContent(int appType, String title, String text) {
        Push(appType + 2, (title + ":" + text).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A message to show (0x17, sent in packs): [3] its kind, 1 call, 2 SMS, 3 QQ, 4 WeChat as
     * the bits 1, 2, 4, 8, other apps 0x10 with [6] = kind - 4; [4] packs, [5] this pack's
     * number, then up to 12 bytes of the text (at most MAX_PUSH in all, cut between characters).
     */
    private static void Push(int kind, byte[] text) {
        if (!Check().equals("OK"))
            return;
        int len = Math.min(text.length, MAX_PUSH);
        while (len < text.length && (text[len] & 0xC0) == 0x80)
            len--;
        int count = Math.max(1, (len + 11) / 12);
        String[] frames = new String[count];
        for (int i = 0; i < count; i++) {
            byte[] part = Arrays.copyOfRange(text, i * 12, Math.min(len, i * 12 + 12));
            frames[i] = BtPP_CH.Build_BrltFramePkg("AB", "17", Byte(kind > 4 ? 0x10 : 1 << (kind - 1)),
                    Byte(count) + Byte(i + 1) + (kind > 4 ? Byte(kind - 4) : "") + Hex.Bytes2HexStr_f(part));
        }
        BTManager.getInstance().OCmd(0, "", frames, TIMEOUT_MS);
    }

    /** "OK" when a command may go to the watch now, else the error key. */
    public static String Check() {
        if (L4M.Get_Connect_flag() != 2 || L4M.GetRemoteType() != 1)
            return "ConnectionUnnormal";
        return mSyncing ? "AreSynchronized" : "OK";
    }

    private static String Set(String cmd, String values) {
        String ret = Check();
        if (ret.equals("OK") && !Ask(cmd, "01" + values, Integer.parseInt(cmd, 16) << 1 | 1))
            ret = "TryAgainLater";
        return ret;
    }

    /** Asks when the link lets it; the listener hears TIMEOUT when no answer comes. */
    private static void Get(String cmd, L4M.BTResultListenr listener) {
        if (listener != null)
            L4M.SetResultListener(listener);
        if (!Check().equals("OK") || !Ask(cmd, "00", Integer.parseInt(cmd, 16) << 1))
            Await(Integer.parseInt(cmd, 16) << 1);
    }

    /** Sends one frame; 0 when the link took it. */
    static int Send(String cmd, String param) {
        String frame = BtPP_CH.Build_BrltFramePkg("AB", cmd, "", param);
        return BTManager.getInstance().OCmd(0, "", new String[]{frame}, TIMEOUT_MS);
    }

    /** Sends one frame and awaits its reply (key: command << 1 | written); false when not sent. */
    private static boolean Ask(String cmd, String param, int key) {
        boolean sent = Send(cmd, param) == 0;
        if (sent)
            Await(key);
        return sent;
    }

    private static void Await(final int key) {
        Replied(key);
        Runnable timeout = new Runnable() {
            @Override
            public void run() {
                mPending.remove(key);
                L4M.PostResult("ERROR", "TIMEOUT", null);
                if (key >> 1 == 0x36)
                    EndSync();
            }
        };
        mPending.put(key, timeout);
        mHandler.postDelayed(timeout, TIMEOUT_MS);
    }

    /** Whether the reply was awaited. */
    private static boolean Replied(int key) {
        Runnable timeout = mPending.get(key);
        mPending.remove(key);
        mHandler.removeCallbacks(timeout);
        return timeout != null;
    }

    // ------------------------------------------------------------------ replies

    /** A reply frame from the watch (L4M.Init hands this to BTPP_WKR). */
    public static void Decode(byte[] f) {
        int cmd = f[2] & 0xFF;
        String hex = Hex.Bytes2HexStr_f(f);
        L4M.PostPro(2, 0, hex);
        ResultData_Callback callback = mResultData;
        if (callback != null)
            callback.onResultData(cmd == 0x00 ? BaseContents.DEV_Info + hex : hex);
        switch (cmd) {
            case 0x00:
            case 0x39:
                Dev.SetInfo(f);
                if (cmd == 0x39) {
                    Map<String, Integer> size = new HashMap<>();
                    size.put("type", U(f, 3));
                    size.put("width", U(f, 4) << 8 | U(f, 5));
                    size.put("height", U(f, 6) << 8 | U(f, 7));
                    size.put("size", U(f, 8) << 8 | U(f, 9));
                    L4M.PostResult("DEVICE_SIZE", "Data", size);
                }
                break;
            case 0x02:
                if (U(f, 3) == 0) {
                    WatchLangSet.LangSetData lang = new WatchLangSet.LangSetData();
                    lang.mTimeUnit = U(f, 5);
                    lang.mDisUnit = U(f, 6);
                    Reply(f, "GetLANG", null, lang);
                } else
                    Reply(f, null, "SetLANG", null);
                break;
            case 0x03:
                WatchBatLevel.BatLevel bat = new WatchBatLevel.BatLevel();
                bat.batlevel = U(f, 3);
                L4M.PostResult("GetBatLevel", "Data", bat);
                break;
            case 0x05:
                Reply(f, null, "SetAlarmClock", null);
                break;
            case 0x06:
                Reply(f, null, "SetUserPara", null);
                break;
            case 0x07:
                WatchUISet.UISetData ui = new WatchUISet.UISetData();
                int on = U(f, 4);
                ui.mSW_step = (on & 1) != 0;
                ui.mSW_dis = (on & 2) != 0;
                ui.mSW_kal = (on & 4) != 0;
                ui.mSW_hear = (on & 8) != 0;
                ui.mSW_pree = (on & 0x10) != 0;
                ui.mSW_find = (on & 0x20) != 0;
                ui.mSW_mac = (on & 0x40) != 0;
                ui.mSW_shut = (on & 0x80) != 0;
                Reply(f, "GetUI", "SetUI", ui);
                break;
            case 0x08:
                Reply(f, "GetFunc", "SetFunc", Func(U(f, 4) << 8 | U(f, 5)));
                break;
            case 0x0B:
            case 0x0C:
                int minutes = U(f, 4);
                if (cmd == 0x0B) {
                    WatchSedentarySet.SedentarySetData sed = new WatchSedentarySet.SedentarySetData();
                    sed.allminutes = minutes;
                    sed.hour = minutes / 60;
                    sed.minute = minutes % 60;
                    Reply(f, "GetSedentary", "SetSedentary", sed);
                } else {
                    WatchDrinkSet.DrinkSetData drink = new WatchDrinkSet.DrinkSetData();
                    drink.allminutes = minutes;
                    drink.hour = minutes / 60;
                    drink.minute = minutes % 60;
                    Reply(f, "GetDrink", "SetDrink", drink);
                }
                break;
            case 0x25:
                Reply(f, null, "SetStepTarget", null);
                break;
            case 0x2E:
                WallPaperSet.WallPaperSetData dial = new WallPaperSet.WallPaperSetData();
                dial.timePosition = U(f, 4);
                dial.timeTop = U(f, 5);
                dial.timeBottom = U(f, 6);
                dial.ContentColor = U(f, 7);
                dial.DialSelect = U(f, 8);
                dial.DefaultBg = U(f, 9);
                Reply(f, "GetDialInfo", "SetDialInfo", dial);
                break;
            case 0x09:
            case 0x21:
            case 0x2A:
                // answers with [3] = 1 for done
                Replied(cmd << 1 | 1);
                L4M.PostResult(cmd == 0x09 ? "FindDev" : cmd == 0x21 ? "SetLanguage" : "SetTjdWeather",
                        U(f, 3) == 1 ? "OK" : "Fail", null);
                break;
            case 0x36:
                // [4] count and [5] number of the frame: the last one ends GetTempt's sync
                if (U(f, 4) == U(f, 5) && Replied(0x36 << 1))
                    EndSync();
                break;
            case 0x0A:
                ICC_Contents.SendToUi(L4M.GetConnectedMAC(), "FindPhone_Ring");
                break;
            case 0x0D:
                // the watch opens (2) or closes (3) its camera screen: the main screen opens the phone's
                if (U(f, 3) == 2)
                    ICC_Contents.SendToUi(L4M.GetConnectedMAC(), "Open_camera");
                else if (U(f, 3) == 3)
                    ICC_Contents.SendToUi(L4M.GetConnectedMAC(), "close_camera");
                break;
            case 0x0E:
                PatchCommandListenHelper.getInstance().OnCommand(2);
                break;
        }
    }

    /** A settings reply: a read's data ([3] = 0), or a write's "OK" ([4] = 1) or "Fail". */
    private static void Reply(byte[] f, String readType, String writeType, Object data) {
        boolean read = U(f, 3) == 0;
        Replied((f[2] & 0xFF) << 1 | (read ? 0 : 1));
        if (read && readType != null)
            L4M.PostResult(readType, "Data", data);
        else if (!read)
            L4M.PostResult(writeType, U(f, 4) == 1 ? "OK" : "Fail", null);
    }

    private static WatchFunSet.FuncSetData Func(int bits) {
        WatchFunSet.FuncSetData func = new WatchFunSet.FuncSetData();
        func.bitsAll = new byte[16];
        for (int i = 0; i < 16; i++)
            func.bitsAll[i] = (byte) (bits >> i & 1);
        func.bits0 = Arrays.copyOfRange(func.bitsAll, 0, 8);
        func.bits1 = Arrays.copyOfRange(func.bitsAll, 8, 16);
        func.mSW_manage = func.bits0[0] == 1;
        func.mSW_sed = func.bits0[1] == 1;
        func.mSW_drink = func.bits0[2] == 1;
        func.mSW_camera = func.bits0[3] == 1;
        func.mSW_antilost = func.bits0[5] == 1;
        return func;
    }

    /** Byte i of the frame, unsigned; 0 past its values. */
    static int U(byte[] f, int i) {
        return i < f.length - 1 ? f[i] & 0xFF : 0;
    }

    /** Bytes i and i + 1, high first. */
    static int U2(byte[] f, int i) {
        return U(f, i) << 8 | U(f, i + 1);
    }

    static int U4(byte[] f, int i) {
        return U2(f, i) << 16 | U2(f, i + 2);
    }

    /**
     * The time of n bytes from i (year - 2000, month, day, hour, minute, second) as
     * "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" for n = 3.
     */
    static String Time(byte[] f, int i, int n) {
        int[] v = new int[6];
        for (int k = 0; k < n; k++)
            v[k] = U(f, i + k);
        String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", 2000 + v[0], v[1], v[2], v[3], v[4], v[5]);
        return n == 3 ? time.substring(0, 10) : time;
    }

    /** Frame index of total of a data set: the task BTPP_WKR shows and the sync's progress. */
    static void Part(int total, int index) {
        BTPP_WKR.Now_TW = new BTPP_WKR.TASK_GET_STEP_SLEEP_HR_BP_BO(total, index);
        if (total > 0)
            L4M.PostPro(3, Math.min(index, total) * 100 / total, null);
    }

    private static String Byte(int value) {
        return Hex.GetOneValueHexStr((byte) value);
    }
}
