/*
 * Drives a large-file transfer over RCSP by sending commands to whichever device
 * mRcspOp.getTargetDevice() returns at call time. Each method builds one command, sends it through
 * sendRcspCommand, and turns the device's reply into an OnOperationCallback result through a
 * wrapper callback. The shared RcspOp instance is the only state the methods share. Nothing here
 * enforces an order between preparing, starting, writing and cancelling; callers must sequence
 * these steps themselves.
 */
package com.jieli.jl_rcsp.task;

import android.bluetooth.BluetoothDevice;

import com.jieli.jl_rcsp.impl.RcspOpImpl;
import com.jieli.jl_rcsp.interfaces.IHandleResult;
import com.jieli.jl_rcsp.interfaces.OnOperationCallback;
import com.jieli.jl_rcsp.interfaces.rcsp.RcspCommandCallback;
import com.jieli.jl_rcsp.model.base.BaseError;
import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.command.NotifyPrepareEnvCmd;
import com.jieli.jl_rcsp.model.command.file_op.CancelLargeFileTransferCmd;
import com.jieli.jl_rcsp.model.command.file_op.DeviceExtendParamCmd;
import com.jieli.jl_rcsp.model.command.file_op.StartLargeFileTransferCmd;
import com.jieli.jl_rcsp.model.parameter.StartLargeFileTransferParam;
import com.jieli.jl_rcsp.tool.BooleanNfcActionCallback;
import com.jieli.jl_rcsp.tool.BooleanRcspActionCallback;
import com.jieli.jl_rcsp.tool.CustomRcspActionCallback;
import com.jieli.jl_rcsp.util.CommandBuilder;

public abstract class TransferBaseTask implements ITask {
    /**
     * getClass() resolves at runtime, so the tag is the concrete subclass's name, not this
     * abstract class's.
     */
    public final String tag = this.getClass().getSimpleName();
    public final RcspOpImpl mRcspOp;

    public TransferBaseTask(RcspOpImpl rcspOp) {
        mRcspOp = rcspOp;
    }

    /**
     * 取消传输
     *
     * @param resultCallback 回调
     */
    public void cancelFileTransfer(OnOperationCallback<Boolean> resultCallback) {
        mRcspOp.sendRcspCommand(mRcspOp.getTargetDevice(), new CancelLargeFileTransferCmd(),
                new BooleanRcspActionCallback("cancelFileTransfer", resultCallback));
    }

    /**
     * 获取设备附加信息
     *
     * @param bleMtu       ble传输 最大传输单元
     * @param checkSumType 传输校验类型
     * @param resultCallback 回调
     */
    public void getDeviceExtendParam(int bleMtu, boolean checkSumType, OnOperationCallback<Boolean> resultCallback) {
        DeviceExtendParamCmd.FileTransferParam transferParam = new DeviceExtendParamCmd.FileTransferParam(bleMtu, checkSumType);
        // A custom handler is needed because the Boolean result comes from a field of the reply
        // payload, not just from the reply's status.
        mRcspOp.sendRcspCommand(mRcspOp.getTargetDevice(), new DeviceExtendParamCmd(transferParam), new CustomRcspActionCallback("getDeviceExtendParam", resultCallback, new IHandleResult<Boolean, DeviceExtendParamCmd>() {
            @Override
            public int hasResult(BluetoothDevice device, DeviceExtendParamCmd cmd) {
                return 0;
            }

            @Override
            public Boolean handleResult(BluetoothDevice device, DeviceExtendParamCmd cmd) {
                // The result is true only when the status is 0 and the response is a
                // FileTransferResponse with hasCrc16 set. Any other reply, including a null cmd or
                // another response type, reports false rather than a failure.
                if (null != cmd && cmd.getStatus() == 0) {
                    if (cmd.getResponse() instanceof DeviceExtendParamCmd.FileTransferResponse) {
                        DeviceExtendParamCmd.FileTransferResponse response = (DeviceExtendParamCmd.FileTransferResponse) cmd.getResponse();
                        return response.hasCrc16;
                    }
                }
                return false;
            }
        }));
    }

