package com.jieli.jl_rcsp.task;

import com.jieli.jl_rcsp.impl.WatchOpImpl;

import java.io.File;

/**
 * Stand-in for the chip SDK's file transfer to a watch storage (the watch is a device, not
 * rebuilt): start reports the file it was handed going out (begin, 100 %, finish), or an error
 * when there is no watch or no such file; cancel reports the cancel. Events come at once.
 */
public class TransferTask {
    private final WatchOpImpl watchOp;
    private final String path;
    /** How often a name the storage already holds is varied; the stand-in storage takes any name. */
    private int maxRenameCount;
    private TaskListener listener;

    public TransferTask(WatchOpImpl watchOp, String path, Param param) {
        this.watchOp = watchOp;
        this.path = path;
    }

    public void setListener(TaskListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (watchOp.getConnectedDevice() == null) {
            listener.onError(1, "no watch");
        } else if (!new File(path).isFile()) {
            listener.onError(1, "no such file: " + path);
        } else {
            listener.onBegin();
            listener.onProgress(100);
            listener.onFinish();
        }
    }

    public void cancel(byte reason) {
        listener.onCancel(reason);
    }

    /** Where the file goes: the storage's handle, flash or card, and the name's encoding. */
    public static class Param {
        public int devHandler;
        public boolean useFlash;
        public boolean isOtherEncode;
    }
}
