package com.qualevik.app.FitHere.ctrl;

import com.qualevik.app.FitHere.utils.Constants;
import com.squareup.okhttp.Request;
import com.utils.okhttp.OkHttpClientManager;

import libs.tjd_module_base.log.core.TJDLog;

/**
 * The user's action records, posted to the app's server (Constants.USER_ACTION).
 */
public class IUserAction {

    /** Records that the user opened the app; the answer is only logged. */
    public static void OperatRecord(String appUserId) {
        OkHttpClientManager.postAsyn(Constants.USER_ACTION, new OkHttpClientManager.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                TJDLog.log("OperatRecord failed: " + e);
            }

            @Override
            public void onResponse(String response) {
                TJDLog.log("OperatRecord:" + response);
            }
        }, new OkHttpClientManager.Param("OpName", "OperatRecord"),
                new OkHttpClientManager.Param("AppUserID", appUserId));
    }
}
