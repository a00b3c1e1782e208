package com.jieli.jl_rcsp.model.command.file_op;

import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Stand-in for the chip SDK's "transfer parameters" command (not served): sends the BLE MTU and
 * check-sum choice; the watch's reply says whether it checks CRC16 (none until it replies).
 */
public class DeviceExtendParamCmd extends CommandBase {
    public DeviceExtendParamCmd(FileTransferParam param) {
    }

    /** null: the stand-in link's reply carries no data. */
    public FileTransferResponse getResponse() {
        return null;
    }

    public static class FileTransferParam {
        public FileTransferParam(int bleMtu, boolean checkSumType) {
        }
    }

    public static class FileTransferResponse {
        public boolean hasCrc16;
    }
}
