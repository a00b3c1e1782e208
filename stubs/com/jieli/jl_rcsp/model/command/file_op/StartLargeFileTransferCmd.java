package com.jieli.jl_rcsp.model.command.file_op;

import com.jieli.jl_rcsp.model.base.CommandBase;
import com.jieli.jl_rcsp.model.parameter.StartLargeFileTransferParam;

/**
 * Stand-in for the chip SDK's "start the large file transfer" command (not served): the watch's
 * reply gives the MTU of the transfer (none until it replies).
 */
public class StartLargeFileTransferCmd extends CommandBase {
    public StartLargeFileTransferCmd(StartLargeFileTransferParam param) {
    }

    /** null: the stand-in link's reply carries no data. */
    public Response getResponse() {
        return null;
    }

    public interface Response {
        short getTransferMtu();
    }
}
