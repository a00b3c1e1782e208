package com.jieli.jl_rcsp.model.parameter;

/**
 * Stand-in for the chip SDK's parameters of a large file transfer (not served).
 */
public class StartLargeFileTransferParam {
}
