package com.qualevik.app.FitHere.utils;

/**
 * Addresses of the app's server (dials, action records). The values are placeholders that point
 * at no real host (".invalid" never resolves); tests point them at this machine.
 */
public class Constants {

    /** Base address; the dial lists give file and picture paths relative to it. */
    public static String EXTRANET = "http://dial-server.invalid/";

    /** The dial market page the dial screens show in their WebView. */
    public static String USER_DIAL_PUSH = EXTRANET + "dial/push.html";

    /** Form POST of the dial list request. */
    public static String USER_DIAL = EXTRANET + "dial/list";

    /** Form POST of the user's action records (IUserAction). */
    public static String USER_ACTION = EXTRANET + "user/action";
}
