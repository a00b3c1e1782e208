package com.jieli.jl_rcsp.util;

import com.jieli.jl_rcsp.model.base.CommandBase;

/**
 * Stand-in for the chip SDK's command builder (not served): the commands of a flash file write.
 * Their encoding is the chip link's, which the stand-in link does not send, so they carry nothing.
 */
public class CommandBuilder {

    public static CommandBase buildExternalFlashInsertNewFileStartCmd(String fileName, int length) {
        return new CommandBase();
    }

    public static CommandBase buildDataCmd(CommandBase command, byte[] data) {
        return new CommandBase();
    }
}
