package com.selvalio.smart.controller;

import com.evdeno.tjdmain.icentre.ICC_Contents;
import com.selvalio.smart.L4M;

/**
 * A track's points for the sport history. The watch's frames hold no GPS history (no command of
 * its protocol asks for one): a track's points are the phone's, stored as SportService records
 * them, so the history is told to read them again ("Update_GPS_His_View").
 */
public class Sport_Track {

    public static void SynchGpsHisData(String trackId) {
        ICC_Contents.SendToUi(L4M.GetConnectedMAC(), "Update_GPS_His_View");
    }
}
