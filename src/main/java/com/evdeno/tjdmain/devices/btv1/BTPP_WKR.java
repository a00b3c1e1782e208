package com.evdeno.tjdmain.devices.btv1;

import com.evdeno.comm.utils.Hex;
import com.evdeno.comm.utils.LogUtil;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Joins the watch's notifications into whole reply frames (head 0x5A, length of the whole frame,
 * command, ..., CRC-8; a frame longer than one notification comes in several) and hands each
 * good frame first to the decoders, then as hex text to the frame listeners. A frame whose
 * length cannot hold head, length, command and CRC, or whose CRC is wrong, is dropped.
 */
public class BTPP_WKR {

    private static final String TAG = "BTPP_WKR";
    private static final byte HEAD = 0x5A;
    private static final int MIN_LEN = 4;

    /** 0x80 once the text link's greeting is seen, 129 when linked. */
    public static int DatLink_Step = 0;
    /** The multi-frame data task now running, set by the decoders. */
    public static PP_TW_Def Now_TW = null;

    /** A data set the watch sends as several frames: their count and the one now received. */
    public static class PP_TW_Def {
        private final int mTotal;
        private final int mIndex;

        public PP_TW_Def(int total, int index) {
            mTotal = total;
            mIndex = index;
        }

        public int getTotal() {
            return mTotal;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    /** Steps, sleep, heart rate, blood pressure and blood oxygen records. */
    public static class TASK_GET_STEP_SLEEP_HR_BP_BO extends PP_TW_Def {
        public TASK_GET_STEP_SLEEP_HR_BP_BO(int total, int index) {
            super(total, index);
        }
    }

    /** Turns a reply frame into records and results. */
    public interface Decoder {
        void Decode(byte[] frame);
    }

    /** Gets each reply frame as hex text. */
    public interface FrameListener {
        void OnFrame(String hexFrame);
    }

    private static final List<Decoder> mDecoders = new CopyOnWriteArrayList<>();
    private static final List<FrameListener> mListeners = new CopyOnWriteArrayList<>();
    private static byte[] mPending = new byte[0];

    public static void AddDecoder(Decoder decoder) {
        mDecoders.add(decoder);
    }

    public static void AddFrameListener(FrameListener listener) {
        mListeners.add(listener);
    }

    public static void RemoveFrameListener(FrameListener listener) {
        mListeners.remove(listener);
    }

    /** Drops a frame begun before the link went down. */
    static void Reset() {
        mPending = new byte[0];
    }

    /** One notification from the watch, as hex text. */
    static void Rx(String hex) {
        byte[] in = Hex.HexChars2Bytes(hex.toCharArray());
        if (mPending.length == 0 && (in.length == 0 || in[0] != HEAD)) {
            LogUtil.warn(TAG, "no frame head, dropped: " + hex);
            return;
        }
        byte[] buf = Arrays.copyOf(mPending, mPending.length + in.length);
        System.arraycopy(in, 0, buf, mPending.length, in.length);
        mPending = buf;
        while (mPending.length >= 2) {
            int len = mPending[1] & 0xFF;
            if (len < MIN_LEN) {
                LogUtil.warn(TAG, "short frame, dropped: " + Hex.Bytes2HexStr_f(mPending));
                mPending = new byte[0];
                return;
            }
            if (mPending.length < len)
                return;
            byte[] frame = Arrays.copyOf(mPending, len);
            mPending = Arrays.copyOfRange(mPending, len, mPending.length);
            if (mPending.length > 0 && mPending[0] != HEAD)
                mPending = new byte[0];
            if (frame[len - 1] != BtPP_CH.Crc8(frame)) {
                LogUtil.warn(TAG, "bad CRC, dropped: " + Hex.Bytes2HexStr_f(frame));
                continue;
            }
            for (Decoder decoder : mDecoders)
                decoder.Decode(frame);
            String hexFrame = Hex.Bytes2HexStr_f(frame);
            for (FrameListener listener : mListeners)
                listener.OnFrame(hexFrame);
        }
    }
}
