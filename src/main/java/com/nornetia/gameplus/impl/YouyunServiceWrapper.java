/*
 * Keeps static fields for an activity, a login callback, a ticket and app id and key strings
 * beside four entry points whose bodies are empty, so init, login, logout and quit return at once
 * and leave every field as initialized.
 */
package com.nornetia.gameplus.impl;

import android.app.Activity;

import com.nornetia.gameplus.callback.LoginCallback;

public class YouyunServiceWrapper {

    private static final String TAG = "YouyunSdk";

    private static Activity act;
    private static LoginCallback callback;
    public static String ticket = "";
    public static String appId = "YOUR_APP_ID";
    public static String appKey = "YOUR_APP_KEY";


    public static void init(Activity act) {
        // do nothing
    }

    public static void login(Activity activity, LoginCallback callback) {
        // do nothing
    }

    public static void logout(Activity act) {
        // do nothing
    }

    public static void quit(Activity act) {
        // do nothing
    }
}
