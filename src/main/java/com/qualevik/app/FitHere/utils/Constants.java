package com.qualevik.app.FitHere.utils;

/**
 * Addresses of the app's server (dials, action records) and of the web pages the app shows (privacy
 * policy, user agreement). The values are placeholders that point at no real host
 * (".invalid" and ".example" never resolve); tests point them at this machine.
 */
public class Constants {

    /** Base address; the dial lists give file and picture paths relative to it. */
    public static String EXTRANET = "http://dial-server.invalid/";

    /** The dial market page the dial screens show in their WebView. */
    public static String USER_DIAL_PUSH = EXTRANET + "dial/push.html";

    /** Form POST of the dial list request. */
    public static String USER_DIAL = EXTRANET + "dial/list";

    /** The privacy policy PA_PrivacyActivity shows for "Priva". */
    public static String EXTRANET_PRIVA = "http://www.vendor.example/Arc_See.aspx?aid=185#";

    /** The user agreement PA_PrivacyActivity shows for "Agree". */
    public static String EXTRANET_AGREMENT = "http://www.vendor.example/Arc_See.aspx?aid=188";

    /** Form POST of the user's action records (IUserAction). */
    public static String USER_ACTION = EXTRANET + "user/action";
}
