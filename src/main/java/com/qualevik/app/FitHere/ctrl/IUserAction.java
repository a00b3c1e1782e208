package com.qualevik.app.FitHere.ctrl;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * Stand-in for the upload of the app's usage records to the maker's server (a remote service
 * the code names no address of): the splash hands it the user id on each start, and it logs the
 * record instead of sending it.
 */
public class IUserAction {

    public static void OperatRecord(String appUserId) {
        TJDLog.log("IUserAction", "open record of user " + appUserId);
    }
}
