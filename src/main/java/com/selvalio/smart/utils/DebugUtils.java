/*
 * Converts msg with Hex.SUcs2toHexStrUTF8 and passes the resulting hex string to
 * L4Command.SendPhoneInstruction.
 */
package com.selvalio.smart.utils;

import com.selvalio.smart.controller.L4Command;
import com.evdeno.comm.utils.Hex;

public class DebugUtils {
    public static void sendPhoneMsg(String msg) {
        String msgHex = Hex.SUcs2toHexStrUTF8(msg);
        L4Command.SendPhoneInstruction(msgHex);
    }
}
