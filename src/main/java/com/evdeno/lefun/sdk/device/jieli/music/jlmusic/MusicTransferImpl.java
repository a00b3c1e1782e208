/*
 * Wraps one Jieli transfer task that sends a file to a watch's selected storage. createTask builds
 * the transfer parameters from the storage card, creates the task with the listener, and hands it
 * back ready for start; cancel may follow.
 */
package com.evdeno.lefun.sdk.device.jieli.music.jlmusic;

import com.jieli.component.utils.ReflectHelper;
import com.jieli.jl_filebrowse.bean.SDCardBean;
import com.jieli.jl_rcsp.impl.WatchOpImpl;
import com.jieli.jl_rcsp.task.TaskListener;
import com.jieli.jl_rcsp.task.TransferTask;

import lombok.SneakyThrows;

public class MusicTransferImpl {
    private long currentTime = 0;
    private SDCardBean sdCardBean;
    private String sizeString;
    private TransferTask transferTask;

    @SneakyThrows
    public static MusicTransferImpl createTask(WatchOpImpl watchOpImpl, SDCardBean curSelectedSDCard, String str, TaskListener callback) {
        TransferTask.Param param = new TransferTask.Param();
        param.devHandler = curSelectedSDCard.getDevHandler();
        // useFlash is true only for card types 4 and 2; every other type leaves it false.
        param.useFlash = curSelectedSDCard.getType() == 4 || curSelectedSDCard.getType() == 2;
        param.isOtherEncode = true;

        MusicTransferImpl task = new MusicTransferImpl();
        task.transferTask = new TransferTask(watchOpImpl, str, param);

        // The field is written by name through reflection. Any checked exception from this write
        // leaves createTask undeclared because of @SneakyThrows.
        ReflectHelper.setFieldValueByName(task.transferTask, "maxRenameCount", 999);
        task.transferTask.setListener(callback);
        return task;
    }

    public void start() {
        transferTask.start();
    }

    /**
     * cancel checks for a null task and start does not, so start needs an instance that came from
     * createTask.
     */
    public void cancel() {
        if (transferTask != null) {
            transferTask.cancel((byte) 0);
        }
    }
}
