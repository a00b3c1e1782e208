package com.jieli.jl_rcsp.model.base;

/**
 * Stand-in for the chip SDK's RCSP command (not served): a command to the watch, which carries
 * the status of the watch's reply (0: done).
 */
public class CommandBase {

    /** The stand-in link replies to every command with "done". */
    public int getStatus() {
        return 0;
    }
}
