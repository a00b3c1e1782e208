package com.jieli.jl_rcsp.model.command;

import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Stand-in for the chip SDK's "prepare for a large file" command (not served).
 */
public class NotifyPrepareEnvCmd extends CommandBase {

    public NotifyPrepareEnvCmd(NotifyPrepareTransferLargeFileParam param) {
    }

    public static class NotifyPrepareTransferLargeFileParam {
    }
}
