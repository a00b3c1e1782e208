package com.jieli.jl_rcsp.model.command.file_op;

import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Stand-in for the chip SDK's "cancel the large file transfer" command (not served).
 */
public class CancelLargeFileTransferCmd extends CommandBase {
}