    public void requestStartTransfer(OnOperationCallback<Boolean> operationCallback) {
        // Asks the device to prepare its environment for a large-file transfer; the reply is
        // reduced to a Boolean and reported under the label "startTransferPrepare".
        mRcspOp.sendRcspCommand(mRcspOp.getTargetDevice(), new NotifyPrepareEnvCmd(new NotifyPrepareEnvCmd.NotifyPrepareTransferLargeFileParam()), new BooleanNfcActionCallback("startTransferPrepare", operationCallback));
    }

    /**
     * 开始传输文件
     *
     * @param param          传输参数
     * @param resultCallback 结果回调
     */
    public void startFileTransfer(StartLargeFileTransferParam param, OnOperationCallback<Integer> resultCallback) {
        // A null param returns without invoking resultCallback, so the caller never hears back.
        if (param == null) return;
        StartLargeFileTransferCmd cmd = new StartLargeFileTransferCmd(param);
        mRcspOp.sendRcspCommand(mRcspOp.getTargetDevice(), cmd, new RcspCommandCallback<StartLargeFileTransferCmd>() {
            @Override
            public void onErrCode(BluetoothDevice device, BaseError error) {
                if (null != resultCallback) {
                    resultCallback.onFailed(error);
                }
            }

            @Override
            public void onCommandResponse(BluetoothDevice device, StartLargeFileTransferCmd cmd) {
                // Status 0 with a response gives success with the transfer MTU. Status 0 without a
                // response gives error 12289. A nonzero status with a response gives error 12293,
                // whose message is the MTU as text, for example MTU 244 gives "244". A nonzero
                // status without a response gives error 12292 naming the status.
                int status = cmd.getStatus();
                if (status == 0) {
                    if (cmd.getResponse() != null) {
                        if (null != resultCallback) {
                            resultCallback.onSuccess((int) cmd.getResponse().getTransferMtu());
                        }
                    } else {
                        // Error cases go through onErrCode so the null check on resultCallback
                        // lives in one place.
                        onErrCode(device, new BaseError(12289, "Device reply data is error."));
                    }
                } else {
                    if (cmd.getResponse() != null) {
                        short transferMtu = cmd.getResponse().getTransferMtu();
                        onErrCode(device, new BaseError(12293, Integer.toString(transferMtu)));
                    } else {
                        onErrCode(device, new BaseError(12292, "Device return an bad status : " + status));
                    }
                }
            }
        });
    }

    /**
     * 开始写入文件到设备的外置flash
     *
     * @param fileFullName   文件名
     * @param length         文件长度
     * @param resultCallback 结果回调
     */
    public void startWriteFlashFile(String fileFullName, int length, OnOperationCallback<Boolean> resultCallback) {
        // The start command is built from the file name and length; the reply is reduced to a
        // Boolean.
        mRcspOp.sendRcspCommand(mRcspOp.getTargetDevice(), CommandBuilder.buildExternalFlashInsertNewFileStartCmd(fileFullName, length)
                , new BooleanRcspActionCallback("startWriteFlashFile", resultCallback));
    }

    /**
     * 开始数据传输
     *
     * @param cmd            传输指令
     * @param data           传输内容
     * @param resultCallback 结果回调
     */
    public void writeDataBlock(CommandBase cmd, byte[] data, OnOperationCallback<Boolean> resultCallback) {
        // Each block goes out as its own command with its own callback; nothing here orders or
        // retries blocks.
        mRcspOp.sendRcspCommand(mRcspOp.getTargetDevice(), CommandBuilder.buildDataCmd(cmd, data)
                , new BooleanRcspActionCallback("writeDataBlock", resultCallback));
    }
}
