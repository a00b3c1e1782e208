package com.selvalio.smart.contrs;

import android.os.Handler;
import android.os.Looper;

import com.evdeno.comm.utils.Hex;
import com.evdeno.tjdmain.devices.btv1.BTPP_WKR;
import com.evdeno.tjdmain.devices.btv1.BtPP_CH;
import com.evdeno.tjdmain.devices.btv1.DevBt_Mgr;
import com.evdeno.tjdmain.devices.btv1.DevBt_Service;
import com.evdeno.tjdmain.devices.btv2.BTManager;
import com.selvalio.smart.controller.L4Command;

import java.util.Arrays;
import java.util.Locale;

/**
 * Sends bytes to the watch (a dial, a wallpaper, the contacts): their size, and once the watch
 * is ready, the bytes in chunks, each after the watch took the one before.
 *
 * Size frame: [3..6] the byte count, high first; the watch answers with the same command, [3] 1
 * ready, else not. Chunk frame: [3..4] its number from 0, then as many bytes as one write holds;
 * the watch answers with the same command, [3..4] the number, [5] 1 taken, else failed. The
 * listener hears, on the main looper: OnErr("Connect", "WrongConnection" | "AreSynchronized" |
 * "ConnectLater") when the push cannot start, OnStart("StartCan" | "StartNo"), OnProgress(chunks,
 * chunks taken), then OnSucc or OnFail (a chunk refused, or no answer in TIMEOUT_MS). The push
 * takes the reply frames of BTManager's IO slot 0.
 */
public abstract class PushManager {

    public interface OnPushListener {
        void OnErr(String type, String reason);

        void OnStart(String state);

        void OnProgress(int total, int done);

        void OnSucc(String info);

        void OnFail(String info);
    }

    static final int TIMEOUT_MS = 10000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mSizeCmd;
    private final String mDataCmd;
    private byte[] mData;
    private OnPushListener mListener;
    private int mChunkSize;
    private int mChunks;
    private int mDone;

    protected PushManager(String sizeCmd, String dataCmd) {
        mSizeCmd = sizeCmd;
        mDataCmd = dataCmd;
    }

    protected void Push(byte[] data, OnPushListener listener) {
        String ret = L4Command.Check();
        if (!ret.equals("OK")) {
            listener.OnErr("Connect", ret.equals("AreSynchronized") ? ret : "WrongConnection");
            return;
        }
        mData = data;
        mListener = listener;
        mChunkSize = ChunkSize();
        mChunks = (data.length + mChunkSize - 1) / mChunkSize;
        mDone = 0;
        BTManager.getInstance().SetOnIOCallback(0, "Push", mReplies);
        if (!Send(mSizeCmd, String.format(Locale.US, "%08X", data.length))) {
            End();
            listener.OnErr("Connect", "ConnectLater");
        }
    }

    private final BTPP_WKR.FrameListener mReplies = new BTPP_WKR.FrameListener() {
        @Override
        public void OnFrame(final String hex) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Reply(Hex.HexChars2Bytes(hex.toCharArray()), hex.substring(4, 6));
                }
            });
        }
    };

    private void Reply(byte[] f, String cmd) {
        OnPushListener l = mListener;
        if (l == null || f.length < 5)
            return;
        if (cmd.equals(mSizeCmd)) {
            boolean ready = (f[3] & 0xFF) == 1;
            l.OnStart(ready ? "StartCan" : "StartNo");
            if (!ready)
                End();
            else if (!SendChunk())
                Fail("ConnectLater");
        } else if (cmd.equals(mDataCmd) && f.length >= 7 && ((f[3] & 0xFF) << 8 | (f[4] & 0xFF)) == mDone) {
            if ((f[5] & 0xFF) != 1) {
                Fail("Fail");
                return;
            }
            l.OnProgress(mChunks, ++mDone);
            if (mDone < mChunks && !SendChunk())
                Fail("ConnectLater");
            else if (mDone == mChunks) {
                End();
                l.OnSucc("OK");
            }
        }
    }

    private boolean SendChunk() {
        byte[] chunk = Arrays.copyOfRange(mData, mDone * mChunkSize, Math.min(mData.length, (mDone + 1) * mChunkSize));
        return Send(mDataCmd, String.format(Locale.US, "%04X", mDone) + Hex.Bytes2HexStr_f(chunk));
    }

    /** Sends a frame and waits TIMEOUT_MS for its answer. */
    private boolean Send(String cmd, String param) {
        mHandler.removeCallbacks(mTimeout);
        String frame = BtPP_CH.Build_BrltFramePkg("AB", cmd, "", param);
        boolean sent = BTManager.getInstance().OCmd(0, "", new String[]{frame}, TIMEOUT_MS) == 0;
        if (sent)
            mHandler.postDelayed(mTimeout, TIMEOUT_MS);
        return sent;
    }

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            Fail("TIMEOUT");
        }
    };

    private void Fail(String reason) {
        OnPushListener l = mListener;
        End();
        if (l != null)
            l.OnFail(reason);
    }

    private void End() {
        mHandler.removeCallbacks(mTimeout);
        mListener = null;
        BTManager.getInstance().SetOnIOCallback(0, null, null);
    }

    /** What one write holds (20 bytes, or the MTU less 3) less the frame's 6 bytes. */
    private static int ChunkSize() {
        DevBt_Service service = DevBt_Mgr.getMe().Service_Get();
        int mtu = service != null ? service.getMtu() : 20;
        return Math.min(mtu > 20 ? mtu - 3 : 20, 255) - 6;
    }
}
