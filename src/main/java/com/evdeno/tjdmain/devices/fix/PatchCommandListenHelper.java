package com.evdeno.tjdmain.devices.fix;

/**
 * Passes the watch's control commands (1 open the camera, 2 take a photo) to the screen that
 * listens, while listening is on. The decoder of the watch's camera frames calls OnCommand.
 */
public class PatchCommandListenHelper {

    public interface CommandControlListener {
        void onControlCommand(int commandId);
    }

    private static final PatchCommandListenHelper mInstance = new PatchCommandListenHelper();
    private boolean mEnabled;
    private CommandControlListener mListener;

    public static PatchCommandListenHelper getInstance() {
        return mInstance;
    }

    public void setEnableListen(boolean enable) {
        mEnabled = enable;
    }

    /** null to stop. */
    public void setListener(CommandControlListener listener) {
        mListener = listener;
    }

    /** Returns whether a listener took the command. */
    public boolean OnCommand(int commandId) {
        CommandControlListener listener = mListener;
        if (!mEnabled || listener == null)
            return false;
        listener.onControlCommand(commandId);
        return true;
    }
}
